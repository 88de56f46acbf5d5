/*
 * Lets the user change one of three profile items (an organization address, an agent area, or a
 * school name and address) on one screen, chosen by the integer extra "OtherInfo". initUI shows
 * only the section that matches the extra. Each region row opens SelectedAreasActivity, and
 * onActivityResult keeps the returned province, city and district ids in fields and in SPUtil. On
 * submit, onClick checks the visible inputs, then modifyAddress posts them with the saved token
 * through the app's shared Volley queue. The screen closes when the server answers with status 200
 * or 700.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作网点--修改机构详细地址、工作网点--修改代理区域、任教学校--修改学校名称和地址
 */
public class ModifyOtherInfoAddressActivity extends Activity implements View.OnClickListener{
	//机构地址选择、代理区域选择默认TextView、学校地址默认TextView
	private TextView tv_choiceOrganizationAddress,tv_choiceAgentArea,tv_choiceSchoolAddress;
	//机构详细地址EditText、任教学校输入学校名称、学校详细地址EditText
	private EditText et_organizationDetailedAddress,et_schoolName,et_schoolDetailedAddress;
	//标示
	private int otherInfo;//12为机构地址，10为代理区域，5为任教学校地址
	
	/**
	 * Region ids stay 0 until onActivityResult fills them from the picker. modifyAddress sends
	 * them as decimal strings, so an id of 12 goes out as "12".
	 */
	private int provinceId;//省Id
	private int cityId;//市Id
	private int townId;//区Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_other_info_address);
		
		initUI();
	}

	private void initUI() {
		// A missing extra gives 0. If that matches none of the three mode constants, no section is
		// switched and tapping submit does nothing.
		otherInfo = getIntent().getIntExtra("OtherInfo", 0);
		
		// Every clickable row, clear button and the submit button share this activity's onClick,
		// which dispatches on the view id.
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.rel_organizationAddress).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.rel_schoolAddress).setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_choiceOrganizationAddress = (TextView) findViewById(R.id.tv_choiceOrganizationAddress);
		tv_choiceAgentArea = (TextView) findViewById(R.id.tv_choiceAgentArea);
		tv_choiceSchoolAddress = (TextView) findViewById(R.id.tv_choiceSchoolAddress);
		
		et_organizationDetailedAddress = (EditText) findViewById(R.id.et_organizationDetailedAddress);
		et_schoolName = (EditText) findViewById(R.id.et_schoolName);
		et_schoolDetailedAddress = (EditText) findViewById(R.id.et_schoolDetailedAddress);
		
		RelativeLayout rel_deleteOrganizationDetailedAddress = (RelativeLayout) findViewById(R.id.rel_deleteOrganizationDetailedAddress);//机构详细地址
		RelativeLayout rel_deleteSchoolName =(RelativeLayout) findViewById(R.id.rel_deleteSchoolName);//学校名称
		RelativeLayout rel_deleteSchoolDetailedAddress = (RelativeLayout) findViewById(R.id.rel_deleteSchoolDetailedAddress);//学校详细地址
		
		/**
		 * 清除editText里的内容
		 */
		rel_deleteOrganizationDetailedAddress.setOnClickListener(this);
		rel_deleteSchoolName.setOnClickListener(this);
		rel_deleteSchoolDetailedAddress.setOnClickListener(this);
		
		/**
		 * 通过调用此方法实现：当文本框输入内容时，X号出现，清除文本框里的内容时，X号消失
		 */
		etDeleteIsShow(et_organizationDetailedAddress, rel_deleteOrganizationDetailedAddress);//机构详细地址
		// Each field gets its own watcher bound to its own clear button, so the buttons toggle
		// independently.
		etDeleteIsShow(et_schoolName, rel_deleteSchoolName);//学校名称
		etDeleteIsShow(et_schoolDetailedAddress, rel_deleteSchoolDetailedAddress);//学校详细地址
		
		//标示是机构地址、代理区域、任教学校地址，以此选择不同的布局
		LinearLayout linear_organizationAddress = (LinearLayout) findViewById(R.id.linear_organizationAddress);
		LinearLayout linear_schoolName = (LinearLayout) findViewById(R.id.linear_schoolName);
		RelativeLayout rel_agentArea=(RelativeLayout) findViewById(R.id.rel_agentArea);
		rel_agentArea.setOnClickListener(this);
		// This block, the submit case and modifyAddress all test otherInfo against the same three
		// constants in the same order, so a new mode must be added in all three places.
		if(otherInfo==Constant.constantValue.Sign_organizationDetailedAddress){
			//机构地址修改
			tv_title.setText("机构详细地址");
			linear_organizationAddress.setVisibility(View.VISIBLE);
			rel_agentArea.setVisibility(View.GONE);
			linear_schoolName.setVisibility(View.GONE);
		}else if(otherInfo==Constant.constantValue.Sign_agentArea){
				//代理区域
			tv_title.setText("代理区域");
			linear_organizationAddress.setVisibility(View.GONE);
			rel_agentArea.setVisibility(View.VISIBLE);
			linear_schoolName.setVisibility(View.GONE);
		}else if(otherInfo==Constant.constantValue.Sign_schoolName){
			//任教学校
			tv_title.setText("任职学校名称");
			linear_organizationAddress.setVisibility(View.GONE);
			rel_agentArea.setVisibility(View.GONE);
			linear_schoolName.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The clear-button cases rely on the watcher from etDeleteIsShow: setting "" makes
		// afterTextChanged hide the button again.
		switch (v.getId()) {
		case R.id.rel_back://返回
			finish();
			break;
		case R.id.btn_submit://提交服务器

			// The picker rows are checked by comparing their text with placeholder strings, so
			// these literals must match the layout's default text exactly. A picked address
			// replaces that text and passes the check.
			if(otherInfo==Constant.constantValue.Sign_organizationDetailedAddress){
				//机构地址修改
				if(tv_choiceOrganizationAddress.getText().equals("请选择机构地址")){
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请选择机构地址");
				}else if(et_organizationDetailedAddress.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请填写详细地址");
				}else{
					modifyAddress();
				}
				
			}else if(otherInfo==Constant.constantValue.Sign_agentArea){
				//代理区域
				if(tv_choiceAgentArea.getText().equals("请选择代理区域")){
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请选择代理区域");
				}else{
					modifyAddress();
				}
			}else if(otherInfo==Constant.constantValue.Sign_schoolName){
				//任教学校
				if(et_schoolName.getText().toString().length()==0){
					// School mode checks the name, then the region, then the detailed address, and
					// shows a toast only for the first one that fails.
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请填写学校名称");
				}else if(tv_choiceSchoolAddress.getText().equals("请选择学校地址")){
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请选择学校地址");
				}else if(et_schoolDetailedAddress.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "请填写详细地址");
				}else{
					modifyAddress();
				}
			}
			break;
		case R.id.rel_organizationAddress://机构地址选择
			// All three pickers start SelectedAreasActivity with the same request code and pass
			// the mode as "sign". The picker screen is left to adapt to the mode.
			Intent intent = new Intent(ModifyOtherInfoAddressActivity.this, SelectedAreasActivity.class);
			intent.putExtra("sign", otherInfo);
			startActivityForResult(intent, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_agentArea://代理区域选择
			Intent intent1 = new Intent(ModifyOtherInfoAddressActivity.this, SelectedAreasActivity.class);
			intent1.putExtra("sign", otherInfo);
			startActivityForResult(intent1, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_deleteSchoolName://学校名称
			et_schoolName.setText("");
			break;
		case R.id.rel_schoolAddress://学校地址选择
			Intent intent2 = new Intent(ModifyOtherInfoAddressActivity.this, SelectedAreasActivity.class);
			intent2.putExtra("sign", otherInfo);
			startActivityForResult(intent2, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_deleteSchoolDetailedAddress://学校详细地址
			et_schoolDetailedAddress.setText("");
			break;
		case R.id.rel_deleteOrganizationDetailedAddress://机构详细地址
			et_organizationDetailedAddress.setText("");
			break;
		}
	}
	
	/**
	 * 修改地址
	 */
	private void modifyAddress() {
		String url = null;
		Map<String, String> params = new HashMap<String, String>();
		// Every request carries the saved token; the remaining keys depend on the mode.
		params.put("token", SPUtil.getToken());
		if(otherInfo==Constant.constantValue.Sign_organizationDetailedAddress){
			//机构地址修改
			params.put("province", provinceId+"");
			params.put("city", cityId+"");
			params.put("district", townId+"");
			params.put("addressDetail", et_organizationDetailedAddress.getText().toString());
			url = Constant.URL.modifyAgentAddress;
		}else if(otherInfo==Constant.constantValue.Sign_agentArea){
			//代理区域，按角色决定上传到省、市或区
			if(SPUtil.getRole()==Constant.constantValue.role_provinceAgent){
				// In agent-area mode the user's role decides how many region levels are sent:
				// province only, province plus city, or all three. Any other role sends only the
				// token, to the same URL.
				params.put("province", provinceId+"");
			}else if(SPUtil.getRole()==Constant.constantValue.role_cityAgent){
				params.put("province", provinceId+"");
				params.put("city", cityId+"");
			}else if(SPUtil.getRole()==Constant.constantValue.role_districtAgent){
				params.put("province", provinceId+"");
				params.put("city", cityId+"");
				params.put("district", townId+"");
			}
			url = Constant.URL.modifyAgentAddress;
		}else if(otherInfo==Constant.constantValue.Sign_schoolName){
			//任教学校
			params.put("schoolName", et_schoolName.getText().toString());
			// School mode uses its own key names and a separate URL, so its region ids are not
			// sent under the agent keys.
			params.put("schoolProvince", provinceId+"");
			params.put("schoolCity", cityId+"");
			params.put("schoolDistrict", townId+"");
			params.put("schoolDetailedAddress", et_schoolDetailedAddress.getText().toString());
			url = Constant.URL.modifySchoolInfo;
		}
		
		// The request is asynchronous, so both listeners run later, after modifyAddress has
		// returned.
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("modifyAddress  arg0", jsonObject+"");
				try {
					// The status field is read as an Integer and compared by unboxing. A value of
					// 200 means success and 700 means the login has expired, and both close the
					// screen.
					Integer status = (Integer) jsonObject.get("status");
					if (status == 200) {
						Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "修改成功");
						finish();
					}else if(status==700){
						//登录已过期
						Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					} else{
						// Any other status shows the server's msg text to the user, and the screen
						// stays open so the user can retry.
						String msg = (String) jsonObject.get("msg");
						Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, msg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("modifyAddress  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyOtherInfoAddressActivity.this, "服务器访问失败");
			}
		},params);
		
		// The request joins the application-wide queue from BaseApp rather than a queue created
		// here.
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	
	}

	/**
	 * 控制editText删除按钮的显示状况，有内容时显示删除按钮，无内容时隐藏删除按钮
	 * @param et
	 */
	public void etDeleteIsShow(EditText et,final RelativeLayout rel_delete){
		
		// onTextChanged shows the button whenever the text is non-null. afterTextChanged runs
		// after it and hides the button again when the text is empty. For example, deleting the
		// last character first sets VISIBLE and then GONE.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s!=null){
					rel_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().isEmpty()){
					rel_delete.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is compared with the same constant as the request code. The picker must
		// finish with that value as its result, or nothing here is updated.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.constantValue.ADDADDRESSREQUEST:
			if (resultCode == Constant.constantValue.ADDADDRESSREQUEST) {
				String returnAddress = data.getStringExtra("returnAddress");
				// The returned text is written to all three picker rows whatever the mode. Only
				// the visible row matters; its new text no longer equals the placeholder, which
				// lets validation pass.
				tv_choiceOrganizationAddress.setText(returnAddress);
				tv_choiceAgentArea.setText(returnAddress);
				tv_choiceSchoolAddress.setText(returnAddress);
				// Id extras that are missing fall back to 0, which modifyAddress would then send
				// as "0".
				provinceId = data.getIntExtra("returnProvinceId", 0);
				cityId = data.getIntExtra("returnCityId", 0);
				townId = data.getIntExtra("returnTownId", 0);
				
				// The ids are also saved through SPUtil as strings, so they outlive this screen's
				// own fields.
				SPUtil.saveProvinceId(provinceId+"");
				SPUtil.saveCityId(cityId+"");
				SPUtil.saveTownId(townId+"");
				
			}
			break;
		default:
			break;
		}
	}
	
}
