/*
 * Places CustomerServiceAssistantFragment straight into the window content area, with the status
 * bar made translucent before super.onCreate.
 */
package com.fenvevia.www;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvevia.fragment.main.CustomerServiceAssistantFragment;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.SetStatusBar;

/**
 * 联系客服: hosts the 客服助手 page, which has its own header
 */
public class CustomerServiceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// On recreation the FragmentManager restores the fragment itself, so adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CustomerServiceAssistantFragment()).commit();
		}
	}
}
