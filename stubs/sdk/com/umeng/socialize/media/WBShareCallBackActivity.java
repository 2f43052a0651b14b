// Stand-in for the Umeng share SDK (a share service, not rebuilt): the screen Weibo returns to.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
