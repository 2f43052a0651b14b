/*
 * Holds the app folder path on external storage, computed once when the class is first used.
 */
package com.quaritix.student.cn.common;

import android.os.Environment;

public class UrlConstant {

    /**
     * 应用在外部存储上的目录（崩溃日志写在其下的 LOG 中）
     */
    public static final String APP_SDCARD_URL = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/quaritix_student";
}
