/*
 * Shows the signed-in user's bank cards in a swipeable list. From it the user can edit a card, set
 * one as default, delete one, or open the add screen from a footer row. Every server call is a
 * Volley POST that carries the saved token and goes on the app-wide request queue, and each reply
 * is switched on its "status" field: 200 applies the result, 700 shows a toast and closes the
 * activity, and other codes toast the server's "msg" (the list load also treats 602 by emptying
 * the list). The shared state is the card list mData and the flag isBankCard: the list load and
 * delete replies rewrite them, and the adapter draws rows straight from mData. Editing and setting
 * a default both first fetch the card's detail record; setting a default then resends that record
 * and reloads the list.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evvilio.app.BaseApp;
import com.fenvevia.data.getBankCardDetailsInfo.Data;
import com.fenvevia.data.getBankCardDetailsInfo.GetBankCardDetailsInfo;
import com.fenvevia.data.getUserBankCards.Datum;
import com.fenvevia.data.getUserBankCards.GetUserBankCards;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the back button and the add-card footer.
 */
public class MyBankCardActivity extends Activity implements View.OnClickListener{
	/**
	 * Created in initUI; every reply that changes mData calls notifyDataSetChanged on it so the
	 * list redraws.
	 */
	private MyAdapter myAdapter;
	/**
	 * Cards currently shown, in server order; the adapter indexes it by row position, and the
	 * swipe handler uses that same position to pick the card to act on.
	 */
	ArrayList<Datum> mData= new ArrayList<Datum>();
	/**
	 * True when the last list load or delete left at least one card; the add screen receives it as
	 * the "isBankCard" extra when opened from the footer.
	 */
	boolean isBankCard = false;
	/**
	 * Lookup from bank name to logo drawable used by getView; it is static and rebuilt on every
	 * onCreate.
	 */
	static Map<String,Integer> bankCardMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		// The map is filled before initUI so it is ready before any row can be drawn.
		initMap();
		initUI();
	}

	/**
	 * Keys must match the bank name text sent by the server exactly; a name not listed here gets
	 * the fallback background in getView.
	 */
	public void initMap(){
		bankCardMap = new HashMap<String,Integer>();
		bankCardMap.put("中国建设银行", R.drawable.person_bankcar_jianshe);
		bankCardMap.put("中国邮政储蓄银行", R.drawable.person_bankcar_youzheng);
		bankCardMap.put("中国工商银行", R.drawable.person_bankcar_gongshang);
		bankCardMap.put("中国光大银行", R.drawable.person_bankcar_guangda);
		bankCardMap.put("广东发展银行", R.drawable.person_bankcar_guangfa);
		bankCardMap.put("农村合作社", R.drawable.person_bankcar_hezuoshe);
		bankCardMap.put("华夏银行", R.drawable.person_bankcar_huaxia);
		bankCardMap.put("中国交通银行", R.drawable.person_bankcar_jiaotong);
		// Two spellings map to the same logo, so either server name finds it.
		bankCardMap.put("交通银行", R.drawable.person_bankcar_jiaotong);
		bankCardMap.put("中国民生银行", R.drawable.person_bankcar_minsheng);
		bankCardMap.put("中国农业银行", R.drawable.person_bankcar_nongye);
		bankCardMap.put("中国平安银行", R.drawable.person_bankcar_pingan);
		bankCardMap.put("上海浦东发展银行", R.drawable.person_bankcar_pufa);
		bankCardMap.put("招商银行", R.drawable.person_bankcar_zhaoshang);
		bankCardMap.put("中国银行", R.drawable.person_bankcar_zhonghang);
		bankCardMap.put("中信实业银行", R.drawable.person_bankcar_zhongxin);
		bankCardMap.put("兴业银行", R.drawable.person_bankcar_xingye);
	}
	@Override
	protected void onStart() {
		// Runs every time the screen becomes visible again, so after returning from the add or
		// edit screen the list is fetched anew without extra wiring.
		super.onStart();
		//访问网络获取银行卡列表数据
		getUserBankCardsData();
	}
	/**
	 * 获取用户银行卡列表数据
	 */
	private void getUserBankCardsData(){
		//创建post参数
		Map params = new HashMap();
		// Every request in this activity sends the saved token; this one sends nothing else.
		params.put("token", SPUtil.getToken());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.getUserBankCards,  
				new Response.Listener<JSONObject>() {  			//1.请求正确  
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("getUserBankCardsData  arg0", ""+jsonObject);
						try {
							// A reply without "status" throws JSONException, which the catch below
							// only logs, leaving the list unchanged.
							Integer status = (Integer) jsonObject.get("status");
							//判断返回数据状态
							if(status==200){
								//解析json
								GetUserBankCards getUserBankCards = GsonUtils.parseJSON(jsonObject.toString(), GetUserBankCards.class);
								List<Datum> data = getUserBankCards.getData();
								// Example: a reply with three cards sets the flag true and fills
								// mData with those three; an empty array sets it false and leaves
								// an empty list.
								if (data.size()>0) {
									isBankCard = true;
								} else {
									isBankCard = false;
								}
								//将数据添加到集合中
								mData.clear();
								// The list is cleared and refilled in place, so the adapter keeps
								// reading the same object.
								for (int i = 0; i < data.size(); i++) {
									Datum datum = data.get(i);
									mData.add(datum);
								}
								// Volley delivers this callback on the main thread, so the adapter
								// can be notified directly.
								myAdapter.notifyDataSetChanged();
							}else if (status==700) {
								// Closes this screen after the toast; isBankCard and mData keep
								// their previous values in this branch.
								Toast_xyh.toastCenter(MyBankCardActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}
							else if (status==602) {
								// 602: no card (any more), so the list empties too.
								isBankCard = false;
								mData.clear();
								myAdapter.notifyDataSetChanged();
							}
							else {
								// Other codes keep the current rows, reset only the flag, then
								// show the server's message.
								isBankCard = false;
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(MyBankCardActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}  
				}, new Response.ErrorListener() {  	//2.访问错误  
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getUserBankCardsData  VolleyError", ""+error);
						Toast_xyh.toastCenter(MyBankCardActivity.this,"服务器访问失败");
					}
				}, params);  //参数  
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();  
		mRequestQueue.add(jsonObjectPostRequest);  
	}
	/**
	 * 删除银行卡
	 * @param id 银行卡id
	 */
	private void deleteBankCardsData(final Integer id,final int position){
		//创建post参数
		Map params = new HashMap();
		// The card id is appended to the URL rather than sent as a parameter; only the token goes
		// in the body.
		params.put("token", SPUtil.getToken());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.deleteBankCards+id,  
				new Response.Listener<JSONObject>() {  			//1.请求正确  
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("deleteBankCardsData  arg0", ""+jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							//判断返回数据状态
							if(status==200){
								// The card with this id is removed, wherever it sits in mData by
								// the time the reply arrives (the list may have been reloaded).
								for (int i = 0; i < mData.size(); i++) {
									// Only the first row whose id matches is removed; if none
									// matches, the list stays as it is but the success toast still
									// shows.
									if (id.equals(mData.get(i).getBankId())) {
										mData.remove(i);
										break;
									}
								}
								myAdapter.notifyDataSetChanged();
								// The flag follows the list after removal, e.g. deleting the only
								// card sets it false.
								if (mData.size()==0) {
									isBankCard = false;
								} else {
									isBankCard = true;
								}
								Toast_xyh.toastCenter(MyBankCardActivity.this, "删除成功");
							}else if(status==700) {
								Toast_xyh.toastCenter(MyBankCardActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}
							else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(MyBankCardActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}  
				}, new Response.ErrorListener() {  	//2.访问错误  
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("deleteBankCardsData  VolleyError", ""+error);
						Toast_xyh.toastCenter(MyBankCardActivity.this, "服务器访问失败");
					}
				}, params);  //参数  
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();  
		mRequestQueue.add(jsonObjectPostRequest);  
	}
	/**
	 * 获取银行卡详细信息
	 * @param id 银行卡id
	 */
	private void getBankCardDetailsInfoData(final Integer id,final String editOrDefault){
		//创建post参数
		Map params = new HashMap();
		params.put("token", SPUtil.getToken());
		// The id is appended to the URL, as for delete.
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.getBankCardDetailsInfo+id,  
				new Response.Listener<JSONObject>() {  			//1.请求正确  
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 详情含身份证号和卡号，只记录状态码
						Log.e("getBankCardDetailsInfoData  arg0", ""+jsonObject.opt("status"));
						try {
							Integer status = (Integer) jsonObject.get("status");
							//判断返回数据状态
							if(status==200){
								//解析json
								GetBankCardDetailsInfo getBankCardDetailsInfo = GsonUtils.parseJSON(jsonObject.toString(),GetBankCardDetailsInfo.class);
								Data mdata = getBankCardDetailsInfo.getData();
								// editOrDefault chooses the follow-up: "edit" opens the add screen
								// in edit mode, "default" sends the modify request; any other
								// value does nothing after a successful reply.
								if (editOrDefault.equals("edit")) {
									Intent intent = new Intent(MyBankCardActivity.this,AddBankCardActivity.class);
									// In edit mode the "isBankCard" extra carries this card's
									// default flag, while the footer's add path puts the
									// list-level flag under the same key.
									intent.putExtra("isBankCard", mdata.getIsDefault());
									intent.putExtra("addOrEdit", "edit");
									intent.putExtra("bankId", id);
									// The whole detail record is passed along so the edit screen
									// can show the card's current values.
									intent.putExtra("BankCardDetailsInfoData", mdata);
									startActivity(intent);
								} else if (editOrDefault.equals("default")) {
									// The detail record must be fetched first because the modify
									// request resends every field of the card.
									modifyBankCardData(mdata,id);
								}
							}else if(status==700) {
								Toast_xyh.toastCenter(MyBankCardActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							}
							else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(MyBankCardActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}  
				}, new Response.ErrorListener() {  	//2.访问错误  
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getBankCardDetailsInfoData  VolleyError", ""+error);
						Toast_xyh.toastCenter(MyBankCardActivity.this, "服务器访问失败");
					}
				}, params);   //参数  
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();  
		mRequestQueue.add(jsonObjectPostRequest);  
	}
	/**
	 * 修改银行卡，设为默认
	 * @param bankId 银行卡id
	 */
	private void modifyBankCardData(Data mdata,Integer bankId){
		//创建post参数
		Map params = new HashMap();
		params.put("token", SPUtil.getToken());
		// Ids are sent as strings built by concatenation; a null id or user id would go out as the
		// text "null".
		params.put("id",""+bankId);
		params.put("userId", ""+mdata.getUserId());
		params.put("cardHolder", mdata.getCardHolder());
		params.put("idcard", mdata.getIdcard());
		params.put("cardNum", mdata.getCardNum());
		params.put("openingBank", mdata.getOpeningBank());
		// The only value not copied from the fetched record; it marks this card as the default.
		params.put("isDefault","1");
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.modifyBankCard,  
				new Response.Listener<JSONObject>() {  			//1.请求正确  
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("modifyBankCardData  arg0", ""+jsonObject);
						try {
							Integer status = (Integer) jsonObject.get("status");
							//判断返回数据状态
							if(status==200){
								Toast_xyh.toastCenter(MyBankCardActivity.this, "设置成功");
								// Reloads the list from the server after the change rather than
								// editing mData locally.
								getUserBankCardsData();
							}else if(status==700) {
								Toast_xyh.toastCenter(MyBankCardActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							} else {
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(MyBankCardActivity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}  
				}, new Response.ErrorListener() {  	//2.访问错误  
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("modifyBankCardData  VolleyError", ""+error);
						Toast_xyh.toastCenter(MyBankCardActivity.this, "服务器访问失败");
					}
				}, params);  //参数  
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();  
		mRequestQueue.add(jsonObjectPostRequest);  
	}

	/**
	 * Wires the back button, adds the footer row holding the add-card button, attaches the adapter
	 * and defines the three swipe actions.
	 */
	private void initUI() {
		findViewById(R.id.rel_back).setOnClickListener(this);
		SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.listView);
		View footView=getLayoutInflater().inflate(R.layout.item_mybank_foot_list, null);
		footView.findViewById(R.id.rel_addBankCard).setOnClickListener(this);
		// The footer sits after the card rows, so row positions of the cards still equal their
		// indexes in mData.
		listView.addFooterView(footView);
		myAdapter=new MyAdapter();
		listView.setAdapter(myAdapter);
		//创建左滑菜单
		SwipeMenuCreator swipeMenuCreator =new SwipeMenuCreator() {
			// Each row gets the same three buttons; the order of the addMenuItem calls fixes the
			// index seen in onMenuItemClick: 0 edit, 1 set default, 2 delete.
			@Override
			public void create(SwipeMenu menu) {
				// 第一个滑出项
				SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
				// 设置背景颜色
				item1.setBackground(new ColorDrawable(Color.parseColor("#C9C8CE")));
				// Width 90 dp and height 110 dp, converted to pixels for the current screen by
				// dp2px.
				item1.setWidth(dp2px(90));
				//设置高度
				item1.setHigh(dp2px(110));
				item1.setTitle("编辑");
				item1.setTitleColor(Color.parseColor("#ffffff"));
				item1.setTitleSize(15);
				// Add item到界面
				menu.addMenuItem(item1);

				// 第二个滑动项
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				// 设置背景颜色
				item2.setBackground(new ColorDrawable(Color.parseColor("#FF9C00")));
				// 设置宽度
				item2.setWidth(dp2px(90));
				// 设置显示的文字
				item2.setTitle("设为默认");
				// 设置文字大小
				item2.setTitleSize(15);
				item2.setHigh(dp2px(110));
				// 设置文字颜色
				item2.setTitleColor(Color.parseColor("#ffffff"));
				menu.addMenuItem(item2);

				// 第三个滑动项
				SwipeMenuItem item3 = new SwipeMenuItem(getApplicationContext());
				// 设置背景颜色
				item3.setBackground(new ColorDrawable(Color.parseColor("#FF3A32")));
				// 设置宽度
				item3.setWidth(dp2px(90));
				// 设置显示的文字
				item3.setTitle("删除");
				// 设置文字大小
				item3.setTitleSize(15);
				item3.setHigh(dp2px(110));
				// 设置文字颜色
				item3.setTitleColor(Color.parseColor("#ffffff"));
				menu.addMenuItem(item3);
			}
		};
		listView.setMenuCreator(swipeMenuCreator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes mData directly, which holds because the only extra view in
				// the list is a footer after the cards.
				Datum mdata=mData.get(position);
				Integer bankId = mdata.getBankId();
				mdata.isDefaultBank();
				// Edit and set default both go through the detail fetch; delete sends only the
				// card id.
				switch (index) {
				case 0:
					getBankCardDetailsInfoData(bankId,"edit");
					break;
				case 1:
					getBankCardDetailsInfoData(bankId,"default");
					break;
				case 2:
					deleteBankCardsData(bankId,position);
					break;
				}
				return false;
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.rel_addBankCard:
			Intent intent = new Intent(this,AddBankCardActivity.class);
			// In add mode the extra tells the add screen whether the user already has any card.
			intent.putExtra("isBankCard", isBankCard);
			intent.putExtra("addOrEdit", "add");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * Converts density-independent pixels to pixels and truncates, e.g. 90 dp at density 2.0 gives
	 * 180 px and at 1.5 gives 135 px.
	 */
	private int dp2px(int dp) { 
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()); 
	}
	/**
	 * Adapter over mData; row views are reused through ViewHolder tags.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position stands in as the id, so ids shift when rows move after a delete.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored in the tag.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.item_my_bank_card_list,null);
				viewHolder.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
				viewHolder.tv_bankType = (TextView) convertView.findViewById(R.id.tv_bankType);
				viewHolder.tv_bankNum = (TextView) convertView.findViewById(R.id.tv_bankNum);
				viewHolder.rel_bank = (RelativeLayout) convertView.findViewById(R.id.rel_bank);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			Datum mdata=mData.get(position);
			String bankName = mdata.getBankName();
			String cardType = mdata.getCardType();
			String cardLastFourNum = mdata.getCardLastFourNum();
			viewHolder.tv_bankName.setText(bankName);
			viewHolder.tv_bankType.setText(cardType);
			viewHolder.tv_bankNum.setText(cardLastFourNum);
			// A bank name missing from the map, or a null name, yields null here, and the generic
			// logo background is used instead.
			Integer resid = bankCardMap.get(bankName);
			if (resid==null) {
				viewHolder.rel_bank.setBackgroundResource(R.drawable.bank_unionpay_default);
			} else {
				viewHolder.rel_bank.setBackgroundResource(resid);
			}
			return convertView;
		}
		/**
		 * Holds the four views of one row so getView skips repeated findViewById calls on recycled
		 * rows.
		 */
		class ViewHolder{
			//银行名称
			TextView tv_bankName;
			//银行类别
			TextView tv_bankType;
			//银行卡尾号
			TextView tv_bankNum;
			//银行卡布局
			RelativeLayout rel_bank;
		}
	}
}
