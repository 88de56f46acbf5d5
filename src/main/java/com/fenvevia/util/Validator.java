/*
 * Mobile and email are checked by whole-string regex match, ID cards by delegating to
 * IDCardVerification.
 */
package com.fenvevia.util;

import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * 手机号、邮箱、身份证校验
 */
public class Validator {

    // 与重置密码页相同：11位1[35789]开头，可带两位区号前缀
    private static final String REGEX_MOBILE = "(\\d{2})?1[35789]\\d{9}";
    private static final String REGEX_EMAIL = "[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";

    public static boolean isMobile(String mobile) {
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return Pattern.matches(REGEX_EMAIL, email);
    }

    /**
     * @return 合法时返回""，否则返回原因
     */
    public static String isIDCard(String idCard) throws ParseException {
        return IDCardVerification.IDCardValidate(idCard);
    }
}
