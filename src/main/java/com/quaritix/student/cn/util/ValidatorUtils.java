/*
 * Format checks for mobile numbers, landline or service numbers, and bank card numbers. A null
 * input always gives false.
 */
package com.quaritix.student.cn.util;

/**
 * 类描述：手机号、固话和银行卡号的格式校验
 */
public class ValidatorUtils {

    /**
     * 11 位手机号，1 开头，第二位 3-9
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 固定电话（可带区号）或 400/800 服务号码
     */
    public static boolean isPhone(String phone) {
        // Examples: 010-12345678 and 4001234567 both match. The area code and the dashes are
        // optional.
        return phone != null && (phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}")
                || phone.matches("[48]00-?\\d{3}-?\\d{4}"));
    }

    /**
     * 16 至 19 位数字，且通过 Luhn 校验
     */
    public static boolean isBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        // Luhn check: counting from the right, every second digit is doubled, and 9 is subtracted
        // if the result is over 9. For example, 4111111111111111 sums to 30 and passes.
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int digit = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
