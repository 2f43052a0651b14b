/*
 * Shows the user's orders in an expandable list that pages from the server through a
 * pull-to-refresh layout. loadData reads the order type from the arguments, binds a
 * StudyOrderAdapter to the shared orderDatas list and starts a refresh. The refresh and load-more
 * callbacks set in setListener call loadDataFromServer with true or false. Each reply changes
 * orderDatas in place, notifies the adapter and re-expands every group. A result coming back from
 * another screen marks one course of one order as scored.
 */
package com.quaritix.student.cn.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.MyCourseListVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.activity.MyCourseActivity;
import com.quaritix.student.cn.view.adapter.StudyOrderAdapter;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单的界面
 */
public class OrderFragment extends BaseFragment {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableExpandableListView listView;
    private StudyOrderAdapter orderAdapter;

    /**
     * Passed to the adapter in loadData; the code only clears and appends to this instance, so the
     * fragment and the adapter keep working on the same list.
     */
    private List<MyCourseListVo.MyCourseData> orderDatas = new ArrayList<>();
    /**
     * Page number sent with each request. It is reset to 1 on refresh, raised before a load-more
     * and lowered again if that load-more fails.
     */
    private int page = 1;
    /**
     * True until the first reply arrives; while it is true, a failed reply shows no toast.
     */
    private boolean isFirstReq = true;
    private String phone;
    private String orderType;
    /**
     * Checked in the reply callback, so a reply that arrives after onDetach or onDestroy does not
     * look up resources or schedule refresh-finish calls.
     */
    private boolean isDestroyed;//Fragment是否已经销毁

    protected static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private Handler mHandler = new Handler();

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order_layout, null);
    }

    @Override
    protected void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableExpandableListView) view.findViewById(R.id.content_view);//需要对"空白数据"背景消失
        listView.setBackgroundResource(R.drawable.empty_bg);//设置空白的背景图片
        listView.setGroupIndicator(null);
        isDestroyed = false;
    }

    @Override
    protected void loadData() {
        super.loadData();
        Bundle arguments = getArguments();
        // Without arguments there is no order type to query, so the hosting activity is closed
        // instead of an empty list being shown.
        if (arguments == null) {
            activity.finish();
            return;
        }
        orderType = arguments.getString("order_type");

        // setListener calls orderAdapter.setCallPhoneListner, so this adapter must exist before
        // setListener runs.
        orderAdapter = new StudyOrderAdapter(activity, this, orderDatas);
        listView.setAdapter(orderAdapter);
        pullToRefreshLayout.autoRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * 从服务器请求数据
     * isRefresh表示是不是要刷新数据
     */
    private void loadDataFromServer(final boolean isRefresh) {
        // Example: after two successful load-mores page is 3; a pull-down resets it to 1, and the
        // next load-more sends "2".
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The page goes out as a string together with the activity's tag, and the cast requires
        // the host to be a BaseActivity.
        CoachManager.getInstance().queryOrderList(UserInfoManager.getInstance().getLoginData().id, orderType, page + "", ((BaseActivity) activity).tag,
                new CommonCallback<MyCourseListVo>() {
                    @Override
                    public void onResult(boolean isSuccess, MyCourseListVo myCourseListVo) {
                        // A refresh empties the list before success is checked, so both branches
                        // below start from no rows.
                        if (isRefresh) {
                            orderDatas.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        if (isSuccess) {
                            if (myCourseListVo.data != null && myCourseListVo.data.datalist != null) {
                                orderDatas.addAll(myCourseListVo.data.datalist);
                                orderAdapter.notifyDataSetChanged();
                                expandAllItem();
                            }
                            // The list changes above still happen after destruction; only the
                            // resource lookup and the delayed finish calls are skipped.
                            if (isDestroyed) {
                                return;
                            }
                            // Once any order is present, the empty-state image set in initView is
                            // replaced by a transparent background.
                            if (!orderDatas.isEmpty()) {
                                listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                            }
                            if (isRefresh) {
                                // Finishing is posted 700 ms later on the main handler. Code 0 is
                                // passed on success and 5 on failure, in both the refresh and
                                // load-more paths.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //结束刷新
                                        pullToRefreshLayout.refreshFinish(0);
                                    }
                                }, 700);
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //结束刷新
                                        pullToRefreshLayout.loadmoreFinish(0);
                                    }
                                }, 700);
                            }
                        } else {
                            // The first failure stays silent; later failures toast the message
                            // from the reply.
                            if (!isFirstReq) {
                                ToastUtils.toastshort(myCourseListVo.msg);
                            }
                            if (isRefresh) {
                                orderDatas.clear();
                            }
                            orderAdapter.notifyDataSetChanged();
                            if (isRefresh) {
                                //结束刷新
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //结束刷新
                                        pullToRefreshLayout.refreshFinish(5);
                                    }
                                }, 700);
                            } else {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Undoes the increment made before the request, but only
                                        // when the runnable runs 700 ms later. For example, a
                                        // failed load-more of page 3 leaves page at 2, so the next
                                        // try asks for 3 again.
                                        page--;
                                        pullToRefreshLayout.loadmoreFinish(5);
                                    }
                                }, 700);
                            }
                        }
                        if (isFirstReq) {
                            isFirstReq = false;
                        }
                    }
                });
    }

    /**
     * Expands groups 0 to size-1, one per order, so every order shows its child rows. It is called
     * after each successful append.
     */
    private void expandAllItem() {
        for (int i = 0; i < orderDatas.size(); i++) {
            listView.expandGroup(i);
        }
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

        // Returning false leaves child clicks to the list's default handling.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        // Returning true consumes group clicks, so tapping an order header cannot collapse a group
        // that expandAllItem opened.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The cast requires the host to be MyCourseActivity. The phone is stored on that activity
        // before callPhone is invoked.
        orderAdapter.setCallPhoneListner(new StudyOrderAdapter.CallPhoneListner() {
            @Override
            public void call(String phone) {
                ((MyCourseActivity) activity).phone = phone;
                ((MyCourseActivity) activity).callPhone(phone);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries both the "order_data" and "course_data" extras
        // updates anything.
        if (Activity.RESULT_OK == resultCode) {
            MyCourseListVo.MyCourseData orderData = (MyCourseListVo.MyCourseData) data.getSerializableExtra("order_data");
            MyCourseListVo.MyCourseDataMore courseData = (MyCourseListVo.MyCourseDataMore) data.getSerializableExtra("course_data");
            if (orderData == null || courseData == null) {
                return;
            }
            // Orders are matched with equals, and the course is matched with indexOf, which also
            // uses equals, on the order's more_data list. The matched course gets score_state "1"
            // and the adapter redraws. Every equal order in the list is updated, not only the
            // first.
            for (MyCourseListVo.MyCourseData listData : orderDatas) {
                if (listData.equals(orderData)) {
                    List<MyCourseListVo.MyCourseDataMore> more_data = listData.more_data;
                    if (more_data != null) {
                        int index = more_data.indexOf(courseData);
                        if (index != -1) {
                            more_data.get(index).score_state = "1";
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
