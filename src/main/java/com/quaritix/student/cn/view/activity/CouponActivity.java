/*
 * Shows the logged-in user's coupons in a pull-to-refresh list with a rules header. When opened
 * with the extra "coupon_activity_from_type" equal to "from_order", it also lets the user pick one
 * unused coupon and hand it back to the caller. Pull-to-refresh and load-more both go through
 * loadDataFromServer, whose callback swaps the list contents, redraws the adapter and ends the
 * layout's refresh or load state. In picking mode, filterData drops used coupons, item clicks set
 * the per-item state flag that the adapter renders, and the back button returns the flagged coupon
 * as the activity result.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.MyCouponListVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private PullableListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private CommonAdapter<MyCouponListVo.MyCouponListData> commonAdapter;
    /**
     * This list instance is shared with the adapter, so it is changed in place with clear and
     * addAll and never reassigned.
     */
    private List<MyCouponListVo.MyCouponListData> couponDataList = new ArrayList<>();
    /**
     * One-based page counter; it moves forward only on load-more and is rolled back when that load
     * fails.
     */
    private int page = 1;
    /**
     * True until the first server response arrives, so that first failure shows no toast.
     */
    private boolean isFirstReq = true;
    private TextView tv_rule;
    /**
     * Read from the intent in loadData; setListener, filterData and onClick branch on it.
     */
    private String from_type;

    @Override
    protected int createContentView() {
        return R.layout.activity_coupon_layout;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        pullToRefreshLayout = findViewById(R.id.refresh_view);
        listView = findViewById(R.id.content_view);
        ivBack = findView(R.id.iv_left_img);
        tvTitle = findView(R.id.tv_title);

        // The header takes list position 0, which shifts every item click position by one relative
        // to couponDataList.
        View headerView = getLayoutInflater().inflate(R.layout.activity_coupon_head_layout, null);
        tv_rule = headerView.findViewById(R.id.tv_rule);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("优惠券");
        from_type = getIntent().getStringExtra("coupon_activity_from_type");
        initCouponList();
    }

    private void initCouponList() {
        commonAdapter = new CommonAdapter<MyCouponListVo.MyCouponListData>(this, couponDataList, R.layout.activity_coupon_item_layout) {
            @Override
            public void convert(ViewHolder helper, MyCouponListVo.MyCouponListData item, int position) {
                // A state of 0 hides the selection flag and any other value shows it; state is
                // changed only by the picking-mode click handler.
                if (item.state == 0) {
                    helper.getView(R.id.iv_had_got_flag).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_had_got_flag).setVisibility(View.VISIBLE);
                }

                TextView tv_count = (TextView) helper.getView(R.id.tv_count);
                tv_count.setText(CommonUtil.trimStr(item.dmoney));
                TextView tv_deadline = (TextView) helper.getView(R.id.tv_deadline);
                tv_deadline.setText("使用期限：" + CommonUtil.trimStr(item.stime) + "-" + CommonUtil.trimStr(item.etime));
                // A status of "0" gets the unused label and the normal background; every other
                // status, including an empty one, gets the used label and the dark background.
                if (CommonUtil.trimStr(item.status).equals("0")){
                    ((TextView)helper.getView(R.id.tv_used)).setText("未使用");
                    ((RelativeLayout)helper.getView(R.id.rl_cp_head)).setBackgroundResource(R.drawable.coupon_head);
                }else{
                    ((TextView)helper.getView(R.id.tv_used)).setText("已使用");
                    ((RelativeLayout)helper.getView(R.id.rl_cp_head)).setBackgroundResource(R.drawable.coupon_head_black);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // The first fetch is started through the refresh layout rather than by a direct call here.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * A refresh resets to page 1 and a load-more increments. For example, page 2 becomes 3, and if
     * that request fails it drops back to 2.
     */
    private void loadDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        CoachManager.getInstance().queryMyCouponList(UserInfoManager.getInstance().getLoginData().id, tag,
                new CommonCallback<MyCouponListVo>() {
                    @Override
                    public void onResult(boolean isSuccess, MyCouponListVo  myCouponListVo) {
                        if (isSuccess) {
                            if (myCouponListVo.data != null) {
                                // A successful response replaces the whole list; if data is null,
                                // the previous items stay.
                                couponDataList.clear();
                                couponDataList.addAll(filterData(myCouponListVo.data));
                                commonAdapter.notifyDataSetChanged();
                            }

                            // The background is switched to transparent only once at least one
                            // coupon is present.
                            if (!couponDataList.isEmpty()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }

                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(0);
                            } else {
                                pullToRefreshLayout.loadmoreFinish(0);
                            }
                        } else {
                            // The server's message is shown on every failure except the first
                            // request.
                            if (!isFirstReq) {
                                ToastUtils.toastshort(myCouponListVo.msg);
                            }
                            if (isRefresh) {
                                pullToRefreshLayout.refreshFinish(5);
                            } else {
                                page--;
                                pullToRefreshLayout.loadmoreFinish(5);
                            }
                        }

                        // The first-request flag is cleared after the first response, whether it
                        // succeeded or failed.
                        if (isFirstReq) {
                            isFirstReq = false;
                        }
                    }
                });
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

        ivBack.setOnClickListener(this);
        tv_rule.setOnClickListener(this);

        // Items are selectable only in picking mode.
        if (from_type.equals("from_order")) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // position 0 is the header view
                    if (position >= 1) {
                        // Every flag is cleared first so that at most one coupon is selected;
                        // position 3, for example, selects couponDataList index 2.
                        for (int j = 0; j < couponDataList.size(); j++) {
                            couponDataList.get(j).state = 0;
                        }
                        couponDataList.get(position - 1).state = 1;
                        commonAdapter.notifyDataSetChanged();
                    }


                }
            });
        }
    }

    /**
     * In picking mode this returns a new list of the coupons whose status is "0"; otherwise it
     * returns the given list itself.
     */
    private List<MyCouponListVo.MyCouponListData> filterData(List<MyCouponListVo.MyCouponListData> couponDatas) {
        List<MyCouponListVo.MyCouponListData> list;
        if("from_order".equals(from_type)){
             list= new ArrayList<>();
            for(MyCouponListVo.MyCouponListData couponData:couponDatas){
                if(couponData.status.equals("0")){
                    list.add(couponData);
                }
            }
        }else{
            list=couponDatas;
        }

        return list;
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            if (from_type.equals("from_order")) {
                // The first flagged coupon is taken. The extra is added only when one exists, but
                // RESULT_OK is set either way, so the caller must check for the extra.
                MyCouponListVo.MyCouponListData selectedData = null;
                for (MyCouponListVo.MyCouponListData c : couponDataList) {
                    if (c.state == 1) {
                        selectedData = c;
                        break;
                    }
                }
                Intent intent = new Intent();
                if (selectedData != null) {
                    intent.putExtra("coupon_data_key", selectedData);
                }

                setResult(RESULT_OK, intent);
                finish();
            } else {
                onBackPressed();
            }
        } else if (v == tv_rule) {
            // Opens the usage rules in a web view, passing the page title and address as extras.
            Intent intent = new Intent(this, NormalWebviewActivity.class);
            intent.putExtra("title_value_key", "使用规则");
            intent.putExtra("web_url", "http://coupon.example/Store/Html/information_html/npttZw==");
            startActivity(intent);
        }
    }
}
