/*
 * Shows a refund countdown in a TextView, counting down to four hours before a "yyyy-MM-dd HH:mm"
 * time. setContent cancels any earlier timer and parses the time with the shared static formatter.
 * It then starts a one-second CountDownTimer whose ticks format the remaining milliseconds with
 * getStopTime. Empty, unparsable or already-passed input shows zero instead. When the count ends,
 * the text is reset to zero and the stop listener receives the view's tag.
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

public class RefundCountDownView extends TextView {
    public CountDownTimer countDownTimer;
    public OnCountDownStopListener countDownStopListener;
    /**
     * One formatter shared by every instance; it reads times in the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public RefundCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //单位毫秒
    public static String getStopTime(final long time) {
        StringBuffer stopTime = new StringBuffer();
        String text = "";
        try {
            long hour = 60 * 60 * 1000;
            long minute = 60 * 1000;
            long second = 1000;
            // Hours are not wrapped at a day, and each field is padded to two digits, so 3,723,000
            // ms gives 01:02:03 and 90,000,000 ms gives 25:00:00.
            long hours = (time / hour);
            long minutes = (time % hour / minute);
            long seconds = (time % hour % minute / second);

            if (hours >= 0) {
                if (hours < 10) {
                    stopTime.append("0" + hours + ":");
                } else {
                    stopTime.append(hours + ":");
                }
            } else {
                stopTime.append("00:");
            }

            if (minutes >= 0) {
                if (minutes < 10) {
                    stopTime.append("0" + minutes + ":");
                } else {
                    stopTime.append(minutes + ":");
                }
            } else {
                stopTime.append("00:");
            }

            if (seconds >= 0) {
                if (seconds < 10) {
                    stopTime.append("0" + seconds);
                } else {
                    stopTime.append(seconds);
                }
            } else {
                stopTime.append("00");
            }
            text = stopTime.toString();
        } catch (Exception e) {
            text = "";
        }
        return text;
    }

    public void setContent(@NonNull final Activity activity, @NonNull String content) {
        // Cancelling first means even empty or invalid input stops a running countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (TextUtils.isEmpty(content)) {
            setText("退款倒计时：00:00:00");
            return;
        }
        long currentTime = 0;
        long stopTime = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(content));
            currentTime = System.currentTimeMillis();
            // The refund window closes four hours before the given time, so an input of 10:00
            // counts down to 06:00 the same day.
            stopTime = calendar.getTimeInMillis() - 4 * 60 * 60 * 1000;// 截止时间提前4小时
            // Past that point no timer starts and the listener is not called.
            if (currentTime >= stopTime) {
                setText("退款倒计时：00:00:00");
                return;
            }
        } catch (Exception e) {
            setText("退款倒计时：00:00:00");
            return;
        }
        long time = stopTime - currentTime;
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                if (activity.isFinishing()) {//页面销毁则停止倒计时
                    countDownTimer.cancel();
                } else {
                    // Uses the timer's own remaining value l, so the text follows the timer rather
                    // than the wall clock.
                    setText("退款倒计时：" + getStopTime(l));
                }
            }

            @Override
            public void onFinish() {
                // Writes zero explicitly, since the last tick may have shown a second or more
                // left.
                setText("退款倒计时：00:00:00");
                if (countDownStopListener != null) {
                    countDownStopListener.onStop(getTag());
                }
            }
        };
        countDownTimer.start();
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
