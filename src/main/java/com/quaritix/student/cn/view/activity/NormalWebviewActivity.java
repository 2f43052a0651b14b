/*
 * A web page screen with a title bar, built on WebShowActivity's setup and loaded from the intent
 * extras.
 */
package com.quaritix.student.cn.view.activity;

import com.quaritix.student.cn.R;

/**
 * 类描述：带标题栏的网页，标题来自 "title_value_key"，地址来自 "web_url"
 */
public class NormalWebviewActivity extends WebShowActivity {

    @Override
    protected int createContentView() {
        return R.layout.activity_normal_webview_layout;
    }

    @Override
    protected void initView() {
        // super.initView runs first, then the title bar views are looked up. loadData sets
        // tvTitle's text, so the view must be found here beforehand.
        super.initView();
        ivBack = findView(R.id.iv_left_img);
        tvTitle = findView(R.id.tv_title);
    }

    @Override
    protected void loadData() {
        tvTitle.setText(getIntent().getStringExtra("title_value_key"));
        loadWebPage(getIntent().getStringExtra("web_url"));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }
}
