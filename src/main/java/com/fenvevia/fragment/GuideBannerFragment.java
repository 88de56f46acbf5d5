/*
 * One page of the first-run guide: position picks one of three layouts, and the enter button opens
 * the login screen and closes the guide's activity. The position travels in the fragment arguments
 * so it survives recreation. The inflated view is cached in layout, so later onCreateView calls
 * return the same view instead of inflating again.
 */
package com.fenvevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvevia.www.LoginActivity;
import com.fenvevia.www.R;

public class GuideBannerFragment extends Fragment {

	/**
	 * Holds layout ids, not drawables; position must be 0, 1 or 2, or indexing throws.
	 */
	int[] imgs = new int[] { R.layout.fragment_guide_banner1, R.layout.fragment_guide_banner2,
			R.layout.fragment_guide_banner3 };
	private int position;
	private View layout;
	
	/**
	 * Android needs a no-argument constructor to recreate a fragment; position then comes back
	 * from the arguments (without arguments it stays 0).
	 */
	public GuideBannerFragment() {

	}

	public GuideBannerFragment(int position) {
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (layout == null) {
			if (getArguments() != null) {
				position = getArguments().getInt("position");
			}
			layout = inflater.inflate(imgs[position], container, false);
			// 启动客户端
			layout.findViewById(R.id.img_enter).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getContext(), LoginActivity.class));
					// Finishing the host activity takes the guide off the back stack, so Back from
					// login does not return to it.
					getActivity().finish();
				}
			});
		}

		return layout;
	}
}
