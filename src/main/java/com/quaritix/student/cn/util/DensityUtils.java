/*
 * Converts dp to pixels using the device density, and reads the screen width from the App context.
 */
package com.quaritix.student.cn.util;

import android.content.Context;

import com.quaritix.student.cn.App;

/**
 * 类描述：dp 与 px 换算、屏幕宽度
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static float getWidthPx() {
        return App.getApplictionContext().getResources().getDisplayMetrics().widthPixels;
    }
}
