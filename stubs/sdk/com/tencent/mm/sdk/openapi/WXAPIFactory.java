// Stand-in for the WeChat SDK's factory (billing, not rebuilt). There is no WeChat app here, so a
// pay request is never sent: sendReq answers false (unpaid) unless a test's own call sets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean paid;

    /** For tests only: makes sendReq answer true. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return paid;
            }
        };
    }
}
