/*
 * Lets a teacher pick teaching subjects from six check boxes and post them with the stored token.
 * intiUI puts the boxes into cbList in a fixed order, and each box's 1-based position in that list
 * is the subject number sent. Submit is refused when no box is checked; otherwise
 * modifyCurriculumInfoData builds the number list and posts it, closing the screen on success or
 * on a 700 reply.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTeachingSubjectsActivity extends Activity implements View.OnClickListener {
	private CheckBox cb_chinese,cb_math,cb_english,cb_physics,cb_chemistry,cb_biology;
	/**
	 * The order in which intiUI adds the boxes sets the subject numbers: chinese is 1 and biology
	 * is 6.
	 */
	private List<CheckBox> cbList=new ArrayList<CheckBox>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_teaching_subjects);
		intiUI();
	}
	
	private void intiUI() {
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("授课科目");
		cb_chinese=(CheckBox)findViewById(R.id.cb_chinese);
		cb_math=(CheckBox)findViewById(R.id.cb_math);
		cb_english=(CheckBox)findViewById(R.id.cb_english);
		cb_physics=(CheckBox)findViewById(R.id.cb_physics);
		cb_chemistry=(CheckBox)findViewById(R.id.cb_chemistry);
		cb_biology=(CheckBox)findViewById(R.id.cb_biology);
		cbList.add(cb_chinese);
		cbList.add(cb_math);
		cbList.add(cb_english);
		cbList.add(cb_physics);
		cbList.add(cb_chemistry);
		cbList.add(cb_biology);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.btn_submit:
			if(cb_chinese.isChecked()==false&&cb_math.isChecked()==false&&cb_english.isChecked()==false&&cb_physics.isChecked()==false&&cb_chemistry.isChecked()==false&&cb_biology.isChecked()==false){
				Toast_xyh.toastCenter(ModifyTeachingSubjectsActivity.this, "请选择你的授课科目");
			}else{
				modifyCurriculumInfoData();
			}
			break;
		default:
			break;
		}
	}
	private void modifyCurriculumInfoData() {
		String subject="";
		ArrayList<Integer> subjectList=new ArrayList<Integer>();
		// The loop counts from 1, so the box at index 0 becomes subject 1.
		for (int i = 1; i <= cbList.size(); i++) {
			CheckBox checkBox=cbList.get(i-1);
			if(checkBox.isChecked()==true){
				subjectList.add(i);
			}
		}
		// Every number except the last is put in front of the string and the last is appended.
		// Checking boxes 1, 2 and 3 gives "1,", then "2,1,", then "2,1,3"; a single checked box
		// gives just its number.
		for (int i = 1; i <= subjectList.size(); i++) {
			Integer myInteger=subjectList.get(i-1);
			if(subjectList.size()==i){
				subject=subject+myInteger;
			}else{
				subject=myInteger+","+subject;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		// Wrapped in brackets, the example above is sent as "[2,1,3]".
		params.put("subject", "["+subject+"]");
		JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(this, Constant.URL.modifyCurriculumInfo, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("modifyCurriculumInfoData  arg0", jsonObject+"");
				try {
					Integer status=(Integer)jsonObject.get("status");
					if(status==200){//正常
						Toast_xyh.toastCenter(ModifyTeachingSubjectsActivity.this, "修改成功");
						// Success closes the screen right after the toast; other error codes only
						// show the server's msg and keep the screen open for another try.
						finish();
					}else if (status==700) {//授权过期
						Toast_xyh.toastCenter(ModifyTeachingSubjectsActivity.this, "您的授权登录已过期，请重新登录");
						finish();
					}else{//错误
						String msg=(String) jsonObject.get("msg");
						Toast_xyh.toastCenter(ModifyTeachingSubjectsActivity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("modifyCurriculumInfoData  VolleyError", error+"");
				Toast_xyh.toastCenter(ModifyTeachingSubjectsActivity.this, "服务器访问失败");
			}
		}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
}
