/*
 * Shows a paged leaderboard of phone numbers and recommendation counts, fetched by POST through
 * Volley with the stored token. onCreate builds the list and requests page 1, and each pull-up at
 * the list end calls rankListData again while page has not passed totalPages. A successful
 * response appends rows to mData up to 100, advances page, and for franchisees shows a banner with
 * either the user's rank or a total. MyAdapter colours each row by its rank: top three, places
 * four to ten, and the rest.
 */
package com.fenvevia.www;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvevia.data.rankList.Data;
import com.fenvevia.data.rankList.RankList;
import com.fenvevia.data.rankList.Row;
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
 * 类说明：排行榜
 */
public class RankingListActivity extends Activity {
	/**
	 * Rows in display order; written by the response handler and read by MyAdapter, so the list
	 * index is the rank minus one.
	 */
	ArrayList<Row> mData = new ArrayList<Row>();
	/**
	 * Indexes 1 to 3 colour the first three places, 4 covers places four to ten, and 5 everything
	 * after.
	 */
	int[] orderColor = { Color.parseColor("#ffffff"), // 白色
			Color.parseColor("#ff802c"), // 第一名
			Color.parseColor("#A908DE"), // 第二名
			Color.parseColor("#3359DE"), // 第三名
			Color.parseColor("#72A729"), // 第四名到第十名
			Color.parseColor("#303030") }; // 十名后
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * Next page to request; starts at 1 and advances only after a successful response.
	 */
	private int page = 1;
	/**
	 * Page count reported by the server; 0 until the first response arrives.
	 */
	private Integer totalPages = 0;
	private RelativeLayout rel_notListed, rel_listed;
	private TextView tv_currentNum_notListed, tv_currentNum_listed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		initUI();
		rankListData();
	}

	private void rankListData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SPUtil.getToken());
		params.put("page", page + "");
		// Thirteen rows per page means the 100-row cap is reached on page 8: seven pages give 91
		// rows, so page 8 adds 9 and drops its last 4.
		params.put("rows", "13");

		// The token is masked in the logged URL while page and rows are shown.
		Log.e("rankListData url", Constant.URL.rankList
				+ "?token=***" + "&rows=13" + "&page=" + page);
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				this, Constant.URL.rankList,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("rankListData  arg0", jsonObject + "");
						try {
							// Status 200 is success, 700 means the login expired and closes the
							// screen, and any other status shows the server's msg.
							Integer status = (Integer) jsonObject.get("status");
							if (status == 200) {
								RankList parseJSON = GsonUtils.parseJSON(
										jsonObject.toString(), RankList.class);
								Data data = parseJSON.getData();
								boolean ranking = data.isRanking();
								// Non-franchisees never see either banner, whatever the ranking
								// flag says.
								if (SPUtil.getFranchisee() == false) {
									rel_notListed.setVisibility(View.GONE);
									rel_listed.setVisibility(View.GONE);
								} else {
									// A ranked user sees their rank number; an unranked one sees
									// the total instead.
									if (ranking) {
										Integer rankNum = data.getRankNum();
										tv_currentNum_listed.setText(rankNum
												+ "");
										rel_notListed.setVisibility(View.GONE);
										rel_listed
												.setVisibility(View.VISIBLE);
									} else {
										Integer total = data.getTotal();
										tv_currentNum_notListed.setText(total
												+ "");
										rel_notListed
												.setVisibility(View.VISIBLE);
										rel_listed.setVisibility(View.GONE);
									}
								}
								totalPages = data.getPages();
								// With 3 pages, loading page 3 moves page to 4, after which
								// onRefresh sees 3 < 4 and stops requesting.
								if (totalPages >= page) {
									page++;
								}

								List<Row> rowsList = data.getRows();
								for (int i = 0; i < rowsList.size(); i++) {
									Row row = rowsList.get(i);
									// Rows past the first 100 are discarded, and the toast is
									// shown once for each discarded row.
									if (mData.size() < 100) {
										mData.add(row);
									} else {
										Toast_xyh.toastCenter(
												RankingListActivity.this,
												"前一百名已加载完成");
									}
								}
								// The adapter is refreshed before the pull indicator is released
								// so the new rows are in place when it closes.
								myAdapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							} else if (status == 700) {
								Toast_xyh.toastCenter(
										RankingListActivity.this, "您的授权登录已过期，请重新登录");
								finish();
							} else {// 其他错误状态
								listView.onRefreshComplete();
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(RankingListActivity.this,
										msg);
							}
						} catch (JSONException e) {
							// A JSONException from reading status or msg is only printed.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("rankListData  VolleyError", error + "");
						// page is not advanced on a network error, so the next pull requests the
						// same page again.
						listView.onRefreshComplete();
						Toast_xyh.toastCenter(RankingListActivity.this,
								"服务器访问失败");
					}
				}, params);
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	
	private void initUI() {
		findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pulling at the end is enabled, so refreshing means loading the next page, never
		// reloading from the top.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 仅上拉加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// No pages remain: a toast is shown and the indicator is released after one second
				// through postDelayed.
				if (totalPages < page) {
					Log.e("totalPages/page", "page=" + page + "totalPages="
							+ totalPages);
					Toast_xyh.toastCenter(RankingListActivity.this, "已无数据可加载");
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				} else {
					rankListData();// 刷新加载更多
				}
			}
		});
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		tv_currentNum_notListed = (TextView) findViewById(R.id.tv_currentNum_notListed);
		tv_currentNum_listed = (TextView) findViewById(R.id.tv_currentNum_listed);
		rel_notListed = (RelativeLayout) findViewById(R.id.rel_notListed);
		rel_listed = (RelativeLayout) findViewById(R.id.rel_listed);

		// Banners are hidden for non-franchisees before the first response so they never flash on
		// screen.
		if (SPUtil.getFranchisee() == false) {
			rel_notListed.setVisibility(View.GONE);
			rel_listed.setVisibility(View.GONE);
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call; convertView is not used.
			View layout = getLayoutInflater().inflate(
					R.layout.item_ranking_list, null);
			LinearLayout linear_list = (LinearLayout) layout
					.findViewById(R.id.linear_list);// 排行榜
			TextView tv_order = (TextView) layout.findViewById(R.id.tv_order);
			TextView tv_phone = (TextView) layout.findViewById(R.id.tv_phone);
			TextView tv_recommendedNumber = (TextView) layout
					.findViewById(R.id.tv_recommendedNumber);
			Row row = mData.get(position);
			// position counts from 0, so the shown rank is position + 1.
			tv_order.setText(position + 1 + "");
			tv_phone.setText(row.getPhone() + "");
			tv_recommendedNumber.setText(row.getRecommendCount() + "");

			// Even and odd positions alternate between two background colours.
			if (position % 2 == 0) {
				linear_list.setBackgroundResource(R.color.ranking_item_even_num_bg);
			} else {
				linear_list.setBackgroundResource(R.color.ranking_item_odd_num_bg);
			}
			// Places one to three each get their own badge drawable, and four to ten share one.
			if (position + 1 == 1) {
				tv_order.setBackgroundResource(R.drawable.ranking_list_tv_order1);
				tv_phone.setTextColor(orderColor[1]);
				tv_recommendedNumber.setTextColor(orderColor[1]);
			} else if (position + 1 == 2) {
				tv_order.setBackgroundResource(R.drawable.ranking_list_tv_order2);
				tv_phone.setTextColor(orderColor[2]);
				tv_recommendedNumber.setTextColor(orderColor[2]);
			} else if (position + 1 == 3) {
				tv_order.setBackgroundResource(R.drawable.ranking_list_tv_order3);
				tv_phone.setTextColor(orderColor[3]);
				tv_recommendedNumber.setTextColor(orderColor[3]);
			} else if (position + 1 >= 4 && position + 1 <= 10) {
				tv_order.setBackgroundResource(R.drawable.ranking_list_tv_order4to10);
				tv_phone.setTextColor(orderColor[4]);
				tv_recommendedNumber.setTextColor(orderColor[4]);
			} else {
				// Ranks after ten keep the layout's default badge, and all three texts get the
				// dark colour.
				tv_order.setTextColor(orderColor[5]);
				tv_phone.setTextColor(orderColor[5]);
				tv_recommendedNumber.setTextColor(orderColor[5]);
			}
			return layout;
		}
	}

}
