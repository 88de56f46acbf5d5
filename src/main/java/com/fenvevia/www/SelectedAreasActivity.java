/*
 * Lets the user step down a province, city and town list and returns the picked region to the
 * caller as an activity result. getCountryAddressData refills the shared datumList that the grid
 * shows and records the level's type in location. Tapping an item stores it and requests its
 * children, and the selection is returned when no children come back or when an agent caller's
 * role matches the tapped level.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.xiaoyiclass.data.getCountryAddress.Datum;
import com.xiaoyiclass.data.getCountryAddress.GetCountryAddress;
import com.fenvevia.adapter.AddAddressAdapter;
import com.fenvevia.util.Constant;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.GsonUtils;
import com.evvilio.utils.HTTPUtils;
import com.evvilio.utils.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedAreasActivity extends Activity {
	/**
	 * Holds the type ("1", "2" or "3") of the listed items and stays "0" until a non-empty list
	 * arrives, so back does nothing before then.
	 */
	private String location = "0";
	private String provinceName="";
	private String cityName="";
	private String townName="";
	private Integer provinceId;
	private Integer cityId;
	private Integer townId;
	
	private AddAddressAdapter addAddressAdapter;
	/**
	 * Shared with the adapter and cleared and refilled in place, so the adapter keeps reading the
	 * same list.
	 */
	ArrayList<Datum> datumList=new ArrayList<Datum>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_areas);
		// Id 1 requests the first level, and back from the second level repeats this request.
		getCountryAddressData(1);
		initUI();
	}
private void initUI() {
	TextView tv_title = (TextView) findViewById(R.id.tv_title);
	tv_title.setText("选择地区");
	findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// On the first level back leaves, on the second it reloads the first, and on the third
			// it reloads the stored province's cities.
			if(location.equals("1")){
				finish();
			}else if(location.equals("2")){
				getCountryAddressData(1);
			}else if(location.equals("3")){
				getCountryAddressData(provinceId);
			}
			Log.e("location", location);
		}
	});
	GridView gridView=(GridView) findViewById(R.id.gridView);
	addAddressAdapter=new AddAddressAdapter(SelectedAreasActivity.this, getLayoutInflater(), datumList);
	gridView.setAdapter(addAddressAdapter);
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Together with the stored role, this extra (0 when absent) decides whether a province
			// or city tap ends the picking early.
			int sign = getIntent().getIntExtra("sign", 0);
			Datum datum=datumList.get(position);
			Integer addressId=datum.getId();
			String type=datum.getType();
			String fullName=datum.getFullName();
			if(type.equals("1")){//省
				provinceId=addressId;
				provinceName=fullName;
				// A new province drops the city and town picked under an earlier one.
				cityId=null;
				cityName="";
				townId=null;
				townName="";
				// A province agent finishes here, so the city and town ids, just reset, go back as
				// null.
				if(sign==Constant.constantValue.Sign_agentArea && SPUtil.getRole()==Constant.constantValue.role_provinceAgent){
					Intent i = new Intent();
					i.putExtra("returnAddress", provinceName+cityName+townName);
					i.putExtra("returnProvinceId", provinceId);
					i.putExtra("returnCityId", cityId);
					i.putExtra("returnTownId", townId);
					setResult(Constant.constantValue.ADDADDRESSREQUEST, i);
					finish();
				}
			}else if(type.equals("2")){//市
				cityId=addressId;
				cityName=fullName;
				// The address joins all three names, so "A", "B" and an empty town give "AB".
				if(sign==Constant.constantValue.Sign_agentArea&& SPUtil.getRole()==Constant.constantValue.role_cityAgent){
					Intent i = new Intent();
					i.putExtra("returnAddress", provinceName+cityName+townName);
					i.putExtra("returnProvinceId", provinceId);
					i.putExtra("returnCityId", cityId);
					i.putExtra("returnTownId", townId);
					setResult(Constant.constantValue.ADDADDRESSREQUEST, i);
					finish();
				}		
			}else if(type.equals("3")){//镇
				townId=addressId;
				townName=fullName;
			}
			// Requests the tapped item's children, and an empty reply returns the selection.
			getCountryAddressData(addressId);
		}
	});
}


private void getCountryAddressData(final int addressId) {
	HTTPUtils.get(SelectedAreasActivity.this, Constant.URL.getCountryAddress+addressId, new ResponseListener() {

		@Override
		public void onResponse(String response) {
			Log.e("getCountryAddressData  arg0"+addressId, response + "");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				Integer isSuccess = (Integer) jsonObject.get("status");
				// Any other status shows the server's msg in a toast and leaves the list
				// unchanged.
				if(200==isSuccess){
					GetCountryAddress getCountryAddress = GsonUtils.parseJSON(response, GetCountryAddress.class);
					List<Datum> data = getCountryAddress.getData();
					int size = data.size();
					datumList.clear();
					if(size != 0){
						for(int i=0;i< size;i++){
							Datum datum = data.get(i);
							// Each item overwrites location, so it ends as the last item's type.
							location=datum.getType();
							datumList.add(datum);
						}
						addAddressAdapter.notifyDataSetChanged(); 
					}else{
						//没有下级地区，返回已选的地址
						String homeOrSchool = getIntent().getStringExtra("homeOrSchool");
						Intent i = new Intent();
						i.putExtra("returnAddress", provinceName+cityName+townName);
						i.putExtra("returnProvinceId", provinceId);
						i.putExtra("returnCityId", cityId);
						i.putExtra("returnTownId", townId);
						i.putExtra("returnHomeOrSchool", homeOrSchool);
						// The result code is this request constant, not RESULT_OK.
						setResult(Constant.constantValue.ADDADDRESSREQUEST, i);
						finish();
					} 
				}else{
					String string = (String) jsonObject.get("msg");
					Toast_xyh.toastCenter(SelectedAreasActivity.this, string);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.e("getCountryAddressData  VolleyError", "" + error);
			Toast_xyh.toastCenter(SelectedAreasActivity.this, "服务器访问失败");
		}
	});
}
}
