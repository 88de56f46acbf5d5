/*
 * Keeps the logged-in user's session and profile values in one private SharedPreferences file
 * named "XYKT", with one save/get pair per key. Each save commits its edit right away. Each get
 * returns a default when the key is absent: an empty string, 0, false, or true for isFirstLogin.
 * getRoleNum combines the stored franchisee flag with the stored role or identity to produce a
 * single role number from Constant.
 */
package com.fenvevia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvilio.app.BaseApp;

public class SPUtil {
    /**
     * Built when the class loads, from BaseApp.getContext(), so that context must already be
     * available before any SPUtil method is first used.
     */
    private static SharedPreferences sp = BaseApp.getContext().getSharedPreferences("XYKT", Context.MODE_PRIVATE);

    /**
     * 退出登录时清空数据
     */
    public static void logOut() {
        // clear removes every key, including isFirstLogin, so getIsFirstLogin returns true again
        // after a logout.
        sp.edit().clear().commit();
    }

    /**
     * 判断是否是第一次登陆
     */
    public static void saveIsFirstLogin() {
        // Only ever writes false, so the first-login flag can go back to true only through logOut.
        sp.edit().putBoolean("isFirstLogin", false).commit();
    }

    public static boolean getIsFirstLogin() {
        return sp.getBoolean("isFirstLogin", true);
    }


    /**
     * 登陆时保存的cookie
     */
    public static void saveCookie(String cookie) {
        // commit writes the value to disk on the calling thread before returning.
        sp.edit().putString("cookie", cookie).commit();
    }

    public static String getCookie() {
        String cookie = sp.getString("cookie", "");
        return cookie;
    }

    /**
     * 登陆时获取的令牌
     *
     * @param token
     */
    public static void saveToken(String token) {
        sp.edit().putString("token", token).commit();
    }

    public static String getToken() {
        String token = sp.getString("token", "");
        return token;
    }

    /**
     * app更新地址
     *
     * @param token
     */
    public static void saveUpdateUrl(String token) {
        // Despite its name, the parameter holds the app download URL, which is stored under the
        // key "downloadUrl".
        sp.edit().putString("downloadUrl", token).commit();
    }

    public static String getUpdateUrl() {
        String downloadUrl = sp.getString("downloadUrl", "");
        return downloadUrl;
    }

    /**
     * 登陆时获取的id
     *
     * @param account
     */
    public static void saveAccount(int account) {
        sp.edit().putInt("account", account).commit();
    }

    public static int getAccount() {
        // Returns 0 when no account id has been saved.
        int account = sp.getInt("account", 0);
        return account;
    }

    /**
     * 登陆时返回的用户类型
     */
    public static void saveRole(int role) {
        sp.edit().putInt("role", role).commit();
    }

    /**
     * 获取用户的角色类型
     *
     * @return
     */
    public static int getRole() {
        int role = sp.getInt("role", 0);
        return role;
    }

    /**
     * 获取用户的绝对角色类型
     *
     * @return
     */
    public static int getRoleNum() {
        // Stays 0 when the stored value matches no case, which includes the default 0 of an empty
        // store. For example, franchisee true with role 2 gives roleNum_cityAgent 2, and
        // franchisee false with identity 3 gives roleNum_parent 7.
        int roleNum = 0;
        // getFranchisee defaults to false, so when no flag is saved the identity branch is used.
        if(SPUtil.getFranchisee()){//加盟商
            switch (getRole()) {
                case Constant.constantValue.role_provinceAgent:
                    roleNum = Constant.constantValue.roleNum_provinceAgent;
                    break;
                case Constant.constantValue.role_cityAgent:
                    roleNum = Constant.constantValue.roleNum_cityAgent;
                    break;
                case Constant.constantValue.role_districtAgent:
                    roleNum = Constant.constantValue.roleNum_districtAgent;
                    break;
                case Constant.constantValue.role_organization:
                    roleNum = Constant.constantValue.roleNum_organization;
                    break;
            }
        }else{//非加盟商
            switch (getIdentity()){
                case Constant.constantValue.identity_student:
                    roleNum = Constant.constantValue.roleNum_student;
                    break;
                case Constant.constantValue.identity_teacher:
                    roleNum = Constant.constantValue.roleNum_teacher;
                    break;
                case Constant.constantValue.identity_parent:
                    roleNum = Constant.constantValue.roleNum_parent;
                    break;
            }
        }

        return roleNum;
    }

    /**
     * 登陆时返回的用户身份信息
     */
    public static void saveIdentity(int identity) {
        sp.edit().putInt("identity", identity).commit();
    }

    /**
     * 获取用户身份
     *
     * @return
     */
    public static int getIdentity() {
        // Returns 0 when unset, which matches no identity case in getRoleNum.
        int identity = sp.getInt("identity", 0);
        return identity;
    }


    /**
     * 登陆时获取的手机号码
     *
     * @param phone
     */
    public static void savePhone(String phone) {
        sp.edit().putString("phone", phone).commit();
    }

    public static String getPhone() {
        String phone = sp.getString("phone", "");
        return phone;
    }

    /**
     * 登陆时获取的姓名
     *
     * @param name
     */
    public static void saveName(String name) {
        sp.edit().putString("name", name).commit();
    }

    public static String getName() {
        String name = sp.getString("name", "");
        return name;
    }

    /**
     * 登陆时获取的昵称
     *
     * @param nickName
     */
    public static void saveNickName(String nickName) {
        sp.edit().putString("nickName", nickName).commit();
    }

    public static String getNickName() {
        String nickName = sp.getString("nickName", "");
        return nickName;
    }

    /**
     * 登陆时获取的头像
     *
     * @param headImage
     */
    public static void saveHeadImage(String headImage) {
        sp.edit().putString("headImage", headImage).commit();
    }

    public static String getHeadImage() {
        String headImage = sp.getString("headImage", "");
        return headImage;
    }

    /**
     * 登陆时获取的电子邮箱
     *
     * @param email
     */
    public static void saveEmail(String email) {
        sp.edit().putString("email", email).commit();
    }

    public static String getEmail() {
        String email = sp.getString("email", "");
        return email;
    }

    /**
     * 登陆时获取的开户状态
     *
     * @param payStatus
     */
    public static void savePayStatus(int payStatus) {
        sp.edit().putInt("payStatus", payStatus).commit();
    }

    public static int getPayStatus() {
        int payStatus = sp.getInt("payStatus", 0);
        return payStatus;
    }

    /**
     * 登录时是否是局部代理登录
     */
    public static void saveFranchisee(boolean franchisee) {
        sp.edit().putBoolean("franchisee", franchisee).commit();
    }

    public static boolean getFranchisee() {
        // This flag decides whether getRoleNum reads role or identity, so it must be saved along
        // with those two values.
        return sp.getBoolean("franchisee", false);
    }

    /**
     * 保存省的ID
     */
    public static void saveProvinceId(String provinceId) {
        // The region ids are stored as strings, and each one reads as an empty string until it is
        // saved.
        sp.edit().putString("provinceId", provinceId).commit();
    }

    public static String getProvinceId() {
        String provinceId = sp.getString("provinceId", "");
        return provinceId;
    }

    /**
     * 保存市的ID
     */
    public static void saveCityId(String cityId) {
        sp.edit().putString("cityId", cityId).commit();
    }

    public static String getCityId() {
        String cityId = sp.getString("cityId", "");
        return cityId;
    }

    /**
     * 保存地区的ID
     */
    public static void saveTownId(String townId) {
        sp.edit().putString("townId", townId).commit();
    }

    public static String getTownId() {
        String townId = sp.getString("townId", "");
        return townId;
    }

}
