/*
 * Shows a web page whose URL arrives in the intent extra "web_view_url", under the title bar from
 * common_title_layout2. JavaScript, zoom and wide-viewport scaling are turned on. Links the page
 * follows load in the same WebView through MyWebClient instead of leaving the screen.
 */
package com.quaritix.student.cn.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaritix.student.cn.R;

public class WebShowActivity extends BaseActivity {
    private WebView wvInfoContent;
    private String url;

    @Override
    protected int createContentView() {
        return R.layout.web_infor_layout;
    }

    @Override
    protected View createBarView() {
        return getLayoutInflater().inflate(R.layout.common_title_layout2, null);
    }

    @Override
    protected void initView() {
        wvInfoContent = (WebView) findViewById(R.id.wv_information);
    }

    @Override
    protected void loadData() {
        // A missing extra gives a null URL, which is passed on to loadWebPage as is.
        url = getIntent().getStringExtra("web_view_url");
        loadWebPage(url);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }

    }

    protected void loadWebPage(String url) {
        wvInfoContent.getSettings().setJavaScriptEnabled(true);
        wvInfoContent.loadUrl(url);
        wvInfoContent.setWebViewClient(new MyWebClient());
        wvInfoContent.getSettings().setLoadWithOverviewMode(true);
        wvInfoContent.getSettings().setUseWideViewPort(true);
        wvInfoContent.getSettings().setSupportZoom(true);
        wvInfoContent.getSettings().setBuiltInZoomControls(true);
    }

    private class MyWebClient extends WebViewClient {

        /**
         * Returning true after loading the URL into the same view tells WebView the navigation is
         * handled, so followed links stay inside this activity.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
