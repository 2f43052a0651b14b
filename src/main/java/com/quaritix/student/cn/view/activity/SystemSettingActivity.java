/*
 * Settings screen with a back button, a cache-clearing entry guarded by a confirmation dialog, and
 * an entry that opens ScaningCodeActivity.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.SDCardUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.customer.CustomDialog;

public class SystemSettingActivity extends BaseActivity {

    private TextView tvCleanCache;
    private TextView tvSubScription;

    @Override
    protected int createContentView() {
        return R.layout.activity_system_setting_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        // The right-hand header image is hidden.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        tvCleanCache = (TextView) findView(R.id.tv_clean_cache);
        tvSubScription = (TextView) findView(R.id.tv_subscription);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("系统设置");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvSubScription.setOnClickListener(this);
        tvCleanCache.setOnClickListener(this);
    }

    /**
     * Any click that is neither back nor the cache entry opens ScaningCodeActivity; besides those
     * two, setListener wires only tvSubScription.
     */
    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        } else if (tvCleanCache == v) {
            CustomDialog customDialog = new CustomDialog(this, "提示",
                    "缓存可以减少虫虫的流量消耗\n确定要清除么？", "清除", "放弃");
            // Clearing runs in onCancle, and onSure is empty. clearAllCache is called
            // synchronously, so the progress dialog closes as soon as it returns, and the success
            // toast is shown after the call in every case.
            customDialog.setListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onSure() {

                }

                @Override
                public void onCancle() {
                    showProgressDialog();
                    SDCardUtils.clearAllCache(SystemSettingActivity.this);
                    dismissDialog();
                    ToastUtils.toastshort("缓存清除成功");
                }
            });
            customDialog.show();
        } else {
            Intent intent = new Intent(this, ScaningCodeActivity.class);
            startActivity(intent);
        }
    }
}
