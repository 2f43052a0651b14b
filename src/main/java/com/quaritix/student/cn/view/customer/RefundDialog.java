/*
 * Shows a dialog with a message, an hours/minutes/seconds countdown and cancel/confirm buttons.
 * The constructor inflates the layout, fills in the message and starts the countdown through
 * setRefundTime. Each tick of the CountDownTimer goes through refreshTime, which builds each
 * two-digit field in one shared StringBuilder. Confirm is enabled only while time remains. A
 * button click cancels the timer, dismisses the dialog and then calls DialogClickListener.
 * Reaching zero calls OnCountDownStopListener instead.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaritix.student.cn.R;

public class RefundDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private TextView tvCancle;
    private TextView tvSure;
    private Activity activity;
    private CountDownTimer countDownTimer;
    private String time;
    private String content;

    private DialogClickListener listener;

    public OnCountDownStopListener countDownStopListener;
    /**
     * Scratch buffer reused for every field and emptied after each one, so it is empty between
     * calls.
     */
    private StringBuilder when = new StringBuilder();

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * The whole view setup and the countdown start happen before any listener can be set.
     */
    private RefundDialog(Context context, int themeResId, String time, String content) {
        super(context, themeResId);
        this.activity = (Activity) context;
        this.time = time;
        this.content = content;
        initDialog();
    }

    public RefundDialog(Context context, String time, String content) {
        this(context, R.style.CustomDialog, time, content);
    }

    private void initDialog() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_refund_layout, null);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvHour = (TextView) view.findViewById(R.id.tv_h);
        tvMin = (TextView) view.findViewById(R.id.tv_m);
        tvSec = (TextView) view.findViewById(R.id.tv_s);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        setContentView(view);
        tvContent.setText(content);
        setRefundTime(time);
        setListener();
    }

    /**
     * Splits remaining milliseconds into whole hours, minutes and seconds, remainders truncated.
     * For example, 3,725,000 ms gives h=1, m=2, s=5, shown as "01", "02", "05". Hours are not
     * wrapped at 24.
     */
    public String refreshTime(long millsecond) {
        String result = "";
        // The 60l literal makes the product a long.
        long hour = 60l * 60 * 1000;
        long minute = 60 * 1000;
        long second = 1000;
        try {
            long h = (long) (millsecond / hour);
            long m = (long) ((millsecond % hour) / minute);
            long s = (long) ((millsecond % hour % minute) / second);
            appendString(when, h);
            tvHour.setText(when.toString());
            when.delete(0, when.length());//移除
            appendString(when, m);
            tvMin.setText(when.toString());
            when.delete(0, when.length());
            appendString(when, s);
            tvSec.setText(when.toString());
            when.delete(0, when.length());
            result = when.toString();
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Pads values 0–9 with a leading zero, appends larger values as they are and shows any
     * negative value as "00".
     */
    private void appendString(StringBuilder when, long time) {

        if (time >= 0) {
            if (time < 10) {
                when.append("0" + time);
            } else {
                when.append(time);
            }
        } else {
            when.append("00");
        }

    }


    /**
     * time is a decimal count of seconds, for example "90" for a 90-second countdown ticking once
     * per second. Any running timer is cancelled first so only one timer drives the fields. An
     * empty string or a value of zero or less shows 00:00:00 and disables confirm. A non-numeric
     * string makes Long.valueOf throw.
     */
    public void setRefundTime(@NonNull String time) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (TextUtils.isEmpty(time)) {
            tvHour.setText("00");
            tvMin.setText("00");
            tvSec.setText("00");
            setSureState(false);
        } else {
            long refundTime = Long.valueOf(time) * 1000;
            if (refundTime <= 0l) {
                tvHour.setText("00");
                tvMin.setText("00");
                tvSec.setText("00");
                setSureState(false);
            } else {
                setSureState(true);
                countDownTimer = new CountDownTimer(refundTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Once the host activity is finishing, the timer stops instead of updating
                        // the views.
                        if (activity.isFinishing()) {
                            countDownTimer.cancel();
                        } else {

                            refreshTime(millisUntilFinished);

                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown expires, the time reads zero, confirm is disabled and
                        // the stop listener gets an empty extra.
                        tvHour.setText("00");
                        tvMin.setText("00");
                        tvSec.setText("00");
                        setSureState(false);

                        if (countDownStopListener != null) {
                            countDownStopListener.onStop("");
                        }
                    }
                };
                countDownTimer.start();
            }
        }

    }

    /**
     * Colour and enabled state change together, so a disabled confirm also looks greyed out.
     */
    private void setSureState(boolean isEnable) {

        if (tvSure != null) {
            tvSure.setTextColor(isEnable ? activity.getResources().getColor(R.color.text_color_3030) : activity.getResources().getColor(R.color.text_color_8080));
            tvSure.setEnabled(isEnable);
        }

    }


    private void setListener() {
        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    /**
     * The timer is cancelled before dismissing so no further ticks touch the views. Any clicked
     * view other than tv_cancle is treated as confirm; only those two views are registered.
     */
    @Override
    public void onClick(View v) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        dismiss();
        if (v.getId() == R.id.tv_cancle) {
            if (listener != null) {
                listener.onCancle();
            }
        } else {
            if (listener != null) {
                listener.onSure();
            }
        }
    }

    /**
     * A public overload, separate from the private no-argument method that wires the click
     * handlers.
     */
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void setCountDownStopListener(OnCountDownStopListener countDownStopListener) {
        this.countDownStopListener = countDownStopListener;
    }

    public interface DialogClickListener {
        void onCancle();

        void onSure();
    }

    public interface OnCountDownStopListener {
        /**
         * The only call shown passes an empty string.
         */
        void onStop(Object extra);
    }
}
