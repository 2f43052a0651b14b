/*
 * Shows a live countdown to a "yyyy-MM-dd HH:mm:ss" deadline inside a TextView. setContent parses
 * the deadline with changeDateToLong. It then replaces any running CountDownTimer with one that
 * ticks each second and writes getStopTime's text, and it tells the registered stop listener when
 * time runs out. The timer stops when the host activity is finishing or the view leaves its
 * window. Both helpers are static, so other code can use them without an instance.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CountDownTextView extends TextView {
    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the one timer driving this view; setContent cancels it before making a new one.
     */
    public CountDownTimer countDownTimer;
    public OnCountDownStopListener countDownStopListener;

    /**
     * @param deadMs 终止的时间，毫秒数
     */
    public static String getStopTime(final long deadMs) {
        StringBuffer stopTime = new StringBuffer();
        long curTime = System.currentTimeMillis();
        String time = "";
        try {
            long dayMs = 24 * 60 * 60 * 1000;
            long hourMs = 60 * 60 * 1000;
            long minuteMs = 60 * 1000;
            long secondMs = 1000;

            // Remaining time against the wall clock. The modulo by dayMs drops whole days, so 1
            // day 1 h 1 min 1 s (90,061,000 ms) gives hour 1, minute 1 and second 1.
            long diff = deadMs - curTime;
            long hour = (diff % dayMs / hourMs);
            long minute = (diff % dayMs % hourMs / minuteMs);
            long second = (diff % dayMs % hourMs % minuteMs / secondMs);
            // Java's remainder keeps the sign, so once the deadline has passed the fields come out
            // zero or negative, and each negative one prints as 00. Fields are not zero-padded.
            if (hour >= 0) {
                stopTime.append(hour + ":");
            } else {
                stopTime.append("00:");
            }

            if (minute >= 0) {
                stopTime.append(minute + ":");
            } else {
                stopTime.append("00:");
            }
            if (second >= 0) {
                stopTime.append(second + ":");
            } else {
                stopTime.append("00:");
            }
            time = stopTime.toString();
        } catch (Exception e) {
            time = "";
        }
        return time;
    }

    public static long changeDateToLong(String time) {
        // Stays 0 for empty text or text the pattern cannot parse; the time is read in the
        // device's default time zone.
        long mill = 0;
        if (!TextUtils.isEmpty(time)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Calendar calendar = Calendar.getInstance();
                Date startDate = formatter.parse(time);
                calendar.setTime(startDate);
                mill = calendar.getTimeInMillis();
            } catch (Exception e) {
            }
        }
        return mill;
    }

    /**
     * 文字倒计时
     */
    public void setContent(@NonNull final Activity activity, @NonNull String content) {
        // Empty input returns before the cancel below, so a running countdown keeps going.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        final long stopTime = changeDateToLong(content);
        long currentTime = System.currentTimeMillis();
        long time = stopTime - currentTime;
        // A past deadline, or unparsable text that became 0, starts no timer, leaves the text as
        // it was and never calls the listener.
        if (time > 0) {
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long l) {
                    if (activity.isFinishing()) {//页面销毁则停止倒计时
                        countDownTimer.cancel();
                    } else {
                        // Recomputes from stopTime and the clock on each tick instead of using the
                        // tick's remaining value.
                        setText(getStopTime(stopTime) + "");
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownStopListener != null) {
                        // Passes the view's tag so one listener can tell which of several views
                        // finished.
                        countDownStopListener.onStop(getTag());
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The page is gone, finishing or not (a rotation), so the countdown stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setCountDownStopListener(OnCountDownStopListener countDownStopListener) {
        this.countDownStopListener = countDownStopListener;
    }

    public interface OnCountDownStopListener {
        void onStop(Object tag);
    }
}
