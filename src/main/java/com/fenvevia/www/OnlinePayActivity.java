/*
 * Runs the online payment screen. On creation it fetches the fee due and, for agents, the agent's
 * stored region, and then lets the user pay through Alipay or WeChat. Each server call posts a map
 * holding the saved token through the shared Volley queue from BaseApp and branches on the reply's
 * status. In most handlers 200 is success, 700 shows an expired-login toast and closes the screen,
 * and any other status toasts the server's msg. Two sets of region fields are kept: provinceId,
 * cityId and townId come from the profile and drive the address-name lookup, while the return*
 * fields come from the area picker and drive the address update.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvevia.data.getPersonalInfo.Data;
import com.fenvevia.data.getPersonalInfo.GetPersonalInfo;
import com.fenvevia.data.wxpay.Wxpay;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.Alipay;
import com.evvilio.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线支付下单界面
 */
public class OnlinePayActivity extends Activity implements OnClickListener {
	/**
	 * Set only by the fee reply, so it stays 0.0 if a payment button is tapped before that reply
	 * arrives.
	 */
	private double payFee;//应付金额
	private TextView tv_address;//地址
	private TextView tv_choiceAddress;//选择地址
	/**
	 * 0 means the id is not set, and getAddressNameData leaves zero ids out of its request. The
	 * profile reply may overwrite these with null.
	 */
	private Integer provinceId = 0;
	private Integer cityId = 0;
	private Integer townId = 0;
	/**
	 * Filled from the area picker's result Intent. Each defaults to 0 when its extra is missing.
	 */
	private int returnProvinceId;
	private int returnCityId;
	private int returnTownId;
	/**
	 * Replaced by a new instance on every WXPay call.
	 */
	private IWXAPI api;//wx
	private TextView tv_payAmount;//应付金额
	
	/**
	 * Lets other code reach the running screen; it is assigned in onCreate and cleared in
	 * onDestroy.
	 */
	public static Activity instance = null; // 定义一个静态的，表示当前的activity对象 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	SetStatusBar.setTranslucent(this);//状态栏颜色
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay);
		// Assigned before any request is queued, so the reference already exists while replies are
		// pending.
		instance = this;
		initUI();
		// Runs for every user, independently of the profile request in initUI, so the two replies
		// may arrive in either order.
		getFranchiseFeesData();//获取缴纳费用数据
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only when it still points at this instance, so a newer instance
		// that has already replaced it is not wiped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void initUI() {
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.rel_alipay).setOnClickListener(this);
		findViewById(R.id.rel_WeChat).setOnClickListener(this);
		RelativeLayout rel_address = (RelativeLayout)findViewById(R.id.rel_address);
		rel_address.setOnClickListener(this);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("在线支付");
		TextView tv_agentArea = (TextView)findViewById(R.id.tv_agentArea);
		tv_payAmount = (TextView)findViewById(R.id.tv_payAmount);
		tv_choiceAddress = (TextView)findViewById(R.id.tv_choiceAddress);
		tv_address = (TextView)findViewById(R.id.tv_address);
		
		// A non-agent with identity 2 gets the teacher label and a hidden address row. Other
		// non-agents keep the row and make no profile request. For agents, a role matching none of
		// the four constants leaves the label unchanged.
		if (!SPUtil.getFranchisee()) {//不是代理
			if (SPUtil.getIdentity() == 2) {//老师
				rel_address.setVisibility(View.GONE);
				tv_agentArea.setText("老师");
			}
		}else {//代理
			int role = SPUtil.getRole();
			if (role == Constant.constantValue.role_provinceAgent) {
				tv_agentArea.setText("省代理");
			}else if (role == Constant.constantValue.role_cityAgent){
				tv_agentArea.setText("市代理");
			}else if (role == Constant.constantValue.role_districtAgent){
				tv_agentArea.setText("区代理");
			}else if (role == Constant.constantValue.role_organization){
				tv_agentArea.setText("机构");
			}
			// Only agents load the profile, because only agents need a region before they pay.
			getPersonalInfoData();//获取个人资料数据
		}
	}

	/**
	 * 获取个人资料数据
	 */
	private void getPersonalInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.getPersonalInfo, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("getPersonalInfoData  arg0", "" + jsonObject);
						try {
							// Assumes status is a JSON integer. The checks below compare it after
							// unboxing.
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								GetPersonalInfo getPersonalInfo = GsonUtils.parseJSON(jsonObject.toString(), GetPersonalInfo.class);
								Data data = getPersonalInfo.getData();
								// The role decides how many ids are copied: a province agent
								// copies only the province, a city agent copies province and city,
								// and a district agent or organization copies all three. Any other
								// role leaves the ids at 0.
								if (SPUtil.getFranchisee()) {
									if (SPUtil.getRole() == Constant.constantValue.role_provinceAgent) {//省代理
										provinceId = data.getProvince();
									}else if (SPUtil.getRole() == Constant.constantValue.role_cityAgent) {//市代理
										provinceId = data.getProvince();
										cityId = data.getCity();
									}else if (SPUtil.getRole() == Constant.constantValue.role_districtAgent || SPUtil.getRole() == Constant.constantValue.role_organization) {//区代理 / 机构
										provinceId = data.getProvince();
										cityId = data.getCity();
										townId = data.getDistrict();
									}
								}
								
								// The check is null only when the profile has no province. An id
								// left at 0 goes to the else branch and runs the name lookup
								// without a province parameter.
								if (provinceId == null) {//未选择地址，显示选择地址
									tv_address.setVisibility(View.GONE);
									tv_choiceAddress.setVisibility(View.VISIBLE);
								}else {
									tv_address.setVisibility(View.VISIBLE);
									tv_choiceAddress.setVisibility(View.GONE);
									getAddressNameData();//获取地址信息名
								}
								
							}else {
								// Unlike the other handlers, a non-200 reply here, 700 included,
								// does not close the screen. It shows the choose-address prompt
								// and toasts msg.
								tv_address.setVisibility(View.GONE);
								tv_choiceAddress.setVisibility(View.VISIBLE);
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getPersonalInfoData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		// Volley runs the request off the main thread and calls the listeners back on it, so the
		// views can be touched inside them.
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/**
	 * 获取地址信息名
	 */
	private void getAddressNameData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		// Example: a city agent with province 5, city 12 and town 0 sends token, province "5" and
		// city "12". If the province is 3750, only the token and province are sent.
		if (provinceId != 0) {
			params.put("province", "" + provinceId);//省id
		}

		if (provinceId != 3750) {//省id为3750时不传市、区
			if (cityId != 0) {
				params.put("city", "" + cityId);//市id
			}
			if (townId != 0) {
				params.put("district", "" + townId);//区县id
			}
		}
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.getAddressName, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("getAddressNameData  arg0", "" + jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								// data is already a readable address string, shown in black.
								String addressName = (String) jsonObject.get("data");
								tv_address.setText(addressName);
								tv_address.setTextColor(Color.parseColor("#000000"));
							}else if(status == 700){
								Toast_xyh.toastCenter(OnlinePayActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getAddressNameData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/**
	 * 获取缴纳费用数据
	 */
	private void getFranchiseFeesData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.getFranchiseFees, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("getFranchiseFeesData  arg0", "" + jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								// Read with getDouble, so a reply of 100 displays as "￥100.0".
								payFee = jsonObject.getDouble("data");
								tv_payAmount.setText("￥" + payFee);
							}else if(status == 700){
								Toast_xyh.toastCenter(OnlinePayActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getFranchiseFeesData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.rel_address:
			// The picker is told this is an agent-area choice, and its result comes back through
			// onActivityResult under ADDADDRESSREQUEST.
			Intent intent = new Intent(this, SelectedAreasActivity.class);
			intent.putExtra("sign", Constant.constantValue.Sign_agentArea);
			startActivityForResult(intent, Constant.constantValue.ADDADDRESSREQUEST);
			break;
		case R.id.rel_alipay:
			if (SPUtil.getFranchisee()) {//代理
				// The check is against the visible text. An agent can pay only after a successful
				// lookup or a picker result has replaced "代理地址". Non-agents skip this check.
				if (tv_address.getText().toString().equals("代理地址")) {//未选择代理区域
					Toast_xyh.toastCenter(this, "请选择代理区域");
				}else {
					alipayData();//支付宝
				}
			}else {
				alipayData();//支付宝
			}
			
			break;
		case R.id.rel_WeChat:
			if (SPUtil.getFranchisee()) {//代理
				if (tv_address.getText().toString().equals("代理地址")) {//未选择代理区域
					Toast_xyh.toastCenter(this, "请选择代理区域");
				}else {
					WXPayData();//微信
				}
			}else {
				WXPayData();//微信
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 支付宝
	 */
	private void alipayData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		// Sent as the double's string form, for example "100.0".
		params.put("payFee", ""+ payFee);//应付金额
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.alipay, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("alipayData  arg0", "" + jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								// data is a string that is handed to Alipay.pay unchanged.
								String alipayData = (String) jsonObject.get("data");
								
								Alipay alipay = new Alipay();
								alipay.pay(OnlinePayActivity.this, alipayData);
								alipay.setListener(new Alipay.OnAlipayListener() {
									@Override
									public void onWait() {
										Toast_xyh.toastCenter(OnlinePayActivity.this, "系统支付中");
									}
									
									@Override
									public void onSuccess() {
										Toast_xyh.toastCenter(OnlinePayActivity.this, "支付成功");
										// Records pay status 2 before closing. onCancel only
										// toasts, so the user stays on the screen and can try
										// again.
										SPUtil.savePayStatus(2); // 已支付
										finish();
									}
									
									@Override
									public void onCancel() {
										Toast_xyh.toastCenter(OnlinePayActivity.this, "支付失败");
									}
								});
								
							}else if(status == 700){
								Toast_xyh.toastCenter(OnlinePayActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("alipayData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.constantValue.ADDADDRESSREQUEST:
			// The picker must return the same constant as its result code. Any other result code,
			// including a plain back press, is ignored and the address stays as it was.
			if (resultCode == Constant.constantValue.ADDADDRESSREQUEST) {
				String returnAddress;
				returnAddress = data.getStringExtra("returnAddress");
				returnProvinceId = data.getIntExtra("returnProvinceId", 0);
				returnCityId = data.getIntExtra("returnCityId", 0);
				returnTownId = data.getIntExtra("returnTownId", 0);
				
				tv_address.setVisibility(View.VISIBLE);
				tv_choiceAddress.setVisibility(View.GONE);
				// The chosen address is shown at once. It stays even if the update request below
				// fails.
				tv_address.setText(returnAddress);//设置地址
				tv_address.setTextColor(Color.parseColor("#000000"));
				
				// Sends the return* ids, not provinceId/cityId/townId, which keep the values from
				// the profile.
				modifyAgentAddressData();//修改代理地址
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 修改代理地址
	 */
	private void modifyAgentAddressData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		// The role split matches the profile parsing. A role outside the four constants sends only
		// the token.
		if (SPUtil.getRole() == Constant.constantValue.role_provinceAgent) {//省代理
			params.put("province", "" + returnProvinceId);//省id
		}else if (SPUtil.getRole() == Constant.constantValue.role_cityAgent) {//市代理
			params.put("province", "" + returnProvinceId);//省id
			params.put("city", "" + returnCityId);//市id
		}else if (SPUtil.getRole() == Constant.constantValue.role_districtAgent || SPUtil.getRole() == Constant.constantValue.role_organization) {//区代理 / 机构
			params.put("province", "" + returnProvinceId);//省id
			params.put("city", "" + returnCityId);//市id
			params.put("district", "" + returnTownId);//县区Id
		}
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.modifyAgentAddress, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("modifyAgentAddressData  arg0", "" + jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							// A successful update needs no further change on screen, because the
							// text was already set from the picker.
							if (status == 200) {
								
							}else if(status == 700){
								Toast_xyh.toastCenter(OnlinePayActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("modifyAgentAddressData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}
	
	/**
	 * 微信支付
	 */
	private void WXPayData() {
		Map<String, String> params = new HashMap<String, String>();
		// Only the token is sent, unlike Alipay, which also sends payFee.
		params.put("token", SPUtil.getToken());
		
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(OnlinePayActivity.this, 
				Constant.URL.wxpay, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("WXPayData  arg0", "" + jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								// The whole reply is parsed into Wxpay, and only its nested Data
								// is passed on.
								Wxpay wxpay = GsonUtils.parseJSON(jsonObject.toString(), Wxpay.class);
								com.fenvevia.data.wxpay.Data data = wxpay.getData();
								WXPay(data);//微信支付
							}else if(status == 700){
								Toast_xyh.toastCenter(OnlinePayActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(OnlinePayActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("WXPayData  VolleyError", "" + error);
						Toast_xyh.toastCenter(OnlinePayActivity.this, "服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	private void WXPay(com.fenvevia.data.wxpay.Data data) {
		// The app id comes from the server reply, and the API is created and registered again on
		// each payment attempt.
		api = WXAPIFactory.createWXAPI(this, data.getAppId(), true);//AppId
		api.registerApp(data.getAppId());//AppId
		
		// The WeChat app must be both installed and supported by the API. If either check fails, a
		// toast is shown and no request is sent.
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			Toast_xyh.toastCenter(this, "未安装微信");
		}else {
			// Each field of the request is copied unchanged from the server's Data, including the
			// signature, so nothing is signed on the device.
			PayReq req = new PayReq();
			req.appId = data.getAppId();  //appId 
			req.partnerId = data.getPartnerid();//商户号
			req.prepayId = data.getPrepayid();//预支付交易会话ID
			req.packageValue = data.getPackages();//扩展字段
			req.nonceStr = data.getNonceStr();//随机字符串
			req.timeStamp = data.getTimeStamp();//时间戳
			req.sign = data.getSign();//签名
			// Hands the request to the WeChat app. Nothing in this class receives the payment
			// result.
			api.sendReq(req);
		}
		
	}

}
