/*
 * Checks an 18-character ID number in stages (format, birth date, check character) and returns the
 * first failing reason, or an empty string when all pass.
 */
package com.quaritix.student.cn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：18 位居民身份证号码校验
 */
public class IDCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final String CHECK_CODES = "10X98765432";

    /**
     * 号码有效时返回 ""，否则返回原因
     */
    public static String IDCardValidate(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return "身份证号码应为18位，前17位都应为数字";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects dates such as 19990231 instead of rolling them into March.
        format.setLenient(false);
        String birthday = idNo.substring(6, 14);
        Date date;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        // yyyyMMdd strings sort in date order, so this string comparison works as a date
        // comparison.
        if (date.after(new Date()) || birthday.compareTo("19000101") < 0) {
            return "身份证生日不在有效范围";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES. A remainder of 2
        // requires X, matched case-insensitively.
        if (Character.toUpperCase(idNo.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证校验码错误，不是合法的身份证号码";
        }
        return "";
    }
}
