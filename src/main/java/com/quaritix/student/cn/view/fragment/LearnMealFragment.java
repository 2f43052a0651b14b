/*
 * Shows a pull-to-refresh, paged list of meal packages under a header carousel of advert images,
 * and opens a purchase screen for a tapped package. loadData starts the carousel request, builds
 * the list adapter over mealDataList and asks for page 1; setListener then routes pull-down to a
 * refresh and pull-up to the next page, both through loadDataFromServer. The page counter,
 * mealDataList and isFirstReq are shared by every list request, so refreshes and load-mores all
 * move the same paging state. The carousel path fills advImgUrls and advDatas, rebuilds one
 * indicator dot per advert, then replaces the pager in the header.
 */
package com.quaritix.student.cn.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.MealManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.AdvVo;
import com.quaritix.student.cn.business.vo.MealListVo;
import com.quaritix.student.cn.util.ConnectUtils;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.activity.BuyMealActivity;
import com.quaritix.student.cn.view.activity.NormalWebviewActivity;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.RollViewPager;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LearnMealFragment extends BaseFragment {

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    private FrameLayout flCompetitiveContainer;
    private LinearLayout llDotContainer;
    private RollViewPager vpcompetitive;
    private FrameLayout fl_lun;
    private CommonAdapter<MealListVo.MealData> commonAdapter;
    /**
     * Backing rows for the adapter: a refresh clears it before adding the new page, a load-more
     * appends to it.
     */
    private List<MealListVo.MealData> mealDataList = new ArrayList<>();
    /**
     * 1-based page sent to the server; it is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int page = 1;
    /**
     * True until the first list response arrives, so a failure on the very first load shows no
     * error toast.
     */
    private boolean isFirstReq = true;

    private List<AdvVo.AdvData> advDatas = new ArrayList<>();
    /**
     * Image addresses in the same order as advDatas, handed to the pager as its image list.
     */
    private List<String> advImgUrls = new ArrayList<>();
    /**
     * One indicator view per advert; the pager and the click handler both use its size as the
     * modulus for positions.
     */
    private List<View> lvDots = new ArrayList<>();
    /**
     * Index of the highlighted dot, reduced modulo the dot count in refreshDots.
     */
    private int currentItem = 0;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_learn_meal_layout, null);
    }

    @Override
    protected void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        listView.setBackgroundResource(R.drawable.empty_bg);

        // The header holds the carousel and its dots and becomes list position 0, which is why
        // item clicks subtract one.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_undef_paging_layout, null);
        flCompetitiveContainer = (FrameLayout) headerView.findViewById(R.id.fl_competitive_pros_container);
        llDotContainer = (LinearLayout) headerView.findViewById(R.id.ll_dots_container);
        fl_lun = (FrameLayout) headerView.findViewById(R.id.fl_lun);

        listView.addHeaderView(headerView);
        currentItem = 0;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; here it
     * only delays the end of the refresh and load-more animations.
     */
    private Handler mHandler = new Handler();

    private void loadCarouData() {
        CoachManager.getInstance().queryLunImage("", new CommonCallback<AdvVo>() {
            @Override
            public void onResult(boolean isSuccess, AdvVo advVo) {
                if (isSuccess) {
                    List<AdvVo.AdvData> datas = advVo.data;
                    // A failed call or an empty advert list leaves the current carousel and dots
                    // in place.
                    if (datas != null && !datas.isEmpty()) {
                        advImgUrls.clear();
                        for (AdvVo.AdvData data : datas) {
                            advImgUrls.add(data.load_image);
                        }
                        advDatas.clear();
                        advDatas.addAll(datas);
                        // Dots are rebuilt before the pager because the pager receives lvDots and
                        // its click handler divides by lvDots.size().
                        initDots();
                        createRollPager(datas);

                    }
                }
            }
        });
    }

    private void createRollPager(final List<AdvVo.AdvData> mData) {
        vpcompetitive = new RollViewPager(getActivity(), (ArrayList<View>) lvDots, R.drawable.dot_on_icon, R.drawable.dot_off_icon, new RollViewPager.OnPagerClickCallback() {
            @Override
            public void onPagerClick(int position) {
                // The pager position is folded onto the data by the dot count, e.g. 3 adverts and
                // position 7 give 7 % 3 = 1, the second advert. The network check runs first, so
                // the offline toast appears even for an advert with no url, and an empty url opens
                // nothing.
                if (isNetConnected() && !mData.get(position % lvDots.size()).url.isEmpty()) {
                    Intent defineUrl = new Intent(getActivity(), NormalWebviewActivity.class);
                    defineUrl.putExtra("title_value_key", mData.get(position % lvDots.size()).title);
                    defineUrl.putExtra("web_url", mData.get(position % lvDots.size()).url);
                    startActivity(defineUrl);
                }
            }
        });
        vpcompetitive.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The casts work because advImgUrls and lvDots are created as ArrayList instances.
        vpcompetitive.setUriList((ArrayList<String>) advImgUrls);
        vpcompetitive.startRoll();
        // Clearing the container first keeps a repeated carousel load from stacking a second pager
        // on the old one.
        flCompetitiveContainer.removeAllViews();
        flCompetitiveContainer.addView(vpcompetitive);
    }

    private void initDots() {
        lvDots.clear();
        llDotContainer.removeAllViews();
        for (int i = 0; i < advDatas.size(); i++) {
            View view = new View(getActivity());
            // Each dot is a 5dp square with 8dp on both sides, converted to pixels for the current
            // screen density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 5), DensityUtils.dp2px(getActivity(), 5));
            lp.leftMargin = DensityUtils.dp2px(getActivity(), 8);
            lp.rightMargin = DensityUtils.dp2px(getActivity(), 8);
            view.setLayoutParams(lp);
            llDotContainer.addView(view);
            lvDots.add(view);
        }
        refreshDots();
    }

    private void refreshDots() {
        for (View view : lvDots) {
            view.setBackgroundResource(R.drawable.dot_off_icon);
        }
        // The size check avoids a modulo by zero when there are no adverts.
        if (lvDots.size() > 0)
            lvDots.get(currentItem % lvDots.size()).setBackgroundResource(R.drawable.dot_on_icon);
    }

    /**
     * 判断是否有网络链接
     *
     */
    public boolean isNetConnected() {
        // On no connection the user gets a toast as well as the false result.
        if (!ConnectUtils.isConnected()) {
            ToastUtils.toastshort("网络异常，请检查连接设置");
            return false;
        }
        return true;
    }

    private void loadDataFromServer(final boolean isRefresh) {
        // A refresh restarts at page 1; otherwise the request is for the next page, e.g. with
        // pages 1 and 2 shown, page becomes 3.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The tag comes from the hosting activity, so this fragment must sit in a BaseActivity.
        MealManager.getInstance().queryMealList(UserInfoManager.getInstance().getLoginData().id, page + "", ((BaseActivity) activity).tag, new CommonCallback<MealListVo>() {
            @Override
            public void onResult(boolean isSuccess, MealListVo mealListVo) {
                // A page left before the answer came has nothing to show it in.
                if (!isAdded()) {
                    return;
                }
                if (isSuccess) {
                    // A response without a datalist changes no rows but still ends the animation
                    // below.
                    if (mealListVo.data != null && mealListVo.data.datalist != null) {
                        if (isRefresh) {
                            mealDataList.clear();
                        }
                        mealDataList.addAll(mealListVo.data.datalist);
                        commonAdapter.notifyDataSetChanged();
                    }
                    // The empty-list background is replaced once any row exists; nothing here puts
                    // it back.
                    if (!mealDataList.isEmpty())
                        listView.setBackgroundColor(getResources().getColor(R.color.transparent));

                    if (isRefresh) {
                        // The finish call waits 700 ms; the success path passes 0 and the failure
                        // path 5 to refreshFinish and loadmoreFinish.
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
                    if (!isFirstReq)
                        ToastUtils.toastshort(mealListVo.msg);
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
                                // The page is rolled back so the next pull-up asks for the same
                                // page again, e.g. page 3 fails and page returns to 2. This runs
                                // only when the delayed task fires, 700 ms after the response.
                                page--;
                                pullToRefreshLayout.loadmoreFinish(5);
                            }
                        }, 700);
                    }
                }
                // Cleared after the first response whatever its outcome, so later failures do
                // toast.
                if (isFirstReq)
                    isFirstReq = false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadCarouData();
        // The adapter is created before the first request so that the callback's
        // notifyDataSetChanged has an adapter to notify.
        commonAdapter = new CommonAdapter<MealListVo.MealData>(activity, mealDataList, R.layout.fragment_learn_meal_item_layout) {
            @Override
            public void convert(ViewHolder helper, MealListVo.MealData item, int position) {
                // The cover is requested at 86dp by 86dp, with a placeholder shown until it loads.
                Glide.with(activity).load(item.image).override(DensityUtils.dp2px(activity, 86), DensityUtils.dp2px(activity, 86)).placeholder(R.drawable.norma_header_icon).into((ImageView) helper.getView(R.id.iv_header));
                ((TextView) helper.getView(R.id.tv_meal_title)).setText(item.title);
                ((TextView) helper.getView(R.id.tv_meal_name)).setText(item.title);
                ((TextView) helper.getView(R.id.tv_coupon_tip)).setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.tv_car_type)).setText("车型：" + item.models_car);
                ((TextView) helper.getView(R.id.tv_card_type)).setText("考证：" + item.models_name);
                ((TextView) helper.getView(R.id.tv_learn_meal_no)).setText("编号：" + item.class_no);
                ((TextView) helper.getView(R.id.tv_buy_count)).setText("购买人数：" + item.user_count);
                ((TextView) helper.getView(R.id.tv_info)).setText("套餐简介：" + Html.fromHtml(item.remark));
            }
        };
        listView.setAdapter(commonAdapter);
        // The first load counts as a refresh, so the page starts at 1 and the list is cleared
        // before filling.
        loadDataFromServer(true);
    }

    @Override
    protected void setListener() {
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the carousel header
                int index = position - 1;
                // Besides the header, this rejects any position past the loaded rows.
                if (index < 0 || index >= mealDataList.size()) {
                    return;
                }
                Intent intent = new Intent(activity, BuyMealActivity.class);
                // The whole row object is sent under "meal_id"; the Serializable cast fails at
                // runtime if MealData does not implement it.
                intent.putExtra("meal_id", (Serializable) mealDataList.get(index));
                startActivity(intent);
            }
        });
    }
}
