/*
 * Common base for the app's activities. onCreate fixes the startup order: register with App, build
 * a per-instance tag, set up the action bar, then run the subclass hooks createContentView,
 * initView, loadData and setListener, so views are bound before data loads and listeners are
 * attached last. Subclasses attach tag to their requests, and onDestroy broadcasts it so those
 * requests can be cancelled. It also provides a shared progress dialog, analytics lifecycle calls,
 * slide transitions on every activity start, a connectivity check and a permission-gated phone
 * call helper.
 */
package com.quaritix.student.cn.view.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.App;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.ConnectUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.ValidatorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView ivBack;
    protected TextView tvTitle;
    /**
     * Class simple name followed by the thread's CPU time in milliseconds, e.g.
     * "BandIDCardActivity" plus 1234 gives "BandIDCardActivity1234".
     */
    public String tag;
    protected static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Created lazily on first show and reused for every later request.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.putActivity(this);
        // Removes the window's background drawable; the content layout supplies its own
        // background.
        getWindow().getDecorView().setBackgroundDrawable(null);

        tag = this.getClass().getSimpleName() + SystemClock.currentThreadTimeMillis();

        setActionBar();

        // Subclass hooks run in this fixed order, so initView may bind views that loadData and
        // setListener then use.
        setContentView(createContentView());
        initCommonView();
        initView();
        loadData();
        setListener();

    }

    public void showProgressDialog() {
        // Built once with cancel-on-outside-touch off; later calls just show the same dialog
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在处理...");
        }
        progressDialog.show();


    }

    public void dismissDialog() {

        // Safe to call before any dialog exists, which happens when a callback arrives without
        // showProgressDialog having run.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }


    private void initCommonView() {

    }

    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Shows a custom view only; createBarView returns null unless a subclass overrides it.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(createBarView(), new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Wraps the single tag in a list because cancleReq takes a list of tags.
        cancleReq(new ArrayList<>(Arrays.asList(tag)));
        App.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // From Lollipop on, the slide animation goes in the start options; older versions apply it
        // with overridePendingTransition after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.right_in, R.anim.left_out).toBundle());
        } else {
            super.startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // From Lollipop on, any options passed by the caller are replaced by the animation bundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.startActivityForResult(intent, requestCode, ActivityOptions.makeCustomAnimation(this, R.anim.right_in, R.anim.left_out).toBundle());
        } else {
            super.startActivityForResult(intent, requestCode, options);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    protected View createBarView() {
        return null;
    }

    protected abstract int createContentView();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract void setListener();


    protected void cancleReq(final ArrayList<String> tags) {
        // A null or empty list sends nothing.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        Intent intent = new Intent("cancle_request_action");
        intent.putStringArrayListExtra("cancle_net_request_tag", tags);
        // A local broadcast, so it is delivered only to receivers within this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    /**
     * Turns connectivity broadcasts into netStateChange calls; no code in this class registers it.
     */
    public class NetWorkReceiver extends BroadcastReceiver {
        private ConnectivityManager connectivityManager;
        private NetworkInfo networkInfo;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // A missing active network counts as unavailable.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    netStateChange(true);
                } else {
                    netStateChange(false);
                }
            }
        }

    }

    public void gotoLogin(int requestCode) {
    }

    /**
     * Shows a toast as well as returning false, so callers need not report the failure themselves.
     */
    public boolean isNetConnected() {
        if (!(ConnectUtils.isConnected())) {
            ToastUtils.toastshort("网络异常，请检查连接设置");
            return false;
        }
        return true;
    }

    /**
     * 网络变化的时候会回调这个方法
     */
    protected void netStateChange(boolean isAvailable) {

    }

    @SuppressWarnings("unchecked")
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }


    public void callPhone(String telPhone) {


        // Accepts either a landline or a mobile number format.
        if (ValidatorUtils.isPhone(telPhone) || ValidatorUtils.isMobile(telPhone)) {
            //动态申请权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + telPhone));
                startActivity(intent);
            }

        } else {

            ToastUtils.toastshort("电话号码有误");

        }
    }

}
