/*
 * Shows the logged-in user's current points in a list header above a list of coupons that can be
 * bought with points, fetched through CoachManager. Pull-to-refresh and load-more both go through
 * loadDataFromServer, which swaps the server's list into the list that backs the adapter. Tapping
 * a row asks for confirmation in a CustomDialog, then sends the exchange request and, on success,
 * reloads the user info so the header shows the new balance. The title bar's back icon closes the
 * page, and its right-hand text opens IntegralDetailActivity.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.IntExchangeVo;
import com.quaritix.student.cn.business.vo.IntegExcVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.CustomDialog;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换页面
 */
public class IntegralActivity extends BaseActivity {

    /**
     * Right-hand title-bar text, labelled in loadData; tapping it opens IntegralDetailActivity in
     * onClick.
     */
    private TextView rightText;
    /**
     * Login data, read again from UserInfoManager after each user-info request so the header shows
     * the value that request stored.
     */
    private UserInfoData infoData;
    /**
     * Header TextView for the current balance. It sits in the inflated header layout, not in the
     * activity layout.
     */
    private TextView tv_now_integral;

    @Override
    protected int createContentView() {
        return R.layout.activity_integral_layout;
    }

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    /**
     * Adapter over integExcDataList. The callbacks change that list in place and then call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private CommonAdapter<IntegExcVo.IntegExcData> commonAdapter;
    private List<IntegExcVo.IntegExcData> integExcDataList = new ArrayList<>();

    @Override
    protected void initView() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.content_view);
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        rightText = (TextView) findView(R.id.tv_right_text);
        // Added with addHeaderView, the header takes ListView position 0, which is why the click
        // handler shifts positions by one.
        View headerView = getLayoutInflater().inflate(
                R.layout.activity_integral_head_layout, null);
        tv_now_integral = (TextView) headerView.findViewById(R.id.tv_jif);
        listView.addHeaderView(headerView);
    }

    /**
     * Running getIntegral here reloads the balance each time the page becomes visible again, for
     * example after returning from the details page.
     */
    @Override
    protected void onStart() {
        getIntegral();
        super.onStart();
    }

    /**
     * Reads the login id, asks UserInfoManager for fresh user info, and in the callback reads the
     * login data again instead of using userInfoVo. The header text is set whether or not the
     * request succeeded.
     */
    private void getIntegral() {
        infoData = UserInfoManager.getInstance().getLoginData();
        UserInfoManager.getInstance().getUserInfo(infoData.id, true, tag, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                infoData = UserInfoManager.getInstance().getLoginData();
                tv_now_integral.setText("当前积分：" + CommonUtil.trimStr(infoData.integral));

            }
        });
    }


    @Override
    protected void loadData() {
        tvTitle.setText("积分兑换页");
        rightText.setText("明细");
        // Each row shows dmoney after a yuan sign, then type, then needjf, each passed through
        // CommonUtil.trimStr.
        commonAdapter = new CommonAdapter<IntegExcVo.IntegExcData>(this, integExcDataList, R.layout.activity_item_detail_layout) {
            @Override
            public void convert(ViewHolder helper, IntegExcVo.IntegExcData item, int position) {
                ((TextView) helper.getView(R.id.det_money)).setText("￥" + CommonUtil.trimStr(item.dmoney));
                ((TextView) helper.getView(R.id.det_count)).setText(CommonUtil.trimStr(item.type));
                ((TextView) helper.getView(R.id.det_num)).setText(CommonUtil.trimStr(item.needjf));
            }
        };
        listView.setAdapter(commonAdapter);

        pullToRefreshLayout.autoRefresh();
    }

    /**
     * page goes back to 1 on a refresh, goes up by one on load-more, and goes back down when a
     * load-more fails.
     */
    private int page = 1;
    /**
     * Stays true until the first response arrives, so a failure of the request started when the
     * page opens shows no toast.
     */
    private boolean isFirstReq = true;

    /**
     * isRefresh picks which gesture to finish when the response comes back: refreshFinish for a
     * refresh, loadmoreFinish for load-more.
     */
    private void loadDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            this.page = 1;
        } else {
            this.page++;
        }
        CoachManager.getInstance().integralExcList(UserInfoManager.getInstance().getLoginData().id, tag,
                new CommonCallback<IntegExcVo>() {
                    @Override
                    public void onResult(boolean isSuccess, IntegExcVo integExcVo) {
                        if (isSuccess) {
                            if (integExcVo.data != null) {
                                // The list is cleared and refilled, so a refresh and a load-more
                                // alike leave exactly the items of the latest response. Null data
                                // leaves the current items in place.
                                integExcDataList.clear();
                                integExcDataList.addAll(integExcVo.data);
                                commonAdapter.notifyDataSetChanged();
                            }
                            // The background turns transparent only once the list holds at least
                            // one item.
                            if (!integExcDataList.isEmpty()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }

                            // Ends the gesture that started this request so its indicator stops.
                            // On success the code passes 0, and on failure it passes 5.
                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(0);
                            } else {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            if (!isFirstReq) {
                                ToastUtils.toastshort(integExcVo.msg);
                            }
                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(5);
                            } else {
                                // Undoes the increment made before the request, so the next
                                // load-more tries the same page number again.
                                page--;
                                pullToRefreshLayout.loadmoreFinish(5);
                            }
                        }

                        // Cleared after the first response, whether it succeeded or failed.
                        if (isFirstReq) {
                            isFirstReq = false;
                        }
                    }
                });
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 0 is the header view, not a list item
                if (position < 1) {
                    return;
                }
                // The exchange is sent only after the user confirms in this dialog. Cancelling
                // does nothing.
                CustomDialog customDialog = new CustomDialog(IntegralActivity.this, "提示", "您确定兑换此优惠券", "取消", "确定");
                customDialog.setListener(new CustomDialog.DialogClickListener() {
                    @Override
                    public void onSure() {

                        // The header takes ListView position 0, so items are shifted by one:
                        // position 3 selects integExcDataList.get(2).
                        CoachManager.getInstance().integralExchange(UserInfoManager.getInstance().getLoginData().id,
                                integExcDataList.get(position - 1).id,
                                "",
                                new CommonCallback<IntExchangeVo>() {
                                    @Override
                                    public void onResult(boolean isSuccess, IntExchangeVo intExchangeVo) {
                                        if (isSuccess) {
                                            ToastUtils.toastshort(intExchangeVo.msg);
                                            // Only the balance is reloaded after a successful
                                            // exchange; the coupon list is not fetched again.
                                            getIntegral();
                                        } else {
                                            ToastUtils.toastshort(intExchangeVo.msg);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                customDialog.show();
            }
        });
        ivBack.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by reference against the two title-bar views registered in
     * setListener. Other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        } else if (v == rightText) {
            Intent intent = new Intent(this, IntegralDetailActivity.class);
            startActivity(intent);
        }
    }
}
