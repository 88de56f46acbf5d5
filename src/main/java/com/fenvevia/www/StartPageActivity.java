/*
 * Shows a start screen for one second, then opens the guide on a first login or the login screen
 * otherwise, and finishes either way. The delayed routing is posted to a Handler created in
 * onCreate, and onDestroy drops it.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;

public class StartPageActivity extends Activity{
	
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		mHandler = new Handler();
		ExitApplication.getInstance().addActivity(this);
		mHandler.postDelayed(new MyRunnable(), 1000);
	}

	@Override
	protected void onDestroy() {
		// Leaving within the delay cancels the routing.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	class MyRunnable implements Runnable{
		@Override
		public void run() {
			// This class only reads the flag and never changes it.
			boolean isFirstLogin = SPUtil.getIsFirstLogin();
			if(isFirstLogin){
				startActivity(new Intent(StartPageActivity.this, GuideActivity.class));
				finish();
			}else{
				startActivity(new Intent(StartPageActivity.this, LoginActivity.class));
				finish();
			}
		}
	}

}
