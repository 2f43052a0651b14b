/*
 * Handles an uncaught exception by showing a toast and logging the message. When external storage
 * is available, it also writes the message and stack trace to a log file. It then exits the app
 * through App.exitApp. The handler is a lazily created singleton.
 */
package com.quaritix.student.cn.util;

import com.quaritix.student.cn.App;
import com.quaritix.student.cn.common.UrlConstant;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 类描述：全局未捕获异常处理，记录日志后退出程序
 */
public class UncaughtExceptionUtil implements Thread.UncaughtExceptionHandler {

    private static UncaughtExceptionUtil instance;

    private UncaughtExceptionUtil() {

    }

    public static UncaughtExceptionUtil getInstance() {

        // Double-checked: the outer test skips locking once the instance exists, and the inner one
        // stops two racing threads from both creating it.
        if (instance == null) {
            synchronized (UncaughtExceptionUtil.class) {
                if (instance == null) {
                    instance = new UncaughtExceptionUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {


        ToastUtils.toastshort("Throwable");
        LogUtils.e("Exception", "" + ex.getMessage());
        if (SDCardUtils.isSDCardEnable()) {
            PrintWriter writer = null;
            try {
                StackTraceElement[] stackTrace = ex.getStackTrace();
                File file = new File(UrlConstant.APP_SDCARD_URL + "/LOG");

                // mkdirs also creates any missing parent folders of the LOG directory.
                if (!file.exists()) {

                    file.mkdirs();

                }
                file = new File(file, "log.txt");
                StringBuilder sb = new StringBuilder();
                sb.append("============" + new Date() + "===========\n");
                sb.append("" + ex.getMessage());
                if (stackTrace != null) {
                    for (StackTraceElement traceElement : stackTrace) {
                        sb.append(traceElement.toString()).append("\n");
                    }
                }
                sb.append("=============================================");
                LogUtils.e("Throwable", "" + sb.toString());
                // PrintWriter(File) truncates an existing file, so log.txt holds only the most
                // recent crash.
                writer = new PrintWriter(file);
                writer.write(sb.toString());
                writer.flush();


            } catch (Exception e) {
                // Write failures are only logged, so the exit below still runs.
                LogUtils.e("Throwable", "" + e.toString());
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }

        // 退出程序
        App.exitApp();
    }

}
