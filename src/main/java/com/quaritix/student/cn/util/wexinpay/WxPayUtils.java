/*
 * Starts a WeChat payment. The constructor creates the WeChat API for the app id, and pay copies
 * the server's order fields into a PayReq and sends it, showing a toast if sending fails.
 */
package com.quaritix.student.cn.util.wexinpay;

import android.app.Activity;
import android.widget.Toast;

import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayUtils {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;
    private Activity activity;

    public WxPayUtils(Activity instance) {
        this.activity = instance;
        api =
                WXAPIFactory.createWXAPI(activity.getApplicationContext(), APP_ID);

    }


    public void pay(CommitOrderVo.CommitOrderData data) {
        sendPayReq(data);

    }




    /**
     * 微信支付
     */
    private void sendPayReq(CommitOrderVo.CommitOrderData data) {
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.package_java;
        req.sign = data.sign;

        // The app id is registered again before every request.
        api.registerApp(APP_ID);
        // A false return means the request was not handed to WeChat; a true return is not a
        // payment result.
        if (!api.sendReq(req)) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();

        }
    }
}
