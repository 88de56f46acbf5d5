/*
 * Feeds the home banner ViewPager with HomeBannerFragment pages, reporting a very large page count
 * so the real banners repeat in a cycle.
 */
package com.fenvevia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvevia.fragment.HomeBannerFragment;

import java.util.ArrayList;

/**
 * 页面适配
 */
public class BannerAdapter extends FragmentStatePagerAdapter {

	private int pagerNum;
	private ArrayList<Integer> bannerList;

	public BannerAdapter(FragmentManager fm, int pagerNum, ArrayList<Integer> bannerList) {
		super(fm);
		this.pagerNum = pagerNum;
		this.bannerList = bannerList;
	}

	@Override
	public Fragment getItem(int position) {

		// Maps the virtual position back to a banner index: with 3 banners, position 150001 gives
		// 150001 % 3 = 2, the third banner.
		return new HomeBannerFragment(position % pagerNum, bannerList);
	}

	@Override
	public int getCount() {
		// With 3 banners this reports 300000 pages; with 0 it reports none, so getItem never
		// divides by zero.
		return pagerNum * 100000;
	}
}
