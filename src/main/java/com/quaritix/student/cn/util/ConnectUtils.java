/*
 * Reports whether the active network is connected. It reads the App context, so App.onCreate must
 * have run first.
 */
package com.quaritix.student.cn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaritix.student.cn.App;

/**
 * 类描述：网络是否可用
 */
public class ConnectUtils {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getApplictionContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
