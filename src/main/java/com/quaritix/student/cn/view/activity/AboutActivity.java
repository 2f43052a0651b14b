/*
 * Shows the about screen with its title, the app version and the customer service phone number.
 * The number comes from BaseInfoManager's cached base info, or is fetched when missing. A long
 * press on the website area copies the site address to the clipboard. Public View handlers open
 * the scanning, student handbook and settings screens, and the phone handler shows a confirm
 * dialog before calling callPhone. Fetched info is stored back in BaseInfoManager, so the dialog
 * and the permission result can read the number later.
 */
package com.quaritix.student.cn.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.BaseInfoManager;
import com.quaritix.student.cn.business.vo.BaseInfoVo;
import com.quaritix.student.cn.util.AppUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.customer.CustomDialog;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {


    private TextView tvVersion;
    private TextView tvCallService;
    private FrameLayout flWebSite;


    @Override
    protected int createContentView() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected void initView() {
        // ivBack and tvTitle are inherited fields; setListener and onClick use ivBack, so it must
        // be assigned first.
        ivBack = (ImageView) findView(R.id.iv_left_img);
        // INVISIBLE hides the right icon but keeps its space in the layout.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvVersion = (TextView) findView(R.id.tv_version);
        tvCallService = (TextView) findView(R.id.tv_call_service);
        flWebSite = (FrameLayout) findView(R.id.fl_web_site);

    }

    @Override
    protected void loadData() {
        tvTitle.setText("关于示例驾校");
        tvVersion.setText("V " + AppUtils.getVersionName(this));

        BaseInfoVo.BaseInfoData infoData = BaseInfoManager.getInstance().getInfoData();
        // Uses the cached number when present; otherwise it fetches the number, and on failure the
        // text keeps its layout value.
        if(infoData!=null&&!TextUtils.isEmpty(infoData.app_tel)){
            tvCallService.setText(infoData.app_tel);
        }else{
            BaseInfoManager.getInstance().getBaseInfo(tag, new CommonCallback<BaseInfoVo>() {
                @Override
                public void onResult(boolean isSuccess, BaseInfoVo response) {
                    if(isSuccess){
                        // Caching the result lets showPhoneDialog and the permission handler find
                        // the number without another request.
                        BaseInfoManager.getInstance().setInfoData(response.data);
                        tvCallService.setText(response.data.app_tel+"");
                    }
                }
            });
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        flWebSite.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //获取剪贴板管理器：
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("示例驾校官方网站", "http://www.driving-school.example");
// 将ClipData内容放到系统剪贴板里。
                cmb.setPrimaryClip(mClipData);
                ToastUtils.toastshort("已将示例驾校官网复制到剪切板");
                // Returning true consumes the long press.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        }
    }


    public void scaningCode(View view) {

        Intent intent = new Intent(this, ScaningCodeActivity.class);
        startActivity(intent);

    }


    public void callStudy(View v) {

        Intent intent = new Intent(this,NormalWebviewActivity.class);
        // Passes the page title and URL under these keys.
        intent.putExtra("title_value_key","学员手册");
        intent.putExtra("web_url","http://www.driving-school.example/Store/Html/information_html/npttZA==");
        startActivity(intent);
    }

    public void callSetting(View v) {

        Intent intent = new Intent(this, SystemSettingActivity.class);
        startActivity(intent);

    }


    public void callService(View view) {
        showPhoneDialog();
    }


    private void showPhoneDialog() {

        BaseInfoVo.BaseInfoData infoData = BaseInfoManager.getInstance().getInfoData();

        // With a number cached, the dialog shows at once. Otherwise it fetches the info, caches it
        // and calls itself again. For example, the first call finds nothing, the fetch succeeds,
        // and the second call shows the dialog.
        if (infoData!=null && !TextUtils.isEmpty(infoData.app_tel)) {

            // Final copy captured by the listener.
            final BaseInfoVo.BaseInfoData data = infoData;
            CustomDialog customDialog = new CustomDialog(this, "联系客服", infoData.app_tel, "取消", "确定");
            customDialog.setListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    callPhone(data.app_tel);
                }

                @Override
                public void onCancle() {

                }
            });
            customDialog.show();

        }else{

            showProgressDialog();
            BaseInfoManager.getInstance().getBaseInfo(tag, new CommonCallback<BaseInfoVo>() {
                @Override
                public void onResult(boolean isSuccess, BaseInfoVo response) {
                    // Dismissed before branching, so the progress dialog closes on success and
                    // failure alike.
                    dismissDialog();
                    if (isSuccess) {
                        BaseInfoManager.getInstance().setInfoData(response.data );
                        showPhoneDialog();

                    } else {
                        // On failure the server's msg is shown instead of the dialog.
                        ToastUtils.toastshort(response.msg);
                    }
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            //如果请求被取消，grantResults数组将为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The number is read back from the manager cache that was filled before the dialog
                // appeared.
                BaseInfoVo.BaseInfoData data = BaseInfoManager.getInstance().getInfoData();
                callPhone(data.app_tel);
            } else {
                //处理权限申请被拒绝的情况
                ToastUtils.toastLong("您已拒绝示例驾校请求拨打电话权限");
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
