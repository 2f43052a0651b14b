/*
 * Builds an Alipay order string from the server's order data and runs the blocking PayTask on a
 * background thread. The outcome is reported on the main thread as a local broadcast for the
 * waiting screen.
 */
package com.quaritix.student.cn.util.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quaritix.student.cn.business.vo.CommitOrderVo;

/**
 * 类描述：支付宝支付，结果以本地广播 "return_pay_result" 通知等待的界面
 */
public class AliPayUtil {

    private static final String PAY_SUCCESS = "9000";

    /**
     * Used by PayTask, the toast and the broadcast manager alike.
     */
    private Activity activity;

    public AliPayUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hands the server's order fields to Alipay off the main thread; back on it, broadcasts
     * pay_result_key (true only when paid) and toasts an unpaid result.
     */
    public void pay(CommitOrderVo.CommitOrderData data) {
        // Each field value is wrapped in double quotes and joined with ampersands. sign is passed
        // through exactly as the server sent it.
        final String orderInfo = "partner=\"" + data.partner + "\"&seller_id=\"" + data.seller
                + "\"&out_trade_no=\"" + data.out_trade_no + "\"&subject=\"" + data.subject
                + "\"&total_fee=\"" + data.total_fee + "\"&sign=\"" + data.sign + "\"";
        // Bound to the main looper, so the posted result runs on the main thread whichever thread
        // called pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // thread. paid is true only when the result equals PAY_SUCCESS.
                final boolean paid = PAY_SUCCESS.equals(new PayTask(activity).pay(orderInfo));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!paid) {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                        }
                        Intent intent = new Intent("return_pay_result");
                        intent.putExtra("pay_result_key", paid);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                });
            }
        }).start();
    }
}
