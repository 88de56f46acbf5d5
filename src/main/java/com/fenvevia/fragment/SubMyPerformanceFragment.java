/*
 * Shows one paged list of a user's performance records inside the performance screen, chosen by
 * the location number stored in the fragment's arguments. onCreateView picks one of four loaders
 * from the franchisee flag and location. Each loader posts the login token, the current page and a
 * page size of 20 to its endpoint on the app's shared Volley queue. A successful reply is parsed
 * into GetPromotionAward, its rows are filtered by type and appended to the list that belongs to
 * location, and the header totals are updated. MyAdapter reads the same per-location list, and
 * pulling past the list's end requests the next page until page passes totalPages.
 */
package com.fenvevia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.fenvevia.data.getPromotionAward.Data;
import com.fenvevia.data.getPromotionAward.GetPromotionAward;
import com.fenvevia.data.getPromotionAward.Row;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.www.R;
import com.evvilio.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:(我的绩效)
 */
public class SubMyPerformanceFragment extends Fragment {

    /**
     * Root view, inflated once and kept for the fragment's lifetime. When the view is recreated,
     * onCreateView returns this same view and sends no new request, so rows already loaded stay
     * visible.
     */
    private View layout;

    private TextView tv_recommendedAllNum; //当前等级/推荐人数
    private TextView tv_allAmount; //累计金额
    private RelativeLayout rel_bg;
    private TextView tv_noMessage; //列表无数据
    private PullToRefreshListView listView; //上拉加载列表
    private LayoutInflater inflater; //获取layout对象
    private int location; //标志用户所在的位置，据此决定加载哪类数据
    /**
     * Next page to request. It starts at 1 and moves forward only after a successful reply, so a
     * failed request is retried with the same page number.
     */
    private int page = 1; // 默认页号
    /**
     * Page count from the last successful reply. The refresh listener compares it with page to
     * decide whether another request is worth sending. Its starting value of 0 only matters before
     * the first reply arrives.
     */
    private Integer totalPages = 0; //总页数

    /**
     * Each of these lists belongs to one location value and grows across pages. A list is cleared
     * only by a non-200 reply for that location, and only the list for the current location is
     * filled or shown.
     */
    ArrayList<RecommenderInfo> cityAgentList = new ArrayList<RecommenderInfo>(); //存放市级代理推荐数据的集合
    ArrayList<RecommenderInfo> districtAgentList = new ArrayList<RecommenderInfo>(); //存放区级代理推荐数据的集合
    ArrayList<RecommenderInfo> organizationList = new ArrayList<RecommenderInfo>(); //存放机构推荐数据的集合
    ArrayList<RecommenderInfo> studentList = new ArrayList<RecommenderInfo>(); //存放学生推荐数据的集合
    ArrayList<RecommenderInfo> teacherList = new ArrayList<RecommenderInfo>(); //存放老师推荐数据的集合
    ArrayList<RecommenderInfo> promotionAwardList = new ArrayList<RecommenderInfo>(); //存放推广奖数据的集合

    /**
     * Fragments built through this constructor need a "location" argument set before onCreateView
     * runs, because onCreateView reads location only from the arguments.
     */
    public SubMyPerformanceFragment() {
    }

    /**
     * location is fixed for this instance (kept in the arguments, so a recreated fragment has it
     * too); onCreateView, the refresh listener and the adapter all branch on it.
     */
    public SubMyPerformanceFragment(int location) {
        Bundle args = new Bundle();
        args.putInt("location", location);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        // The value is read again on every view creation, so location always follows the arguments
        // and not any earlier field value.
        location = getArguments().getInt("location");
        // Inflation, widget lookup and the first-page request happen only the first time. Later
        // calls return the cached layout unchanged.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_sub_my_performance, container, false);
            initUI();
            // Franchisee routing uses these location values: 5 goes to the student loader, 7 shows
            // the rel_bg header and loads the promotion award, and 2, 3 and 4 go to the role
            // loader. Any other value shows only the empty message and sends no request.
            // Non-franchisees send every location to a single loader, which passes location to the
            // server as the role type.
            if (SPUtil.getFranchisee()) { // 加盟商登录
                if (location == 5) {
                    getStudentPerformanceData(); // 学生推荐数据
                } else if (location == 7) {
                    rel_bg.setVisibility(View.VISIBLE);
                    getPromotionAwardData(); // 推广奖数据
                } else if (location == 2 || location == 3 || location == 4) {
                    getOtherRolePerformanceData(); // 其他角色(含市级、区级代理和机构)推荐数据
                } else {
                    tv_noMessage.setVisibility(View.VISIBLE); // 其他无数据
                }
            } else { // 非加盟商登录
                getNonFranchiseePerformanceData(); // 各非加盟商角色的数据
            }
        }
        return layout;
    }

    /**
     * 初始化界面元素、设置监听
     */
    private void initUI() {
        // 获取上拉加载列表，设置刷新器
        listView = (PullToRefreshListView) layout.findViewById(R.id.listView);
        // Only pulling past the bottom triggers onRefresh, so the gesture works only as "load
        // more". There is no pull-down reload of page 1.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the "last updated" label of the loading indicator to the current date and
                // time, using abbreviated names.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新最后刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Worked example: the first reply reports 3 pages, so page goes from 1 to 2.
                // Replies for pages 2 and 3 move it on to 4. On the next pull, 3 < 4, so this
                // toast is shown and no request is sent. If the server reports 0 pages, page stays
                // at 1 and any pull ends here.
                if (totalPages < page) {
                    Log.e("totalPages/page", "page=" + page + "totalPages=" + String.valueOf(totalPages));
                    Toast_xyh.toastCenter(getContext(), "已无数据可加载");
                    // The indicator is closed from a posted runnable one second (1000 ms) later,
                    // not immediately inside onRefresh.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // This repeats the routing in onCreateView. For franchisee locations outside
                    // 2–5 and 7, no request is sent here.
                    if (SPUtil.getFranchisee()) {
                        if (location == 7) {
                            getPromotionAwardData();
                        } else if (location == 5) {
                            getStudentPerformanceData();
                        } else if (location == 2 || location == 3 || location == 4) {
                            getOtherRolePerformanceData();
                        }
                    } else {
                        getNonFranchiseePerformanceData();
                    }
                }
            }
        });
        // 设置自定义适配器
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        // 获取控件对象
        tv_recommendedAllNum = (TextView) layout.findViewById(R.id.tv_recommendedAllNum);
        // These header widgets are filled by the loaders' reply handlers. They are looked up here,
        // before any request is queued, so the handlers never see them unset.
        tv_allAmount = (TextView) layout.findViewById(R.id.tv_allAmount);
        rel_bg = (RelativeLayout) layout.findViewById(R.id.rel_bg);
        tv_noMessage = (TextView) layout.findViewById(R.id.tv_noMessage);

    }

    /**
     * 获取加盟商的推广奖数据
     */
    private void getPromotionAwardData() {
        // Each request sends the same page size, 20. Only page changes between calls, and the rows
        // that come back are appended, not swapped in.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());
        params.put("page", page + "");
        params.put("rows", "20");

        // url
        String url = Constant.URL.getPromotionAward;
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("getPromotionAwardData  arg0", jsonObject + "");
                        // A reply can arrive after the fragment has left its activity. Returning
                        // here keeps the handler from touching views, getContext() or
                        // getActivity() once they are no longer attached.
                        if (!isAdded()) { // 回复到达前已离开界面
                            return;
                        }
                        try {
                            // Status values are handled this way: 200 means success. 700 clears
                            // the list, shows a login-expired toast and closes the host activity.
                            // Any other value resets the list and header, and shows the server's
                            // "msg" text except when the status is 602. The cast expects the
                            // "status" field to be an int in the JSON.
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                // The whole reply is parsed a second time with Gson into
                                // GetPromotionAward. All four loaders share this model and differ
                                // only in how they filter and where they store the rows. If "data"
                                // is null, nothing on screen changes and the refresh indicator is
                                // not closed.
                                GetPromotionAward obj = GsonUtils
                                        .parseJSON(jsonObject.toString(), GetPromotionAward.class);
                                Data data = obj.getData();
                                if (data != null) {
                                    Integer recTotal = data.getRecTotal();
                                    double bonusTotal = data.getBonusTotal();
                                    Log.e("data!=null", "data!=null");
                                    // totalPages is replaced on every success. page is moved
                                    // forward only while it is still within range, so once the
                                    // last page has been read, the check in onRefresh stops
                                    // further requests.
                                    totalPages = data.getPages(); // 获取总页数
                                    if (totalPages >= page) {
                                        page++;
                                    }
                                    List<Row> rowsList = data.getRows();
                                    // The empty message depends on this page's raw row count,
                                    // taken before filtering by type. A page with rows, none of
                                    // which pass the type check, still hides the message.
                                    if (rowsList.size() <= 0) {
                                        tv_noMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_noMessage.setVisibility(View.GONE);
                                    }
                                    // 解析数据，根据类型将数据放到对应的集合中
                                    for (int i = 0; i < rowsList.size(); i++) {
                                        Row row = rowsList.get(i);
                                        Integer type = row.getType();
                                        // Only rows of type 2 are listed for the promotion award.
                                        // The other loaders keep only type 1.
                                        if (type == 2) { // 只取类型为2的数据
                                            Double bonus = row.getBonus();
                                            String name = row.getName();
                                            String phone = row.getPhone();
                                            String time = row.getTime();
                                            // Keeps the first ten characters of the time string,
                                            // the date part. The time must be at least ten
                                            // characters long, or substring throws.
                                            String date = time.substring(0, 10); // 只获取"xxxx-xx-xx"
                                            // The bonus is turned into text by string
                                            // concatenation. A value of 12.5 becomes "12.5", and a
                                            // null Double becomes "null".
                                            promotionAwardList.add(new RecommenderInfo(name, phone, "" + bonus,
                                                    date));
                                        }
                                    }
                                    // The adapter is told about the new rows before the pull
                                    // indicator closes, so the added rows show up as the indicator
                                    // goes away.
                                    myAdapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                    // Here recTotal is shown as a level, not as a count. The
                                    // numeric text is set first and then replaced by a level name
                                    // if it equals one of the seven level constants. Any other
                                    // value stays as the number.
                                    tv_recommendedAllNum.setText("当前等级: " + recTotal);
                                    tv_allAmount.setText("累计金额: " + bonusTotal + "元");
                                    if (recTotal == Constant.constantValue.LEVEL_GREENHANDS) {
                                        tv_recommendedAllNum.setText("当前等级: 新手");
                                    } else if (recTotal == Constant.constantValue.LEVEL_NOVICIATE) {
                                        tv_recommendedAllNum.setText("当前等级: 见习");
                                    } else if (recTotal == Constant.constantValue.LEVEL_ELEMENTARY) {
                                        tv_recommendedAllNum.setText("当前等级: 初级");
                                    } else if (recTotal == Constant.constantValue.LEVEL_MIDDLERANK) {
                                        tv_recommendedAllNum.setText("当前等级: 中级");
                                    } else if (recTotal == Constant.constantValue.LEVEL_ADVANCED) {
                                        tv_recommendedAllNum.setText("当前等级: 高级");
                                    } else if (recTotal == Constant.constantValue.LEVEL_SPECIALGRADE) {
                                        tv_recommendedAllNum.setText("当前等级: 特级");
                                    } else if (recTotal == Constant.constantValue.LEVEL_GREATMASTERLEVEL) {
                                        tv_recommendedAllNum.setText("当前等级: 大师级");
                                    }
                                }

                            } else if (status == 700) {
                                tv_noMessage.setVisibility(View.VISIBLE);
                                // On an expired login, the loaded rows are dropped before the host
                                // activity is finished. The refresh indicator is not closed on
                                // this path.
                                promotionAwardList.clear();
                                myAdapter.notifyDataSetChanged();
                                Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                                getActivity().finish();
                            } else {
                                listView.onRefreshComplete();
                                tv_noMessage.setVisibility(View.VISIBLE);
                                promotionAwardList.clear();
                                myAdapter.notifyDataSetChanged();
                                // For any other non-200 status, the list is emptied and the header
                                // shows the lowest level and a zero total.
                                tv_recommendedAllNum.setText("当前等级:新手");
                                tv_allAmount.setText("累计金额: " + 0 + "元");
                                // A 602 status resets the view without a toast. For other
                                // statuses, reading "msg" throws JSONException if the field is
                                // absent, and the catch below handles it.
                                if (status != 602) {
                                    String msg = (String) jsonObject.get("msg");
                                    Toast_xyh.toastCenter(getContext(), msg);
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSON field errors are caught here, such as a missing "status"
                            // or "msg". In that case the exception is printed and the view stays
                            // as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show a toast and end the refresh. The list and page are
                        // untouched, so the next pull asks for the same page again.
                        Log.e("getPromotionAwardData  VolleyError", error + "");
                        Toast_xyh.toastCenter(getContext(), "服务器访问失败");
                        listView.onRefreshComplete();
                    }

                }, params);
        // 获得一个请求队列对象
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获取加盟商推荐的学生用户的绩效数据
     */
    private void getStudentPerformanceData() {
        // The request is the same as the promotion-award request apart from the endpoint. There is
        // no role parameter, and the results go to studentList.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());
        params.put("page", page + "");
        params.put("rows", "20");

        // url
        String url = Constant.URL.getStudentPerformance;
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("getStudentPerformanceData  arg0", jsonObject + "");
                        if (!isAdded()) { // 回复到达前已离开界面
                            return;
                        }
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                GetPromotionAward obj = GsonUtils
                                        .parseJSON(jsonObject.toString(), GetPromotionAward.class);
                                Data data = obj.getData();
                                if (data != null) {
                                    // For this endpoint, recTotal is a number of referred users
                                    // and is shown in the header as a count.
                                    Integer recTotal = data.getRecTotal();
                                    double bonusTotal = data.getBonusTotal();
                                    totalPages = data.getPages(); // 获取总页数
                                    if (totalPages >= page) {
                                        page++;
                                    }
                                    List<Row> rowsList = data.getRows();
                                    if (rowsList.size() <= 0) {
                                        tv_noMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_noMessage.setVisibility(View.GONE);
                                    }
                                    // 解析数据，根据类型将数据放到对应的集合中
                                    for (int i = 0; i < rowsList.size(); i++) {
                                        Row row = rowsList.get(i);
                                        Integer type = row.getType();
                                        // Student rows of type 1 are appended to studentList, the
                                        // list that MyAdapter shows when location is 5.
                                        if (type == 1) { // 只取类型为1的数据
                                            Double bonus = row.getBonus();
                                            String name = row.getName();
                                            String phone = row.getPhone();
                                            String time = row.getTime();
                                            String date = time.substring(0, 10); // 只获取"xxxx-xx-xx"
                                            studentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                        }
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                    tv_recommendedAllNum.setText("推荐人数: " + recTotal + "人");
                                    tv_allAmount.setText("累计金额: " + bonusTotal + "元");
                                }

                            } else if (status == 700) {
                                tv_noMessage.setVisibility(View.VISIBLE);
                                studentList.clear();
                                myAdapter.notifyDataSetChanged();
                                Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                                getActivity().finish();
                            } else {
                                listView.onRefreshComplete();
                                tv_noMessage.setVisibility(View.VISIBLE);
                                studentList.clear();
                                myAdapter.notifyDataSetChanged();
                                // The failure branch resets the header to a zero count and a zero
                                // amount instead of a level.
                                tv_recommendedAllNum.setText("推荐人数: " + 0 + "人");
                                tv_allAmount.setText("累计金额: " + 0 + "元");
                                // As in the promotion-award loader, a 602 status skips the server
                                // message toast.
                                if (status != 602) {
                                    String msg = (String) jsonObject.get("msg");
                                    Toast_xyh.toastCenter(getContext(), msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("getStudentPerformanceData  VolleyError", error + "");
                        Toast_xyh.toastCenter(getContext(), "服务器访问失败");
                        listView.onRefreshComplete();
                    }

                }, params);
        // 获得一个请求队列对象
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }


    /**
     * 加盟商获取市级代理，区级代理，机构所推荐的用户的绩效数据
     */
    private void getOtherRolePerformanceData() {
        // This loader serves franchisee locations 2, 3 and 4 only. The same location value selects
        // both the server-side role and the local list.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());
        // The role type sent to the server is the location number itself. For example, location 3
        // sends roleType "3".
        params.put("roleType", location + ""); // 角色类型
        params.put("page", page + "");
        params.put("rows", "20");

        // url
        String url = Constant.URL.getOtherRolePerformance;
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("getOtherRolePerformanceData  arg0", jsonObject + "");
                        if (!isAdded()) { // 回复到达前已离开界面
                            return;
                        }
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                GetPromotionAward obj = GsonUtils
                                        .parseJSON(jsonObject.toString(), GetPromotionAward.class);
                                Data data = obj.getData();
                                if (data != null) {
                                    Integer recTotal = data.getRecTotal();
                                    double bonusTotal = data.getBonusTotal();

                                    totalPages = data.getPages(); // 获取总页数
                                    if (totalPages >= page) {
                                        page++;
                                    }
                                    List<Row> rowsList = data.getRows();
                                    if (rowsList.size() <= 0) {
                                        tv_noMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_noMessage.setVisibility(View.GONE);
                                    }
                                    // 解析数据，根据类型将数据放到对应的集合中
                                    for (int i = 0; i < rowsList.size(); i++) {
                                        Row row = rowsList.get(i);
                                        Integer type = row.getType();
                                        if (type == 1) { // 只取类型为1的数据
                                            Double bonus = row.getBonus();
                                            String name = row.getName();
                                            String phone = row.getPhone();
                                            String time = row.getTime();
                                            String date = time.substring(0, 10); // 只获取"xxxx-xx-xx"
                                            // Each passing row goes into the one list that matches
                                            // location. That list is also the one MyAdapter reads,
                                            // so the request, the storage and the display stay in
                                            // step.
                                            if (location == 2) {
                                                cityAgentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 3) {
                                                districtAgentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 4) {
                                                organizationList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            }
                                        }
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                    tv_recommendedAllNum.setText("推荐人数: " + recTotal + "人");
                                    tv_allAmount.setText("累计金额: " + bonusTotal + "元");
                                }

                            } else if (status == 700) {
                                tv_noMessage.setVisibility(View.VISIBLE);
                                // Only the current location's list is cleared, because the others
                                // are never shown in this fragment instance.
                                if (location == 2) {
                                    cityAgentList.clear();
                                } else if (location == 3) {
                                    districtAgentList.clear();
                                } else if (location == 4) {
                                    organizationList.clear();
                                }
                                myAdapter.notifyDataSetChanged();
                                Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                                getActivity().finish();
                            } else {
                                listView.onRefreshComplete();
                                tv_noMessage.setVisibility(View.VISIBLE);
                                if (location == 2) {
                                    cityAgentList.clear();
                                } else if (location == 3) {
                                    districtAgentList.clear();
                                } else if (location == 4) {
                                    organizationList.clear();
                                }
                                myAdapter.notifyDataSetChanged();
                                tv_recommendedAllNum.setText("推荐人数: " + 0 + "人");
                                tv_allAmount.setText("累计金额: " + 0 + "元");
                                // The silent status here is also 602, as in the other franchisee
                                // loaders.
                                if (status != 602) {
                                    String msg = (String) jsonObject.get("msg");
                                    Toast_xyh.toastCenter(getContext(), msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("getOtherRolePerformanceData  VolleyError", error + "");
                        Toast_xyh.toastCenter(getContext(), "服务器访问失败");
                        listView.onRefreshComplete();
                    }

                }, params);
        // 获得一个请求队列对象
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 获取各非加盟商用户角色的用户绩效数据
     */
    private void getNonFranchiseePerformanceData() {
        // Used for every non-franchisee location. The location is sent as userRecType and mapped
        // to one of five local lists.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());
        // The user role type sent to the server is the location number itself. For example,
        // location 6 sends userRecType "6".
        params.put("userRecType", location + ""); // 用户角色类型
        params.put("page", page + "");
        params.put("rows", "20");

        // url
        String url = Constant.URL.getNonFranchiseePerformance;
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("getNonFranchiseePerformanceData  arg0", jsonObject + "");
                        if (!isAdded()) { // 回复到达前已离开界面
                            return;
                        }
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                GetPromotionAward obj = GsonUtils
                                        .parseJSON(jsonObject.toString(), GetPromotionAward.class);
                                Data data = obj.getData();
                                if (data != null) {
                                    Integer recTotal = data.getRecTotal();
                                    double bonusTotal = data.getBonusTotal();

                                    totalPages = data.getPages(); // 获取总页数
                                    if (totalPages >= page) {
                                        page++;
                                    }
                                    List<Row> rowsList = data.getRows();
                                    if (rowsList.size() <= 0) {
                                        tv_noMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_noMessage.setVisibility(View.GONE);
                                    }
                                    // 解析数据，根据类型将数据放到对应的集合中
                                    for (int i = 0; i < rowsList.size(); i++) {
                                        Row row = rowsList.get(i);
                                        Integer type = row.getType();
                                        // Only type 1 rows are kept. Locations 2–6 each fill their
                                        // own list. For any other location the rows are read but
                                        // stored nowhere, so the list stays empty.
                                        if (type == 1) { // 只取类型为1的数据
                                            Double bonus = row.getBonus();
                                            String name = row.getName();
                                            String phone = row.getPhone();
                                            String time = row.getTime();
                                            String date = time.substring(0, 10); // 只获取"xxxx-xx-xx"
                                            if (location == 2) {
                                                cityAgentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 3) {
                                                districtAgentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 4) {
                                                organizationList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 5) {
                                                studentList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            } else if (location == 6) {
                                                teacherList.add(new RecommenderInfo(name, phone, "" + bonus, date));
                                            }
                                        }
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    listView.onRefreshComplete();
                                    tv_recommendedAllNum.setText("推荐人数: " + recTotal + "人");
                                    tv_allAmount.setText("累计金额: " + bonusTotal + "元");
                                }

                            } else if (status == 700) {
                                tv_noMessage.setVisibility(View.VISIBLE);
                                // The expired-login branch clears the same per-location list that
                                // the success branch fills, then closes the activity.
                                if (location == 2) {
                                    cityAgentList.clear();
                                } else if (location == 3) {
                                    districtAgentList.clear();
                                } else if (location == 4) {
                                    organizationList.clear();
                                } else if (location == 5) {
                                    studentList.clear();
                                } else if (location == 6) {
                                    teacherList.clear();
                                }
                                myAdapter.notifyDataSetChanged();
                                Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                                getActivity().finish();
                            } else {
                                listView.onRefreshComplete();
                                tv_noMessage.setVisibility(View.VISIBLE);
                                if (location == 2) {
                                    cityAgentList.clear();
                                } else if (location == 3) {
                                    districtAgentList.clear();
                                } else if (location == 4) {
                                    organizationList.clear();
                                } else if (location == 5) {
                                    studentList.clear();
                                } else if (location == 6) {
                                    teacherList.clear();
                                }
                                myAdapter.notifyDataSetChanged();
                                tv_recommendedAllNum.setText("推荐人数: " + 0 + "人");
                                tv_allAmount.setText("累计金额: " + 0 + "元");
                                // For this endpoint the silent status is 603 rather than 602.
                                // Every other non-200, non-700 status shows the server's "msg"
                                // text.
                                if (status != 603) {
                                    String msg = (String) jsonObject.get("msg");
                                    Toast_xyh.toastCenter(getContext(), msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("getNonFranchiseePerformanceData  VolleyError", error + "");
                        Toast_xyh.toastCenter(getContext(), "服务器访问失败");
                        listView.onRefreshComplete();
                    }

                }, params);
        // 获得一个请求队列对象
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    private MyAdapter myAdapter; //自定义适配器

    /**
     * Maps the current location to its list. getCount and getView must choose the same list, or
     * getView would index a list whose size getCount never reported.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int getCount = 0;
            // Locations with no list, such as 1, report zero rows. The empty list then shows only
            // the header and any empty message.
            if (location == 5) {
                getCount = studentList.size();
            } else if (location == 7) {
                getCount = promotionAwardList.size();
            } else if (location == 2) {
                getCount = cityAgentList.size();
            } else if (location == 3) {
                getCount = districtAgentList.size();
            } else if (location == 4) {
                getCount = organizationList.size();
            } else if (location == 6) {
                getCount = teacherList.size();
            }
            return getCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holds the record for the row currently being built. It is reassigned in each getView
         * call before its fields are read.
         */
        private RecommenderInfo recommenderInfo;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemLayout = inflater.inflate(R.layout.item_submyperformance_list, null); //获取自定义列表布局

            // 获取控件对象
            TextView tv_name = (TextView) itemLayout.findViewById(R.id.tv_name);//用户姓名
            TextView tv_phone = (TextView) itemLayout.findViewById(R.id.tv_phone); //用户手机号
            TextView tv_money = (TextView) itemLayout.findViewById(R.id.tv_money); //用户奖励金额
            TextView tv_date = (TextView) itemLayout.findViewById(R.id.tv_date); //用户奖励发放时间
            LinearLayout linear = (LinearLayout) itemLayout.findViewById(R.id.linear);//背景线性布局，方便之后设置颜色

            // 给控件设置值
            if (location == 5) {
                recommenderInfo = studentList.get(position);//设置学生推荐列表的值
            } else if (location == 7) {
                recommenderInfo = promotionAwardList.get(position);//设置推广奖列表的值
            } else if (location == 2) {
                recommenderInfo = cityAgentList.get(position);//设置市级代理推荐列表的值
            } else if (location == 3) {
                recommenderInfo = districtAgentList.get(position);//设置区级代理推荐列表的值
            } else if (location == 4) {
                recommenderInfo = organizationList.get(position);//设置机构推荐列表的值
            } else if (location == 6) {
                recommenderInfo = teacherList.get(position);//设置老师推荐列表的值
            }
            tv_name.setText(recommenderInfo.getName());
            tv_phone.setText(recommenderInfo.getPhone());
            tv_money.setText(recommenderInfo.getMoney());
            tv_date.setText(recommenderInfo.getDate());

            // 交错设置颜色
            if (position % 2 == 0) {
                linear.setBackgroundColor(Color.parseColor("#f2f2f2"));
            } else {
                linear.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            return itemLayout;
        }
    }

    /**
     * Describe:(各推荐用户的数据集合)
     */
    class RecommenderInfo {
        String name; //用户姓名
        String phone; //用户手机号
        String money; //用户奖励金额
        String date; //用户奖励发放时间

        /**
         * The arguments are stored as given, in name, phone, money, date order, which matches the
         * order used at every call site in the loaders.
         */
        public RecommenderInfo(String name, String phone, String money, String date) {
            super();
            this.name = name;
            this.phone = phone;
            this.money = money;
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

    }

}
