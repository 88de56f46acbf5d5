/*
 * Shows a screen titled for adding a cooperation partner from its layout, with a back area that
 * closes it.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvevia.util.SetStatusBar;

public class AddCooperationPartnersActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        SetStatusBar.setTranslucent(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_cooperation_partners);
		initUI();
	}

	private void initUI() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加合作商");

		findViewById(R.id.rel_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// initUI registers only the back area with this listener, so any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;

		default:
			break;
		}

	}

}
