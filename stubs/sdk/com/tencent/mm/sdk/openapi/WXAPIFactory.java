// Stand-in for the WeChat SDK's factory (billing, not rebuilt). There is no WeChat app here, so a
// pay request is never sent: sendReq answers false (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Always false; the real handle answers true once the request is handed to the
                // WeChat app.
                return false;
            }
        };
    }
}
