/*
 * Shows the first-run guide as three swipeable pages with a line-style indicator. onCreate
 * registers the activity with ExitApplication and calls SPUtil.saveIsFirstLogin before building
 * the pager. The adapter creates one GuideBannerFragment per page index, and the page-change
 * listener passes scroll progress to the indicator.
 */
package com.fenvevia.www;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenvevia.fragment.GuideBannerFragment;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.widget.ViewPagerIndicator;

public class GuideActivity extends FragmentActivity {
	/**
	 * Page count shared by the adapter and the listener; the indicator's setNumber(3) has to stay
	 * equal to it.
	 */
	static int pagerNum = 3;
	private ViewPager mViewPager;
	private ViewPagerIndicator indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ExitApplication.getInstance().addActivity(this);
		SPUtil.saveIsFirstLogin();
		initBanner();
	}
	
	private void initBanner() {
		indicator = (ViewPagerIndicator) findViewById(R.id.viewPagerIndicator);
		// Hard-coded to match pagerNum, so changing the page count means changing both.
		indicator.setNumber(3);
		indicator.setIndicatorShap(ViewPagerIndicator.IndicatorShap.LINE);
		indicator.setIndicatorColorStroke(Color.parseColor("#ffffff"));
		indicator.setIndicatorColorFill(Color.parseColor("#404040"));

		BannerAdapter bannerAdapter = new BannerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(bannerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	public static class BannerAdapter extends FragmentStatePagerAdapter {

		public BannerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return GuideActivity.pagerNum;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount keeps position in the range 0 to 2, so the modulo leaves it unchanged.
			return new GuideBannerFragment(position % pagerNum);
		}
	}

	private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Dragging halfway from page 1 to page 2 calls translateIndicator(1, 0.5, false);
			// while on page 2 the last-page flag is true.
			boolean isLastPage = ((position % pagerNum) == pagerNum - 1) ? true
					: false;
			indicator.translateIndicator(position % pagerNum, positionOffset,
					isLastPage);
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
