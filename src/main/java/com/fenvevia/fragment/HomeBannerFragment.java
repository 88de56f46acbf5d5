package com.fenvevia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvevia.www.R;

import java.util.ArrayList;

/**
 * Only the two-argument constructor sets bannerList (kept in the arguments, so a recreated
 * fragment has it too), which onCreateView reads. i must be a valid index into it, and
 * BannerAdapter ensures this by passing the position modulo the banner count.
 */
public class HomeBannerFragment extends Fragment {

	int[] imgs = new int[] { R.drawable.home_banner1, R.drawable.home_banner2, R.drawable.home_banner3 };
	private int position;
	private View layout;
	private int i;
	private ArrayList<Integer> bannerList;

	public HomeBannerFragment() {
	}

	public HomeBannerFragment(int position) {
		this.position = position;
	}

	public HomeBannerFragment(int i, ArrayList<Integer> bannerList) {
		Bundle args = new Bundle();
		args.putInt("i", i);
		args.putIntegerArrayList("bannerList", bannerList);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (layout == null) {
			i = getArguments().getInt("i");
			bannerList = getArguments().getIntegerArrayList("bannerList");
			layout = inflater.inflate(R.layout.fragment_home_banner, container, false);

			ImageView mImageView = (ImageView) layout.findViewById(R.id.img_banner);
			mImageView.setImageResource(bannerList.get(i));

		}

		return layout;
	}

}
