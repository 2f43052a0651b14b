/*
 * Calls the app's static validators and formatters directly with plain JUnit, without the
 * Robolectric runner, so none of these checks builds a screen.
 */
package com.quaritix.student.cn;

import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.IDCard;
import com.quaritix.student.cn.util.ValidatorUtils;

import org.junit.Test;

import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the forms and lists rest on: ID numbers, phones, bank cards, distances, weekdays. */
public class RulesTest {

    @Test
    public void idNumbersAreRefusedForLengthAndBirthDate() {
        // Two numbers that differ only in the case of their last character both pass.
        assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        // Sixteen characters, or a letter among the first seventeen, are refused with the same
        // message.
        assertEquals("身份证号码应为18位，前17位都应为数字", IDCard.IDCardValidate("1101051949123100"));
        assertEquals("身份证号码应为18位，前17位都应为数字", IDCard.IDCardValidate("1101051949123A002X"));
        assertEquals("身份证生日无效", IDCard.IDCardValidate("110105194902300021"));
        assertEquals("身份证生日不在有效范围", IDCard.IDCardValidate("110105299912310021"));
    }

    @Test
    public void serviceNumbersAndShortBankCards() {
        assertTrue(ValidatorUtils.isPhone("400-800-1234"));
        assertTrue(ValidatorUtils.isPhone("0755-86001234"));
        assertFalse(ValidatorUtils.isPhone("13800138000x"));
        // A fifteen-digit card number is refused.
        assertFalse(ValidatorUtils.isBankCard("622202123456789"));
    }

    @Test
    public void distancesAndWeekdays() {
        // The two points share the second and fourth arguments and differ by 0.1069 in the first
        // and third; the result is a string with two decimals.
        assertEquals("10.98", CommonUtil.Distance(114.0579, 22.5431, 113.9510, 22.5431));
        assertEquals("星期二", CommonUtil.getWeekOfDate(new GregorianCalendar(2026, 11, 15).getTime()));
    }
}
