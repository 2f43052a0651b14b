/*
 * Shows a pull-to-refresh list of coaches for one subject and city, topped by a header with a
 * search box and, for subject "1", a banner carousel with dots. loadData reads the arguments,
 * loads the banners, builds the row adapter and registers two local broadcast receivers, and it
 * must run before any list response is handled, because it clears isStop. List pages come through
 * loadDataFromServer, which is started by pull to refresh, load more, the first location fix or a
 * city change. A follow or praise tap updates the row, then broadcasts the change so that other
 * instances of this fragment apply the same toggle to their own rows.
 */
package com.quaritix.student.cn.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CoachListBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.AdvVo;
import com.quaritix.student.cn.business.vo.CoachListVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ConnectUtils;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.LogUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.activity.BuyCourseActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.RollViewPager;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表界面
 */
public class CourseFragment extends BaseFragment {

    /**
     * Container whose refreshFinish or loadmoreFinish is called 700 ms after each list response,
     * with code 0 on success and 5 on failure.
     */
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    /**
     * Rows shared by the adapter, both receivers and the item click handler; a refresh or a search
     * replaces them, and a load more appends to them.
     */
    private List<CoachListVo.CoachData> coachDataList = new ArrayList<>();
    private CommonAdapter<CoachListVo.CoachData> commonAdapter;
    /**
     * Page number of the latest list request: set to 1 for a refresh or search, raised by one
     * before a load more, and lowered again when that load more fails.
     */
    private int page = 1;
    private EditText et_search;
    private ImageView iv_search;
    /**
     * flCompetitiveContainer holds the current RollViewPager; fl_lun wraps the carousel area and
     * is visible only when subjectID is "1".
     */
    private FrameLayout flCompetitiveContainer, fl_lun;
    private LinearLayout llDotContainer;
    private RollViewPager vpcompetitive;

    /**
     * Both values go into every list and search request; subjectID comes from the arguments in
     * loadData, and currentCity can later be replaced by setCurrentCity.
     */
    private String subjectID;
    private String currentCity;

    //是否首次请求教练列表
    private boolean isFirstReq = true;
    //是否首次进行位置的刷新操作
    private boolean isFirstLocReq = true;

    //当前页面关闭标识
    private boolean isStop = true;

    /**
     * advDatas, advImgUrls and lvDots each hold one entry per banner, in the same order, so a
     * pager position taken modulo lvDots.size() indexes all three.
     */
    private List<AdvVo.AdvData> advDatas = new ArrayList<>();
    private List<String> advImgUrls = new ArrayList<>();
    private List<View> lvDots = new ArrayList<>();
    /**
     * Index of the highlighted dot, taken modulo the dot count by refreshDots; initView sets it to
     * 0 so the first dot starts lit.
     */
    private int currentItem = 0;

    /**
     * Used only to delay the end of the refresh or load-more animation by 700 ms after a response.
     */
    private Handler mHandler = new Handler();
    private ImageView ivEmpty;
    /**
     * Latest location passed to setLatLng; while it is null, rows show no distance and requests
     * carry no coordinates.
     */
    private  LatLng latLng;

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        // Inflated without a parent, so the inflater does not apply the root element's layout_
        // attributes against a container.
        return layoutInflater.inflate(R.layout.fragment_course_layout, null);
    }

    /**
     * Builds and returns a new fragment rather than this one; the bundle must hold "current_city"
     * and "subject_id", which loadData reads without a null check.
     */
    public BaseFragment getInstance(Bundle bundle) {
        CourseFragment courseFragment = new CourseFragment();
        courseFragment.setArguments(bundle);
        return courseFragment;
    }

    @Override
    protected void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        // Placeholder background that stays until a response leaves at least one row in the list,
        // which then sets it transparent.
        listView.setBackgroundResource(R.drawable.empty_bg);

        // The search box, the carousel and the dots live in one list header, so they scroll with
        // the rows and shift every item position by one.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_search_coach_layout, null);
        et_search = (EditText) headerView.findViewById(R.id.et_search);
        iv_search = (ImageView) headerView.findViewById(R.id.iv_search);
        flCompetitiveContainer = (FrameLayout) headerView.findViewById(R.id.fl_competitive_pros_container);
        llDotContainer = (LinearLayout) headerView.findViewById(R.id.ll_dots_container);
        fl_lun =(FrameLayout) headerView.findViewById(R.id.fl_lun);
        listView.addHeaderView(headerView);

        currentItem = 0;
    }


    //请求数据：轮播图
    private void loadCarouData() {
        // The previous banners, dots and pager are left as they are when the call fails or returns
        // no items.
        CoachManager.getInstance().queryLunImage("", new CommonCallback<AdvVo>() {
            @Override
            public void onResult(boolean isSuccess, AdvVo advVo) {
                if (isSuccess) {
                    List<AdvVo.AdvData> mData = advVo.data;

                    if (mData != null && !mData.isEmpty()) {
                        // Both banner lists are rebuilt before initDots, because initDots counts
                        // advDatas and createRollPager reads advImgUrls and lvDots.
                        advImgUrls.clear();
                        for (AdvVo.AdvData temp : mData) {
                            advImgUrls.add(temp.load_image);
                        }

                        advDatas.clear();
                        advDatas.addAll(mData);

                        // Dots must exist before the pager is made, since the pager receives
                        // lvDots and uses it to switch dot images.
                        initDots();
                        createRollPager(mData);
                    }
                }
            }
        });
    }

    //轮播图
    private void createRollPager(final List<AdvVo.AdvData> mData) {
        // Pager positions can exceed the banner count, so each click reduces them modulo the dot
        // count; with 3 banners, position 7 opens banner 1.
        vpcompetitive = new RollViewPager(getActivity(), (ArrayList) lvDots, R.drawable.dot_on_icon, R.drawable.dot_off_icon, new RollViewPager.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                // A click opens the web page only with a network connection and a non-empty url;
                // the connection check shows its own toast when offline.
                if (isNetConnected() && !mData.get(position % lvDots.size()).url.isEmpty()) {
                    Intent defineUrl = new Intent(getActivity(), NormalWebviewActivity.class);
                    defineUrl.putExtra("title_value_key", mData.get(position % lvDots.size()).title);
                    defineUrl.putExtra("web_url", mData.get(position % lvDots.size()).url);
                    startActivity(defineUrl);
                }
            }
        });

        // Full width, with the height taken from the pager's content.
        vpcompetitive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        vpcompetitive.setUriList((ArrayList) advImgUrls);
        //开始轮播
        vpcompetitive.startRoll();
        // Clearing the container first means a reload replaces the old pager instead of stacking a
        // second one on it.
        flCompetitiveContainer.removeAllViews();
        flCompetitiveContainer.addView(vpcompetitive);
    }

    //生成轮播图对应的实体点
    private void initDots() {
        // Clearing both the list and the container keeps repeated calls from adding dots on top of
        // the old ones.
        lvDots.clear();
        llDotContainer.removeAllViews();
        //根据数据的长度添加相应数量的引导点
        for (int i = 0; i < advDatas.size(); i++) {
            View view = new View(getActivity());
            // Each dot is a 5 dp square with 8 dp margins on both sides, so neighbouring dots sit
            // 16 dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 5), DensityUtils.dp2px(getActivity(), 5));
            params.leftMargin = DensityUtils.dp2px(getActivity(), 8);
            params.rightMargin = DensityUtils.dp2px(getActivity(), 8);
            view.setLayoutParams(params);
            llDotContainer.addView(view);
            lvDots.add(view);
        }

        refreshDots();
    }

    //刷新实体点
    private void refreshDots() {
        // Every dot is set off first, then only the one at currentItem modulo the count is set on;
        // the size check avoids a modulo by zero when there are no banners.
        for (View view : lvDots) {
            view.setBackgroundResource(R.drawable.dot_off_icon);
        }
        if (lvDots.size() > 0)
            lvDots.get(currentItem % lvDots.size()).setBackgroundResource(R.drawable.dot_on_icon);
    }

    /**
     * Returns whether a connection exists, and also shows a short toast when there is none.
     */
    public boolean isNetConnected() {
        if (!ConnectUtils.isConnected()) {
            ToastUtils.toastshort("网络异常，请检查连接设置");
            return false;
        } else
            return true;
    }

    @Override
    protected void loadData() {
        // The banners are requested on every load, even for subjects whose carousel area is
        // hidden.
        super.loadData();

        //加载轮播数据
        loadCarouData();
        // From here until onDestroy, list responses are applied; before this, or after it, they
        // are dropped.
        isStop = false;


        // Arguments must be set and must hold "subject_id"; only the exact value "1" shows the
        // carousel.
        Bundle bundle = getArguments();
        currentCity = bundle.getString("current_city");
        subjectID = bundle.getString("subject_id");
        if (subjectID.equals("1")) {
            fl_lun.setVisibility(View.VISIBLE);
        } else {
            fl_lun.setVisibility(View.GONE);

        }
        //初始化Adapter
        commonAdapter = new CommonAdapter<CoachListVo.CoachData>(activity, coachDataList, R.layout.fragment_course_item_layout) {
            @Override
            public void convert(final ViewHolder helper, final CoachListVo.CoachData coachData, int position) {
                // The avatar is loaded at 100 dp square, showing the default head image until it
                // arrives.
                Glide.with(activity).load(coachData.head_portrait).override(DensityUtils.dp2px(activity, 100), DensityUtils.dp2px(activity, 100)).placeholder(R.drawable.norma_header_icon).crossFade().into((ImageView) helper.getView(R.id.iv_header));
                // An attention value of exactly "0" means not followed; any other value, including
                // null, is shown as followed.
                if ("0".equals(coachData.attention)) {
                    helper.getView(R.id.tv_follow_state).setSelected(false);
                    ((TextView) helper.getView(R.id.tv_follow_state)).setText("关注");
                } else {
                    helper.getView(R.id.tv_follow_state).setSelected(true);
                    ((TextView) helper.getView(R.id.tv_follow_state)).setText("已关注");
                }
                ((TextView) helper.getView(R.id.tv_praise)).setText(coachData.up_counts + "");
                if ("0".equals(coachData.up_state)) {
                    ((TextView) helper.getView(R.id.tv_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_item_unpraise_img, 0, 0, 0);
                } else {
                    ((TextView) helper.getView(R.id.tv_praise)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.course_item_praise_img, 0, 0, 0);
                }

                //关注
                helper.getView(R.id.tv_follow_state).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) activity).showProgressDialog();
                        // On success the follow state flips locally, because the server is only
                        // told the coach and the user. For example, attention_counts "3" becomes
                        // "4" on follow, and on unfollow a count that is empty or "0" is set to
                        // "0" rather than going below zero.
                        CoachManager.getInstance().attentionCoach(coachData.id, UserInfoManager.getInstance().getLoginData().id, ((BaseActivity) activity).tag, new CommonCallback<Model>() {
                            @Override
                            public void onResult(boolean isSuccess, Model model) {
                                ((BaseActivity) activity).dismissDialog();
                                // The server message is shown whether the call succeeded or not.
                                ToastUtils.toastshort(model.msg);
                                if (isSuccess) {
                                    if ("0".equals(coachData.attention)) {
                                        coachData.attention = "1";
                                        if(TextUtils.isEmpty(coachData.attention_counts)){
                                            coachData.attention_counts = "1";
                                        }else {
                                            coachData.attention_counts = "" + (Integer.valueOf(coachData.attention_counts) + 1);
                                        }
                                    } else {
                                        coachData.attention = "0";
                                        if(!TextUtils.isEmpty(coachData.attention_counts) && Integer.valueOf(coachData.attention_counts) > 0){
                                            coachData.attention_counts = "" + (Integer.valueOf(coachData.attention_counts) - 1);
                                        }else{
                                            coachData.attention_counts = "0";
                                        }
                                    }
                                    notifyDataSetChanged();

                                    // Sent after the local change, so other fragment instances
                                    // apply the same toggle to their copy of this coach.
                                    sendStateBroad("auction_state_action",coachData);
                                }
                            }
                        });
                    }
                });
                //教练名
                ((TextView) helper.getView(R.id.tv_name)).setText(CommonUtil.subStr(coachData.user_name, 3));
                //距离
                if(latLng!=null) {
                    // A coach coordinate that fails to parse as a double is logged and the
                    // distance text is cleared on this bind.
                    try {
                    LogUtils.e("LatLng","LatLng Calcu == ");
                    ((TextView) helper.getView(R.id.tv_distance)).setText(CommonUtil.Distance(latLng.longitude,
                            latLng.latitude, Double.valueOf(coachData.longitude), Double.valueOf(coachData.latitude)) + "km");
                    }catch (Exception e){
                        LogUtils.e("LatLng","LatLng Exception == "+e);
                        ((TextView) helper.getView(R.id.tv_distance)).setText("");
                    }
                }
                //执教时长
                ((TextView) helper.getView(R.id.tv_teaching_time)).setText(Html.fromHtml("执教时长" + "<font color='#E67817'>" + CommonUtil.trimStr(coachData.charge_time) + "</font>"));
                // Further down, the exam score is read as out of 100 and divided by 20 for the
                // five-star bar, so "80" gives 4 stars. An empty score or one of exactly "0" is
                // shown as 100 with full stars.
                helper.getView(R.id.tv_course_time);
                //车型
                ((TextView) helper.getView(R.id.tv_car_type)).setText("车        型：" + coachData.models_name);
                //个性签名
                ((TextView) helper.getView(R.id.tv_autograph)).setText("个性签名：" + CommonUtil.subStr(coachData.signature, 16));
                //考试成绩
                if (!coachData.count_score.isEmpty() && !coachData.count_score.equals("0")) {
                    ((RatingBar) helper.getView(R.id.rb_grade)).setRating(Float.valueOf(coachData.count_score) / 20);
                    ((TextView) helper.getView(R.id.tv_grade_score)).setText(coachData.count_score + "分");
                } else {
                    ((RatingBar) helper.getView(R.id.rb_grade)).setRating(5);
                    ((TextView) helper.getView(R.id.tv_grade_score)).setText("100分");
                }
                //点赞功能
                helper.getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.thumb_up_scale);
                        helper.getView(R.id.tv_praise).startAnimation(mAnimation);
                        ((BaseActivity) activity).showProgressDialog();
                        // Same toggle rules as following, applied to up_state and up_counts: a
                        // success flips the state and moves the count by one, and the count never
                        // goes below zero.
                        CoachManager.getInstance().upCoach(coachData.id, UserInfoManager.getInstance().getLoginData().id, ((BaseActivity) activity).tag, new CommonCallback<Model>() {
                            @Override
                            public void onResult(boolean isSuccess, Model model) {
                                ((BaseActivity) activity).dismissDialog();
                                ToastUtils.toastshort(model.msg);
                                if (isSuccess) {
                                    if ("0".equals(coachData.up_state)) {
                                        coachData.up_state = "1";
                                        if(TextUtils.isEmpty(coachData.up_counts)){
                                            coachData.up_counts = "1";
                                        }else {
                                            coachData.up_counts = "" + (Integer.valueOf(coachData.up_counts) + 1);
                                        }
                                    } else {
                                        coachData.up_state = "0";
                                        if(!TextUtils.isEmpty(coachData.up_counts) && Integer.valueOf(coachData.up_counts) > 0){
                                            coachData.up_counts = "" + (Integer.valueOf(coachData.up_counts) - 1);
                                        }else{
                                            coachData.up_counts = "0";
                                        }
                                    }
                                    notifyDataSetChanged();

                                    sendStateBroad("praise_state_action",coachData);
                                }
                            }
                        });
                    }
                });
                //课程价格
                ((TextView) helper.getView(R.id.tv_course_price)).setText("学时单价：" + coachData.tuition_fees);
                //购买状态
                helper.getView(R.id.tv_buy_state).setSelected("1".equals(coachData.pay_state));
                //编号
                ((TextView) helper.getView(R.id.tv_coach_no)).setText("编        号：" + coachData.coach_no);
            }
        };
        listView.setAdapter(commonAdapter);

        //接收关注状态更改广播
        auctionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("auction_state_action".equals(intent.getAction()) && !CourseFragment.this.toString().equals(intent.getStringExtra("flag_data"))) {
                    for(CoachListVo.CoachData temp : coachDataList){
                        if(temp.id.equals(((CoachListVo.CoachData)intent.getSerializableExtra("course_data")).id)){
                            if ("0".equals(temp.attention)) {
                                temp.attention = "1";
                                if(TextUtils.isEmpty(temp.attention_counts)){
                                    temp.attention_counts = "1";
                                }else {
                                    temp.attention_counts =  "" + (Integer.valueOf(temp.attention_counts) + 1);
                                }
                            } else {
                                temp.attention = "0";
                                if(!TextUtils.isEmpty(temp.attention_counts) && Integer.valueOf(temp.attention_counts) > 0){
                                    temp.attention_counts =  "" + (Integer.valueOf(temp.attention_counts) - 1);
                                }else{
                                    temp.attention_counts = "0";
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        // These registrations are removed in onDestroy, so both receivers listen from the first
        // loadData until the fragment is destroyed.
        IntentFilter auctionFilter = new IntentFilter("auction_state_action");
        LocalBroadcastManager.getInstance(activity).registerReceiver(auctionReceiver, auctionFilter);

        // Mirrors the follow receiver for praise: rows matching the broadcast coach id flip
        // up_state and adjust up_counts, never going below zero.
        praiseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("praise_state_action".equals(intent.getAction()) && !CourseFragment.this.toString().equals(intent.getStringExtra("flag_data"))) {
                    for(CoachListVo.CoachData temp : coachDataList){
                        if(temp.id.equals(((CoachListVo.CoachData)intent.getSerializableExtra("course_data")).id)){
                            if ("0".equals(temp.up_state)) {
                                temp.up_state = "1";
                                if(TextUtils.isEmpty(temp.up_counts)){
                                    temp.up_counts = "1";
                                }else {
                                    temp.up_counts =   "" + (Integer.valueOf(temp.up_counts) + 1);
                                }
                            } else {
                                temp.up_state = "0";
                                if(!TextUtils.isEmpty(temp.up_counts) && Integer.valueOf(temp.up_counts) > 0){
                                    temp.up_counts = "" + (Integer.valueOf(temp.up_counts) - 1);
                                }else{
                                    temp.up_counts = "0";
                                }
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter praiseFilter = new IntentFilter("praise_state_action");
        LocalBroadcastManager.getInstance(activity).registerReceiver(praiseReceiver, praiseFilter);
    }

    private BroadcastReceiver auctionReceiver, praiseReceiver;

    //发送关注动态更新广播
    private void sendStateBroad(String broadAction,CoachListVo.CoachData coachData){
        // The whole CoachData is sent as a Serializable, and the sender's toString lets each
        // receiver recognise and ignore its own broadcast.
        Intent stateIntent = new Intent(broadAction);
        stateIntent.putExtra("course_data",coachData);
        stateIntent.putExtra("flag_data",CourseFragment.this.toString());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(stateIntent);
    }

    @Override
    public void onDestroy() {
        // Setting isStop first makes callbacks that arrive later do nothing, and the two receivers
        // registered in loadData are removed before the base class tears down.
        isStop = true;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(auctionReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(praiseReceiver);
        super.onDestroy();
    }

    //从服务器获取列表页数据
    private void loadDataFromServer(final boolean isRefresh) {
        // The page is chosen before the login check; a refresh restarts at page 1, and a load more
        // asks for the next page.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // Without login data no request is sent, so no response ever calls refreshFinish or
        // loadmoreFinish.
        if (UserInfoManager.getInstance().getLoginData() != null) {
            CoachListBean bean = new CoachListBean();
            bean.tag = ((BaseActivity) activity).tag;
            bean.uid = UserInfoManager.getInstance().getLoginData().id;
            bean.subject_id = subjectID;
            bean.page = page + "";
            bean.city_name = currentCity;
            bean.keyword = "";
            // Coordinates are sent only once a location has been set; otherwise they are left as
            // the bean's defaults.
            if(latLng!=null) {
                bean.latitude = "" + latLng.latitude;
                bean.longitude = "" + latLng.longitude;
            }
            //获取课程列表：过滤条件-课程ID/教练名称/定位信息/当前页码
            CoachManager.getInstance().queryCoachList(bean, new CommonCallback<CoachListVo>() {
                @Override
                public void onResult(boolean isSuccess, CoachListVo coachListVo) {
                    LogUtils.e("CourseFragment", "CourseFragment Data Req == " + CourseFragment.this.toString());
                    // A response that arrives before loadData or after onDestroy is dropped, so it
                    // touches no views and leaves isFirstReq unchanged.
                    if(!isStop) {
                        if (isSuccess) {
                            if (coachListVo.data != null) {
                                // A refresh clears the list before adding the new page; a load
                                // more appends to the rows already shown.
                                if (isRefresh) {
                                    coachDataList.clear();
                                }
                                coachDataList.addAll(coachListVo.data.datalist);
                                commonAdapter.notifyDataSetChanged();
                            }

                            //占位图控制
                            if (!coachDataList.isEmpty()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }

                            // The finish call is delayed by 700 ms so the pull animation stays on
                            // screen briefly, even when the response comes back at once.
                            if (isRefresh) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(0);
                                    }
                                }, 700);
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.loadmoreFinish(0);
                                    }
                                }, 700);
                            }
                        } else {
                            //若为首次请求，不进行错误提示
                            if (!isFirstReq) {
                                ToastUtils.toastshort(coachListVo.msg);
                            }

                            if (isRefresh) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pullToRefreshLayout.refreshFinish(5);
                                    }
                                }, 700);
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page is lowered again so that the next load more
                                        // asks for the same page; this runs inside the delayed
                                        // task, not when the failure arrives.
                                        page--;
                                        pullToRefreshLayout.loadmoreFinish(5);
                                    }
                                }, 700);
                            }
                        }

                        //首次请求标识置false
                        if (isFirstReq) {
                            isFirstReq = false;
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setListener() {
        // A pull down reloads from page 1, and a pull up asks for the next page.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadDataFromServer(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadDataFromServer(false);
            }
        });
        // Item positions count the search header, so position 1 is the first coach in
        // coachDataList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the header row opens nothing.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                // The buy screen receives the coach id, that coach's fee and the current subject.
                Intent intent = new Intent(activity, BuyCourseActivity.class);
                intent.putExtra("user_id", coachDataList.get(position - 1).id);
                intent.putExtra("subject_fees", coachDataList.get(position - 1).tuition_fees);
                intent.putExtra("subject_id", subjectID);
                startActivity(intent);
            }
        });

        // Only the search icon starts a search; typing in the box does not start one on its own.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData();
            }
        });
    }

    /**
     * Sends the trimmed keyword with the same subject, city and location as a list request, and
     * shows a progress dialog until the answer arrives.
     */
    private void searchData() {
        if (UserInfoManager.getInstance().getLoginData() != null) {
            CoachListBean bean = new CoachListBean();
            bean.tag = ((BaseActivity) activity).tag;
            bean.uid = UserInfoManager.getInstance().getLoginData().id;
            bean.subject_id = subjectID;
            // The search starts again from the first page, and then replaces the whole list with
            // the result.
            page = 1;
            bean.page = page + "";
            bean.city_name = currentCity;
            // An empty keyword sends "" and fetches page 1 of the unfiltered list.
            bean.keyword = et_search.getText().toString().trim();
            if(latLng!=null) {
                bean.latitude = "" + latLng.latitude;
                bean.longitude = "" + latLng.longitude;
            }
            ((BaseActivity) activity).showProgressDialog();
            //获取课程列表：过滤条件-课程ID/教练名称/定位信息/当前页码
            CoachManager.getInstance().queryCoachList(bean, new CommonCallback<CoachListVo>() {
                @Override
                public void onResult(boolean isSuccess, CoachListVo coachListVo) {
                    // A search answered after onDestroy is dropped, as list results are.
                    if (isStop) {
                        return;
                    }
                    ((BaseActivity) activity).dismissDialog();
                    if (isSuccess) {
                        if (coachListVo.data != null) {
                            // A successful search replaces all rows, even when the list was
                            // showing several loaded pages.
                            coachDataList.clear();
                            coachDataList.addAll(coachListVo.data.datalist);
                            commonAdapter.notifyDataSetChanged();
                        }
                        //占位图控制
                        if (!coachDataList.isEmpty()) {
                            listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    } else {
                        // A failed search clears the list and shows the message only when it
                        // returned no rows; a failure that still carries rows leaves the current
                        // list untouched.
                        if (coachListVo.data == null || coachListVo.data.datalist.isEmpty()) {
                            coachDataList.clear();
                            commonAdapter.notifyDataSetChanged();
                            ToastUtils.toastshort(coachListVo.msg);
                        }
                    }
                }
            });
        }

    }

    /**
     * 设置最新的位置信息
     */
    public void setLatLng(LatLng latL) {
        // A null location is ignored. With rows already shown, the adapter is redrawn so distances
        // use the new point. With no rows yet, the first fix after loadData starts a single
        // refresh; later fixes do not start another one.
        LogUtils.e("LatLng","LatLng == "+latL);
        if (latL != null) {
            latLng = latL;
            LogUtils.e("coachDataList","coachDataList size == "+coachDataList.size());
            LogUtils.e("CourseFragment","CourseFragment == "+this);
            if (!coachDataList.isEmpty()) {
                LogUtils.e("Adapter","Refreshing..."+latLng);
                if (commonAdapter != null)
                    commonAdapter.notifyDataSetChanged();
            } else {
                if (isFirstLocReq && !isStop) {
                    loadDataFromServer(true);
                    isFirstLocReq = false;
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public String getCurrentCity() {
        return currentCity;
    }

    /**
     * Resetting isFirstReq means a failed load for the new city shows no toast; the refresh then
     * clears and reloads from page 1.
     */
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
        isFirstReq = true;
        loadDataFromServer(true);
    }
}
