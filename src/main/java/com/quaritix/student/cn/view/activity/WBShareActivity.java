package com.quaritix.student.cn.view.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 分享回调 Activity, 继承 WBShareCallBackActivity 即可.
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
