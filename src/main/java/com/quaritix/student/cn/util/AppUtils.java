/*
 * Reads the installed package's version code and name, giving 0 or an empty string when the lookup
 * fails. It also keeps the recharge entry flag.
 */
package com.quaritix.student.cn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 类描述：应用版本信息和支付来源页
 */
public class AppUtils {

    /**
     * 充值入口：1 从钱包进入充值页，2 充值成功后返回
     */
    public static int PAY_FORM_PAGE = 1;

    public static int getAPPVersionCodeFromAPP(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Shared lookup for both getters. NameNotFoundException becomes null, which the callers turn
     * into their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
