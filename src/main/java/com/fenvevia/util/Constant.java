/*
 * Groups the app's fixed values: server endpoint URLs, request codes, role and identity numbers,
 * level names and numbers, account status codes, and the profile item titles and sign numbers for
 * each role. Callers read these static fields directly. SPUtil.getRoleNum turns the stored role or
 * identity into one of the roleNum values defined here.
 */
package com.fenvevia.util;

public class Constant {
    /**
     * Every URL is built by joining host with a path when this class is initialised, so the
     * xykt.host property is read once and later changes to it do not reach these strings. The URLs
     * that end with a slash (deleteBankCards, getBankCardDetailsInfo, getCountryAddress,
     * hotOrNotice, getNewestHotOrNotice) expect a path segment to be appended by the caller.
     */
    public final static class URL {
        // 服务器主机地址
    	// The system property xykt.host points the app at another server (e.g. the stand-in in stubs/).
    	public static final String host = System.getProperty("xykt.host", "https://www.classroom-server.example/xykt");

        // 用户的注册
        public static final String openUserAccount = host + "/user/add/info";
        // 代理机构的注册
        public static final String openAgencyAccount = host + "/agency/add/info";
        //手机修改
        public static final String modifyPhone = host + "/personal/info/phone/u";
        //邮箱修改
        public static final String modifyEmail = host + "/personal/info/email/u/pre";
        //姓名修改
        public static final String modifyName = host + "/personal/info/nickname/u";
        //代理申请个人信息修改
        public static final String modifyInfo = host + "/user/agency/u";
        //修改家庭住址
        public static final String modifyHomeAddress = host + "/personal/info/address/u";
        //修改代理区域
        public static final String modifyAgentAddress = host + "/personal/info/agency/address/u";
        //修改学校信息
        public static final String modifySchoolInfo = host + "/personal/info/schoole/u";
        //修改授课科目
        public static final String modifyCurriculumInfo = host + "/personal/info/subject/u";
        //修改授课年级
        public static final String modifyGrade = host + "/personal/info/grade/u";
        //修改老师证书
        public static final String modifyTeacherCertificationPhoto = host + "/personal/info/certification/u";
        //修改工作类型
        public static final String modifyTeacherWorkType = host + "/personal/info/teachingtype/u";
        //修改店面照片
        public static final String modifyStorePhoto = host + "/personal/info/storeimages/u";
        //修改营业许可证照片
        public static final String modifyOperatingLicensePhoto = host + "/personal/info/permissionimg/u";
        //修改头像
        public static final String modifyAvatar = host + "/personal/info/headImg/u";
        //代理编辑银行卡信息
        public static final String modifyBankCard = host + "/user/bank/update";
        //代理删除银行卡
        public static final String deleteBankCards = host + "/user/bank/delete/";
        //代理查看银行卡列表
        public static final String getUserBankCards = host + "/user/bank/q/list";
        //获取已关联学生列表
        public static final String getConnectedStudentsList = host + "/personal/info/relevance/student/q";
        //添加手机银行卡信息
        public static final String addBankCards = host + "/user/bank/add";
        //代理开户中图片上传
        public static final String uploadPictures = host + "/rest/pic/upload";
        //获取银行卡的具体信息
        public static final String getBankCardDetailsInfo = host + "/user/bank/q/";
        //忘记密码
        public static final String findPassword = host + "/user/find/pw";
        //局部代理登录接口
        public static final String franchiseeLogin = host + "/user/investment/login";
        //非局部代理登录接口
        public static final String nonFranchiseeLogin = host + "/user/assistant/login";
        //体现中获取地址名称
        public static final String getAddressName = host + "/region/address/name/q";
        //查看学生业绩
        public static final String getStudentPerformance = host + "/recommend/stu/q";
        //家长添加学生信息
        public static final String parentsAddStudentInfo = host + "/user/parent/add/student";
        //获取已关联的家长信息
        public static final String getRelatedParentInfo = host + "/personal/info/relevance/parent/q";
        //添加关联家长
        public static final String relatedParent = host + "/personal/info/relevance/parent/add";
        //查看排行榜
        public static final String rankList = host + "/recommend/stu/ranklist/q";
        //查看个人资料信息
        public static final String getPersonalInfo = host + "/personal/info/q";
        //获取首页图片路径信息
        public static final String bannerImg = host + "/content/query/2";
        //下拉菜单获取地址
        public static final String getCountryAddress = host + "/region/query/p/";
        //查询首页热点和通告
        public static final String hotOrNotice = host + "/content/query/";
        //查询最新热点
        public static final String getNewestHotOrNotice = host + "/content/query/newest/";
        //非加盟商查看业绩
        public static final String getNonFranchiseePerformance = host +  "/recommend/user/q";
        //所有角色查看其他角色业绩
        public static final String getOtherRolePerformance = host + "/recommend/agency/q";
        //查询支付开户方式接口
        public static final String getFranchiseFees = host + "/pay/fee/join/q";
        //发送验证码(注册)
        public static final String sendCode = host + "/user/smsCode/send";
        //发送验证码(找回密码)
        public static final String sendCodeFindPWD = host + "/user/smsCode/findpwd";
        //微信支付
        public static final String wxpay = host + "/wechat/WxPayUnifiedorder/app/joinFee";
        //支付宝支付
        public static final String alipay = host + "/alipay/app/pay/join";
        //查询教师资格证
        public static final String getTeacherLicense = host + "/personal/info/certification/q";
        //查询促成奖
        public static final String getPromotionAward = host + "/recommend/stu/subsidy/q";
    }

    public class Pay{
        public static final String WX_APP_ID = "YOUR_WX_APP_ID";//微信的ID
    }

    //缓存SP文件的名字
    public class SpKey{

    }

    /**
     * Several groups here reuse the same small numbers, so a value such as 1 means a province
     * agent, a student identity, level 1 or an authenticated status depending on which group the
     * caller reads it from.
     */
    public static class constantValue {
        /**
         * These request codes are told apart by value in a single result callback, so they must
         * stay distinct from one another.
         */
        public static final int PHOTO_REQUEST = 1;// 相册
        public static final int CAMERA_REQUEST = 2;// 相机
        public static final int PHOTO_CLIP = 3;// 裁剪
        public static final int ADDADDRESSREQUEST = 11; // 添加地址的请求码值

        //一级代理商
        public static final int provinceAgent = 1;
        //二级代理商
        public static final int cityAgent = 2;
        //三级代理商
        public static final int districtAgent = 3;
        //机构
        public static final int organization = 4;
        //学生
        public static final int student = 5;
        //老师
        public static final int teacher = 6;
        //用户身份：学生、老师、家长
        public static final int identity_student = 1;
        /**
         * Identity numbers 1 to 3 overlap the agent numbers 1 to 3. getRoleNum reads identity only
         * for non-franchisees and maps it to roleNum 5, 6 or 7, which keeps the two sets apart.
         */
        public static final int identity_teacher = 2;
        public static final int identity_parent = 3;

        //一级代理商
        public static final int roleNum_provinceAgent = 1;
        //二级代理商
        public static final int roleNum_cityAgent = 2;
        //三级代理商
        public static final int roleNum_districtAgent = 3;
        //机构
        public static final int roleNum_organization = 4;
        //学生
        public static final int roleNum_student = 5;
        //老师
        public static final int roleNum_teacher = 6;
        //家长
        public static final int roleNum_parent = 7;

        /**
         * For franchisees, role_ values 1 to 4 equal roleNum_ values 1 to 4, so getRoleNum passes
         * them through unchanged. For example, role_cityAgent 2 maps to roleNum_cityAgent 2.
         */
        public static final int role_provinceAgent = 1;
        public static final int role_cityAgent = 2;
        public static final int role_districtAgent = 3;
        public static final int role_organization = 4;

        /**
         * The level names are in the same order as the level numbers below, so the 1-based number
         * picks the name at the same position. For example, LEVEL_MIDDLERANK 4 goes with "中级".
         */
        public static final String LEVEL_GREENHANDS_STR = "新手";
        public static final String LEVEL_NOVICIATE_STR = "见习";
        public static final String LEVEL_ELEMENTARY_STR = "初级";
        public static final String LEVEL_MIDDLERANK_STR = "中级";
        public static final String LEVEL_ADVANCED_STR = "高级";
        public static final String LEVEL_SPECIALGRADE_STR = "特级";
        public static final String LEVEL_GREATMASTERLEVEL_STR = "大师级";

        /**
         * The levels run from 1 to 7 with no gaps, so a value outside that range matches no level.
         */
        public static final int LEVEL_GREENHANDS = 1; // 等级1 新手
        public static final int LEVEL_NOVICIATE = 2; // 等级2 见习
        public static final int LEVEL_ELEMENTARY = 3; // 等级3 初级
        public static final int LEVEL_MIDDLERANK = 4; // 等级4 中级
        public static final int LEVEL_ADVANCED = 5; // 等级5 高级
        public static final int LEVEL_SPECIALGRADE = 6; // 等级6 特级
        public static final int LEVEL_GREATMASTERLEVEL = 7; // 等级7 大师级

        //0：用户未授权，1认证成功，2支付成功，3支付失败，4账户过期
        public static final int status_unauthorized = 0;
        /**
         * status_unauthorized 0 equals the default that SPUtil.getPayStatus returns when nothing
         * is stored, so an empty store reads as unauthorized.
         */
        public static final int status_authenticationOk = 1;
        public static final int status_paySuccess = 2;
        public static final int status_payFail = 3;
        public static final int status_accountOverdue = 4;

        // 个人资料中各项的标题
        public static final String schoolInfo = "学校信息";
        /**
         * These titles are shown as profile item headings and make up the per-role Title arrays
         * below.
         */
        public static final String homeAddress = "家庭住址";
        public static final String relatedParent = "关联家长";
        public static final String schoolName = "任职学校名称";
        public static final String teacherLicense = "教师许可证";
        public static final String workType = "工作类型";
        public static final String teachingSubjects = "授课科目";
        public static final String teachingGrade = "授课年级";
        public static final String storeImages = "店面照片";
        public static final String organizationDetailedAddress = "机构详细地址";
        public static final String operatingLicense = "营业许可证";
        public static final String agentArea = "代理区域";
        public static final String studentInfo = "学生信息";

        /**
         * The sign numbers 1 to 13 are distinct across all roles, so one sign names exactly one
         * profile item whichever role's list it came from.
         */
        public static final int Sign_schoolInfo = 1;
        public static final int Sign_homeAddress = 2;
        public static final int Sign_relatedParent = 3;
        public static final int Sign_studentInfo = 4;
        public static final int Sign_schoolName = 5;
        public static final int Sign_teacherLicense = 6;
        public static final int Sign_workType = 7;
        public static final int Sign_teachingSubjects = 8;
        public static final int Sign_teachingGrade = 9;
        public static final int Sign_agentArea = 10;
        public static final int Sign_storeImages = 11;
        public static final int Sign_organizationDetailedAddress = 12;
        public static final int Sign_operatingLicense = 13;

        /**
         * Each Title array is paired by index with the Sign array after it, so both must keep the
         * same length and order. For example, studentTitle[1] "家庭住址" matches studentSign[1], which
         * is Sign_homeAddress 2.
         */
        public static String[] studentTitle = new String[]{schoolInfo, homeAddress, relatedParent};
        public static int[] studentSign = new int[]{Sign_schoolInfo, Sign_homeAddress, Sign_relatedParent};
        public static String[] parentTitle = new String[]{studentInfo};
        public static int[] parentSign = new int[]{Sign_studentInfo};
        /**
         * The teacher has five items, in the order school name, license, work type, subjects and
         * grade, matching signs 5 to 9.
         */
        public static String[] teacherTitle = new String[]{schoolName, teacherLicense, workType, teachingSubjects, teachingGrade};
        public static int[] teacherSign = new int[]{Sign_schoolName, Sign_teacherLicense, Sign_workType, Sign_teachingSubjects, Sign_teachingGrade};
        public static String[] agentTitle = new String[]{agentArea};
        public static int[] agentSign = new int[]{Sign_agentArea};
        /**
         * The organization has three items, matching signs 11, 12 and 13.
         */
        public static String[] organizationTitle = new String[]{storeImages, organizationDetailedAddress, operatingLicense};
        public static int[] organizationSign = new int[]{Sign_storeImages, Sign_organizationDetailedAddress, Sign_operatingLicense};

        /**
         * These two category ids differ from the 2 built into bannerImg. Appending CATEGORYID_HOT
         * to hotOrNotice gives host + "/content/query/3".
         */
        public static final int CATEGORYID_HOT = 3;
        public static final int CATEGORYID_NOTICE = 4;

        public static final String PHOTO_FILE_NAME = "PHOTOIMAGE_ANSWER.jpg";
    }
}
