/*
 * Hosts five tabs in one container. onCreate binds the tab views, recovers any fragments restored
 * under the tags tab0 to tab4, then selects tab 0; setSelect hides every existing fragment,
 * recolors the labels, then either shows the chosen fragment or creates it with newFragment and
 * adds it under its tag, all in a single transaction.
 */
package com.fenvevia.www;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenvevia.fragment.main.CustomerServiceAssistantFragment;
import com.fenvevia.fragment.main.HomeFragment;
import com.fenvevia.fragment.main.MyPerformanceFragment;
import com.fenvevia.fragment.main.OpenAccountFragment;
import com.fenvevia.fragment.main.PersonalCenterFragment;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.SetStatusBar;

/**
 * 主界面：底部五个标签，每个标签的Fragment只添加一次，切换时隐藏/显示以保留状态
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Array order fixes each tab's index, which newFragment and the tab tags rely on.
	 */
	private int[] tabIds = {R.id.tv_tab_home, R.id.tv_tab_myPerformance, R.id.tv_tab_openAccount, R.id.tv_tab_customerService, R.id.tv_tab_personalCenter};
	private Fragment[] fragments = new Fragment[5];
	private TextView[] tabs = new TextView[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitApplication.getInstance().addActivity(this);
		for (int i = 0; i < 5; i++) {
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(this);
			// 重建时取回已添加的Fragment
			fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
		}
		// After recreation tab 0 is selected again even if another tab was showing, since the
		// selection is not saved.
		setSelect(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 5; i++) {
			// Every index is checked, and with distinct ids at most one matches.
			if (v.getId() == tabIds[i]) {
				setSelect(i);
			}
		}
	}

	private void setSelect(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < 5; i++) {
			if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(Color.parseColor(i == index ? "#3A8EE6" : "#666666"));
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			// The tag lets findFragmentByTag in onCreate find this fragment after recreation.
			ft.add(R.id.frame_content, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new MyPerformanceFragment();
		case 2:
			return new OpenAccountFragment();
		case 3:
			return new CustomerServiceAssistantFragment();
		case 4:
			return new PersonalCenterFragment();
		// Index 0 and any unexpected index both build HomeFragment.
		default:
			return new HomeFragment();
		}
	}
}
