/*
 * Collects the cardholder, ID number, card number and branch for a bank card and submits them to
 * the server, either as a new card or as an edit of an existing one. The intent extra "addOrEdit"
 * chooses the mode: initUI sets the title and the default checkbox from it, and in edit mode it
 * fills the fields from a serialized Data object. A click on the next-step button validates the
 * fields in order, locks the button and posts the form through the app's shared Volley request
 * queue. The response or error callback unlocks the button and, on status 200 or 700, closes the
 * screen.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.data.getBankCardDetailsInfo.Data;
import com.fenvevia.util.Constant;
import com.fenvevia.util.IDCardVerification;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends Activity implements View.OnClickListener {

    private CheckBox checkBox;
    private Button btn_addBankCard_nextStep;
    private EditText et_cardholder;
    private EditText et_ID;
    private EditText et_bankCard;
    private EditText et_bankName;
    /**
     * The card being edited, read from the intent in edit mode; modifyBankCardData takes the user
     * id from it.
     */
    private Data bankCardDetailsInfoData;
    private String addOrEdit;
    /**
     * Result of the last ID-number check; an empty string means the number passed, and any other
     * text is the message shown to the user.
     */
    private String idCardValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetStatusBar.setTranslucent(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initUI();
    }

    private void initUI() {
        addOrEdit = getIntent().getStringExtra("addOrEdit");

        btn_addBankCard_nextStep = (Button) findViewById(R.id.btn_addBankCard_nextStep);
        btn_addBankCard_nextStep.setOnClickListener(this);

        findViewById(R.id.rel_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        et_cardholder = (EditText) findViewById(R.id.et_cardholder);
        et_ID = (EditText) findViewById(R.id.et_ID);
        et_bankCard = (EditText) findViewById(R.id.et_bankCard);
        et_bankName = (EditText) findViewById(R.id.et_bankName);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        RelativeLayout rel_default = (RelativeLayout) findViewById(R.id.rel_default);
        //addOrEdit: "add"表示添加，"edit"表示修改
        if (addOrEdit.equals("add")) {
            tv_title.setText("添加银行卡");
            // When isBankCard is false or absent, the box is checked and disabled, so the new card
            // is sent with isDefault 1.
            boolean isBankCard = getIntent().getBooleanExtra("isBankCard", false);
            if (isBankCard) {
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
            } else {
                checkBox.setChecked(true);
                checkBox.setEnabled(false);
            }
        } else if (addOrEdit.equals("edit")) {
            tv_title.setText("修改银行卡");
            bankCardDetailsInfoData = (Data) getIntent().getSerializableExtra("BankCardDetailsInfoData");
            et_cardholder.setText(bankCardDetailsInfoData.getCardHolder());
            et_ID.setText(bankCardDetailsInfoData.getIdcard());
            et_bankCard.setText(bankCardDetailsInfoData.getCardNum());
            et_bankName.setText(bankCardDetailsInfoData.getOpeningBank());
            Log.e("bankCardDetailsInfoData.getIsDefault()", bankCardDetailsInfoData.getIsDefault() + "");
            // isDefault 0 leaves the box free to tick; 1 ticks it and hides the default row so it
            // cannot be unticked; other values keep the layout's checkbox state.
            if (bankCardDetailsInfoData.getIsDefault() == 0) {
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
            } else if (bankCardDetailsInfoData.getIsDefault() == 1) {
                checkBox.setChecked(true);
                rel_default.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.btn_addBankCard_nextStep:
                try {
                    // The ID number is checked before the empty-field tests so that idCardValidate
                    // is set by the time its branch is reached; the chain below stops at the first
                    // failing field and shows its message.
                    idCardValidate = IDCardVerification.IDCardValidate(et_ID.getText().toString());
                    Log.e("idCardValidate", idCardValidate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (et_cardholder.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(this, "请输入持卡人");
                } else if (et_ID.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(this, "请输入您的身份证号");
                } else if (!idCardValidate.equals("")) {
                    Toast_xyh.toastCenter(this, idCardValidate);
                } else if (et_bankCard.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(this, "请输入您的银行卡号");
                } else if (et_bankName.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(this, "请输入所属支行");

                } else if (addOrEdit.equals("add")) {
                    // The button is relabelled and disabled so the form cannot be submitted twice
                    // while a request is pending; the response and error callbacks enable it
                    // again.
                    btn_addBankCard_nextStep.setText("提交中...");
                    btn_addBankCard_nextStep.setEnabled(false);
                    addBankCardsData();
                } else if (addOrEdit.equals("edit")) {
                    btn_addBankCard_nextStep.setText("提交中...");
                    btn_addBankCard_nextStep.setEnabled(false);
                    modifyBankCardData();
                }
                break;
            default:
                break;
        }
    }

    private void modifyBankCardData() {
        // Record id of the card, from the intent extra "bankId"; it is 0 when the extra is absent.
        int bankId = getIntent().getIntExtra("bankId", 0);
        final String url = Constant.URL.modifyBankCard;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPUtil.getToken());
        params.put("id", "" + bankId);
        params.put("userId", "" + bankCardDetailsInfoData.getUserId());
        params.put("cardHolder", et_cardholder.getText().toString());
        params.put("idcard", et_ID.getText().toString());
        params.put("cardNum", et_bankCard.getText().toString());
        params.put("openingBank", et_bankName.getText().toString());
        // The default checkbox is sent to the server as "1" or "0".
        if (checkBox.isChecked()) {
            params.put("isDefault", "1");
        } else {
            params.put("isDefault", "0");
        }
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("modifyBankCardData  arg0", "" + jsonObject);
                try {
                    // Status 200 means saved and 700 means an expired login; both show a message
                    // and finish the screen, while any other code shows the server's "msg" text
                    // and leaves the form open for another try.
                    Integer status = (Integer) jsonObject.get("status");
                    if (status == 200) {
                        Toast_xyh.toastCenter(AddBankCardActivity.this, "修改成功");
                        finish();
                    } else if (status == 700) {
                        Toast_xyh.toastCenter(AddBankCardActivity.this, "您的授权登录已过期，请重新登录");
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(AddBankCardActivity.this, msg);
                    }
                    // The button is restored after each status branch, so a rejected save can be
                    // sent again.
                    btn_addBankCard_nextStep.setText("确定");
                    btn_addBankCard_nextStep.setEnabled(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    btn_addBankCard_nextStep.setText("确定");
                    btn_addBankCard_nextStep.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors unlock the button and show a generic failure message.
                btn_addBankCard_nextStep.setText("确定");
                btn_addBankCard_nextStep.setEnabled(true);
                Log.e("modifyBankCardData  VolleyError", "" + error);
                Toast_xyh.toastCenter(AddBankCardActivity.this, "服务器访问失败");
            }
        }, params);
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    private void addBankCardsData() {
        // Builds the same request as modifyBankCardData, but without the card id and user id, and
        // posts it to the add-cards endpoint.
        final String url = Constant.URL.addBankCards;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPUtil.getToken());
        params.put("cardHolder", et_cardholder.getText().toString());
        params.put("idcard", et_ID.getText().toString());
        params.put("cardNum", et_bankCard.getText().toString());
        params.put("openingBank", et_bankName.getText().toString());
        if (checkBox.isChecked()) {
            params.put("isDefault", "1");
        } else {
            params.put("isDefault", "0");
        }
        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("addBankCardsData  arg0", "" + jsonObject);
                try {
                    // Status codes are handled as in modifyBankCardData: 200 means added and 700
                    // means the login expired, and both finish the screen; any other code shows
                    // the server's "msg".
                    Integer status = (Integer) jsonObject.get("status");
                    if (status == 200) {
                        Toast_xyh.toastCenter(AddBankCardActivity.this, "添加成功");
                        finish();
                    } else if (status == 700) {
                        Toast_xyh.toastCenter(AddBankCardActivity.this, "您的授权登录已过期，请重新登录");
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(AddBankCardActivity.this, msg);
                    }
                    btn_addBankCard_nextStep.setText("确定");
                    btn_addBankCard_nextStep.setEnabled(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    btn_addBankCard_nextStep.setText("确定");
                    btn_addBankCard_nextStep.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                btn_addBankCard_nextStep.setText("确定");
                btn_addBankCard_nextStep.setEnabled(true);
                Log.e("addBankCardsData  VolleyError", "" + error);
                Toast_xyh.toastCenter(AddBankCardActivity.this, "服务器访问失败");
            }
        }, params);
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

}
