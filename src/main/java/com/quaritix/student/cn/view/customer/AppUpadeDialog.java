/*
 * Update prompt built from a fixed title, message and button texts.
 */
package com.quaritix.student.cn.view.customer;

import android.content.Context;

/**
 * 类描述：服务器的版本与本机不同时提示更新
 */
public class AppUpadeDialog extends CustomDialog {

    public AppUpadeDialog(Context context) {
        super(context, "版本更新", "发现新版本，请到应用市场下载更新", "", "知道了");
    }
}
