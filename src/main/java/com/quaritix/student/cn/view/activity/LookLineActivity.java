/*
 * Shows a screen titled for route viewing on the about-page layout, with the right header image
 * hidden and the left one acting as back.
 */
package com.quaritix.student.cn.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;

/**
 * 查看路线
 */
public class LookLineActivity extends BaseActivity {

    @Override
    protected int createContentView() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        // INVISIBLE rather than GONE keeps the image's space in the header layout.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findView(R.id.tv_title);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("查看路线");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the back image leaves through onBackPressed, the same path as the system back
        // key.
        if (v == ivBack) {
            onBackPressed();
        }
    }
}
