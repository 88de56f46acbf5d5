/*
 * Edits one account field chosen by the BasicInfo intent extra: name, phone, mailbox or password.
 * initUI shows only the matching input group, sets the title, button and prompt texts, and
 * prefills the field from OldInfo. onClick then validates that same mode's inputs and only on
 * success calls modifyBasicInfoData, which picks the endpoint and parameter names by the same
 * mode. Phone mode adds an SMS code sent by sendCodeData, with btn_code counting down through
 * timeCount. basicInfo is read once in initUI and every later branch depends on it, so the four
 * mode strings must match across initUI, onClick and modifyBasicInfoData.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.util.Constant;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.TimeCount;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyBasicInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Inputs for all four modes live in one layout; only the group for basicInfo is visible, and
	 * the submit path reads only that mode's fields.
	 */
	private EditText et_name,et_email,et_phoneNumber,et_code,et_oldPassword,et_newPassword,et_confirmPassword;
	private Button btn_submit;
	private TimeCount timeCount; // 监听验证码时间
	/**
	 * Mode string from the BasicInfo extra; branches act only for name, phone, mailbox or
	 * password.
	 */
	private String basicInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_basic_info);
		ExitApplication.getInstance().addActivity(this);
		initUI();
	}

	private void initUI() {
		// The caller must supply BasicInfo, and OldInfo for every mode but password, since both
		// are compared with equals directly.
		basicInfo = getIntent().getStringExtra("BasicInfo");
		String oldInfo = getIntent().getStringExtra("OldInfo");
		
		findViewById(R.id.rel_back).setOnClickListener(this);
		
		RelativeLayout rel_deleteName = (RelativeLayout) findViewById(R.id.rel_deleteName);
		rel_deleteName.setOnClickListener(this);
		
		RelativeLayout rel_deleteEmail = (RelativeLayout) findViewById(R.id.rel_deleteEmail);
		rel_deleteEmail.setOnClickListener(this);
		
		RelativeLayout rel_deletePhoneNumber = (RelativeLayout) findViewById(R.id.rel_deletePhoneNumber);
		rel_deletePhoneNumber.setOnClickListener(this);
		
		RelativeLayout rel_deleteOldPassword = (RelativeLayout) findViewById(R.id.rel_deleteOldPassword);
		rel_deleteOldPassword.setOnClickListener(this);
		
		RelativeLayout rel_deleteNewPassword = (RelativeLayout) findViewById(R.id.rel_deleteNewPassword);
		rel_deleteNewPassword.setOnClickListener(this);
		
		RelativeLayout rel_deleteConfirmPassword = (RelativeLayout) findViewById(R.id.rel_deleteConfirmPassword);
		rel_deleteConfirmPassword.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		Button btn_code = (Button)findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		timeCount = new TimeCount(60000, 1000, btn_code); // 倒计时60秒 每秒刷新数据
		
		RelativeLayout rel_name=(RelativeLayout) findViewById(R.id.rel_name);
		RelativeLayout rel_email=(RelativeLayout) findViewById(R.id.rel_email);
		LinearLayout linear_phone=(LinearLayout) findViewById(R.id.linear_phone);
		LinearLayout linear_password=(LinearLayout) findViewById(R.id.linear_password);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_code = (EditText) findViewById(R.id.et_code);
		et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
		
		// 密文显示
		et_oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		// Watchers are attached before the prefill setText calls below, so a prefilled field
		// starts with its clear button visible.
		etDeleteIsShow(et_name,rel_deleteName);
		etDeleteIsShow(et_email,rel_deleteEmail);
		etDeleteIsShow(et_phoneNumber,rel_deletePhoneNumber);
		etDeleteIsShow(et_oldPassword,rel_deleteOldPassword);
		etDeleteIsShow(et_newPassword,rel_deleteNewPassword);
		etDeleteIsShow(et_confirmPassword,rel_deleteConfirmPassword);
		
		if (basicInfo.equals("name")) {
			tv_title.setText("昵称");
			btn_submit.setText("保存");
			tv_prompt.setText("设置后，将显示你的新昵称");
			rel_name.setVisibility(View.VISIBLE);
			rel_email.setVisibility(View.GONE);
			linear_phone.setVisibility(View.GONE);
			linear_password.setVisibility(View.GONE);
			// An empty value or the placeholder text leaves the field blank.
			if (!oldInfo.equals("") && !oldInfo.equals("未填写")) {
				et_name.setText(oldInfo);
			}
		}else if (basicInfo.equals("phone")) {
			tv_title.setText("手机号");
			btn_submit.setText("更换手机号");
			tv_prompt.setText("手机号可做为登录账号使用，请认真确认");
			rel_name.setVisibility(View.GONE);
			rel_email.setVisibility(View.GONE);
			linear_password.setVisibility(View.GONE);
			linear_phone.setVisibility(View.VISIBLE);
			if (!oldInfo.equals("") && !oldInfo.equals("未填写")) {
				et_phoneNumber.setText(oldInfo);
			}
		}else if (basicInfo.equals("mailbox")) {
			tv_title.setText("邮箱");
			btn_submit.setText("更换邮箱");
			tv_prompt.setText("请根据验证邮件完成后续操作");
			rel_name.setVisibility(View.GONE);
			rel_email.setVisibility(View.VISIBLE);
			linear_phone.setVisibility(View.GONE);
			linear_password.setVisibility(View.GONE);
			if (!oldInfo.equals("") && !oldInfo.equals("未填写")) {
				et_email.setText(oldInfo);
			}
		}else if (basicInfo.equals("password")) {
			tv_title.setText("密码");
			btn_submit.setText("更换密码");
			tv_prompt.setText("请牢记您的密码");
			rel_name.setVisibility(View.GONE);
			rel_email.setVisibility(View.GONE);
			linear_phone.setVisibility(View.GONE);
			linear_password.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * onTextChanged runs on every edit with a non-null sequence, so it shows the clear button even
	 * for deletions; afterTextChanged runs after it and hides the button once the text is empty,
	 * so removing the last character ends with the button hidden.
	 */
	public void etDeleteIsShow(EditText et,final RelativeLayout  rel_delete){
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s != null) {
					rel_delete.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					rel_delete.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
			
		case R.id.btn_submit:
			if (basicInfo.equals("name")) {
				if (et_name.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入昵称");
					break;
				}
				modifyBasicInfoData();
			}else if (basicInfo.equals("phone")) {
				// Checks run in order and the first failure toasts and stops: empty number, number
				// rejected by Validator.isMobile, then empty code. The code's content is not
				// checked here; the server receives it as smsCode.
				if (et_phoneNumber.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入手机号");
					break;
				}
				if (!Validator.isMobile(et_phoneNumber.getText().toString())) {
					Toast_xyh.toastCenter(this, "请输入正确的手机号");
					break;
				}
				if (et_code.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入验证码");
					break;
				}
				modifyBasicInfoData();
			}else if (basicInfo.equals("mailbox")) {
				if (et_email.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入邮箱");
					break;
				}
				if (!Validator.isEmail(et_email.getText().toString())) {
					Toast_xyh.toastCenter(this, "请输入正确的邮箱");
					break;
				}
				modifyBasicInfoData();
			}else if (basicInfo.equals("password")) {
				if (et_oldPassword.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入原密码");
					break;
				}
				if (et_newPassword.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请输入新密码");
					break;
				}
				if (et_confirmPassword.getText().length()==0) {
					Toast_xyh.toastCenter(this, "请再次输入新密码");
					break;
				}
				// modifyBasicInfoData sends the confirm field as newPwd; it matches the
				// new-password field only because of this check.
				if (!et_newPassword.getText().toString().equals(et_confirmPassword.getText().toString())) {
					Toast_xyh.toastCenter(this, "两次输入的密码不一致");
					break;
				}
				modifyBasicInfoData();
			}
			break;
			
		case R.id.btn_code:
			if (et_phoneNumber.getText().length()==0) {
				Toast_xyh.toastCenter(this, "请输入手机号");
			}else if (!Validator.isMobile(et_phoneNumber.getText().toString())) {
				Toast_xyh.toastCenter(this, "请输入正确的手机号");
			}else {
				// The countdown starts before the request is sent and is not tied to the request's
				// result.
				timeCount.start();
				sendCodeData();
			}
			break;
			
		// Each clear button empties its field; the watcher then hides that button through
		// afterTextChanged.
		case R.id.rel_deleteName:
			et_name.setText("");
			break;
		case R.id.rel_deleteEmail:
			et_email.setText("");
			break;
		case R.id.rel_deletePhoneNumber:
			et_phoneNumber.setText("");
			break;
		case R.id.rel_deleteOldPassword:
			et_oldPassword.setText("");
			break;
		case R.id.rel_deleteNewPassword:
			et_newPassword.setText("");
			break;
		case R.id.rel_deleteConfirmPassword:
			et_confirmPassword.setText("");
			break;
		}
	}
	
	// 发送验证码到新手机号
	private void sendCodeData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", et_phoneNumber.getText().toString()); // 手机号码
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.sendCode, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("sendCodeData  arg0", response+"");
				try {
					// 200 shows a sent toast; any other status shows the server's msg. The code is
					// not kept on the client; the user types it into et_code, which is sent with
					// the phone change.
					Integer status = (Integer) response.get("status");
					if (status==200) {
						Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "发送成功");
					}else {
						String msg = (String) response.get("msg");
						Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("sendCodeData  VolleyError", "" + error);
				Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
	
	private void modifyBasicInfoData() {
		// url stays null unless basicInfo matches one of the four modes; the token is sent for
		// every mode.
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",SPUtil.getToken());
		
		if (basicInfo.equals("name")) {
			params.put("name",et_name.getText().toString());
			url = Constant.URL.modifyName;
		}else if (basicInfo.equals("phone")) {
			params.put("phone",et_phoneNumber.getText().toString());
			params.put("smsCode",et_code.getText().toString());
			url = Constant.URL.modifyPhone;
		}else if (basicInfo.equals("mailbox")) {
			params.put("email",et_email.getText().toString());
			url = Constant.URL.modifyEmail;
		}else if (basicInfo.equals("password")) {
			params.put("oldPwd",et_oldPassword.getText().toString());
			params.put("newPwd",et_confirmPassword.getText().toString());
			// The password endpoint is built from host plus a fixed path, while the other modes
			// use named Constant.URL entries.
			url = Constant.URL.host + "/personal/info/password/u";
		}
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e("modifyBasicInfoData  arg0", response+"");
				try {
					Integer status = (Integer) response.get("status");
					// On 200 each mode closes the screen: for mailbox it only means a verification
					// mail was sent, and for password it also opens LoginActivity so the user
					// signs in again. 700 means the token expired; other statuses show the
					// server's msg, and missing fields are only printed.
					if (status==200) {
						if (basicInfo.equals("mailbox")) {
							Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "验证邮箱发送成功，请前往邮箱验证");
							finish();
						}else if (basicInfo.equals("password")) {
							Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "修改成功,请重新登录");
							 startActivity(new Intent(ModifyBasicInfoActivity.this, LoginActivity.class));
							finish();
						}else {
							Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "修改成功");
							finish();
						}
					}else if (status==700) {
						Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					}else {
						String msg = (String) response.get("msg");
						Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network or HTTP failures keep the screen open with the same inputs, so the user can
			// submit again.
			public void onErrorResponse(VolleyError error) {
				Log.e("modifyBasicInfoData  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyBasicInfoActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue=BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

}
