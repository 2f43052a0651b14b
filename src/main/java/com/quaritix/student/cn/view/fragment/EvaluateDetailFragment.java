/*
 * Shows a paginated list of comments about the coach passed in "user_data", inside a
 * pull-to-refresh layout. loadData binds an adapter to the shared commentDatas list and asks for
 * an automatic refresh. The layout's refresh and load-more callbacks both call loadDataFromServer,
 * which tracks the page number and either replaces or appends rows. Each response finishes the
 * pull animation after a fixed 700 ms delay, with 0 for success and 5 for failure.
 */
package com.quaritix.student.cn.view.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CommentListVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.adapter.EvaluateAdapter;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDetailFragment extends BaseFragment {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    /**
     * Owned by this fragment and shared by reference with the adapter, so changes here need
     * notifyDataSetChanged to show.
     */
    private List<CommentListVo.CommentData> commentDatas = new ArrayList<CommentListVo.CommentData>();
    private EvaluateAdapter evaluateAdapter;
    private UserInfoData coachInfoData;
    /**
     * Number of the most recently requested page, starting at 1.
     */
    private int page = 1;
    /**
     * True until the first response arrives, so no error toast appears for the automatic initial
     * refresh.
     */
    private boolean isFirstReq = true;
    private Handler mHandler = new Handler();
    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_evaluate_detail_layout,null);
    }

    @Override
    protected void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
    }

    @Override
    protected void loadData() {
        super.loadData();
        coachInfoData = (UserInfoData) getArguments().getSerializable("user_data");
        evaluateAdapter = new EvaluateAdapter(activity,coachInfoData,commentDatas);
        listView.setAdapter(evaluateAdapter);
        // Asks the layout to start a refresh without a user pull.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * 加载评论列表数据
     * @param isRefresh true 刷新数据(下拉刷新) false 加载更多(上拉加载)
     */
    private void loadDataFromServer(final boolean isRefresh) {
        // A refresh resets to page 1; a load-more advances first, so from page 3 it requests page
        // 4.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The activity must be a BaseActivity; its tag is sent with the logged-in user id, the
        // coach id and the page number as a string.
        CoachManager.getInstance().queryCommentList(UserInfoManager.getInstance().getLoginData().id, coachInfoData.id, page + "", ((BaseActivity) activity).tag, new CommonCallback<CommentListVo>() {
            @Override
            public void onResult(boolean isSuccess, final CommentListVo commentListVo) {
                if (isSuccess) {
                    // A success with no data or no datalist leaves the list unchanged but still
                    // finishes the pull with 0.
                    if (commentListVo.data != null && commentListVo.data.datalist != null) {
                        if (isRefresh) {
                            // Clearing only on refresh makes page 1 replace the list, while later
                            // pages append to it.
                            commentDatas.clear();
                        }
                        commentDatas.addAll(commentListVo.data.datalist);
                        evaluateAdapter.notifyDataSetChanged();
                    }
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
                    // The failure message is shown only after the first request, so the initial
                    // automatic load fails silently.
                    if (!isFirstReq) {
                        ToastUtils.toastshort(commentListVo.msg);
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
                                // Undoing the increment makes the next load-more ask for the same
                                // page again: a failed request for page 4 sets page back to 3, but
                                // only when this runnable runs 700 ms later.
                                page--;
                                pullToRefreshLayout.loadmoreFinish(5);
                            }
                        }, 700);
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
    }
}
