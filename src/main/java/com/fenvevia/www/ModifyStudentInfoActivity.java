/*
 * Lets a parent see the students linked to their account and add one through a form dialog. On
 * start it posts the stored token to fetch the linked list, copies the parsed entries into mData
 * and refreshes the list adapter. A 603 reply opens the add dialog instead, and a 700 reply closes
 * the screen. The dialog's address rows open SelectedAreasActivity, whose result fills the chosen
 * address text and the area ids; confirm checks the fields in order, posts them, and on success
 * closes the dialog and reloads the list. existStudent, set by each list reply, decides whether
 * cancelling the dialog only closes it or also leaves the screen.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.adapter.ModifyStudentInfoAdapter;
import com.fenvevia.data.getConnectedStudentsList.Datum;
import com.fenvevia.data.getConnectedStudentsList.GetConnectedStudentsList;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.util.Validator;
import com.evvilio.utils.GsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyStudentInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * The add dialog most recently opened by noticeDialog; each call replaces it, and both cancel
	 * and a successful add close it through this field.
	 */
	private AlertDialog dlg;
	private TextView tv_chooseHomeAddress,tv_chooseSchoolAddress;
	private EditText et_name,et_IDNum,et_homeDetailedAddress,et_schoolName,et_schoolDetailedAddress;
	/**
	 * False until a list reply arrives; true only after a 200 reply with at least one student, and
	 * every other list reply sets it false.
	 */
	boolean existStudent;
	/**
	 * Area ids from the last picker result for the home and school addresses. They stay 0 until a
	 * place is picked, keep their values across dialogs, and are sent as strings, so 0 becomes
	 * "0".
	 */
	private int province,city,district,schoolProvince,schoolCity,schoolDistrict;
	private ModifyStudentInfoAdapter modifyStudentInfoAdapter;
	/**
	 * Shared with the adapter, so replies clear and refill this same list rather than replacing
	 * it.
	 */
	ArrayList<Datum> mData=new ArrayList<Datum>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_student_info);
		// The request is only queued here, and Volley delivers the reply on the main thread after
		// onCreate returns, so the adapter built in initUI already exists when the reply calls
		// notifyDataSetChanged.
		getConnectedStudentsListData();
		initUI();
	}
	
	private void initUI() {
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("学生信息");
		ListView listView=(ListView)findViewById(R.id.listView);
		modifyStudentInfoAdapter=new ModifyStudentInfoAdapter(this, getLayoutInflater(), mData);
		listView.setAdapter(modifyStudentInfoAdapter);
	}
	
	private void getConnectedStudentsListData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(this, Constant.URL.getConnectedStudentsList, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("getConnectedStudentsListData  arg0", jsonObject+"");
				try {
					Integer status=(Integer)jsonObject.get("status");
					if(status==200){//正常
						GetConnectedStudentsList getConnectedStudentsList=GsonUtils.parseJSON(jsonObject.toString(), GetConnectedStudentsList.class);
						List<Datum> data=getConnectedStudentsList.getData();
						// A 200 reply with an empty list leaves the rows blank and does not open
						// the add dialog; only a 603 reply does that.
						if(data.size()>0){
							existStudent=true;
						}else{
							existStudent=false;
						}
						// Entries are copied into the existing list so the adapter, which holds
						// this reference, sees the new rows.
						mData.clear();
						for (int i = 0; i < data.size(); i++) {
							Datum datum=data.get(i);
							mData.add(datum);
						}
						modifyStudentInfoAdapter.notifyDataSetChanged();
					}else if (status==603) {//告诉用户没有用户
						existStudent=false;
						// With no linked student, the form opens at once; because existStudent is
						// false, cancelling it also finishes the screen.
						noticeDialog();
					}else if (status==700) {//授权过期
						existStudent=false;
						Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					}else{//错误
						existStudent=false;
						String msg=(String) jsonObject.get("msg");
						Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("getConnectedStudentsListData  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/**
	 * Reads the text fields of the dialog that noticeDialog bound last, together with the area ids
	 * that onActivityResult stored.
	 */
	private void parentsAddStudentInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		params.put("name", et_name.getText().toString());
		params.put("idcardNum", et_IDNum.getText().toString());
		params.put("province", province+"");
		params.put("city", city+"");
		params.put("district", district+"");
		params.put("detailedAddress", et_homeDetailedAddress.getText().toString());
		params.put("schoolName", et_schoolName.getText().toString());
		params.put("schoolProvince", schoolProvince+"");
		params.put("schoolCity", schoolCity+"");
		params.put("schoolDistrict", schoolDistrict+"");
		params.put("schoolDetailedAddress", et_schoolDetailedAddress.getText().toString());
		JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(this, Constant.URL.parentsAddStudentInfo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("parentsAddStudentInfoData  arg0", jsonObject+"");
				try {
					Integer status=(Integer)jsonObject.get("status");
					if(status==200){//正常
						// On success the dialog closes and the list is fetched again, which
						// refreshes the rows and sets existStudent to true when the new list is
						// not empty.
						dlg.cancel();
						getConnectedStudentsListData();
					}else if (status==700) {//授权过期
						Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					}else{//错误
						String msg=(String) jsonObject.get("msg");
						Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("parentsAddStudentInfoData  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
	
	public void noticeDialog() {
		// The list reply can arrive after the user has left the screen.
		if (isFinishing()) {
			return;
		}
		// Each call builds a new dialog. It cannot be dismissed by back press or an outside touch,
		// so it closes only through the cancel row, a successful add, or the screen finishing.
		dlg= new AlertDialog.Builder(this).create();// 先得到构造器
		dlg.setCancelable(false);
		// show() comes before setContentView on the window because AlertDialog installs its own
		// layout when first shown, and that layout would replace any content set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.item_add_student_info_dialog);
		// Clearing this flag lets the dialog's EditTexts bring up the soft keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.findViewById(R.id.rel_homeAddress).setOnClickListener(this);
		window.findViewById(R.id.rel_schoolAddress).setOnClickListener(this);
		window.findViewById(R.id.rel_cancel).setOnClickListener(this);
		window.findViewById(R.id.rel_confirm).setOnClickListener(this);
		// The view fields are rebound to this dialog's views, so a new dialog starts with the
		// placeholder address texts that the checks in onClick compare against.
		tv_chooseHomeAddress=(TextView)window.findViewById(R.id.tv_chooseHomeAddress);
		tv_chooseSchoolAddress=(TextView)window.findViewById(R.id.tv_chooseSchoolAddress);
		
		et_name=(EditText)window.findViewById(R.id.et_name);
		et_IDNum=(EditText)window.findViewById(R.id.et_IDNum);
		
		et_homeDetailedAddress=(EditText)window.findViewById(R.id.et_homeDetailedAddress);
		
		et_schoolName=(EditText)window.findViewById(R.id.et_schoolName);
		et_schoolDetailedAddress=(EditText)window.findViewById(R.id.et_schoolDetailedAddress);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.btn_submit:
			noticeDialog();
			break;
		case R.id.rel_homeAddress:
				// Both address rows open the same picker with the same request code; the
				// homeOrSchool extra comes back as returnHomeOrSchool and tells onActivityResult
				// which address was picked.
				Intent intent=new Intent(ModifyStudentInfoActivity.this,SelectedAreasActivity.class);
				intent.putExtra("sign", Constant.constantValue.Sign_studentInfo);
				intent.putExtra("homeOrSchool","homeAddress");
				startActivityForResult(intent, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_schoolAddress:
				Intent intent2=new Intent(ModifyStudentInfoActivity.this,SelectedAreasActivity.class);
				intent2.putExtra("sign", Constant.constantValue.Sign_studentInfo);
				intent2.putExtra("homeOrSchool","schoolAddress");
				startActivityForResult(intent2, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_cancel:
			// With students already listed, cancelling returns to the list; otherwise the screen
			// has nothing to show, so it finishes too.
			if(existStudent==true){
				dlg.cancel();
			}else{
				dlg.dismiss();
				finish();
			}
			break;
		case R.id.rel_confirm:
			try {
				// isIDCard runs before the emptiness checks and returns text to show when the
				// number is rejected; a non-empty result blocks submission. Only the first failing
				// check is shown: a blank name together with a blank address shows just the name
				// prompt.
				String idCard=Validator.isIDCard(et_IDNum.getText().toString());
				if(et_name.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请填写姓名");
				}else if (et_IDNum.getText().toString().length()==0) {
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请填写身份证号");
				}else if(!idCard.equals("")){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, idCard);
				}else if(tv_chooseHomeAddress.getText().toString().equals("请选择家庭住址")){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请选择家庭住址");
				}else if(et_homeDetailedAddress.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请填写家庭详细住址");
				}else if(et_schoolName.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请填写学校名称");
				}else if(tv_chooseSchoolAddress.getText().toString().equals("请选择学校住址")){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请选择学校住址");
				}else if(et_schoolDetailedAddress.getText().toString().length()==0){
					Toast_xyh.toastCenter(ModifyStudentInfoActivity.this, "请填写学校详细地址");
				}else{
					parentsAddStudentInfoData();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.constantValue.ADDADDRESSREQUEST:
			// The picker has to return the request code as its result code; any other result code
			// leaves the address text and ids unchanged.
			if(resultCode==Constant.constantValue.ADDADDRESSREQUEST){
				String returnHomeOrSchool=data.getStringExtra("returnHomeOrSchool");
				String returnAddress=data.getStringExtra("returnAddress");
				// Ids missing from the result read as 0.
				int provinceId=data.getIntExtra("returnProvinceId", 0);
				int cityId=data.getIntExtra("returnCityId", 0);
				int townId=data.getIntExtra("returnTownId", 0);
				if(returnHomeOrSchool.equals("homeAddress")){//家庭住址
					tv_chooseHomeAddress.setText(returnAddress);
					province = provinceId;
					city = cityId;
					district = townId;

				}else if (returnHomeOrSchool.equals("schoolAddress")) {//学校住址
					tv_chooseSchoolAddress.setText(returnAddress);
					schoolProvince = provinceId;
					schoolCity = cityId;
					schoolDistrict = townId;
				}
			}
			break;
		default:
			break;
		}
	}
}
