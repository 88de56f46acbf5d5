/*
 * Runs its checks in a fixed order and stops at the first failure: length, digits, birth date,
 * area code, then the check character for 18-character numbers. A 15-character number is widened
 * to 17 digits by inserting 19 before its two-digit year, so the date and area checks treat both
 * forms alike.
 */
package com.fenvevia.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 身份证号码校验(15位或18位)
 */
public class IDCardVerification {

    // 省级行政区代码
    private static final List<String> AREA_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "91");
    // ISO 7064 MOD 11-2 加权因子与校验码
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11; a remainder of 2, for example, requires X.
     */
    private static final String[] CHECK_CODES = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};

    /**
     * @return 合法时返回""，否则返回原因
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        // 长度
        if (IDStr.length() != 15 && IDStr.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // 数字：18位时取前17位，15位时补上年份的"19"
        String ai = IDStr.length() == 18 ? IDStr.substring(0, 17)
                : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
        // For 18-character input the last character is excluded here, so an X in that position
        // passes this step.
        if (!ai.matches("\\d{17}")) {
            return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
        }
        // 出生日期
        String birthday = ai.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March.
        format.setLenient(false);
        Date birth = format.parse(birthday, new ParsePosition(0));
        // With a ParsePosition, parse returns null on failure rather than throwing; years before
        // 1900 and dates after now also fail.
        if (birth == null || Integer.parseInt(birthday.substring(0, 4)) < 1900 || birth.after(new Date())) {
            return "身份证生日无效";
        }
        // 地区编码
        if (!AREA_CODES.contains(ai.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        // 第18位校验码
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            // equalsIgnoreCase lets a lowercase x match X.
            if (!CHECK_CODES[sum % 11].equalsIgnoreCase(IDStr.substring(17))) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
