/*
 * Lets a user reset a forgotten password through two server calls: one asks the server to send an
 * SMS code to the entered phone, and the other posts the phone, the code and the new password.
 * onClick checks the form fields before either call, shows a blocking loading dialog, and queues a
 * Volley POST on the app-wide request queue. The response and error callbacks post a message to
 * MyHandler, which cancels that dialog. A successful code request starts TimeCount, which locks
 * the code button for sixty seconds.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Phone, SMS code, new password and confirmation inputs, bound once in initUI and read again
     * on each click.
     */
    private EditText et_forgotPassword_phone,et_forgotPassword_Code, et_forgotPassword_newPassword, et_forgotPassword_confirmPassword;
    /**
     * Loading dialog that is currently shown; each submitDialog call replaces it, and MyHandler
     * cancels whichever one it holds when a completion message arrives.
     */
    private Dialog dlg;
    private Button btn_forgotPassword_Code;
    private TimeCount timeCount;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetStatusBar.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Counts down 60000 ms and ticks every 1000 ms, so the code button shows about sixty
        // seconds remaining; it is created once and restarted on each successful code request.
        timeCount = new TimeCount(60000, 1000);
        // Created here on the main thread, so its messages are handled on the main looper, where
        // closing the dialog is allowed.
        myHandler = new MyHandler();
        initUI();
    }

    private void initUI(){
        ((TextView)findViewById(R.id.tv_title)).setText("重置密码");
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.btn_forgotPassword_nextStep).setOnClickListener(this);
        btn_forgotPassword_Code = (Button) findViewById(R.id.btn_forgotPassword_Code);
        btn_forgotPassword_Code.setOnClickListener(this);
        et_forgotPassword_phone = (EditText) findViewById(R.id.et_forgotPassword_phone);
        et_forgotPassword_Code = (EditText) findViewById(R.id.et_forgotPassword_Code);
        et_forgotPassword_newPassword = (EditText) findViewById(R.id.et_forgotPassword_newPassword);
        et_forgotPassword_confirmPassword = (EditText) findViewById(R.id.et_forgotPassword_confirmPassword);
        // Both password fields mask their input so it is not shown while typed.
        et_forgotPassword_newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_forgotPassword_confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Accepts 11 digits made of 1, then 3, 5, 7, 8 or 9, then nine more digits, optionally
        // preceded by two extra digits (13 in all); a value starting 15 matches, one starting 12
        // does not, and matches() requires the whole trimmed text to fit.
        String regex = "(\\d{2})?1[35789]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(et_forgotPassword_phone.getText().toString().trim());
        boolean isPhoneValid = matcher.matches();
        switch (v.getId()){
            case R.id.rel_back:
                finish();
                break;
            case R.id.btn_forgotPassword_Code:
                // The empty check runs first, so a blank field gets its own prompt instead of the
                // invalid-number one.
                if (et_forgotPassword_phone.getText().toString().length() == 0){
                    Toast_xyh.toastCenter(this, "请输入手机号");
                }else if (!isPhoneValid){
                    Toast_xyh.toastCenter(this, "请输入正确的手机号");
                }else {
                    // The dialog is shown before the request is queued, so it exists by the time a
                    // callback asks to close it.
                    submitDialog();
                    sendCodeData();
                }
                break;
            case R.id.btn_forgotPassword_nextStep:
                if (et_forgotPassword_phone.getText().toString().length() == 0){
                    Toast_xyh.toastCenter(this, "请输入手机号");
                }else if (!isPhoneValid){
                    Toast_xyh.toastCenter(this, "请输入正确的手机号");
                }else if (et_forgotPassword_Code.getText().toString().length() == 0){
                    Toast_xyh.toastCenter(this, "请输入验证码");
                }else if (et_forgotPassword_newPassword.getText().toString().length() < 6){
                    Toast_xyh.toastCenter(this, "请输入至少六位的新密码");
                }else if (et_forgotPassword_confirmPassword.getText().toString().length() == 0){
                    Toast_xyh.toastCenter(this, "请再次输入新密码");
                }else if (!et_forgotPassword_newPassword.getText().toString().equals(et_forgotPassword_confirmPassword.getText().toString())){
                    Toast_xyh.toastCenter(this, "两次输入的新密码不一致");
                }else {
                    submitDialog();
                    findPasswordData();
                }
                break;
            default:
                break;
        }
    }

    //找回密码
    private void findPasswordData(){
        // The form keys are phone, newPassword and smsCode; the confirm field is sent, and it
        // equals the new password because onClick has already checked that they match.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", et_forgotPassword_phone.getText().toString());
        params.put("newPassword", et_forgotPassword_confirmPassword.getText().toString());
        params.put("smsCode", et_forgotPassword_Code.getText().toString());
        // Runs when the server replies with JSON: status 200 means the reset succeeded and the
        // screen closes, and any other status shows the server's msg text.
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.findPassword, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("findPasswordData  arg0", "" + jsonObject);
                try {
                    Integer status = (Integer) jsonObject.get("status");
                    // Closes the loading dialog before branching, so it disappears whether or not
                    // the reset succeeded.
                    submitSendMessage();
                    if (status == 200) {
                        Toast_xyh.toastCenter(ForgotPasswordActivity.this, "修改成功");
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(ForgotPasswordActivity.this, msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("findPasswordData  VolleyError", "" + error);
                // Network or HTTP failures also close the dialog, then show a generic
                // server-failure toast.
                submitSendMessage();
                Toast_xyh.toastCenter(ForgotPasswordActivity.this, "服务器访问失败");
            }
        },params);
        // Sent through the shared queue from BaseApp rather than through a queue owned by this
        // screen.
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }


    //获取验证码
    private void sendCodeData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", et_forgotPassword_phone.getText().toString());
        // Status 200 starts the resend countdown, 700 is treated as an expired login and closes
        // this screen, and any other status shows the server's msg.
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, Constant.URL.sendCodeFindPWD, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("sendCodeData  arg0", "" + jsonObject);
                try {
                    Integer status = (Integer) jsonObject.get("status");
                    submitSendMessage();
                    if (status == 200) {
                        // Starting the timer leads to onTick, which disables the button so another
                        // code cannot be requested until onFinish.
                        timeCount.start();
                        Toast_xyh.toastCenter(ForgotPasswordActivity.this, "发送成功");
                    }else if(status == 700){
                        Toast_xyh.toastCenter(ForgotPasswordActivity.this, "您的授权登录已过期，请重新登录");
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(ForgotPasswordActivity.this, msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sendCodeData  VolleyError", "" + error);
                submitSendMessage();
                Toast_xyh.toastCenter(ForgotPasswordActivity.this, "服务器访问失败");
            }
        },params);
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 服务器加载完成后关闭加载中对话框的Handler
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message whose bundle carries the completion marker under key dlg cancels the
            // dialog, and submitSendMessage is what sends that marker.
            if (msg.getData().getString("dlg").equals("完成")) {
                dlg.cancel();
            }
        }
    }

    /**
     * 通知关闭加载中对话框
     */
    private void submitSendMessage() {
        // Wraps the completion marker in a Bundle and queues it, so the dialog is cancelled on a
        // later pass of the main looper rather than inside the network callback.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("dlg", "完成");
        msg.setData(bundle);
        myHandler.sendMessage(msg);
    }

    /**
     * 加载中对话框
     */
    private void submitDialog() {
        // A fresh dialog is built for each submission, and its layout is set on the window after
        // show(), because the dialog installs its own content when shown and would replace a
        // layout set earlier.
        dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.item_submit_dialog);
    }

    /**
     * Moves the code button between a locked grey counting state and the normal state.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button once the sixty seconds run out, so a new code can be requested.
            btn_forgotPassword_Code.setEnabled(true);
            btn_forgotPassword_Code.setText("获取验证码");
            btn_forgotPassword_Code.setTextColor(Color.parseColor("#fffefe"));
            btn_forgotPassword_Code.setBackgroundResource(R.drawable.add_bank_card_btn_code_normal);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_forgotPassword_Code.setEnabled(false);
            // Integer division truncates, so 59500 ms remaining shows 59.
            btn_forgotPassword_Code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            btn_forgotPassword_Code.setTextColor(Color.parseColor("#999999"));
            btn_forgotPassword_Code.setBackgroundResource(R.drawable.add_bank_card_btn_code_selected);
        }
    }
}
