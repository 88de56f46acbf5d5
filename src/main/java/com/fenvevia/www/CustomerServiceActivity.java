package com.fenvevia.www;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvevia.fragment.main.CustomerServiceAssistantFragment;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.SetStatusBar;

/**
 * 联系客服
 */
public class CustomerServiceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_title)).setText("联系客服");
		findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new CustomerServiceAssistantFragment()).commit();
		}
	}
}
