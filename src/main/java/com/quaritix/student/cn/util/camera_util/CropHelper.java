/*
 * Creates a fresh jpg file Uri for photos, preferring the external cache over the internal one.
 */
package com.quaritix.student.cn.util.camera_util;

import android.content.Context;
import android.net.Uri;

import com.quaritix.student.cn.App;

import java.io.File;

/**
 * 类描述：拍照与剪切的输出文件
 */
public class CropHelper {

    /**
     * 在应用缓存目录下生成一个新的输出文件 Uri
     */
    public static Uri generateUri() {
        Context context = App.getApplictionContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The file is named by the millisecond, so two calls in the same millisecond get the same
        // Uri.
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
