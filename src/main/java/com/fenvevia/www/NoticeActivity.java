/*
 * Shows a paged list of either hot items or notices, chosen by the categoryId extra, and opens
 * NoticeDetailsActivity for a tapped row. onCreate builds the list and sends the request for the
 * first page. Each pull-up then either requests the next page or, once page has passed totalPages,
 * shows a toast and closes the indicator after a delay. Successful responses append rows to mData,
 * which the adapter reads directly, and advance the page counter.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvevia.data.hotOrNotice.HotOrNotice;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.GsonUtils;
import com.evvilio.utils.UILUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity {
	private PullToRefreshListView listView;
	private MyAdapter myAdapter;
	/**
	 * Shared by the network callback, which appends, and the adapter and click handler, which
	 * read; it is never cleared, so pages accumulate in order.
	 */
	ArrayList<com.fenvevia.data.hotOrNotice.Row> mData = new ArrayList<com.fenvevia.data.hotOrNotice.Row>();
	/**
	 * Next page number to request; it only advances inside a successful response.
	 */
	private int page = 1;
	/**
	 * Stays 0 until a successful response arrives, so a pull-up before that sees 0 < 1 and sends
	 * no request.
	 */
	private Integer totalPages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetStatusBar.setTranslucent(this);// 状态栏透明
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		// Defaults to 0 when the extra is absent; the same value picks the title and is appended
		// to the request URL.
		final int categoryId = getIntent().getIntExtra("categoryId", 0);

		initUI(categoryId);
		initHotOrNoticeData(categoryId);
	}

	/***  小易热点/小易公告 ***/
	private void initUI(final int categoryId) {
		findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView)findViewById(R.id.tv_title);

		if (categoryId == Constant.constantValue.CATEGORYID_HOT){
			tv_title.setText("小易热点");
		}else if (categoryId == Constant.constantValue.CATEGORYID_NOTICE){
			tv_title.setText("小易公告");
		}

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// 设置拉动刷新模式：只允许上拉加载
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后一次更新的系统时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Example: with 3 pages, loading page 3 moves page to 4, so the next pull sees 3 <
				// 4 and only shows the toast; the indicator is closed after 1000 ms rather than
				// left spinning.
				if(totalPages < page){
					Log.e("totalPages/page", "page="+page+"totalPages="+totalPages);
					Toast_xyh.toastCenter(NoticeActivity.this, "已无数据可加载");
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();// 不论刷新成功与失败，必须关闭刷新的控件
						}
					}, 1000);// 延迟关闭
				}else{
					initHotOrNoticeData(categoryId);
				}

			}
		});

		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		//点击listView子条目  进入详情页面
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of mData indexes here, so position 1 maps to mData
				// index 0.
				com.fenvevia.data.hotOrNotice.Row row = mData.get(position-1);
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailsActivity.class);
				// Row goes in as a Serializable extra, which NoticeDetailsActivity reads back with
				// getSerializableExtra.
				intent.putExtra("Data", row);
				intent.putExtra("categoryId",categoryId);
				startActivity(intent);
			}
		});

	}

	/**
	 * 小易热点/小易公告
	 */
	private void initHotOrNoticeData(final int categoryId) {
		Map<String, String> params = new HashMap<>();
		// The page number is sent as a string, with a fixed page size of 20 rows.
		params.put("page", "" + page);
		params.put("rows", "20");

		// The category id is appended directly to the base URL, so hot items and notices come from
		// different paths.
		JsonObjectPostRequest jsonObjectPostRequest =  new JsonObjectPostRequest(this, Constant.URL.hotOrNotice +categoryId ,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("initHotOrNoticeData  arg0", jsonObject + "");
				try {
					// get throws JSONException when status is missing, which the catch below only
					// prints.
					Integer status = (Integer) jsonObject.get("status");
					if (status == 200) {
						HotOrNotice hotOrNotice = GsonUtils.parseJSON(jsonObject.toString(), HotOrNotice.class);
						com.fenvevia.data.hotOrNotice.Data data = hotOrNotice.getData();
						totalPages = data.getPages();
						// Example: pages 2 and page 2 gives page 3; a response with page already
						// past pages leaves it unchanged.
						if(totalPages >= page){
							page += 1;
						}

						List<com.fenvevia.data.hotOrNotice.Row> rowsList = data.getRows();
						for (int i = 0; i < rowsList.size(); i++) {
							com.fenvevia.data.hotOrNotice.Row row = rowsList.get(i);
							mData.add(row);
						}
						// The adapter must be notified after the append so the new rows show
						// before the indicator closes.
						myAdapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					} else {
						listView.onRefreshComplete();
						// Status 700 closes this screen after the toast, 601 shows a
						// category-specific empty message, and any other status shows the server's
						// msg text.
						if (status == 700) {
							Toast_xyh.toastCenter(NoticeActivity.this, "您的授权登录已过期，请重新登录");
							finish();
						}

						else if (status == 601) {
							if (categoryId == Constant.constantValue.CATEGORYID_HOT){
								Toast_xyh.toastCenter(NoticeActivity.this,"暂无热点");
							}else if (categoryId == Constant.constantValue.CATEGORYID_NOTICE){
								Toast_xyh.toastCenter(NoticeActivity.this,"暂无公告");
							}
						}
						else {
							String msg = (String) jsonObject.get("msg");
							Toast_xyh.toastCenter(NoticeActivity.this, msg);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("initHotOrNoticeData  VolleyError", error + "");
				// The indicator is closed on network failure too; page is not advanced, so the
				// next pull retries the same page.
				Toast_xyh.toastCenter(NoticeActivity.this, "服务器访问失败");
				listView.onRefreshComplete();
			}
		},params);

		// Every load goes through the one queue the app keeps.
		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/** ----------------------- 适配器 ----------------------- */
	class MyAdapter extends BaseAdapter {
		/**
		 * Maps a list position to whether its entrance animation is still pending; a missing entry
		 * counts as pending. Entries are never removed, so each position animates at most once
		 * while this adapter lives.
		 */
		private HashMap<Integer, Boolean> isFrist;// 声明动画标记

		public MyAdapter() {
			super();
			isFrist = new HashMap<Integer, Boolean>();
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; rows are read from mData by index
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_notice_list, null);
				holder.img_notice = (ImageView)convertView.findViewById(R.id.img_notice);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				// Each recycled row view keeps its own AnimationSet, built once when the view is
				// inflated.
				holder.set = setAnima();
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			com.fenvevia.data.hotOrNotice.Row row = mData.get(position);

			String title = row.getTitle();
			String subTitle = row.getSubTitle();
			String icon = row.getIcon();
			long created = row.getCreated();
			//长整型转日期
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Long time = new Long(created);
			String d = simpleDateFormat.format(time);

			//赋值
			holder.tv_title.setText(title);
			holder.tv_abstract.setText(subTitle);
			UILUtils.displayImage(icon, holder.img_notice);
			holder.tv_time.setText(d);

			// Animating only on first display stops rows from replaying the effect when scrolled
			// back into view.
			if (isFrist.get(position) == null|| isFrist.get(position)){// 该位置第一次显示时播放动画
				convertView.startAnimation(holder.set);
				isFrist.put(position, false);
			}

			return convertView;
		}
	}

	//动画加载
	public AnimationSet setAnima(){
		// false lets each child animation keep its own interpolator. The row scales from half to
		// full size about its centre over 800 ms while fading in over 1000 ms, and fillAfter keeps
		// the final state.
		AnimationSet animationSet = new AnimationSet(false);

		ScaleAnimation scaleAnima = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnima.setDuration(800);
		scaleAnima.setFillAfter(true);

		AlphaAnimation alpha = new AlphaAnimation(0.0f,1.0f);
		alpha.setDuration(1000);
		alpha.setFillAfter(true);

		animationSet.addAnimation(scaleAnima);
		animationSet.addAnimation(alpha);

		return animationSet;
	}
	private static class ViewHolder {
		ImageView img_notice;
		TextView tv_title;
		TextView tv_abstract;
		TextView tv_time;
		AnimationSet set;
	}
}
