/*
 * Displays a coach's profile from the serializable "user_data" argument. The labelled name, taught
 * subjects and signature go on separate lines of a text view. A page from abstracts_url loads in a
 * WebView with JavaScript, wide viewport and zoom enabled.
 */
package com.quaritix.student.cn.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.vo.UserInfoData;

public class CoachSynapsisFragment extends BaseFragment{
    private TextView tvInfo;
    private WebView wvInfoContent;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_coach_synapsis_layout,null);
    }

    @Override
    protected void initView(View view) {
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
        wvInfoContent = (WebView) view.findViewById(R.id.wv_information);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The arguments must hold a UserInfoData under "user_data"; if the arguments or the key
        // are missing, reading user_name on the next line throws NullPointerException.
        UserInfoData coachInfoData = (UserInfoData) getArguments().getSerializable("user_data");
        String name = "姓名：" + coachInfoData.user_name + "\n";
        String subject = "执教：" + coachInfoData.subject_name + "\n";
        String signature = "个性签名：" + coachInfoData.signature + "\n";
        tvInfo.setText(name + subject + signature);
        // Making the text view focusable in touch mode lets requestFocus give it focus.
        tvInfo.setFocusable(true);
        tvInfo.setFocusableInTouchMode(true);
        tvInfo.requestFocus();
        loadWebPage(coachInfoData.abstracts_url);
    }

    @Override
    protected void setListener() {

    }

    private void loadWebPage(String url) {
        wvInfoContent.getSettings().setJavaScriptEnabled(true);
        wvInfoContent.loadUrl(url);
        wvInfoContent.setWebViewClient(new MyWebClient());
        wvInfoContent.getSettings().setLoadWithOverviewMode(true);
        wvInfoContent.getSettings().setUseWideViewPort(true);
        wvInfoContent.getSettings().setSupportZoom(true);
        wvInfoContent.getSettings().setBuiltInZoomControls(true);
    }

    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
