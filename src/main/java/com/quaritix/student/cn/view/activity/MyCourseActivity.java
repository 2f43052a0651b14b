/*
 * Builds the order screen: loadData fills the fragment list, gives it to a
 * FragmentStatePagerAdapter, links the TabLayout to the ViewPager and then asks for the unread
 * message count. Each OrderFragment learns which orders to show from the "order_type" argument,
 * "1" or "2", set before it is added. The message icon's selected state marks unread messages; it
 * is set from the query result and cleared when the icon is tapped to open MessageCenterActivity.
 * Dialling uses the inherited callPhone with the public phone field once the call-permission
 * result comes back.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.InformationManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.fragment.BaseFragment;
import com.quaritix.student.cn.view.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Order list screen with two OrderFragment tabs, unfinished and finished. It also handles the
 * call-permission result.
 */
public class MyCourseActivity extends BaseActivity {

    /**
     * The same list instance is handed to the pager adapter, so its order fixes the tab order and
     * has to match the adapter's titles array.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    private TabLayout tabLayout;
    private ViewPager vpContentContainer;
    private MyCoursePagerAdapter pagerAdapter;

    private ImageView ivMsg;
    /**
     * Public so other code can set the number before requesting the call permission. It is
     * dialled only if that permission is granted.
     */
    public String phone;


    @Override
    protected int createContentView() {
        return R.layout.activity_my_course_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        ivMsg = (ImageView) findView(R.id.iv_right_img);
        tabLayout = (TabLayout) findView(R.id.tabs);
        vpContentContainer = (ViewPager) findView(R.id.vp_content_container);
        // With two pages, a limit of 2 keeps both order fragments alive while the user switches
        // tabs.
        vpContentContainer.setOffscreenPageLimit(2);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("我的订单");
        initFragments();
        pagerAdapter = new MyCoursePagerAdapter(getSupportFragmentManager(), fragmentList);
        vpContentContainer.setAdapter(pagerAdapter);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle, and tab selection and paging stay in
        // step after this call.
        tabLayout.setupWithViewPager(vpContentContainer);
        queryUnReadInfo();
    }

    private void queryUnReadInfo() {
        // Only the success flag is used; the icon is marked selected on success and cleared on
        // failure, and no count is read from the model.
        InformationManager.getInstance().queryUnreadInfoCount(UserInfoManager.getInstance().getLoginData().id, tag, new CommonCallback<Model>() {
            @Override
            public void onResult(boolean isSuccess, Model model) {
                if (isSuccess) {
                    ivMsg.setSelected(true);
                } else {
                    ivMsg.setSelected(false);
                }
            }
        });
    }

    private void initFragments() {
        // Clearing first keeps repeated calls from adding a second pair of fragments.
        fragmentList.clear();

        //未完成订单
        Bundle bundle1 = new Bundle();
        bundle1.putString("order_type", "1");
        OrderFragment orderUnFinishFragment = new OrderFragment();
        orderUnFinishFragment.setArguments(bundle1);
        fragmentList.add(orderUnFinishFragment);
        //已完成订单
        Bundle bundle2 = new Bundle();
        bundle2.putString("order_type", "2");
        OrderFragment orderFinishFragment = new OrderFragment();
        orderFinishFragment.setArguments(bundle2);
        fragmentList.add(orderFinishFragment);
    }

    @Override
    protected void setListener() {
        ivMsg.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            this.onBackPressed();
        } else if (ivMsg == v) {
            // The unread mark is cleared before the message center opens, and nothing here sets it
            // again until queryUnReadInfo runs.
            ivMsg.setSelected(false);
            Intent intent = new Intent(this, MessageCenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MY_PERMISSIONS_REQUEST_CALL_PHONE is inherited, not declared here; any other request
        // code goes to the superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty grantResults array, as when the request is cancelled, is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(phone);
            } else {
                ToastUtils.toastLong("您已拒绝示例驾培请求拨打电话权限");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static, so the adapter keeps no reference to the activity and works only with the list it is
     * given.
     */
    private static class MyCoursePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Indexed by page position, so it needs one title per fragment in the same order.
         */
        private String[] titles = new String[]{"未完成订单", "已完成订单"};

        private List<BaseFragment> fragments;

        public MyCoursePagerAdapter(FragmentManager fm, List<BaseFragment> _fragments) {
            super(fm);
            // Keeps the caller's list rather than a copy, so getCount and getItem reflect that
            // list's current contents.
            this.fragments = _fragments;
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
}
