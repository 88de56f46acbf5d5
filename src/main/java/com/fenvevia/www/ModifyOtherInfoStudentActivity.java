/*
 * Lets a student edit one of three kinds of profile detail, picked by the integer extra
 * "OtherInfo": school info, home address, or the linked parent. initUI shows only the matching
 * section and wires every click to onClick. Area choices come back through onActivityResult and
 * are stored in provinceId/cityId/townId, which modifyOtherInfoData later posts. In parent mode
 * the screen first fetches the current parent; if none is found, a dialog asks for a phone number,
 * relatedParentData posts it, and a success fetches the parent again. Every request is a
 * JsonObjectPostRequest carrying the saved token and added to the app-wide Volley queue.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.data.getRelatedParentInfo.Data;
import com.fenvevia.data.getRelatedParentInfo.GetRelatedParentInfo;
import com.fenvevia.util.Constant;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.util.Validator;
import com.evvilio.utils.GsonUtils;
import com.evvilio.utils.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves all three modes; the otherInfo field decides which views, checks and
 * endpoints apply.
 */
public class ModifyOtherInfoStudentActivity extends Activity implements View.OnClickListener{
    private TextView tv_title, tv_prompt, tv_choiceSchoolAddress, tv_choiceHomeAddress, tv_parentName, tv_parentAccount;
    private EditText et_schoolName, et_schoolDetailedAddress, et_homeDetailedAddress, et_parentPhone;
    private ImageView img_headImg;
    private LinearLayout linear_schoolInfo, linear_homeAddress,linear_relatedParent;
    private Button btn_submit;
    private AlertDialog dlg;

    /**
     * Set only in onActivityResult from the area picker's reply, and 0 until a pick arrives. The
     * same three fields serve both the school and the home address.
     */
    private int provinceId, cityId, townId;
    /**
     * Mode read from the launching intent. A value that matches none of the three Constant signs
     * changes no section visibility and makes the submit button do nothing.
     */
    private int otherInfo;
    /**
     * Written only by the parent-lookup reply. The dialog's cancel button reads it to decide
     * whether to close just the dialog or the whole screen.
     */
    boolean existParent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetStatusBar.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_other_info_student);
        // Defaults to 0 when the extra is missing.
        otherInfo = getIntent().getIntExtra("OtherInfo", 0);

        // initUI already loads the related parent info when otherInfo == 3
        initUI();
    }

    /**
     * 关联家长信息
     */
    private void getRelatedParentInfoData() {
        // The lookup needs only the session token; the server finds the student from it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPUtil.getToken());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                Constant.URL.getRelatedParentInfo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("getRelatedParentInfoData  arg0", "" + jsonObject);
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {

                                // The whole reply is mapped onto GetRelatedParentInfo. A 200 reply
                                // with null data is treated the same as status 603: no parent, so
                                // the link dialog opens.
                                GetRelatedParentInfo getRelatedParentInfo = GsonUtils.parseJSON(jsonObject.toString(), GetRelatedParentInfo.class);
                                Data data = getRelatedParentInfo.getData();
                                if (data == null) {
                                    existParent = false;
                                    // With existParent false, cancelling this dialog also closes
                                    // the activity, so the parent screen is never left empty.
                                    noticeDialog();
                                }else {
                                    existParent = true;
                                    relatedParentUI(data);
                                }
                            }else if (status == 603) {      // 没有关联的家长
                                existParent = false;
                                noticeDialog();
                            }  else if (status == 700) {
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "您的授权登录已过期，请重新登录");

                                // Status 700 means the token has expired. The screen closes, and
                                // no dialog or parent data is shown.
                                finish();
                            } else {
                                // Any other status only shows the server's msg text; the link
                                // dialog is not opened in this case.
                                existParent = false;
                                String msg = (String) jsonObject.get("msg");
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("getRelatedParentInfoData  VolleyError", "" + error);
                // A network failure leaves existParent at its previous value and opens no dialog,
                // so the parent section keeps its layout defaults.
                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "服务器访问失败");
            }
        }, params);

        // Every request goes through the one queue the app keeps.
        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }


    /**
     * Every view is looked up before the mode switch at the end, because that switch may start the
     * parent lookup whose reply writes into img_headImg and the text views.
     */
    private void initUI() {
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rel_schoolAddress).setOnClickListener(this);
        findViewById(R.id.rel_homeAddress).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv_choiceSchoolAddress = (TextView) findViewById(R.id.tv_choiceSchoolAddress);
        tv_choiceHomeAddress = (TextView) findViewById(R.id.tv_choiceHomeAddress);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        linear_schoolInfo = (LinearLayout) findViewById(R.id.linear_schoolInfo);
        linear_homeAddress = (LinearLayout) findViewById(R.id.linear_homeAddress);
        linear_relatedParent = (LinearLayout) findViewById(R.id.linear_relatedParent);


        et_schoolName = (EditText) findViewById(R.id.et_schoolName);
        et_schoolDetailedAddress = (EditText) findViewById(R.id.et_schoolDetailedAddress);
        et_homeDetailedAddress = (EditText) findViewById(R.id.et_homeDetailedAddress);

        RelativeLayout rel_deleteSchoolName = (RelativeLayout) findViewById(R.id.rel_deleteSchoolName);
        RelativeLayout rel_deleteSchoolDetailedAddress = (RelativeLayout) findViewById(R.id.rel_deleteSchoolDetailedAddress);
        RelativeLayout rel_deleteHomeDetailedAddress = (RelativeLayout) findViewById(R.id.rel_deleteHomeDetailedAddress);
        rel_deleteSchoolName.setOnClickListener(this);
        rel_deleteSchoolDetailedAddress.setOnClickListener(this);
        rel_deleteHomeDetailedAddress.setOnClickListener(this);

        // Each text field is tied to its own delete row. The row becomes visible when the field
        // has text and hidden when it is empty; see etDeleteIsShow.
        etDeleteIsShow(et_schoolName, rel_deleteSchoolName);
        etDeleteIsShow(et_schoolDetailedAddress, rel_deleteSchoolDetailedAddress);
        etDeleteIsShow(et_homeDetailedAddress, rel_deleteHomeDetailedAddress);


        img_headImg = (ImageView) findViewById(R.id.img_headImg);
        tv_parentName = (TextView) findViewById(R.id.tv_parentName);
        tv_parentAccount = (TextView) findViewById(R.id.tv_parentAccount);

        // Exactly one of the three sections is made visible. Unmatched modes keep whatever
        // visibility the layout declares.
        if (otherInfo == Constant.constantValue.Sign_schoolInfo) {
            tv_title.setText("学校信息");
            linear_schoolInfo.setVisibility(View.VISIBLE);
            linear_homeAddress.setVisibility(View.GONE);
            linear_relatedParent.setVisibility(View.GONE);
        } else if (otherInfo == Constant.constantValue.Sign_homeAddress) {
            tv_title.setText("家庭住址");
            linear_schoolInfo.setVisibility(View.GONE);
            linear_homeAddress.setVisibility(View.VISIBLE);
            linear_relatedParent.setVisibility(View.GONE);
        } else if (otherInfo == Constant.constantValue.Sign_relatedParent) {
            tv_title.setText("关联家长");
            tv_prompt.setVisibility(View.GONE);
            // In parent mode the submit button is relabelled and, in onClick, opens the link
            // dialog so a different parent can be entered.
            btn_submit.setText("修改");
            linear_schoolInfo.setVisibility(View.GONE);
            linear_homeAddress.setVisibility(View.GONE);
            linear_relatedParent.setVisibility(View.VISIBLE);
             // 关联家长信息
            getRelatedParentInfoData();
        }
    }

    /**
     * 填充关联家长信息
     * @param data
     */
    private void relatedParentUI(Data data) {
        // 头像
        if (data.getHeadImg() != null) {
            // With no image URL the layout's default image stays.
            UILUtils.displayCircleImage(data.getHeadImg(), img_headImg);
        }

        // 名字
        if (data.getName() != null) {
            tv_parentName.setText(data.getName());
        }else {
            tv_parentName.setText("未填写");
        }

        // 账号
        if (data.getAccount() != null) {
            // Concatenating with "" turns whatever type getAccount returns into text for setText.
            tv_parentAccount.setText(""+ data.getAccount());
        }else {
            tv_parentAccount.setText("未填写");
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Submit validates per mode. The delete rows clear their fields.
        // The two address rows open the area picker.
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.btn_submit:
                if (otherInfo == Constant.constantValue.Sign_schoolInfo) {
                    // Checks run in order (name, chosen address, detailed address), and only the
                    // first failure is shown. For example, an empty name with no address chosen
                    // shows only "请填写学校名称".
                    if (et_schoolName.getText().toString().length() == 0) {
                        Toast_xyh.toastCenter(this, "请填写学校名称");
                    }else if (tv_choiceSchoolAddress.getText().equals("请选择学校地址")) {
                        Toast_xyh.toastCenter(this, "请选择学校地址");
                    }else if (et_schoolDetailedAddress.getText().toString().length() == 0) {
                        Toast_xyh.toastCenter(this, "请填写详细地址");
                    }else {
                        // 接口链接-修改其他信息
                        modifyOtherInfoData();
                    }
                } else if (otherInfo == Constant.constantValue.Sign_homeAddress) {
                    if (tv_choiceHomeAddress.getText().equals("请选择家庭地址")) {
                        Toast_xyh.toastCenter(this, "请选择家庭地址");
                    }else if (et_homeDetailedAddress.getText().toString().length() == 0) {
                        Toast_xyh.toastCenter(this, "请填写详细地址");
                    }else {
                        // 修改其他信息(home)
                        modifyOtherInfoData();
                    }
                } else if (otherInfo == Constant.constantValue.Sign_relatedParent) {
                    // No field check happens here; the dialog's confirm button does the
                    // validation.
                    noticeDialog();
                }
                break;

            case R.id.rel_deleteSchoolName :
                et_schoolName.setText("");
                break;

            case R.id.rel_schoolAddress :
                Intent intent;
                intent = new Intent(this, SelectedAreasActivity.class);
                // The mode is passed to the picker as "sign". Both address rows use the same
                // request code, so onActivityResult handles their replies in one branch.
                intent.putExtra("sign", otherInfo);
                startActivityForResult(intent, Constant.constantValue.ADDADDRESSREQUEST);
                break;

            case R.id.rel_deleteSchoolDetailedAddress :
                et_schoolDetailedAddress.setText("");
                break;

            case R.id.rel_homeAddress :
                Intent intent2 = new Intent(this, SelectedAreasActivity.class);
                intent2.putExtra("sign", otherInfo);
                startActivityForResult(intent2, Constant.constantValue.ADDADDRESSREQUEST);
                break;

            case R.id.rel_deleteHomeDetailedAddress :
                et_homeDetailedAddress.setText("");
                break;

            default :
                break;
        }
    }

    /**
     * 关联家长Dialog
     */
    public void noticeDialog() {
        // The lookup reply can arrive after the user has left the screen.
        if (isFinishing()) {
            return;
        }
        dlg = new AlertDialog.Builder(this).create();
        // Not cancelable, so back or an outside tap won't close it; only the cancel and confirm
        // buttons do.
        dlg.setCancelable(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is installed after show(), once the AlertDialog has built its own
        // content, so it replaces that content.
        window.setContentView(R.layout.item_modify_other_info_student_dialog);

        // 设置软盘
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Kept as a field because relatedParentData reads the number from it when building its
        // request.
        et_parentPhone = (EditText)window.findViewById(R.id.et_parentPhone);

        // 取消按钮
        window.findViewById(R.id.rel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a parent already linked, cancel just closes the dialog and the current
                // parent stays shown. With none, the screen closes too.
                if (existParent) {
                    dlg.cancel();
                }else {
                    dlg.dismiss();
                    finish();
                }
            }
        });

        // 确认按钮
        window.findViewById(R.id.rel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is caught first, then Validator.isMobile checks the format. Only
                // a number that passes both is sent.
                if (et_parentPhone.getText().toString().length() == 0) {
                    Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "请填写手机号码");
                }else if (!Validator.isMobile(et_parentPhone.getText().toString())) {
                    Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "请填写正确的手机号码");
                }else {
                    relatedParentData();
                }
            }
        });
    }

    /**
     * 关联家长请求
     */
    private void relatedParentData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPUtil.getToken());
        // The number is read again from the dialog field here rather than passed in, so it is
        // whatever the field holds when confirm is pressed.
        params.put("phone", et_parentPhone.getText().toString());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                Constant.URL.relatedParent,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("relatedParentData  arg0", "" + jsonObject);
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                // On success the dialog closes and the lookup runs again. That
                                // reply then sets existParent to true and fills the parent views
                                // through relatedParentUI.
                                dlg.cancel();
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "关联成功");
                                // 获取关联家长数据
                                getRelatedParentInfoData();
                            } else if (status == 700) {
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "您的授权登录已过期，请重新登录");

                                finish();
                            } else {
                                String msg = (String) jsonObject.get("msg");
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("relatedParentData  VolleyError", "" +error);
                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "服务器访问失败");
            }
        }, params);

        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * 修改其他信息
     */
    private void modifyOtherInfoData() {
        // Stays null when the mode is neither school nor home; onClick calls this method only for
        // those two modes.
        String url = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPUtil.getToken());
        if (otherInfo == Constant.constantValue.Sign_schoolInfo) {     // 学校信息
            params.put("schoolName", et_schoolName.getText().toString());
            // The area IDs are sent as decimal strings. For example, cityId 0 is sent as "0",
            // which is what goes out if no picker reply has set it.
            params.put("schoolProvince", ""+provinceId);
            params.put("schoolCity", ""+cityId);
            params.put("schoolDistrict", ""+townId);
            params.put("schoolDetailedAddress", et_schoolDetailedAddress.getText().toString());
            url = Constant.URL.modifySchoolInfo;
        } else if(otherInfo == Constant.constantValue.Sign_homeAddress) {    // 家庭地址
            params.put("province", ""+provinceId);
            params.put("city", ""+cityId);
            params.put("district", ""+townId);
            params.put("detailedAddress", et_homeDetailedAddress.getText().toString());
            url = Constant.URL.modifyHomeAddress;
        }

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(this,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("modifyOtherInfoData  arg0", "" + jsonObject);
                        try {
                            Integer status = (Integer) jsonObject.get("status");
                            if (status == 200) {
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "修改成功");

                               // A successful save closes the screen; no result is returned to the
                               // caller.
                               finish();
                            } else if (status == 700) {
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "您的授权登录已过期，请重新登录");

                                finish();
                            } else {
                                String msg = (String) jsonObject.get("msg");
                                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("modifyOtherInfoData  VolleyError", "" +error);
                Toast_xyh.toastCenter(ModifyOtherInfoStudentActivity.this, "服务器访问失败");
            }
        }, params);

        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }


    /*----- 有文字时显示删除按钮，文字为空时隐藏 -----*/
    public void etDeleteIsShow(EditText et, final RelativeLayout rel_delete) {
        // The watcher stays attached for the activity's lifetime; it is added once per field from
        // initUI.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // When a change arrives, onTextChanged shows the row and afterTextChanged then
                // hides it if the field ended up empty. So deleting the last character, or tapping
                // the delete row, leaves it hidden.
                if (s != null) {
                    rel_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    rel_delete.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * 返回数据
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is compared with the same constant as the request code, so the picker
        // must reply with that code. Any other code, such as a cancelled picker, changes nothing.
        switch (requestCode) {
            case Constant.constantValue.ADDADDRESSREQUEST:
                if (resultCode == Constant.constantValue.ADDADDRESSREQUEST) {
                    String returnAddress = data.getStringExtra("returnAddress");
                    // Both labels get the address whatever the mode, since only the visible
                    // section matters. The IDs default to 0 when an extra is missing.
                    tv_choiceSchoolAddress.setText(returnAddress);
                    tv_choiceHomeAddress.setText(returnAddress);

                    // 赋默认值
                    provinceId = data.getIntExtra("returnProvinceId", 0);
                    cityId = data.getIntExtra("returnCityId", 0);
                    townId = data.getIntExtra("returnTownId", 0);
                }

                break;

            default:

                break;
        }

    }
}
