/*
 * Holds process-wide state: the access token, the application Context captured in onCreate, and
 * the list of open activities that exitApp finishes together. onCreate also registers the
 * request-cancel receiver and installs the default crash handler.
 */
package com.quaritix.student.cn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.quaritix.student.cn.business.receiver.CancleReqReceiver;
import com.quaritix.student.cn.util.UncaughtExceptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：应用入口，保存令牌、全局 Context 和打开的界面
 */
public class App extends Application {

    /**
     * Starts empty: the first request is answered "access_token错误", which fetches the token.
     */
    public static String access_token = "";

    private static Context context;

    /**
     * Filled by putActivity and emptied by removeActivity. A duplicate add is stored twice, and
     * each remove drops only one copy.
     */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // BaseActivity.onDestroy sends this local broadcast to cancel the closing screen's requests.
        LocalBroadcastManager.getInstance(this).registerReceiver(new CancleReqReceiver(),
                new IntentFilter("cancle_request_action"));
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionUtil.getInstance());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getApplictionContext() {
        return context;
    }

    public static void putActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的界面
     */
    public static void exitApp() {
        // Loops over a copy so that removeActivity calls made while finishing cannot change the
        // list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
