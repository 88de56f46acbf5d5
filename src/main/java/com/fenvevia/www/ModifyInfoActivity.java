/*
 * Shows the signed-in user's profile and lets them open a separate edit screen for each field.
 * Every time the activity starts, initUI wires the fixed rows and the list, and then
 * getPersonalInfoData posts the stored token. That request caches the returned fields through
 * SPUtil and fills the head image, name, phone and mailbox views. initData then builds the list
 * from title and sign arrays chosen by franchisee flag, role or identity; for identity 3, a
 * connected-students request runs first and may mark the shared Data object before initData. Taps
 * on the fixed rows and on list items start edit activities, passing the field kind or sign as an
 * extra.
 */
package com.fenvevia.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvilio.app.BaseApp;
import com.fenvevia.adapter.ModifyInfoAdapter;
import com.fenvevia.data.getConnectedStudentsList.Datum;
import com.fenvevia.data.getConnectedStudentsList.GetConnectedStudentsList;
import com.fenvevia.data.getPersonalInfo.Data;
import com.fenvevia.data.getPersonalInfo.GetPersonalInfo;
import com.fenvevia.model.OtherInfo;
import com.fenvevia.util.Constant;
import com.fenvevia.util.ExitApplication;
import com.fenvevia.util.JsonObjectPostRequest;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.SetStatusBar;
import com.fenvevia.util.Toast_xyh;
import com.evvilio.utils.GsonUtils;
import com.evvilio.utils.UILUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the six fixed rows registered in initUI; onClick tells them apart
 * by view id.
 */
public class ModifyInfoActivity extends Activity implements View.OnClickListener{

    private ModifyInfoAdapter modifyInfoAdapter;
    /**
     * Holds the rows for the list view; initUI hands this list to the adapter, and initData clears
     * and refills the same instance before notifying that adapter.
     */
    ArrayList<OtherInfo> mData=new ArrayList<>();
    /**
     * These header views are looked up in each initUI call, which runs before the request whose
     * response fills them, so they are set by the time that response arrives.
     */
    private ImageView img_headImage;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_mailbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明状态栏
        SetStatusBar.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        // Registers this activity with the ExitApplication singleton, alongside other activities
        // added the same way.
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        // Both steps run in onStart rather than onCreate, so returning from any edit screen
        // started here rebuilds the adapter and fetches fresh profile data, which shows the edited
        // values.
        super.onStart();
        //初始化交互界面
        initUI();
        //send request to get personal info data
        getPersonalInfoData();
    }

    /**
     * Rebuilds the list rows from data. Franchisees get the organization arrays when the role
     * equals role_organization and the agent arrays otherwise; other users get the student, parent
     * or teacher arrays by identity, and an identity matching none of them leaves the list empty.
     * Each title is paired with the sign at the same index of its group, so each sign array must
     * be at least as long as its title array. Every row shares the same Data object.
     */
    private void initData(Data data) {
        // Clearing first keeps repeated calls, one per onStart, from appending duplicate rows.
        mData.clear();
        //Add other layout data.
        if (SPUtil.getFranchisee()) {
            if (SPUtil.getRole() == Constant.constantValue.role_organization) {
                for (int i = 0; i < Constant.constantValue.organizationTitle.length; i++) {
                    mData.add(new OtherInfo(Constant.constantValue.organizationTitle[i], Constant.constantValue.organizationSign[i], data));
                }
            } else {
                for (int i = 0; i < Constant.constantValue.agentTitle.length; i++) {
                    mData.add(new OtherInfo(Constant.constantValue.agentTitle[i], Constant.constantValue.agentSign[i], data));
                }
            }
        } else {
            int identity = SPUtil.getIdentity();
            if (identity == Constant.constantValue.identity_student) {
                for (int i = 0; i < Constant.constantValue.studentTitle.length; i++) {
                    mData.add(new OtherInfo(Constant.constantValue.studentTitle[i], Constant.constantValue.studentSign[i], data));
                }
            } else if (identity == Constant.constantValue.identity_parent) {
                for (int i = 0; i < Constant.constantValue.parentTitle.length; i++) {
                    mData.add(new OtherInfo(Constant.constantValue.parentTitle[i], Constant.constantValue.parentSign[i], data));
                }
            } else if (identity == Constant.constantValue.identity_teacher) {
                for (int i = 0; i < Constant.constantValue.teacherTitle.length; i++) {
                    mData.add(new OtherInfo(Constant.constantValue.teacherTitle[i], Constant.constantValue.teacherSign[i], data));
                }
            }
        }
        // The adapter was created over mData in initUI, so this call is what makes the refilled
        // rows appear.
        modifyInfoAdapter.notifyDataSetChanged();

    }

    //初始化交互界面
    private void initUI() {
        //给所有的触发控件设置点击监听
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rel_headImage).setOnClickListener(this);
        findViewById(R.id.rel_name).setOnClickListener(this);
        findViewById(R.id.rel_phone).setOnClickListener(this);
        findViewById(R.id.rel_mailbox).setOnClickListener(this);
        findViewById(R.id.rel_password).setOnClickListener(this);

        //设置App标题
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改信息");

        // A new adapter is created over the same mData list on each onStart; until the response
        // arrives it shows whatever mData already holds, which is empty on the first start.
        ListView listView=(ListView) findViewById(R.id.listView);
        modifyInfoAdapter = new ModifyInfoAdapter(this,getLayoutInflater(),mData);
        listView.setAdapter(modifyInfoAdapter);

        // Each branch below is tested separately against the row's sign and starts its edit screen
        // with the sign as the OtherInfo extra; a sign that matches no branch is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OtherInfo otherInfo = mData.get(position);
                //info 1-3
                if (otherInfo.getSign() >= Constant.constantValue.Sign_schoolInfo && otherInfo.getSign() <= Constant.constantValue.Sign_relatedParent) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyOtherInfoStudentActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }
                //info 12 10 5
                if (otherInfo.getSign() == Constant.constantValue.Sign_organizationDetailedAddress || otherInfo.getSign() == Constant.constantValue.Sign_agentArea || otherInfo.getSign() == Constant.constantValue.Sign_schoolName) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyOtherInfoAddressActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }

                //info teaching subjects
                if (otherInfo.getSign() == Constant.constantValue.Sign_teachingSubjects) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyTeachingSubjectsActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }

                //info 7 9
                if (otherInfo.getSign() == Constant.constantValue.Sign_workType || otherInfo.getSign() == Constant.constantValue.Sign_teachingGrade) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyOtherInfoTeacherActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }

                //info 4
                if (otherInfo.getSign() == Constant.constantValue.Sign_studentInfo) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyStudentInfoActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }

                //info 6 11 13 (pictures)
                if (otherInfo.getSign() == Constant.constantValue.Sign_teacherLicense || otherInfo.getSign() == Constant.constantValue.Sign_storeImages || otherInfo.getSign() == Constant.constantValue.Sign_operatingLicense) {
                    Intent intent = new Intent(ModifyInfoActivity.this, ModifyPictureActivity.class);
                    intent.putExtra("OtherInfo", otherInfo.getSign());
                    startActivity(intent);
                }
            }
        });

        img_headImage = (ImageView) findViewById(R.id.img_headImage);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_mailbox = (TextView) findViewById(R.id.tv_mailbox);

    }

    @Override
    public void onClick(View v) {
        // The back row finishes this screen and the head image row opens the avatar screen; the
        // other four rows open ModifyBasicInfoActivity with a BasicInfo key naming the field.
        switch (v.getId()) {
            case R.id.rel_back:
                //返回上一层
                finish();
                break;
            case R.id.rel_headImage:
                Intent intent1 = new Intent(ModifyInfoActivity.this, ModifyAvatarActivity.class);
                startActivity(intent1);
                break;
            case R.id.rel_name:
                Intent intent2 = new Intent(ModifyInfoActivity.this, ModifyBasicInfoActivity.class);
                intent2.putExtra("BasicInfo", "name");
                // OldInfo carries the text currently shown, which is the placeholder 未填写 when the
                // server returned no name; the phone and mailbox cases do the same.
                intent2.putExtra("OldInfo", tv_name.getText());
                startActivity(intent2);
                break;
            case R.id.rel_phone:
                Intent intent3 = new Intent(ModifyInfoActivity.this, ModifyBasicInfoActivity.class);
                intent3.putExtra("BasicInfo", "phone");
                intent3.putExtra("OldInfo", tv_phone.getText());
                startActivity(intent3);
                break;
            case R.id.rel_mailbox:
                Intent intent4 = new Intent(ModifyInfoActivity.this, ModifyBasicInfoActivity.class);
                intent4.putExtra("BasicInfo", "mailbox");
                intent4.putExtra("OldInfo", tv_mailbox.getText());
                startActivity(intent4);
                break;
            case R.id.rel_password:
                Intent intent5 = new Intent(ModifyInfoActivity.this, ModifyBasicInfoActivity.class);
                // The password case passes no OldInfo, since no password is shown on this screen.
                intent5.putExtra("BasicInfo", "password");
                startActivity(intent5);
                break;
        }
    }

    /**
     * get person info data
     */
    private void getPersonalInfoData() {

        // The stored token is the only parameter sent.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(ModifyInfoActivity.this, Constant.URL.getPersonalInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.e("getPersonalInfoData  arg0", "" + jsonObject);

                try {
                    // Status 200 parses the body, 700 means the login has expired and closes this
                    // screen, and any other status shows the server's msg text.
                    Integer status = (Integer) jsonObject.get("status");
                    //成功
                    if (status == 200) {

                        String rs = jsonObject.toString();
                        // The whole response is serialized back to a string and parsed with Gson
                        // into GetPersonalInfo, whose data part holds every profile field used
                        // below.
                        GetPersonalInfo getPersonalInfo = GsonUtils.parseJSON(rs, GetPersonalInfo.class);
                        Data data = getPersonalInfo.getData();
                        //将数据保存到本地
                        Integer account=data.getAccount();
                        String phone=data.getPhone();
                        String nickName=data.getNickName();
                        String headImage=data.getHeadImage();
                        String email=data.getEmail();
                        // Each value is saved as received, before the null checks below substitute
                        // placeholders for display.
                        SPUtil.saveAccount(account);
                        SPUtil.saveNickName(nickName);
                        SPUtil.savePhone(phone);
                        SPUtil.saveHeadImage(headImage);
                        SPUtil.saveEmail(email);

                        //将数据解析到界面
                        if(headImage == null){
                            img_headImage.setBackgroundResource(R.drawable.personal_center_headportrait);
                        }else{
                            UILUtils.displayCircleImage(headImage, img_headImage);
                        }

                        // Only null triggers the placeholder 未填写; an empty string is shown as is.
                        if(nickName == null){
                            tv_name.setText("未填写");
                        }else{
                            tv_name.setText(nickName);
                        }

                        if(phone == null){
                            tv_phone.setText("未填写");
                        }else{
                            tv_phone.setText(phone);
                        }

                        if(email == null){
                            tv_mailbox.setText("未填写");
                        }else{
                            tv_mailbox.setText(email);
                        }

                        //if user is franchisee（agent and organization）
                        if (SPUtil.getFranchisee()) {
                            initData(data);
                        } else {
                            //if user is parent
                            if (SPUtil.getIdentity() == 3) {
                                // Identity 3 delays the list build until the connected-students
                                // request returns, because that request may set a flag on this
                                // same data object before initData passes it to the rows.
                                getConnectedStudentsListData(data);
                            } else {
                                initData(data);
                            }
                        }

                    } else if (status == 700) {
                        Toast_xyh.toastCenter(ModifyInfoActivity.this, "您的授权登录已过期，请重新登录");
                        // On status 700 the screen closes without building the list.
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(ModifyInfoActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //打印错误信息日志
                Log.e("getPersonalInfoData  VolleyError", "" + error);
                Toast_xyh.toastCenter(ModifyInfoActivity.this, "服务器访问失败");
            }
        }, params);

        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }

    /**
     * get connected students list data
     */
    private void getConnectedStudentsListData(final Data data) {

        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtil.getToken());

        JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(ModifyInfoActivity.this, Constant.URL.getConnectedStudentsList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.e("getConnectedStudentsListData  arg0", "" + jsonObject);

                try {
                    Integer status = (Integer) jsonObject.get("status");
                    //成功
                    if (status == 200) {

                        String rs = jsonObject.toString();
                        GetConnectedStudentsList getConnectedStudentsList = GsonUtils.parseJSON(rs, GetConnectedStudentsList.class);
                        List<Datum> dataList = getConnectedStudentsList.getData();
                        //有关联学生则标记
                        if (dataList.size() > 0) {
                            data.setParentHaveStudent("有");
                        }

                    } else if (status == 603) {
                        //无绑定学生
                    } else if (status == 700) {
                        Toast_xyh.toastCenter(ModifyInfoActivity.this, "您的授权登录已过期，请重新登录");
                        finish();
                    } else {
                        String msg = (String) jsonObject.get("msg");
                        Toast_xyh.toastCenter(ModifyInfoActivity.this, msg);
                    }

                    //刷新列表数据
                    initData(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //打印错误信息日志
                Log.e("getConnectedStudentsListData  VolleyError", "" + error);
                Toast_xyh.toastCenter(ModifyInfoActivity.this, "服务器访问失败");
                // On failure the rows are still built from data, just without the
                // connected-students flag being set here.
                initData(data);
            }
        }, params);

        RequestQueue mRequestQueue = BaseApp.getRequestQueue();
        mRequestQueue.add(jsonObjectPostRequest);
    }


}
