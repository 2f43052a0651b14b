// Stand-in for the Alipay SDK's pay task (billing, not rebuilt). There is no Alipay service here:
// every order answers resultStatus "6001" (not paid) unless a test's own call sets paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid;

    /** For tests only: makes pay answer "9000". */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /** Returns the result status of the order: "9000" paid, "6001" not paid. */
    public String pay(String orderInfo) {
        // Nothing is paid and no page opens; the real task shows Alipay's checkout and answers a
        // longer result string.
        return paid ? "9000" : "6001";
    }
}
