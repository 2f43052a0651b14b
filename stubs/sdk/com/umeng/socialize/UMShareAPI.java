// Stand-in for the Umeng share SDK (a share service, not rebuilt): no platform app answers here, so there
// are no results to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty body; the real SDK passes this result on to the share's UMShareListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
