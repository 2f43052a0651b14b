/*
 * Shows short or long toasts from a string or a string resource, skipping null or empty text and
 * reusing one Toast built from the application context.
 */
package com.quaritix.student.cn.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.quaritix.student.cn.App;

/**
 * 类描述：Toast 拿省去每次判断再调用Toast
 */
public class ToastUtils {
    /**
     * Created once when the class loads; each call resets the duration and text before show.
     */
    private static Toast toast = Toast.makeText(App.getApplictionContext(), "",
            Toast.LENGTH_SHORT);

    private ToastUtils() {
        // Throwing here stops even reflective instantiation.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void toastLong(String str) {
        if (!TextUtils.isEmpty(str)) {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setText(str);
            toast.show();
        }
    }

    public static void toastLong(int strId) {
        toastLong(App.getApplictionContext().getString(strId));
    }


    public static void toastshort(String str) {
        if (!TextUtils.isEmpty(str)) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(str);
            toast.show();
        }
    }

    public static void toastShort(int strId) {
        toastshort(App.getApplictionContext().getString(strId));
    }
}
