package com.quaritix.student.cn;

import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.IDCard;
import com.quaritix.student.cn.util.ValidatorUtils;

import org.junit.Test;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the forms and lists rest on: ID numbers, phones, bank cards, texts, distances. */
public class RulesTest {

    @Test
    public void idNumbersAreRefusedForLengthBirthDateAndCheckDigit() {
        assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
        assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
        assertEquals("身份证号码应为18位，前17位都应为数字", IDCard.IDCardValidate("1101051949123100"));
        assertEquals("身份证号码应为18位，前17位都应为数字", IDCard.IDCardValidate("1101051949123A002X"));
        assertEquals("身份证生日无效", IDCard.IDCardValidate("110105194902300021"));
        assertEquals("身份证生日不在有效范围", IDCard.IDCardValidate("110105299912310021"));
        assertEquals("身份证校验码错误，不是合法的身份证号码", IDCard.IDCardValidate("110105194912310021"));
    }

    @Test
    public void phonesAndBankCards() {
        assertTrue(ValidatorUtils.isMobile("13800138000"));
        assertFalse(ValidatorUtils.isMobile("12800138000"));
        assertTrue(ValidatorUtils.isPhone("400-800-1234"));
        assertTrue(ValidatorUtils.isPhone("0755-86001234"));
        assertFalse(ValidatorUtils.isPhone("13800138000x"));
        assertTrue(ValidatorUtils.isBankCard("6222021234567890128"));
        assertFalse(ValidatorUtils.isBankCard("6222021234567890123"));
        assertFalse(ValidatorUtils.isBankCard("622202123456789"));
    }

    @Test
    public void textsDistancesAndWeekdays() {
        assertEquals("", CommonUtil.trimStr(null));
        assertEquals("a b", CommonUtil.trimStr(" a b "));
        assertEquals("", CommonUtil.subStr(null, 3));
        assertEquals("王建国...", CommonUtil.subStr("王建国教练", 3));
        Map<String, String> map = new HashMap<>();
        CommonUtil.putDataToMap(map, "qq", null);
        assertFalse(map.containsKey("qq"));
        assertEquals("10.98", CommonUtil.Distance(114.0579, 22.5431, 113.9510, 22.5431));
        assertEquals("星期二", CommonUtil.getWeekOfDate(new GregorianCalendar(2026, 11, 15).getTime()));
    }
}
