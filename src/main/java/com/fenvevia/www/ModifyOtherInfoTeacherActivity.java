/*
 * Lets a teacher change either their work type or their teaching grade, chosen by the "OtherInfo"
 * intent extra, and posts the choice to the server. onCreate fills the grade labels first, then
 * intiUI shows one of two panels and builds the grade popup. The radio listener sets teachingType
 * and a popup row click sets grade. Both start at 0, which the submit handler treats as nothing
 * chosen. modifyOtherInfoTeacherData sends the token plus the one chosen value through the app's
 * shared Volley queue, and closes the screen on a 200 or 700 status.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 老师修改其他信息
 */
public class ModifyOtherInfoTeacherActivity extends Activity implements View.OnClickListener{
	private TextView tv_teachingGrade;
	private RelativeLayout rel_teachingGrade;
	private WindowManager.LayoutParams lp;
	private PopupWindow popupWindow;
	private int otherInfo;//老师修改其他信息中的某项
	/**
	 * grade is 1-based: 0 means none picked yet, and 1 to 9 map to the nine labels in gradeList.
	 */
	private int grade = 0;//选中并传服务器的类型（年级）
	/**
	 * Holds 1 for full-time or 2 for part-time once a radio is checked; as an unassigned int field
	 * it starts at 0, which submit rejects.
	 */
	private int teachingType ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_other_info_teacher);
		// gradeList is filled before intiUI so that the adapter built in initPopupWindow has all
		// nine labels to show.
		initData();
		intiUI();
		
	}

	/**
	 * Index i holds the label for grade i + 1; the adapter and the row click both index into this
	 * list, so its order decides the grade values sent.
	 */
	ArrayList<String> gradeList = new ArrayList<String>();
	private void initData() {
		gradeList.add("一 年 级");
		gradeList.add("二 年 级");
		gradeList.add("三 年 级");
		gradeList.add("四 年 级");
		gradeList.add("五 年 级");
		gradeList.add("六 年 级");
		gradeList.add("七 年 级");
		gradeList.add("八 年 级");
		gradeList.add("九 年 级");
	}

	private void intiUI() {
		// Defaults to 0 when the extra is absent; the branches below and in onClick act only when
		// the value equals one of the two signs.
		otherInfo = getIntent().getIntExtra("OtherInfo", 0);//OtherInfo=7 工作类型 OtherInfo=9 授课年级
		findViewById(R.id.rel_back).setOnClickListener(this);//返回
		findViewById(R.id.btn_submit).setOnClickListener(this);//提交
		
		rel_teachingGrade = (RelativeLayout) findViewById(R.id.rel_teachingGrade);//授课年级
		rel_teachingGrade.setOnClickListener(this);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_teachingGrade = (TextView) findViewById(R.id.tv_teachingGrade);//授课年级的显示框
		RelativeLayout rel_selectSubject = (RelativeLayout) findViewById(R.id.rel_selectSubject);//年级时显示
		RelativeLayout rel_workType = (RelativeLayout) findViewById(R.id.rel_workType);//工作类型时显示
		
		//单选
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		RadioButton radio_fullTime = (RadioButton) findViewById(R.id.radio_fullTime);//全职
		RadioButton radio_partTime = (RadioButton) findViewById(R.id.radio_partTime);//兼职
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares against the buttons' ids, so any other checked id leaves teachingType
				// unchanged.
				if (checkedId == radio_fullTime.getId()){
					teachingType = 1;
				}else if (checkedId == radio_partTime.getId()){
					teachingType = 2;
				}
			}
		});
		
		// Only one panel is visible at a time, and it matches the value that submit will send for
		// this mode.
		if (otherInfo == Constant.constantValue.Sign_workType){
			tv_title.setText("工作类型");
			tv_prompt.setText("请选择你的工作类型");
			rel_selectSubject.setVisibility(View.GONE);
			rel_workType.setVisibility(View.VISIBLE);
		}else if (otherInfo == Constant.constantValue.Sign_teachingGrade){
			tv_title.setText("授课年级");
			tv_prompt.setText("请认真选择你想授课的年级");
			rel_selectSubject.setVisibility(View.VISIBLE);
			rel_workType.setVisibility(View.GONE);
		}
		
		initPopupWindow();
	}
	
	/**实现popuWindow*/
	private void initPopupWindow() {
		View mPopupWindowView = LayoutInflater.from(this).inflate (R.layout.item_modifyotherinfoteacher_popupwindow_teachinggrade, null); // 总的View，里面包含了一个ListView
		// WRAP_CONTENT sizes the popup to its list.
		popupWindow = new PopupWindow(mPopupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable and outside touch enabled closes on a touch
		// outside it or on the back key, and either way the dismiss listener fires.
		popupWindow.setFocusable(true);// 这个很重要
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popupStyleSelectGrade);// 设置动画
		popupWindow.update();
		// lp is the window's attribute object; its alpha is lowered to 0.7 while the popup shows
		// and set back to 1 on every dismiss path.
		lp = getWindow().getAttributes();
		// Restores full window alpha however the popup closes, including outside touches that
		// never reach onItemClick.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
		ListView listView = (ListView) mPopupWindowView.findViewById(R.id.listView);
		MyAdapter myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Example: tapping the first row (position 0) stores grade 1 and shows "一 年 级";
				// the ninth row stores 9.
				grade = position + 1;//选择的年级
				String string = gradeList.get(position);//选择的年级
				tv_teachingGrade.setText(string);
				// The label turns black once a grade has been picked.
				tv_teachingGrade.setTextColor(Color.parseColor("#000000"));
				popupWindow.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	
	/**有关PopuWindow(选择年级)********/
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return gradeList.size();
		}
		@Override
		public Object getItem(int position) {return null;}
		@Override
		public long getItemId(int position) {return 0;}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemLayout  = getLayoutInflater().inflate(R.layout.item_modifyotherinfoteacher_list, null);
			TextView tv_title = (TextView) itemLayout.findViewById(R.id.tv_title);
			String string = gradeList.get(position);
			tv_title.setText(string);
			return itemLayout;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_teachingGrade:
			// Tapping the grade row toggles the popup: it either shows it below the row, shifted
			// right by half the row's declared layout width, and dims the window, or closes it and
			// restores alpha.
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(rel_teachingGrade, rel_teachingGrade.getLayoutParams().width / 2,0);
				lp.alpha = .7f;
				getWindow().setAttributes(lp);
			} else {
				popupWindow.dismiss();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
			break;
		case R.id.btn_submit:
			// Submit checks only the value for the current mode; a 0 means the user has not chosen
			// yet, so a prompt toast is shown instead of a request.
			if (otherInfo == Constant.constantValue.Sign_workType){
				if (teachingType == 0 ){
					Toast_xyh.toastCenter(this, "请选择工作类型");
				}else {
					modifyOtherInfoTeacherData();
				}
			}else if (otherInfo == Constant.constantValue.Sign_teachingGrade){
				if (grade == 0 ){
					Toast_xyh.toastCenter(this, "请选择授课的年级");
				}else {
					modifyOtherInfoTeacherData();
				}
			}
			break;
		case R.id.rel_back:finish();break;
		default:break;
		}
	}
	
	/**
	 * Called only from the submit branches, so otherInfo matches one of the two signs and url is
	 * set. It posts the token plus teachingType or grade as a string, e.g. "2" or "9".
	 */
	private void modifyOtherInfoTeacherData(){
	        String  url = null;
		Map<String,String> params = new HashMap<String,String>();
		params.put("token",SPUtil.getToken());
		if (otherInfo == Constant.constantValue.Sign_workType){
			params.put("teachingType", teachingType+"" );
			url = Constant.URL.modifyTeacherWorkType;
		}else if (otherInfo == Constant.constantValue.Sign_teachingGrade){
			params.put("grade", grade+"" );
			url = Constant.URL.modifyGrade;
		}
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("modifyOtherInfoTeacherData  arg0", ""+ jsonObject);
						try {
							// Status 200 means saved and 700 means the login token expired; both
							// show a toast and finish. Any other status shows the server's "msg"
							// text and keeps the screen open.
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200){
								Toast_xyh.toastCenter(ModifyOtherInfoTeacherActivity.this, "修改成功");
								finish();
							}else if (status == 700){
								Toast_xyh.toastCenter(ModifyOtherInfoTeacherActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(ModifyOtherInfoTeacherActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors only log and toast; the screen stays open so
						// the user can submit again.
						Log.e("modifyOtherInfoTeacherData  VolleyError", "" + error);
						Toast_xyh.toastCenter(ModifyOtherInfoTeacherActivity.this, "服务器访问失败");
					}
				},params);
		// The request goes on the app-wide queue held by BaseApp.
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
}
