/*
 * Static helpers for null-tolerant strings, map filling, great-circle distance and weekday names.
 */
package com.quaritix.student.cn.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 类描述：字符串、距离和日期的常用方法
 */
public class CommonUtil {

    private static final double EARTH_RADIUS_KM = 6371.0;

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 去掉首尾空格，null 返回 ""
     */
    public static String trimStr(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 值为 null 时不放入
     */
    public static void putDataToMap(Map<String, String> map, String key, String value) {
        // A null value leaves any existing entry for key unchanged.
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * 超过 maxLen 个字时截断并加 "..."，null 返回 ""
     */
    public static String subStr(String str, int maxLen) {
        if (str == null) {
            return "";
        }
        // Example: subStr("abcdef", 3) gives "abc...". A string of exactly maxLen characters comes
        // back as is.
        return str.length() > maxLen ? str.substring(0, maxLen) + "..." : str;
    }

    /**
     * 两个经纬度之间的距离，单位公里，保留两位小数（先经度后纬度）
     */
    public static String Distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine formula. Two points one degree of latitude apart on the same meridian give
        // 6371 × π/180, which is about 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
        // Locale.US keeps a dot as the decimal separator whatever the device language is.
        return String.format(Locale.US, "%.2f", km);
    }

    /**
     * 日期是星期几，如 "星期一"
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_DAYS
        // starting from Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
