/*
 * Shows the logged-in user's profile from values stored through SPUtil and links to the
 * profile-related activities. onCreateView inflates and wires the layout once and sets the account
 * number only there. onStart refreshes the head image, name, nickname, phone, role label and
 * pay-row visibility each time the fragment starts, so edits made in other screens appear on
 * return. onClick opens one activity per row, and logging out goes through a confirm dialog that
 * clears the stored login and returns to LoginActivity.
 */
package com.fenvevia.fragment.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvevia.util.Constant;
import com.fenvevia.util.SPUtil;
import com.fenvevia.util.Toast_xyh;
import com.fenvevia.www.CustomerServiceActivity;
import com.fenvevia.www.LoginActivity;
import com.fenvevia.www.ModifyInfoActivity;
import com.fenvevia.www.MyBankCardActivity;
import com.fenvevia.www.OnlinePayActivity;
import com.fenvevia.www.R;
import com.evvilio.utils.UILUtils;

/**
 * ClassName: PersonalCenterFragment
 * 个人中心
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    private TextView tv_accountNumber; // 用户账号
    private TextView tv_phoneNumber; // 用户手机号
    private TextView tv_name; // 用户真实姓名
    private TextView tv_nickname; // 用户昵称
    private ImageView img_headPortrait; // 用户头像
    private TextView tv_role; // 用户身份
    private RelativeLayout rel_pay; // 缴纳管理费
    /**
     * Cached root view, so onCreateView inflates and wires it only once.
     */
    private View layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_personal_center, container, false);
            initUI();
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        String headImage = SPUtil.getHeadImage();
        // An empty string means no head image is stored, and the default drawable is shown
        // instead.
        if (!headImage.equals("")) {
            UILUtils.displayCircleImage(headImage, img_headPortrait); // 用户头像
        } else { // 显示默认头像
            img_headPortrait.setImageResource(R.drawable.personal_center_headportrait);
        }

        if (!SPUtil.getName().equals("")) {
            tv_name.setText(SPUtil.getName() + ""); // 用户真实姓名
        } else{
            tv_name.setText("未填写");
        }

        // An empty nickname explicitly sets empty text, replacing any value shown after an earlier
        // onStart.
        if (!SPUtil.getNickName().equals("")) {
            tv_nickname.setText(SPUtil.getNickName() + ""); // 用户昵称
        } else{
            tv_nickname.setText("");
        }
        tv_phoneNumber.setText(SPUtil.getPhone() + ""); // 用户手机号

        Log.e("PayStatus",SPUtil.getPayStatus()+"");
        // The pay row is shown for every agent, and among ordinary users only for teachers. The
        // final payment check can still hide it; for example, a teacher with status_paySuccess
        // first gets VISIBLE here and then GONE below.
        if (SPUtil.getFranchisee()) { // 代理商
            rel_pay.setVisibility(View.VISIBLE);
            int role = SPUtil.getRole(); // 代理商角色，1：省代理，2：市代理，3：区代理，4：机构
            // If role matches none of the four constants, tv_role and rel_pay's visibility keep
            // whatever they had before.
            if (role == Constant.constantValue.role_provinceAgent) { // 省代理
                tv_role.setText("省代理");
            } else if (role == Constant.constantValue.role_cityAgent) { // 市代理
                tv_role.setText("市代理");
            } else if (role == Constant.constantValue.role_districtAgent) { // 区代理
                tv_role.setText("区代理");
            } else if (role == Constant.constantValue.role_organization) { // 机构
                tv_role.setText("机构");
            }
        } else { // 普通用户
            int identity = SPUtil.getIdentity(); // 身份，1：学生，2：老师，3：家长
            if (identity == Constant.constantValue.identity_student) { // 学生
                rel_pay.setVisibility(View.GONE);
                tv_role.setText("学生");
            } else if (identity == Constant.constantValue.identity_parent) { // 家长
                rel_pay.setVisibility(View.GONE);
                tv_role.setText("家长");
            } else if (identity == Constant.constantValue.identity_teacher) { // 老师
                rel_pay.setVisibility(View.VISIBLE);
                tv_role.setText("老师");
            }
        }
        // Runs after the role branches for every role, so a completed payment always hides the pay
        // row.
        if (SPUtil.getPayStatus() == Constant.constantValue.status_paySuccess) { // 已缴费
            rel_pay.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        layout.findViewById(R.id.btn_logOut).setOnClickListener(this);
        layout.findViewById(R.id.rel_modifyInfo).setOnClickListener(this);
        layout.findViewById(R.id.rel_myBankCard).setOnClickListener(this);
        layout.findViewById(R.id.rel_customerService).setOnClickListener(this);
        layout.findViewById(R.id.rel_certification).setOnClickListener(this);
        layout.findViewById(R.id.rel_set).setOnClickListener(this);
        tv_accountNumber = (TextView) layout.findViewById(R.id.tv_accountNumber);
        tv_phoneNumber = (TextView) layout.findViewById(R.id.tv_phoneNumber);
        tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_nickname = (TextView) layout.findViewById(R.id.tv_nickname);
        tv_role = (TextView) layout.findViewById(R.id.tv_role);
        img_headPortrait = (ImageView) layout.findViewById(R.id.img_headPortrait);
        rel_pay = (RelativeLayout) layout.findViewById(R.id.rel_pay);
        rel_pay.setOnClickListener(this);
        // Set only in initUI, so unlike the fields filled in onStart, the account number is not
        // refreshed when the fragment restarts.
        tv_accountNumber.setText(SPUtil.getAccount() + ""); // 用户账号
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_modifyInfo: //  修改信息
                startActivity(new Intent(getContext(), ModifyInfoActivity.class));
                break;
            case R.id.rel_myBankCard: //  我的银行卡
                startActivity(new Intent(getContext(), MyBankCardActivity.class));
                break;
            case R.id.rel_customerService: //  联系客服
                startActivity(new Intent(getContext(), CustomerServiceActivity.class));
                break;
            case R.id.btn_logOut: // 注销登录
                exitDialog();
                break;
            case R.id.rel_pay: // 缴纳管理费
                startActivity(new Intent(getContext(), OnlinePayActivity.class));
                break;
        }
    }

    // 退出登录确认弹窗
    public void exitDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(getContext()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.item_exit_dialog);
        RelativeLayout rel_exit = (RelativeLayout) window.findViewById(R.id.rel_exit);
        rel_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login is cleared and LoginActivity is started before the dialog is
                // dismissed and the host activity is finished, so that activity does not remain
                // behind the login screen.
                SPUtil.logOut();
                Toast_xyh.toastCenter(getContext(), "退出成功");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                dlg.dismiss();
                getActivity().finish();
            }
        });
        RelativeLayout rel_noexit = (RelativeLayout) window.findViewById(R.id.rel_noexit);
        rel_noexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the stored login is left unchanged.
                dlg.cancel();
            }
        });
    }
}
