/*
 * Static screen titled "扫描二维码" with a header back button and a layout holding an image view;
 * nothing is loaded into that image here.
 */
package com.quaritix.student.cn.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;

public class ScaningCodeActivity extends BaseActivity {
    private ImageView ivScaningCode;

    @Override
    protected int createContentView() {
        return R.layout.activity_scaning_code_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        // INVISIBLE hides the right header icon but keeps its space, so the title stays where the
        // layout puts it.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        ivScaningCode = (ImageView) findView(R.id.iv_code);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("扫描二维码");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }
    }
}
