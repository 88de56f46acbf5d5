/*
 * Collects a tuition payment form: phone, tuition amount, an area chosen in another activity,
 * start and end dates from a wheel dialog, and an optional referrer account. Every click goes
 * through onClick, which opens the area picker or date dialog, or checks the form in a fixed order
 * and toasts the first field that fails. The chosen area's text and ids come back through
 * onActivityResult. Placeholder strings left in the TextViews serve as the "not yet chosen" state
 * that the checks compare against.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevia.util.Constant;
import com.fenvevia.util.SetEditText;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.util.Validator;
import com.evvilio.wheel.widget.dialog.ChangeBirthDialog;

import java.util.Calendar;

/**
 * 类说明：交学费
 */
public class PayTuitionActivity extends Activity implements View.OnClickListener {
	private EditText et_phone, et_tuition, et_recommendAccount;
	private TextView tv_address, tv_startTime, tv_endTime;
	/**
	 * Area ids returned by the area picker; each becomes 0 when its extra is absent from the
	 * result.
	 */
	private int provinceId, cityId, townId;
	/**
	 * Start date packed as an eight-digit yyyyMMdd integer, set only by the start-date dialog.
	 */
	int startTimeInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_tuition);
		initUI();
	}

	private void initUI() {
		((TextView) findViewById(R.id.tv_title)).setText("交学费");
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.rel_location).setOnClickListener(this);
		findViewById(R.id.rel_startTime).setOnClickListener(this);
		findViewById(R.id.rel_endTime).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_tuition = (EditText) findViewById(R.id.et_tuition);
		SetEditText.setEditTextTwoDecimal(et_tuition);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		et_recommendAccount = (EditText) findViewById(R.id.et_recommendAccount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.rel_location:
			Intent intent = new Intent(this, SelectedAreasActivity.class);
			// The same constant is used as request code here and is expected back as result code
			// in onActivityResult.
			startActivityForResult(intent, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_startTime:
		case R.id.rel_endTime:
			// 获取日历对象
			Calendar c = Calendar.getInstance();
			// 设置当前的年月日
			int year_startTime = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added to give the dialog a month from 1 to
			// 12.
			int month_startTime = c.get(Calendar.MONTH) + 1;
			int day_startTime = c.get(Calendar.DAY_OF_MONTH);
			// Both date rows share this branch; the flag picks the target TextView and whether
			// startTimeInt is updated.
			final boolean isStartTime = v.getId() == R.id.rel_startTime;

			// The start-date picker opens while the end time still shows its placeholder text, or
			// while no start date is set yet. Once both are set, tapping the start date does nothing.
			if (!isStartTime || tv_endTime.getText().toString().equals("请选择结束时间")
					|| tv_startTime.getText().toString().equals("请选择开始时间")) {
				final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(
						this);
				mChangeBirthDialog.setDate(year_startTime, month_startTime,
						day_startTime);
				mChangeBirthDialog.show();
				mChangeBirthDialog
						.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
							@Override
							public void onClick(String year, String month,
									String day) {
								// Single-digit parts are zero-padded, so month "5" and day "7"
								// become "05" and "07" and dateStr always has eight digits, which
								// keeps the parsed integer in year-month-day order.
								int monthInt = Integer.parseInt(month);
								int dayInt = Integer.parseInt(day);
								if (monthInt < 10) {
									month = "0" + month;
								}
								if (dayInt < 10) {
									day = "0" + day;
								}
								String dateStr = year + month + day;
								if (isStartTime) startTimeInt = Integer.parseInt(dateStr);
								(isStartTime ? tv_startTime : tv_endTime).setText(year + "-" + month + "-"
										+ day);
							}
						});
			}
			break;
		case R.id.btn_confirm:
			// Each else-if stops at the first failing check, so only one toast shows per tap and
			// later fields are not checked until earlier ones pass.
			if (et_phone.getText().toString().length() == 0) {
				Toast_xyh.toastCenter(this, "请输入手机号");
			}else if (!Validator.isMobile(et_phone.getText().toString())) {
				Toast_xyh.toastCenter(this, "请输入正确的手机号");
			}else if (et_tuition.getText().toString().length() == 0) {
				Toast_xyh.toastCenter(this, "请输入学费");
			}else if (Double.parseDouble(et_tuition.getText().toString())<=0) {
				Toast_xyh.toastCenter(this, "请输入大于0的学费");
			}else if (tv_address.getText().toString().equals("请选择")) {
				Toast_xyh.toastCenter(this, "请选择所在地址");
			}else if (tv_startTime.getText().toString().equals("请选择开始时间")) {
				Toast_xyh.toastCenter(this, "请选择开始时间");
			}else if (tv_endTime.getText().toString().equals("请选择结束时间")) {
				Toast_xyh.toastCenter(this, "请选择结束时间");
			}else if (et_recommendAccount.getText().toString().length() != 0
					&& et_recommendAccount.getText().toString().length() != 8) {
				Toast_xyh.toastCenter(this, "请输入8位数推荐人账号");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the picker is closed without a result, leaves the address and ids
		// unchanged.
		if (data != null) {
			switch (requestCode) {
			case Constant.constantValue.ADDADDRESSREQUEST:
				if (requestCode == Constant.constantValue.ADDADDRESSREQUEST && resultCode == Constant.constantValue.ADDADDRESSREQUEST) {
					String returnAddress = data.getStringExtra("returnAddress");
					tv_address.setText(returnAddress);
					provinceId = data.getIntExtra("returnProvinceId", 0);
					cityId = data.getIntExtra("returnCityId", 0);
					townId = data.getIntExtra("returnTownId", 0);
				}
				break;
			}
		}
	}
}
