/*
 * Login screen that checks both fields, then posts account and password to one of two URLs chosen
 * by the franchisee radio button. A modal progress dialog covers the request; on status 200 the
 * token, account, franchisee choice and profile fields are written through SPUtil, MainActivity
 * starts and this activity finishes. Any other status shows the server's msg, and a network
 * failure shows a fixed toast.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.util.Constant;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：加盟商或普通用户
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText et_account, et_password;
	private RadioButton rb_franchisee;
	private Dialog dlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ExitApplication.getInstance().addActivity(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		rb_franchisee = (RadioButton) findViewById(R.id.rb_franchisee);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgotPassword).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Account is trimmed before the empty check but the password is not, so a password of
			// only spaces counts as entered.
			if (et_account.getText().toString().trim().length() == 0) {
				Toast_xyh.toastCenter(this, "请输入账号");
			} else if (et_password.getText().toString().length() == 0) {
				Toast_xyh.toastCenter(this, "请输入密码");
			} else {
				loginData(rb_franchisee.isChecked());
			}
			break;
		case R.id.tv_forgotPassword:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;
		}
	}

	// 登录
	private void loginData(final boolean franchisee) {
		// Replaced on every login attempt; the callbacks cancel whichever dialog the field holds
		// when they run.
		dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		// The window's content view is set only after show, so these two calls must keep this
		// order.
		dlg.getWindow().setContentView(R.layout.item_submit_dialog);
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", et_account.getText().toString().trim());
		params.put("password", et_password.getText().toString());
		// franchisee is final so the callback can save the same choice that picked this URL.
		String url = franchisee ? Constant.URL.franchiseeLogin : Constant.URL.nonFranchiseeLogin;
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("loginData  arg0", "" + jsonObject);
				dlg.cancel();
				try {
					Integer status = (Integer) jsonObject.get("status");
					// On 200, token and account are required and a missing one throws
					// JSONException before anything after it is saved; the opt fields fall back to
					// 0 or an empty string.
					if (status == 200) {
						JSONObject data = jsonObject.getJSONObject("data");
						SPUtil.saveToken(data.getString("token"));
						SPUtil.saveAccount(data.getInt("account"));
						SPUtil.saveFranchisee(franchisee);
						SPUtil.saveRole(data.optInt("role"));
						SPUtil.saveIdentity(data.optInt("identity"));
						SPUtil.savePhone(data.optString("phone"));
						SPUtil.saveName(data.optString("name"));
						SPUtil.saveNickName(data.optString("nickName"));
						SPUtil.saveHeadImage(data.optString("headImage"));
						SPUtil.saveEmail(data.optString("email"));
						SPUtil.savePayStatus(data.optInt("payStatus"));
						// Finishing removes login from the back stack, so Back from the main
						// screen does not return here.
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					} else {
						String msg = (String) jsonObject.get("msg");
						Toast_xyh.toastCenter(LoginActivity.this, msg);
					}
				} catch (JSONException e1) {
					// A malformed success body is only logged; the dialog is already cancelled, so
					// the screen stays usable.
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("loginData  VolleyError", "" + error);
				dlg.cancel();
				Toast_xyh.toastCenter(LoginActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
}
