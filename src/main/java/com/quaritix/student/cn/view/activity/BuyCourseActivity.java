/*
 * Shows a purchase screen for one coach's subject. loadData reads the coach id, subject id and fee
 * from the launching Intent and closes the screen if any of them is empty; otherwise it fetches
 * the coach's profile and registers a payment-result receiver. When the profile arrives, one
 * argument Bundle is handed to three fragments shown in a tabbed ViewPager. The address line opens
 * a map on tap and copies the address on long press. The receiver, removed in onDestroy, closes
 * the screen once a success broadcast arrives.
 */
package com.quaritix.student.cn.view.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.fragment.BaseFragment;
import com.quaritix.student.cn.view.fragment.CoachSynapsisFragment;
import com.quaritix.student.cn.view.fragment.EvaluateDetailFragment;
import com.quaritix.student.cn.view.fragment.TimeAppointmentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * function:购买界面
 */
public class BuyCourseActivity extends BaseActivity {
    private TextView tvLocation;
    /**
     * Stays null until queryCoachInfo succeeds with data, so both address listeners check it
     * before use.
     */
    private UserInfoData coachInfoData;
    private String coachID;
    private String subjectID;
    private String fees;
    /**
     * The adapter keeps this same list by reference, so initFragments clears and refills it rather
     * than replacing it.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager vpContentContainer;
    private BuyPagerAdapter pagerAdapter;
    private OrderCommitReceiver receiver;

    @Override
    protected int createContentView() {
        return R.layout.activity_buy_layout;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvLocation = (TextView) findView(R.id.tv_location);
        tabLayout = (TabLayout) findView(R.id.tabs);
        vpContentContainer = (ViewPager) findView(R.id.vp_content_container);
        // With exactly three tabs, a limit of 3 keeps every page alive while the user swipes
        // between them.
        vpContentContainer.setOffscreenPageLimit(3);
    }

    /**
     * Must run after coachInfoData is set, because the profile is serialized into the Bundle here.
     * All three fragments share that one Bundle.
     */
    private void initFragments() {
        fragmentList.clear();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_data", coachInfoData);
        bundle.putString("subject_id", subjectID);
        bundle.putString("subject_fees", fees);
        TimeAppointmentFragment timeAppointmentFragment = new TimeAppointmentFragment();
        timeAppointmentFragment.setArguments(bundle);
        fragmentList.add(timeAppointmentFragment);

        CoachSynapsisFragment coachSynapsisFragment = new CoachSynapsisFragment();
        coachSynapsisFragment.setArguments(bundle);
        fragmentList.add(coachSynapsisFragment);

        EvaluateDetailFragment evaluateDetailFragment = new EvaluateDetailFragment();
        evaluateDetailFragment.setArguments(bundle);
        fragmentList.add(evaluateDetailFragment);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("购买");
        Intent intent = getIntent();
        coachID = intent.getStringExtra("user_id");
        subjectID = intent.getStringExtra("subject_id");
        fees = intent.getStringExtra("subject_fees");
        // Leaving early here skips both the request and the receiver registration, so receiver
        // stays null and onDestroy has nothing to unregister.
        if (TextUtils.isEmpty(coachID) || TextUtils.isEmpty(subjectID) || TextUtils.isEmpty(fees)) {
            finish();
        } else {
            queryCoachInfo();
            receiver = new OrderCommitReceiver();
            IntentFilter intentFilter = new IntentFilter("return_pay_result");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        }
    }

    private void queryCoachInfo() {
        // The pager is only built on success with non-null data. A success with null data leaves
        // the screen unchanged, and a failure shows the empty background instead.
        UserInfoManager.getInstance().getUserInfo(coachID, false, tag, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                if (isSuccess) {
                    if (userInfoVo.data != null) {
                        coachInfoData = userInfoVo.data;
                        tvLocation.setText("学车地址：" + coachInfoData.address);
                        initFragments();
                        // The adapter is created only here, after initFragments has filled
                        // fragmentList, so the tabs and pages are never empty when attached.
                        pagerAdapter = new BuyPagerAdapter(getSupportFragmentManager(), fragmentList);
                        vpContentContainer.setAdapter(pagerAdapter);
                        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(vpContentContainer);
                    }
                } else {
                    vpContentContainer.setBackgroundResource(R.drawable.empty_bg);
                }
            }
        });
    }

    /**
     * The titles array is fixed at three entries, matching in order the three fragments that
     * initFragments adds.
     */
    private static class BuyPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;
        private String[] titles = new String[]{"预约时间", "教练简介", "评价详情"};

        public BuyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        // Receiver is null when loadData finished the activity early, so it is only unregistered
        // if it was registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 教练信息尚未加载成功时无坐标可用
                if (coachInfoData == null) {
                    return;
                }
                // The map screen receives latitude under the key "x" and longitude under "y".
                Intent intent = new Intent(BuyCourseActivity.this, MapActivity.class);
                intent.putExtra("x", coachInfoData.latitude);
                intent.putExtra("y", coachInfoData.longitude);
                startActivity(intent);
            }
        });
        tvLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when there is no address leaves the long click unconsumed and
                // shows no toast.
                boolean flag = false;
                if (coachInfoData != null && !TextUtils.isEmpty(coachInfoData.address)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("学车地址", coachInfoData.address);//存入到新建提供者中
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.toastshort("学车地址已复制到剪切板");
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }
    }

    /**
     * Acts only on the "return_pay_result" action. A missing or false "pay_result_key" leaves the
     * screen open, so only a reported success closes it.
     */
    private class OrderCommitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "return_pay_result".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("pay_result_key", false);
                if (result) {
                    finish();
                }
            }
        }
    }
}
