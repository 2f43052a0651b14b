/*
 * Shares the app to a social platform chosen by the tapped view. shareApp turns the view into a
 * SHARE_MEDIA and a share_target code, fetches share content for the logged-in user from
 * BaseInfoManager, and on success excuteShare hands that content to the Umeng ShareAction.
 * shareListener reports the result as a toast, and onActivityResult forwards results to
 * UMShareAPI.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.ShareContentBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.BaseInfoManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.ShareAppVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAppActivity extends BaseActivity {

    @Override
    protected int createContentView() {
        return R.layout.activity_share_app_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        // The right-hand header image is hidden.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("分享好友");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * tv_wechat maps to WEIXIN with target "4", tv_friend to WEIXIN_CIRCLE "3", tv_qq to QQ "1",
     * tv_qzone to QZONE "2", and any other view id falls through to SINA "5".
     */
    public void shareApp(View view) {

        final SHARE_MEDIA share_media;
        final String share_target;

        if (R.id.tv_wechat == view.getId()) {
            share_media = SHARE_MEDIA.WEIXIN;
            share_target = "4";
        } else if (R.id.tv_friend == view.getId()) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            share_target = "3";
        } else if (R.id.tv_qq == view.getId()) {
            share_media = SHARE_MEDIA.QQ;
            share_target = "1";
        } else if (R.id.tv_qzone == view.getId()) {
            share_media = SHARE_MEDIA.QZONE;
            share_target = "2";
        } else {
            share_media = SHARE_MEDIA.SINA;
            share_target = "5";
        }

        ShareContentBean shareContentBean = new ShareContentBean();
        shareContentBean.tag = tag;
        // class_id and share_id are fixed values sent with every request; uid comes from the
        // current login data.
        shareContentBean.class_id = "73";
        shareContentBean.share_id = "-1";
        shareContentBean.uid = UserInfoManager.getInstance().getLoginData().id;
        shareContentBean.share_target = share_target;
        showProgressDialog();
        BaseInfoManager.getInstance().getShareInfo(shareContentBean, new CommonCallback<ShareAppVo>() {
            @Override
            public void onResult(boolean isSuccess, ShareAppVo shareAppVo) {
                dismissDialog();
                // On failure the dialog is dismissed with no message, and no share starts.
                if (isSuccess) {
                    excuteShare(share_media, shareAppVo.data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.toastshort("分享成功啦");
        }


        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.toastshort("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.toastshort("分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng needs the results from the platform apps it launched forwarded here to finish the
        // share and fire shareListener.
        UMShareAPI.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
    }

    private void excuteShare(SHARE_MEDIA share_media, ShareAppVo.ShareAppData shareAppData) {
        // The bundled logo is decoded on each share. The dialog title comes from remakr, the text
        // from title, and the link from http_url.
        UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_app_logo));
        new ShareAction(this).setPlatform(share_media).setCallback(shareListener)
                .withTitle(shareAppData.remakr).withText(shareAppData.title).withTargetUrl(shareAppData.http_url).withMedia(image).share();
    }
}
