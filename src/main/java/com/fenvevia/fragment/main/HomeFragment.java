/*
 * Builds the home tab: a looping banner pager that advances by itself, a page indicator, and
 * entries for star experts, notices and hot topics. onCreateView inflates once and caches the
 * view, then fills bannerList and wires the widgets in initUI before initBanner uses them. It then
 * fires two server requests whose replies fill the notice and hot labels and may pop a notice
 * dialog. onStart posts the auto-scroll Runnable, which reposts itself every two seconds, and
 * onStop calls removeCallbacks for it.
 */
package com.fenvevia.fragment.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.adapter.BannerAdapter;
import com.fenvevia.data.getNewestHotOrNotice.Data;
import com.fenvevia.data.getNewestHotOrNotice.GetNewestHotOrNotice;
import com.fenvevia.listener.MyOnPageChangeListener;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.widget.ViewPagerIndicator;
import com.fenvevia.www.NoticeActivity;
import com.fenvevia.www.R;
import com.fenvevia.www.RankingListActivity;
import com.evvilio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

	// ViewPager来展示Banner
	private ViewPager mViewPager;

	// 页面切换的监听
	private MyOnPageChangeListener myOnPageChangeListener;

	// 实现界面的布局
	private View layout;

	// 设置页面上branner的图片
	ArrayList<Integer> bannerList = new ArrayList<Integer>();

	// 页标的指示器
	private ViewPagerIndicator indicator;
	private TextView tv_hot;
	private TextView tv_notice;

	/**
	 * 加载布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 填充布局
		if (layout == null) {
			// Inflation and setup run only on the first call; later calls return the cached
			// layout, which also keeps bannerList from gaining duplicate entries.
			layout = inflater.inflate(R.layout.fragment_home, container, false);

			// 设置轮播的三张图片
			bannerList.add(R.drawable.home_banner1);
			bannerList.add(R.drawable.home_banner2);
			bannerList.add(R.drawable.home_banner3);

			// 初始化控件
			initUI();

			initBanner();

			// Both requests are in flight together. The order of replies does not matter, because
			// each reply only touches the label chosen by its own categoryId.
			getNewestHotOrNoticeData(Constant.constantValue.CATEGORYID_NOTICE);
			getNewestHotOrNoticeData(Constant.constantValue.CATEGORYID_HOT);

		}

		return layout;
	}

	// 弹出公告
	public void noticeDialog(final String title, final String desc) {
		// The dialog is shown first and its window content then replaced with item_notice_dialog,
		// so the title and description views are looked up through the window.
		final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.item_notice_dialog);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText(title);
		TextView tv_describe = (TextView) window.findViewById(R.id.tv_describe);
		tv_describe.setText(desc);

		// 查看详情
		window.findViewById(R.id.btn_seeDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before opening the notice list so it does not stay open
				// behind it.
				dlg.cancel();
				Intent intent = new Intent(getContext(), NoticeActivity.class);
				intent.putExtra("categoryId", Constant.constantValue.CATEGORYID_NOTICE);
				HomeFragment.this.startActivity(intent);
			}
		});
	}

	// 获得最新热点和公告的数据
	private void getNewestHotOrNoticeData(final int categoryId) {
		// The request sends no body parameters; the category is appended to the URL, so categoryId
		// 4 gives getNewestHotOrNotice followed by 4.
		Map<String, String> params = new HashMap<String, String>();

		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(),
				Constant.URL.getNewestHotOrNotice + categoryId, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.e("getNewestHotOrNoticeData " + " arg0", jsonObject + "");
						if (!isAdded()) { // 回复到达前已离开界面
							return;
						}

						try {
							// A missing status or msg key makes get throw JSONException, which is
							// caught below and only logged.
							Integer status = (Integer) jsonObject.get("status");
							// A 200 reply carries a title and subtitle: a notice both opens the
							// dialog and sets tv_notice, while a hot item only sets tv_hot.
							if (status == 200) {
								GetNewestHotOrNotice getNewestHotOrNotice = GsonUtils.parseJSON(jsonObject.toString(), GetNewestHotOrNotice.class);
								Data data = getNewestHotOrNotice.getData();
								String title = data.getTitle();
								String subTitle = data.getSubTitle();

								if (categoryId == Constant.constantValue.CATEGORYID_NOTICE) {
									// categoryId:4 的是公告
									noticeDialog(title, subTitle);
									tv_notice.setText(title);
								} else if (categoryId == Constant.constantValue.CATEGORYID_HOT) {
									// categoryId:3 的是热点
									tv_hot.setText(title);
								}
							} else if (status == 700) {
								// Status 700 means the login authorisation expired, so the user is
								// told and the host activity is finished.
								Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
								getActivity().finish();
							} else if (status == 601) {
								// 无信息
								if (categoryId == Constant.constantValue.CATEGORYID_NOTICE) {
									// categoryId:4 的是公告
									tv_notice.setText("暂无公告");
								} else if (categoryId == Constant.constantValue.CATEGORYID_HOT) {
									// categoryId:3 的是热点
									tv_hot.setText("暂无热点");
								}
							} else {
								// Any other status shows the server's msg text.
								String msg = (String) jsonObject.get("msg");
								Toast_xyh.toastCenter(getContext(), msg);
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("getNewestHotOrNoticeData " + " VolleyError", error + "");
						// Network or server failures only show a toast; the labels keep their
						// layout text.
						Toast_xyh.toastCenter(getContext(), "服务器访问失败");
					}
				}, params);

		RequestQueue mRequestQueue = BaseApp.getRequestQueue();
		mRequestQueue.add(jsonObjectPostRequest);
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		// 绑定点击事件
		layout.findViewById(R.id.rel_star).setOnClickListener(this);
		layout.findViewById(R.id.rel_notice).setOnClickListener(this);
		layout.findViewById(R.id.rel_hot).setOnClickListener(this);

		// The indicator gets one dot per banner, so bannerList must be filled before initUI runs.
		indicator = (ViewPagerIndicator) layout.findViewById(R.id.viewPagerIndicator);

		// 设置总共有多少点
		indicator.setNumber(bannerList.size());

		// 圆
		indicator.setIndicatorShap(ViewPagerIndicator.IndicatorShap.CIRLCE);
		// 设置原点半径
		indicator.setIndicatorRadius(10);
		// 点外边框颜色
		indicator.setIndicatorColorStroke(Color.parseColor("#99ffffff"));
		// 内部填充颜色
		indicator.setIndicatorColorFill(Color.parseColor("#ffffff"));

		mViewPager = (ViewPager) layout.findViewById(R.id.pager_banner);

		// 热点
		tv_hot = (TextView) layout.findViewById(R.id.tv_hot);
		// 公告
		tv_notice = (TextView) layout.findViewById(R.id.tv_notice);

	}

	/**
	 * 初始化轮播
	 */
	private void initBanner() {
		// 为ViewPager设置Adapter，显示Fragment
		BannerAdapter bannerAdapter = new BannerAdapter(getChildFragmentManager(), bannerList.size(), bannerList);
		mViewPager.setAdapter(bannerAdapter);
		// Starting in the middle lets the user swipe both ways: with 3 banners this is 150000, and
		// 150000 % 3 = 0, so the first banner shows.
		mViewPager.setCurrentItem(bannerList.size() * 100000 / 2);

		// 当Fragment被滑动时引起的事件
		myOnPageChangeListener = new MyOnPageChangeListener(indicator, bannerList.size());

		mViewPager.addOnPageChangeListener(myOnPageChangeListener);

	}

	// 当屏幕一进入时使其自动轮播
	@Override
	public void onStart() {

		// 5秒后开始轮播
		mViewPager.postDelayed(action, 5000);
		super.onStart();
	}

	// 当屏幕的离开时自动轮播停止
	@Override
	public void onStop() {
		indicator.removeCallbacks(action);
		super.onStop();
	}

	private Runnable action = new Runnable() {
		@Override
		public void run() {

			// While the user drags, the page is not moved, but the Runnable still reposts itself
			// so scrolling resumes afterwards.
			if (myOnPageChangeListener.getUserDrag() == false) {
				int currentItem = mViewPager.getCurrentItem();
				// Moving to the next virtual item wraps the banner cycle through BannerAdapter's
				// modulo: item 150002 shows banner 150002 % 3 = 2.
				mViewPager.setCurrentItem(currentItem + 1);
			}

			mViewPager.postDelayed(this, 2000);

		}
	};

	@Override
	public void onClick(View v) {
		// rel_notice and rel_hot both open NoticeActivity and are told apart only by the
		// categoryId extra.
		switch (v.getId()) {
		// 明星专家
		case R.id.rel_star:
			startActivity(new Intent(getContext(), RankingListActivity.class));
			break;
		// 公告
		case R.id.rel_notice:
			Intent noticeIntent = new Intent(getContext(), NoticeActivity.class);
			noticeIntent.putExtra("categoryId", Constant.constantValue.CATEGORYID_NOTICE);
			startActivity(noticeIntent);
			break;
		// 热点
		case R.id.rel_hot:
			Intent hotIntent = new Intent(getContext(), NoticeActivity.class);
			hotIntent.putExtra("categoryId", Constant.constantValue.CATEGORYID_HOT);
			startActivity(hotIntent);
			break;
		default:
			break;
		}
	}
}
