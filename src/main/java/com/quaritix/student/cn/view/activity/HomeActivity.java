/*
 * Builds the home screen: a slide-out menu with the user's profile and menu entries, a tabbed
 * pager of four subject pages, an optional ad popup and an app version check. BaseActivity hooks
 * wire it up, and setListener needs the menu adapter that loadData creates, so loadData must run
 * first. A location client sends fixes to a listener, which broadcasts each one locally and, while
 * the activity is not stopped, passes it to every CourseFragment. currentCity starts as a fixed
 * default and changes only through the city picker result, which is pushed into the same
 * fragments. Profile views are redrawn from cached login data on each onStart.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.UidBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.BaseInfoManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.AdImageVo;
import com.quaritix.student.cn.business.vo.BaseInfoVo;
import com.quaritix.student.cn.business.vo.HomeLeftMenu;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.SubjectListVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.business.vo.VersionForVo;
import com.quaritix.student.cn.util.AppUtils;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ConnectUtils;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.LogUtils;
import com.quaritix.student.cn.util.SharePreUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.DividerItemDecoration;
import com.quaritix.student.cn.view.adapter.MyAdapter;
import com.quaritix.student.cn.view.customer.AppUpadeDialog;
import com.quaritix.student.cn.view.customer.CustomDialog;
import com.quaritix.student.cn.view.customer.SlideSwitch1;
import com.quaritix.student.cn.view.fragment.BaseFragment;
import com.quaritix.student.cn.view.fragment.CourseFragment;
import com.quaritix.student.cn.view.fragment.LongTrainFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen activity; clicks on the views registered in setListener are routed to onClick below.
 */
public class HomeActivity extends BaseActivity {
    /**
     * 上次退出时间
     */
    private long lastTime;

    /**
     * fragment的集合
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Visible while the title switch is closed and hidden while it is open, the reverse of
     * flMealContainer.
     */
    private LinearLayout llCourse;
    /**
     * 跳转到选择城市界面
     */
    private static int SELECT_CITY_CODE = 10000;
    /**
     * Left drawer: the ivPhoto click opens it, and the back key, menu item clicks and profile
     * clicks close it.
     */
    private DrawerLayout drawerLayout;
    private ImageView ivPhoto;
    private TextView tvLocation;
    private TabLayout tabLayout;
    /**
     * Holds the four subject pages that initFragment creates.
     */
    private ViewPager vpContentContainer;
    /**
     * Built in initFragment over the same lists this activity keeps in fragmentList and
     * subjectListDatas.
     */
    private PagerAdapter pagerAdapter;
    /**
     * 侧滑栏内容
     */
    private RecyclerView rvInfo;
    /**
     * Wraps normalItems itself, so initNormalItem edits that list in place and then notifies this
     * adapter.
     */
    private MyAdapter adapter;
    /**
     * Menu entries in display order; click handling in setListener matches entries by these label
     * strings.
     */
    private List<HomeLeftMenu> normalItems = new ArrayList<>();
    /**
     * 侧滑栏头像
     */
    private ImageView ivHeader;
    private TextView tvNickGender;
    private TextView tvStudentNum;
    /**
     * 当前科目的数据
     */
    private TextView tvSchedule;
    /**
     * 学习时长
     */
    private TextView tvStudyHour;
    /**
     * 退出登录
     */
    private TextView tvLoginOut;
    /**
     * Cached login data, re-read at each onStart and again when the user info request returns;
     * refreshUserInfo skips drawing when it is null.
     */
    private UserInfoData infoData;


    /**
     * 当前城市
     */
    private String currentCity;
    /**
     * Opening it shows flMealContainer and hides llCourse; closing it does the reverse.
     */
    private SlideSwitch1 swHomeTitle;
    private FrameLayout flMealContainer;
    /**
     * Gets an empty click listener in setListener, which makes it clickable so taps on the drawer
     * are consumed there.
     */
    private LinearLayout llLeftMenu;
    /**
     * 科目列表数据
     */
    private ArrayList<SubjectListVo.SubjectListData> subjectListDatas = new ArrayList<>();
    //定位相关
    private LocationClient mLocClient;
    /**
     * The same instance is registered in initLocation and unregistered in onDestroy, which is why
     * it is held in a field.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    private boolean isFirstLoc = true;// 是否首次定位
    /**
     * Set false in onResume and true in onStop; while true, location fixes are only broadcast and
     * are not pushed to fragments.
     */
    private boolean isPause;
    /**
     * Local version code as a string, compared as text with the server value in updateApp.
     */
    private String myVersion;

    /**
     * Receives fixes from mLocClient at the interval set in initLocation and fans each one out in
     * two ways.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is only logged; nothing is broadcast and no fragment is updated.
            if (location == null) {
                LogUtils.e("Location", "location = " + location);
                return;
            }
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            LogUtils.e("Location", "location = " + ll.longitude + "," + ll.latitude);
            // Local broadcast with action location_refreshing_action and the LatLng under
            // location_data, sent whether or not the activity is paused.
            Intent locIntent = new Intent();
            locIntent.setAction("location_refreshing_action");
            locIntent.putExtra("location_data", ll);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(locIntent);
            /**
             * 刷新Fragment中的数据
             */

            if (!isPause) {
                // Walks every fragment the support manager holds and hands the fix to each
                // CourseFragment; LongTrainFragment receives the fix only through the broadcast.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof CourseFragment) {
                            LogUtils.e("Fragment", "Fragment == " + fragment);
                            ((CourseFragment) fragment).setLatLng(ll);
                        }
                    }
                }
            }

        }

        /**
         * Required callback left empty; POI results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }


    @Override
    protected int createContentView() {
        return R.layout.activity_main;
    }

    /**
     * Binds every view, then starts the ad request, so the ad query runs before loadData sets
     * currentCity.
     */
    @Override
    protected void initView() {
        swHomeTitle = findView(R.id.sw_home_title);
        drawerLayout = findView(R.id.dl_left);
        ivPhoto = findView(R.id.iv_left_img);
        tvLocation = findView(R.id.tv_right_text);
        tabLayout = findView(R.id.tabs);
        vpContentContainer = findView(R.id.vp_content_container);
        // With four pages and a limit of 3, every other page is within reach of any page (from
        // page 0, pages 1 to 3 are within 3), so all four fragments stay alive.
        vpContentContainer.setOffscreenPageLimit(3);

        rvInfo = findView(R.id.rv_menu);
        ivHeader = findView(R.id.iv_header);

        tvNickGender = findView(R.id.tv_nick_gender);
        tvStudentNum = findView(R.id.tv_student_num);
        tvSchedule = findView(R.id.tv_schedule);
        tvStudyHour = findView(R.id.tv_study_hour);
        tvLoginOut = findView(R.id.tv_loginout);
        llCourse = findView(R.id.ll_course);
        flMealContainer = findView(R.id.fl_learnFragment_container);
        llLeftMenu = findView(R.id.ll_left_menu);
        popWindowAd();
    }

    /**
     * Requests the ad for the fixed city string, not currentCity. A failed request or null result
     * does nothing, state "0" means no popup, and any other state opens PopWindowActivity with the
     * image and link.
     */
    private void popWindowAd() {
        BaseInfoManager.getInstance().queryAdImage("深圳", tag, new CommonCallback<AdImageVo>() {
            @Override
            public void onResult(boolean isSuccess, AdImageVo adImageVo) {
                if (isSuccess && adImageVo != null) {
                    if (adImageVo.data.state.equals("0")) {
                        return;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PopWindowActivity.class);
                        intent.putExtra("ad_image_address", adImageVo.data.image);
                        intent.putExtra("web_view_url", adImageVo.data.url);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries; the seven labels must match
     * the strings compared in the item click handler, and adapter must already exist.
     */
    private void initNormalItem() {
        normalItems.clear();
        normalItems.add(createLeftMenu("我的订单", R.drawable.home_menu_my_course_icon));
        normalItems.add(createLeftMenu("我的钱包", R.drawable.home_menu_my_moneybig_icon));
        normalItems.add(createLeftMenu("我的教练", R.drawable.home_menu_my_coach_icon));
        normalItems.add(createLeftMenu("我的成绩", R.drawable.home_menu_my_score_icon));
        normalItems.add(createLeftMenu("邀请好友", R.drawable.home_menu_my_friend_icon));
        normalItems.add(createLeftMenu("联系客服", R.drawable.home_menu_my_service_icon));
        normalItems.add(createLeftMenu("关于虫虫", R.drawable.home_menu_about_icon));
        adapter.notifyDataSetChanged();
    }

    /**
     * Small factory so every menu entry is built the same way.
     */
    private HomeLeftMenu createLeftMenu(String name, int icon) {
        return new HomeLeftMenu(name, icon);
    }

    /**
     * Order matters: currentCity is set before initFragment copies it into fragment arguments, and
     * the adapter is attached before initNormalItem notifies it. Location starts last, after the
     * fragments exist to receive fixes.
     */
    @Override
    protected void loadData() {
        //默认当前城市
        currentCity = "深圳";

        // 侧滑栏内容
        rvInfo.setHasFixedSize(true);
        // Vertical list for the drawer menu.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvInfo.setLayoutManager(layoutManager);
        adapter = new MyAdapter(normalItems);
        rvInfo.setAdapter(adapter);
        rvInfo.addItemDecoration(new DividerItemDecoration(HomeActivity.this));

        updateApp();
        initNormalItem();

        // 初始化fragment
        initFragment();
        initLocation();
    }

    /**
     * Any difference in text shows the update dialog, not only a newer server version: local 12 vs
     * server "13" shows it, and "12" vs "12" does not. isSuccess is not checked; only a non-null
     * data field is.
     */
    private void updateApp() {

        // Converts the numeric version code to a string so it can be compared with the server's
        // text value.
        myVersion = AppUtils.getAPPVersionCodeFromAPP(this) + "";
        UidBean bean = new UidBean();
        UserInfoManager.getInstance().getver(bean, new CommonCallback<VersionForVo>() {
            @Override
            public void onResult(boolean isSuccess, VersionForVo versionForVo) {
                if (versionForVo.data != null) {
                    if (!versionForVo.data.android_version_2.equals(myVersion)) {
                        AppUpadeDialog dialog = new AppUpadeDialog(HomeActivity.this);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //获取LocationClient
        mLocClient = new LocationClient(getApplicationContext());

        //注册定位监听接口
        mLocClient.registerLocationListener(myListener);
        // GPS is off, coordinates come back in the bd09ll system, and the scan span of 7000 sets
        // the interval between periodic requests.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);//是否打开gps进行定位
        option.setCoorType("bd09ll");//设置返回值的坐标类型
        option.setScanSpan(7000);
        mLocClient.setLocOption(option);
        // Starts delivery of fixes to myListener; onDestroy stops it.
        mLocClient.start();
    }

    /**
     * Runs on every return to the foreground, so edits made in PersonalInfoActivity show in the
     * drawer. The callback ignores isSuccess and just re-reads the cache and redraws.
     */
    @Override
    protected void onStart() {
        //个人默认显示的信息
        infoData = UserInfoManager.getInstance().getLoginData();
        UserInfoManager.getInstance().getUserInfo(infoData.id, true, tag, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                infoData = UserInfoManager.getInstance().getLoginData();
                refreshUserInfo();
            }
        });
        super.onStart();
    }

    /**
     * Re-enables pushing location fixes to fragments.
     */
    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
    }

    /**
     * Called when the activity is no longer visible; from here on, fixes are only broadcast.
     */
    @Override
    protected void onStop() {
        isPause = true;
        super.onStop();

    }

    /**
     * Unregisters the same listener instance that initLocation registered, stops the client and
     * clears the Umeng update listener.
     */
    @Override
    protected void onDestroy() {

        //退出时销毁定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mLocClient = null;
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();

    }

    /**
     * The placeholder depends on sex: "男" uses the man icon, "女" the woman icon, and any other
     * value the man icon. The avatar loads at 100dp square, and sex must be non-null, since
     * isEmpty and equals are called on it.
     */
    private void refreshUserInfo() {
        // 侧滑栏头像
        if (infoData != null) {
            if (!infoData.sex.isEmpty() && infoData.sex.equals("男")) {
                Glide.with(this)
                        .load(infoData.head_portrait)
                        .override(DensityUtils.dp2px(this, 100f), DensityUtils.dp2px(this, 100f))
                        .placeholder(R.drawable.norma_header_man_icon)
                        .crossFade()
                        .into(ivHeader);
            } else if (!infoData.sex.isEmpty() && infoData.sex.equals("女")) {
                Glide.with(this)
                        .load(infoData.head_portrait)
                        .override(DensityUtils.dp2px(this, 100f), DensityUtils.dp2px(this, 100f))
                        .placeholder(R.drawable.norma_header_woman_icon)
                        .crossFade()
                        .into(ivHeader);
            } else {
                Glide.with(this)
                        .load(infoData.head_portrait)
                        .override(DensityUtils.dp2px(this, 100f), DensityUtils.dp2px(this, 100f))
                        .placeholder(R.drawable.norma_header_man_icon)
                        .crossFade()
                        .into(ivHeader);
            }

            // 昵称和性别
            if ((infoData.user_name == null || infoData.user_name.isEmpty()) && infoData.sex.equals("男")) {
                tvNickGender.setText("虫哥" + "       " + infoData.sex);
            } else if ((infoData.user_name == null || infoData.user_name.isEmpty()) && infoData.sex.equals("女")) {
                tvNickGender.setText("虫姐" + "       " + infoData.sex);
            } else {
                // With no nickname and a sex other than the two handled above, the prompt text is
                // shown. With a nickname, it is shortened with CommonUtil.subStr(..., 8) and
                // followed by the sex when sex is present.
                tvNickGender.setText(TextUtils.isEmpty(infoData.user_name) ? "请点击此处设置昵称" :
                        TextUtils.isEmpty(infoData.sex) ? CommonUtil.subStr(infoData.user_name, 8) : CommonUtil.subStr(infoData.user_name, 8) + "       " + infoData.sex);
            }
            // 身份证
            if (!TextUtils.isEmpty(infoData.user_no)) {
                // The ID number is shown when set; otherwise a prompt to bind one, which onClick
                // also uses to decide whether tvStudentNum opens the profile.
                tvStudentNum.setText(infoData.user_no);
            } else {

                tvStudentNum.setText("请绑定身份证");
            }
            // 当前的科目
            tvSchedule.setText(TextUtils.isEmpty(infoData.subject_name) ? "科目二" : infoData.subject_name);
            // 已经学习的时常
            tvStudyHour.setText(infoData.learning_time + "   小时");
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Four fixed subjects with ids "1" to "4". The "长训" entry at index 1 gets a
        // LongTrainFragment with no arguments; for example, index 2 gets a CourseFragment with
        // subject_id "3" and current_city.
        subjectListDatas.clear();
        subjectListDatas.add(createSubjectData("1", "科目二"));
        subjectListDatas.add(createSubjectData("2", "长训"));
        subjectListDatas.add(createSubjectData("3", "科目三"));
        subjectListDatas.add(createSubjectData("4", "陪驾"));

        // Cleared so that a second call rebuilds the list instead of appending four more pages.
        fragmentList.clear();
        for (int i = 0; i < subjectListDatas.size(); i++) {
            if ("长训".equals(subjectListDatas.get(i).title)) {
                LongTrainFragment longTrainFragment = new LongTrainFragment();
                fragmentList.add(longTrainFragment);
            } else {
                CourseFragment courseFragment = new CourseFragment();
                Bundle bundle = new Bundle();
                bundle.putString("current_city", currentCity);
                bundle.putString("subject_id", subjectListDatas.get(i).id);
                courseFragment.setArguments(bundle);
                fragmentList.add(courseFragment);
            }
        }
        // The adapter takes page count from fragmentList and titles from subjectListDatas by
        // position, so both lists must stay the same length and order.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentList, subjectListDatas);
        vpContentContainer.setAdapter(pagerAdapter);
        // Links the tabs to the pager so tab titles come from getPageTitle and selection follows
        // swipes.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(vpContentContainer);
    }


    /**
     * 创造科目数据
     *
     * @param id
     * @param title
     * @return
     */
    private SubjectListVo.SubjectListData createSubjectData(String id, String title) {
        // Only id and title are filled; other fields keep their defaults.
        SubjectListVo.SubjectListData data = new SubjectListVo.SubjectListData();
        data.id = id;
        data.title = title;
        return data;
    }

    /**
     * Uses adapter, which exists only after loadData has run.
     */
    @Override
    protected void setListener() {
        // Empty on purpose to make the drawer panel consume taps.
        llLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // These views share this activity's onClick, which tells them apart by identity.
        ivPhoto.setOnClickListener(this);

        swHomeTitle.setSlideListener(new SlideSwitch1.SlideListener() {
            @Override
            public void open() {
                llCourse.setVisibility(View.GONE);
                flMealContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void close() {
                llCourse.setVisibility(View.VISIBLE);
                flMealContainer.setVisibility(View.GONE);
            }
        });

        tvLocation.setOnClickListener(this);
        ivHeader.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        tvNickGender.setOnClickListener(this);
        tvStudentNum.setOnClickListener(this);

        // The drawer closes first. Customer service, wallet and about open without a network
        // check; orders, coach, grades and invite open only when ConnectUtils reports a
        // connection.
        adapter.setClickListner(new MyAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(String v, int position) {

                drawerLayout.closeDrawers();
                // Customer service may need a network fetch of the phone number, which
                // showPhoneDialog handles itself.
                if ("联系客服".equals(v)) {
                    showPhoneDialog();
                } else if ("我的钱包".equals(v)) {
                    Intent intent = new Intent(HomeActivity.this, MyWalletActivity.class);
                    startActivity(intent);
                } else if ("关于虫虫".equals(v)) {
                    Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                    startActivity(intent);
                } else if (!ConnectUtils.isConnected()) {
                    ToastUtils.toastshort("网络链接出错，请检查网络设置");

                } else {
                    if ("我的订单".equals(v)) {
                        Intent intent = new Intent(HomeActivity.this, MyCourseActivity.class);
                        startActivity(intent);
                    } else if ("我的教练".equals(v)) {

                        Intent intent = new Intent(HomeActivity.this, MyCoachActivity.class);
                        startActivity(intent);

                    } else if ("我的成绩".equals(v)) {
                        Intent intent = new Intent(HomeActivity.this, MyGradesActivity.class);
                        startActivity(intent);

                    } else if ("邀请好友".equals(v)) {
                        Intent intent = new Intent(HomeActivity.this, ShareAppActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });

    }

    /**
     * 展示电话的弹窗
     */
    private void showPhoneDialog() {
        // When no service number is cached, the base info is fetched and stored, and then this
        // method runs again to show the dialog. On failure, or when the base info holds no
        // number either, the server message is shown instead.
        final BaseInfoVo.BaseInfoData data = BaseInfoManager.getInstance().getInfoData();
        // A null cache or empty app_tel both trigger a fetch behind a progress dialog.
        if (data == null || TextUtils.isEmpty(data.app_tel)) {
            showProgressDialog();
            BaseInfoManager.getInstance().getBaseInfo(tag, new CommonCallback<BaseInfoVo>() {
                @Override
                public void onResult(boolean isSuccess, BaseInfoVo baseInfoVo) {
                    dismissDialog();
                    // The number is cached only when present, so the recursive call takes the
                    // dialog branch and cannot loop.
                    if (isSuccess && baseInfoVo.data != null && !TextUtils.isEmpty(baseInfoVo.data.app_tel)) {
                        BaseInfoManager.getInstance().setInfoData(baseInfoVo.data);
                        showPhoneDialog();
                    } else {
                        // Any failure shows the server message from the response.
                        ToastUtils.toastshort(baseInfoVo.msg);
                    }
                }
            });
        } else {
            // Shows the cached number; confirming dials it through callPhone.
            CustomDialog customDialog = new CustomDialog(HomeActivity.this, "联系客服", data.app_tel, "取消", "确定");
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

        }

    }

    /**
     * 对回退键的是监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true; other keys go to the default handling.
        // lastTime starts at 0, so the first press only shows the toast.
        boolean isFinish = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //如果侧滑栏是打开状态，关闭侧滑栏，否则退出app
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
            } else {
                // Two presses under 2000 ms apart exit: presses at 10000 then 11500 exit (gap
                // 1500), while 10000 then 12500 (gap 2500) show the toast again and reset
                // lastTime.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime < 2000L) {
                    App.exitApp();
                } else {
                    lastTime = currentTime;
                    ToastUtils.toastshort("再按一次就退出虫虫学车哦!!!");
                }
            }
        } else {

            isFinish = super.onKeyUp(keyCode, event);
        }
        return isFinish;
    }

    /**
     * The menu button works offline; every other registered view first requires a connection and
     * shows a toast otherwise.
     */
    @Override
    public void onClick(View v) {
        if (ivPhoto == v) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            if (!ConnectUtils.isConnected()) {
                ToastUtils.toastshort("网络异常，请检查连接设置");
                return;
            } else if (tvLocation == v) {
                // Sends the current city to the picker; the choice comes back through
                // onActivityResult.
                Intent intent = new Intent(HomeActivity.this, CitySelectActivity.class);
                intent.putExtra("current_city", currentCity);
                //跳转,设置activityResult监听数据传递
                startActivityForResult(intent, SELECT_CITY_CODE);
            } else if (tvLoginOut == v) {
                // The logout request is sent from the dialog's onCancle callback; onSure is empty.
                CustomDialog customDialog = new CustomDialog(HomeActivity.this, "提示", "确定要退出虫虫学车？", "退出", "继续溜达");
                customDialog.setListener(new CustomDialog.DialogClickListener() {
                    @Override
                    public void onSure() {
                    }

                    @Override
                    public void onCancle() {
                        //显示圆形进度条
                        showProgressDialog();
                        //发送退出登录的请求
                        UserInfoManager.getInstance().logout(infoData.id, tag, new CommonCallback<Model>() {
                            @Override
                            public void onResult(boolean isSuccess, Model model) {
                                //清空sharedPreferences中用户数据
                                SharePreUtils.putString("user_info_key", "");
                                // Runs whether logout succeeded or not: stored user data was
                                // cleared just above, and the activity jumps to login and finishes
                                // itself.
                                dismissDialog();
                                //跳转到登录界面
                                Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
                                //跳转
                                startActivity(loginIntent);
                                //關閉自己
                                finish();
                            }
                        });
                    }
                });

                customDialog.show();
            } else if (ivHeader == v || tvNickGender == v) {
                // 头像或名字或昵称被点击
                Intent intent = new Intent(HomeActivity.this, PersonalInfoActivity.class);
                // Opens the profile editor and closes the drawer behind it.
                startActivity(intent);
                drawerLayout.closeDrawers();
            } else if (infoData != null && TextUtils.isEmpty(infoData.user_no)) {
                // 未绑定身份证时去个人信息界面绑定
                Intent intent = new Intent(HomeActivity.this, PersonalInfoActivity.class);
                // Only tvStudentNum can reach here, and it opens the profile only while no ID
                // number is bound.
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        }
    }

    /**
     * 接收跳转完成的activity返回来的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked: any RESULT_OK with a non-empty current_city updates the
        // label and every CourseFragment in fragmentList, and data must be non-null in that case.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String currentCity = data.getStringExtra("current_city");
            if (!TextUtils.isEmpty(currentCity)) {
                this.currentCity = currentCity;
                tvLocation.setText(this.currentCity);
                for (BaseFragment courseFragment : fragmentList) {
                    if (courseFragment instanceof CourseFragment) {
                        ((CourseFragment) courseFragment).setCurrentCity(this.currentCity);
                    }
                }
            }
        }
    }

    /**
     * When the call-phone permission is granted, the number is read from the cache that
     * showPhoneDialog filled before the call was attempted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant of the call-phone permission, the number is read from the cached base info.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final BaseInfoVo.BaseInfoData data = BaseInfoManager.getInstance().getInfoData();
                callPhone(data.app_tel);
            } else {
                ToastUtils.toastLong("您已拒绝虫虫学车请求拨打电话权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 首页的中间适配器
     */
    private static class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps references to the activity's own lists rather than copies.
         */
        private List<BaseFragment> fragments;
        private List<SubjectListVo.SubjectListData> subjectListDatas;

        public HomePagerAdapter(FragmentManager fm, List<BaseFragment> fragments,
                                List<SubjectListVo.SubjectListData> subjectListDatas) {
            super(fm);
            this.fragments = fragments;
            this.subjectListDatas = subjectListDatas;
        }

        @Override
        public int getCount() {
            // Page count follows fragmentList, four after initFragment.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter calls this only when a page has
            // no existing instance yet.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the subject title at the same position, such as "科目二" for page 0.
            return subjectListDatas.get(position).title;
        }
    }
}
