/*
 * Collects a phone number, SMS code, optional recommender account and a role for a new account,
 * posts them to one of two server endpoints, and shows the returned account and password in a
 * dialog. onCreateView inflates the layout once and caches it, so the wiring in initUI and the
 * field lookups run only the first time. The radio buttons set userOrAgent (1 ordinary user, 2
 * agent) and open a bottom popup; onClick handles that popup's rows, which set identity or role
 * together with the matching label, and btn_nextStep checks all of these before calling
 * openAccountData. setTab highlights one input row at a time and is driven by both clicks and
 * focus changes. Both network calls go through the app-wide Volley queue, and their reply handlers
 * return early if the fragment is no longer added.
 */
package com.fenvevia.fragment.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.data.openAccount.Data;
import com.fenvevia.data.openAccount.OpenAccount;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.TimeCount;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.util.Validator;
import com.fenvevia.www.R;
import com.evvilio.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: OpenAccountFragment
 * 开通账号
 */
public class OpenAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced on each initRolePop call; the popup-row cases in onClick dismiss whichever instance
     * is current, so they rely on initRolePop having run first.
     */
    private PopupWindow mPopupWindow;
    private String identity; // POST接口必传数据，1:学生, 2:老师, 3:家长（码表ID）
    private String role; //1:省代理，2:市代理，3:区代理，4:机构
    private Button btn_code; // 点击获取验证码按钮
    private TimeCount timeCount; // 监听验证码时间
    private TextView tv_user; // （学生,家长,老师）
    private TextView tv_agent; // （省代理,市代理,区代理,机构）
    private View view_phone; // 手机号下方的线
    private ImageView img_phone; // 手机图标
    private View view_code; // 验证码下方的线
    private ImageView img_code; // 验证码图标
    private View view_recommenderAccount; // 推荐人账号下方的线
    private ImageView img_recommenderAccount; // 推荐人账号图标
    private View view_user; // 角色下方的线
    private ImageView img_user; // 角色图标
    private EditText et_phone; // 手机号
    private EditText et_code; // 验证码
    private EditText et_recommenderAccount; // 推荐人账号
    /**
     * With 0, neither branch of the role check in btn_nextStep matches, so the user gets the role
     * prompt until a radio button becomes checked.
     */
    private int userOrAgent = 0; // 开通的账号为普通用户(1)或代理商(2)
    /**
     * Root view kept across onCreateView calls, so a recreated view hierarchy reuses the same
     * widgets and any text already entered.
     */
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only when layout is null; on later calls the cached view is
        // returned and setTab(1) does not run again, so the current highlight is kept.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_open_account, container, false);
            initUI();
            setTab(1);
        }
        return layout;
    }

    private void initUI() {
        layout.findViewById(R.id.btn_nextStep).setOnClickListener(this);
        layout.findViewById(R.id.rel_phoneNum).setOnClickListener(this);
        layout.findViewById(R.id.rel_codeNum).setOnClickListener(this);
        layout.findViewById(R.id.rel_recommender).setOnClickListener(this);
        layout.findViewById(R.id.rel_name).setOnClickListener(this);
        btn_code = (Button) layout.findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        timeCount = new TimeCount(60000, 1000, btn_code); // 倒计时60秒 每秒刷新数据
        view_phone = layout.findViewById(R.id.view_phone);
        img_phone = (ImageView) layout.findViewById(R.id.img_phone);
        view_code = layout.findViewById(R.id.view_code);
        img_code = (ImageView) layout.findViewById(R.id.img_code);
        view_recommenderAccount = layout.findViewById(R.id.view_recommenderAccount);
        img_recommenderAccount = (ImageView) layout.findViewById(R.id.img_recommenderAccount);
        view_user = layout.findViewById(R.id.view_user);
        img_user = (ImageView) layout.findViewById(R.id.img_user);
        et_phone = (EditText) layout.findViewById(R.id.et_phone);
        et_code = (EditText) layout.findViewById(R.id.et_code);
        et_recommenderAccount = (EditText) layout.findViewById(R.id.et_recommenderAccount);
        // The numbers match setTab's cases (1 phone, 2 code, 3 recommender), so focusing a field
        // highlights its own row.
        editTextFocus(et_phone, 1);
        editTextFocus(et_code, 2);
        editTextFocus(et_recommenderAccount, 3);
        tv_user = (TextView) layout.findViewById(R.id.tv_user);
        tv_agent = (TextView) layout.findViewById(R.id.tv_agent);
        RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup);
        RadioButton radio_user = (RadioButton) layout.findViewById(R.id.radio_user);
        RadioButton radio_agent = (RadioButton) layout.findViewById(R.id.radio_agent);
        // Clicking either radio highlights the role row and opens the matching popup; the checked
        // state itself is tracked separately by the RadioGroup listener below.
        radio_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(4);
                initRolePop(1);
            }
        });
        radio_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(4);
                initRolePop(2);
            }
        });

        // userOrAgent changes only when the checked id changes; clicking the already checked radio
        // reopens the popup without altering it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_user) {
                    userOrAgent = 1;
                } else if (checkedId == R.id.radio_agent) {
                    userOrAgent = 2;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's own views and the rows of the role popup, because initRolePop
        // registers this fragment as the click listener for those rows.
        switch (v.getId()) {
            case R.id.et_phone:
                setTab(1);
                break;
            case R.id.rel_name:
                setTab(4);
                break;
            case R.id.et_code:
                setTab(2);
                break;
            case R.id.btn_code:
                setTab(2);
                // Checks for an empty number first, then uses Validator.isMobile; the countdown
                // starts before the request is queued, whatever the request's outcome.
                if (et_phone.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(getContext(), "请输入手机号");
                } else {
                    if (Validator.isMobile(et_phone.getText().toString())) {
                        timeCount.start();
                        sendCodeData();
                    } else {
                        Toast_xyh.toastCenter(getContext(), "请输入正确的手机号");
                    }
                }
                break;
            case R.id.rel_phoneNum:
                setTab(1);
                break;
            case R.id.rel_codeNum:
                setTab(2);
                break;
            case R.id.rel_recommender:
                setTab(3);
                break;
            case R.id.et_recommenderAccount:
                setTab(3);
                break;
            case R.id.btn_nextStep:
                if (et_phone.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(getContext(), "请输入手机号");
                } else {
                    if (Validator.isMobile(et_phone.getText().toString())) {
                        if (et_code.getText().toString().length() == 0) {
                            Toast_xyh.toastCenter(getContext(), "请输入验证码");
                        } else {
                            // The label that must be non-empty is the one matching the current
                            // radio. Example: after choosing the teacher row, tv_user is "（老师）"
                            // and tv_agent is ""; if the agent radio is then checked, userOrAgent
                            // is 2, tv_agent is empty, and the role prompt appears.
                            if ((userOrAgent == 1 && tv_user.getText().toString().length() != 0) || (userOrAgent == 2 && tv_agent.getText().toString().length() != 0)) {
                                openAccountData();
                            } else {
                                Toast_xyh.toastCenter(getContext(), "请选择角色");
                            }
                        }
                    } else {
                        Toast_xyh.toastCenter(getContext(), "请输入正确的手机号");
                    }
                }
                break;
            // Each agent row stores a role code from 1 to 4 and clears tv_user, so only one label
            // is non-empty; identity keeps any earlier value, but openAccountData sends only the
            // field that matches userOrAgent.
            case R.id.rel_provinceAgency: // 省代理
                role = "1";
                tv_user.setText("");
                tv_agent.setText("（省代理）");
                mPopupWindow.dismiss();
                break;
            case R.id.rel_cityAgency: // 市代理
                role = "2";
                tv_user.setText("");
                tv_agent.setText("（市代理）");
                mPopupWindow.dismiss();
                break;
            case R.id.rel_areaAgency: // 区代理
                role = "3";
                tv_user.setText("");
                tv_agent.setText("（区代理）");
                mPopupWindow.dismiss();
                break;
            case R.id.rel_organization: // 机构
                role = "4";
                tv_user.setText("");
                tv_agent.setText("（机构）");
                mPopupWindow.dismiss();
                break;
            // The user rows mirror the agent rows: they store identity codes 3, 2 and 1 and clear
            // tv_agent.
            case R.id.rel_parent: // 家长
                identity = "3";
                tv_user.setText("（家长）");
                tv_agent.setText("");
                mPopupWindow.dismiss();
                break;
            case R.id.rel_teacher: // 老师
                identity = "2";
                tv_user.setText("（老师）");
                tv_agent.setText("");
                mPopupWindow.dismiss();
                break;
            case R.id.rel_student: // 学生
                identity = "1";
                tv_user.setText("（学生）");
                tv_agent.setText("");
                mPopupWindow.dismiss();
                break;
        }
    }

    // 编辑框获得焦点样式
    public void editTextFocus(EditText et, final int i) {
        // Only gaining focus calls setTab; losing focus changes nothing, and the highlight moves
        // when another row is selected.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setTab(i);
                }
            }
        });
    }

    /**
     * Resets all four rows to a hidden underline and the normal icon, then highlights the row for
     * i; any value outside 1 to 4 leaves every row unhighlighted.
     */
    private void setTab(int i) {
        view_phone.setVisibility(View.INVISIBLE);
        view_code.setVisibility(View.INVISIBLE);
        view_recommenderAccount.setVisibility(View.INVISIBLE);
        view_user.setVisibility(View.INVISIBLE);
        img_phone.setImageResource(R.drawable.modifyinfo_phone_normal);
        img_code.setImageResource(R.drawable.modifyinfo_code_normal);
        img_recommenderAccount.setImageResource(R.drawable.openaccount_recommender_normal);
        img_user.setImageResource(R.drawable.modifyinfo_user_normal);
        switch (i) {
            case 1: // 手机号
                view_phone.setVisibility(View.VISIBLE);
                img_phone.setImageResource(R.drawable.modifyinfo_phone_selected);
                break;
            case 2: // 验证码
                view_code.setVisibility(View.VISIBLE);
                img_code.setImageResource(R.drawable.modifyinfo_code_selected);
                break;
            case 3: // 推荐人账号
                view_recommenderAccount.setVisibility(View.VISIBLE);
                img_recommenderAccount.setImageResource(R.drawable.openaccount_recommender_selected);
                break;
            case 4: // 角色
                view_user.setVisibility(View.VISIBLE);
                img_user.setImageResource(R.drawable.modifyinfo_user_selected);
                break;
        }
    }

    // 角色弹窗
    private void initRolePop(int userOrAgency) {
        // popLayout stays null unless userOrAgency is 1 or 2; both radio listeners pass only those
        // two values.
        View popLayout = null;
        if (userOrAgency == 1) { // 普通用户
            popLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_openaccount_popupwindow_user, null);
            popLayout.findViewById(R.id.rel_student).setOnClickListener(this);
            popLayout.findViewById(R.id.rel_parent).setOnClickListener(this);
            popLayout.findViewById(R.id.rel_teacher).setOnClickListener(this);
        } else if (userOrAgency == 2) { // 代理商
            popLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_openaccount_popupwindow_agency, null);
            popLayout.findViewById(R.id.rel_provinceAgency).setOnClickListener(this);
            popLayout.findViewById(R.id.rel_cityAgency).setOnClickListener(this);
            popLayout.findViewById(R.id.rel_areaAgency).setOnClickListener(this);
            popLayout.findViewById(R.id.rel_organization).setOnClickListener(this);
        }
        // The final argument makes the popup focusable, and with outside touch enabled, a tap
        // outside it dismisses it, which triggers the dismiss listener below.
        mPopupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popupStyleProductDetails);
        mPopupWindow.update();
        // 给弹窗背景加透明度
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        // 在底部显示从底往上弹出
        mPopupWindow.showAtLocation(popLayout, Gravity.BOTTOM, 0, 0);
        // 关闭弹窗时恢复窗口透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    // 发送验证码
    private void sendCodeData() {
        // Only the phone number is sent, read again from et_phone, so it is the same text onClick
        // has just validated.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", et_phone.getText().toString()); // 手机号码
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), Constant.URL.sendCode,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("sendCodeData  arg0", "" + jsonObject);
                        if (!isAdded()) { // 回复到达前已离开界面
                            return;
                        }
                        try {
                            // status is cast to Integer. A value of 200 gives a success toast, 700
                            // is treated as an expired login and finishes the activity, and any
                            // other value shows the server's msg. A missing key throws
                            // JSONException, which is only printed.
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) { // 成功
                                Toast_xyh.toastCenter(getContext(), "发送成功");
                            } else if (status == 700) { // 验证不通过 返回登录接口
                                Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                                getActivity().finish();
                            } else {
                                String msg = (String) jsonObject.get("msg");
                                Toast_xyh.toastCenter(getContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sendCodeData  VolleyError", "" + error);
                // No retry is made; the countdown started in onClick keeps running.
                Toast_xyh.toastCenter(getContext(), "服务器访问失败");
            }
        }, params);
        // Requests are added to the shared queue from BaseApp rather than a queue owned by this
        // fragment.
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    // 开通账号
    private void openAccountData() {
        // onClick calls this method only after its role check passes, and that check needs
        // userOrAgent to be 1 or 2, so one of the branches below assigns url.
        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        // The stored token identifies the logged-in caller; a reply with status 700 is handled as
        // an expired login.
        params.put("token", SPUtil.getToken());
        params.put("phone", et_phone.getText().toString()); // 手机号码
        params.put("smsCode", et_code.getText().toString()); // 验证码
        if (et_recommenderAccount.getText().toString().length() == 0) {
            params.put("recommendAccount", SPUtil.getAccount() + ""); // 推荐人帐号，未填写则默认为当前登录的账号
        } else {
            params.put("recommendAccount", et_recommenderAccount.getText().toString());
        }

        // Only one of identity or role is sent, and the endpoint matches it: user accounts go to
        // openUserAccount with identity, and agent accounts go to openAgencyAccount with role.
        if (userOrAgent == 1) { // 普通用户
            params.put("identity", identity);
            url = Constant.URL.openUserAccount;
        } else if (userOrAgent == 2) {// 代理商
            params.put("role", role);
            url = Constant.URL.openAgencyAccount;
        } else{
            Toast_xyh.toastCenter(getContext(), "请选择角色");
        }
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getContext(), url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // 响应中含有新账号的密码，只记录状态码
                Log.e("openAccountData  arg0", "" + jsonObject.opt("status"));
                if (!isAdded()) { // 回复到达前已离开界面
                    return;
                }
                try {
                    Integer status = (Integer) jsonObject.get("status");
                    if (status == 200) { // 成功
                        // On success, the whole reply is parsed again with Gson into OpenAccount
                        // to read data.account and data.password for the dialog.
                        OpenAccount openAccount = GsonUtils.parseJSON(jsonObject.toString(), OpenAccount.class);
                        Data data = openAccount.getData();
                        Integer account = data.getAccount();
                        String password = data.getPassword();
                        dialog(account, password);
                    } else if (status == 700) { // 验证不通过 返回登录接口
                        Toast_xyh.toastCenter(getContext(), "您的授权登录已过期，请重新登录");
                        getActivity().finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(getContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("openAccountData  VolleyError", "" + error);
                Toast_xyh.toastCenter(getContext(), "服务器访问失败");
            }
        }, params);
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    // 显示开通成功的账号和密码
    public void dialog(Integer account, String password) {
        // The dialog is shown before setContentView is called on its window, so the custom layout
        // replaces the default content; the confirm button only cancels the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.item_open_account_dialog);
        TextView tv_account = (TextView) window.findViewById(R.id.tv_account);
        TextView tv_password = (TextView) window.findViewById(R.id.tv_password);
        tv_account.setText("您的账号：" + account);
        tv_password.setText("您的密码：" + password);
        window.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
