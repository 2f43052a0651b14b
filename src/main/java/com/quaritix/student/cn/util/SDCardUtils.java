/*
 * Tells whether external storage is mounted, and empties the app's cache directories.
 */
package com.quaritix.student.cn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 类描述：外部存储状态和缓存清理
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 清空应用的内部缓存目录，外部存储可用时也清空外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (isSDCardEnable()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Removes everything below dir but keeps dir itself. A null dir or a plain file lists as null,
     * which ends the recursion.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before its own delete, because a non-empty directory
                // cannot be deleted.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
