/*
 * Shows the logged-in user's points history: a header with the current balance and a list of
 * entries fetched through CoachManager.integList. Each onStart reloads the balance from
 * UserInfoManager, and the pull-to-refresh and load-more gestures both go through
 * loadDataFromServer, which swaps the response into the list that backs the adapter. Each row
 * shows the amount with a "+" or "-" sign and a colour chosen from the entry's type. The back icon
 * is the only click target.
 */
package com.quaritix.student.cn.view.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.MyIntegralVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity {

    /**
     * Login data, read again from UserInfoManager once the user-info request returns.
     */
    private UserInfoData infoData;
    /**
     * Header TextView showing the balance as a bare number, without the label the coupon page
     * adds.
     */
    private TextView tv_now_integral;

    @Override
    protected int createContentView() {
        return R.layout.activity_integral_detail_layout;
    }

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    private CommonAdapter<MyIntegralVo.MyIntegData> commonAdapter;
    /**
     * Backs commonAdapter. The callbacks clear and refill it in place and then notify the adapter.
     */
    private List<MyIntegralVo.MyIntegData> integDataList = new ArrayList<>();

    @Override
    protected void initView() {
        // Hides the right-hand title-bar image, which has no use on this page.
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.content_view);
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        View headerView = getLayoutInflater().inflate(
                R.layout.activity_integral_item_head_layout, null);
        tv_now_integral = (TextView) headerView.findViewById(R.id.tv_now_integral);
        // The header occupies ListView position 0, ahead of the history rows.
        listView.addHeaderView(headerView);
    }

    @Override
    protected void onStart() {
        // Fetches fresh user info on every start. The callback reads the login data again and
        // shows its integral, whether or not the request succeeded.
        infoData = UserInfoManager.getInstance().getLoginData();
        UserInfoManager.getInstance().getUserInfo(infoData.id, true, tag, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                infoData = UserInfoManager.getInstance().getLoginData();
                tv_now_integral.setText(CommonUtil.trimStr(infoData.integral));
            }
        });
        super.onStart();
    }

    /**
     * page goes back to 1 on a refresh, goes up on load-more, and goes back down after a failed
     * load-more.
     */
    private int page = 1;
    /**
     * True until the first response arrives, so the error toast is suppressed for the request
     * started when the page opens.
     */
    private boolean isFirstReq = true;

    private void loadDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            this.page = 1;
        } else {
            this.page++;
        }
        CoachManager.getInstance().integList(UserInfoManager.getInstance().getLoginData().id, tag,
                new CommonCallback<MyIntegralVo>() {
                    @Override
                    public void onResult(boolean isSuccess, MyIntegralVo myIntegralVo) {
                        if (isSuccess) {
                            // Clear-then-add keeps exactly the latest response, so load-more does
                            // not append. Null data keeps the current items.
                            if (myIntegralVo.data != null) {
                                integDataList.clear();
                                integDataList.addAll(myIntegralVo.data);
                                commonAdapter.notifyDataSetChanged();
                            }

                            if (!integDataList.isEmpty()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }

                            // Ends whichever gesture started the request: 0 is passed on success
                            // and 5 on failure.
                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(0);
                            } else {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            if (!isFirstReq) {
                                ToastUtils.toastshort(myIntegralVo.msg);
                            }
                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(5);
                            } else {
                                // Undoes the earlier increment so a retry asks for the same page
                                // number.
                                page--;
                                pullToRefreshLayout.loadmoreFinish(5);
                            }
                        }

                        // Cleared after the first response of either outcome, so every later
                        // failure shows its msg in a toast.
                        if (isFirstReq) {
                            isFirstReq = false;
                        }
                    }
                });
    }

    @Override
    protected void loadData() {
        tvTitle.setText("积分明细");

        commonAdapter = new CommonAdapter<MyIntegralVo.MyIntegData>(this, integDataList, R.layout.activity_integral_item_detail_layout) {
            @Override
            public void convert(ViewHolder helper, MyIntegralVo.MyIntegData item, int position) {
                ((TextView) helper.getView(R.id.tv_content_flg)).setText(CommonUtil.trimStr(item.content));
                ((TextView) helper.getView(R.id.tv_time)).setText(CommonUtil.trimStr(item.ctime));
                // Only a trimmed type of exactly "1" counts as a gain. Any other value, including
                // an empty one, shows as a deduction. For example, get_jf "20" with type "1" shows
                // "+20" in text_color_3030, while type "2" shows "-20" in #3aa4ff.
                if(CommonUtil.trimStr(item.type).equals("1")){
                    ((TextView) helper.getView(R.id.tv_num)).setText("+"+CommonUtil.trimStr(item.get_jf));
                    ((TextView) helper.getView(R.id.tv_num)).setTextColor(getResources().getColor(R.color.text_color_3030));
                }else{
                    ((TextView) helper.getView(R.id.tv_num)).setText("-"+CommonUtil.trimStr(item.get_jf));
                    ((TextView) helper.getView(R.id.tv_num)).setTextColor(Color.parseColor("#3aa4ff"));
                }

            }
        };
        // Set before autoRefresh so the first response has an adapter to notify.
        listView.setAdapter(commonAdapter);

        pullToRefreshLayout.autoRefresh();
    }

    @Override
    protected void setListener() {
        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        loadDataFromServer(true);
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        loadDataFromServer(false);
                    }
                });
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so every other view is ignored.
        if (v == ivBack) {
            onBackPressed();
        }
    }
}
