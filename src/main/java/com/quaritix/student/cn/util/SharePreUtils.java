/*
 * Stores and reads strings in one private preferences file through the App context.
 */
package com.quaritix.student.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaritix.student.cn.App;

/**
 * 类描述：应用的 SharedPreferences 存取，写入立即生效
 */
public class SharePreUtils {

    /**
     * Every key shares this single file.
     */
    private static final String PREFS_NAME = "student_app_prefs";

    private static SharedPreferences prefs() {
        return App.getApplictionContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread before returning.
        prefs().edit().putString(key, value).commit();
    }

    /**
     * 没有保存时返回 ""
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
