package com.quaritix.student.cn.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log打印工具类
 */
public class LogUtils {
    /**
     * 是否输出
     */
    private static boolean isShow = true;
    /**
     * debug 相关信息
     *
     * @param tag 标记
     * @param msg 消息
     */
    public static void d(String tag, String msg) {
        // Null or empty messages are dropped, and nothing is printed while isShow is false.
        if (!TextUtils.isEmpty(msg) && isShow) {
            Log.d(tag, msg);
        }
    }
    /**
     * error 相关信息
     *
     * @param tag 标记
     * @param msg 消息
     */
    public static void e(String tag, String msg) {
        if (!TextUtils.isEmpty(msg) && isShow) {
            Log.e(tag, msg);
        }
    }
}
