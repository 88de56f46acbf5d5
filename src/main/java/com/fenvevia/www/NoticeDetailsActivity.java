/*
 * Shows one hot item or notice passed in from NoticeActivity as a Row in the "Data" extra. The
 * header text is chosen by categoryId, and the row's title, content and creation time are shown.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvevia.util.Constant;
import com.fenvevia.util.SetStatusBar;

import java.text.SimpleDateFormat;

public class NoticeDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);// 状态栏透明
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);

		initUI();
	}

	/*** 小易热点/小易公告详情  ***/
	private void initUI() {
		com.fenvevia.data.hotOrNotice.Row mData = (com.fenvevia.data.hotOrNotice.Row) getIntent().getSerializableExtra("Data");
		final int categoryId = getIntent().getIntExtra("categoryId", 0);

		findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView)findViewById(R.id.tv_title);

		if (categoryId == Constant.constantValue.CATEGORYID_HOT){
			tv_title.setText("热点详情");
		}else if (categoryId == Constant.constantValue.CATEGORYID_NOTICE){
			tv_title.setText("公告详情");
		}

		TextView tv_mainTitle = (TextView)findViewById(R.id.tv_mainTitle);
		TextView tv_time = (TextView)findViewById(R.id.tv_time);
		TextView tv_content = (TextView)findViewById(R.id.tv_content);

		// Concatenating with "" turns a null title into the text "null".
		tv_mainTitle.setText(mData.getTitle()+"");

		// A null content gives an empty view; otherwise eight leading spaces indent the first
		// line.
		if (mData.getContent() == null) {
			tv_content.setText("");
		}else {
			tv_content.setText("        "+mData.getContent());
		}

		//长整型转日期
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the same epoch-milliseconds pattern and default time zone as the list rows, so both
		// screens show matching times.
		Long time = new Long(mData.getCreated());
		String d = simpleDateFormat.format(time);

		tv_time.setText(d+"");

	}

}
