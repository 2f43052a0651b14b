/*
 * Shows the logged-in student's coaches in a pull-to-refresh list and lets a row open
 * BuyCourseActivity for that coach. loadData builds the adapter and starts an automatic refresh,
 * and the refresh and load-more callbacks both call loadDataFromServer, which replaces the list
 * with the server response and reports the finish status back to PullToRefreshLayout. A tap reads
 * the row's subject_name: a single subject is mapped to its fee field and subject id directly,
 * while a name with several space-separated parts opens SubjectSelectDialog so the user picks one.
 * The coach uid, the fee string and the subject id travel to BuyCourseActivity as intent extras.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.MyCoachListVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.SubjectSelectDialog;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MyCoachActivity extends BaseActivity {

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    private List<MyCoachListVo.MyCoachListData> coachDataList = new ArrayList<>();
    private CommonAdapter<MyCoachListVo.MyCoachListData> commonAdapter;
    /**
     * Page counter: reset to 1 on refresh, increased on load more, and decreased again when a load
     * more fails.
     */
    private int page = 1;
    /**
     * Holds the split subject_name of the last tapped row; it is only read inside onItemClick.
     */
    private String[] arr;
    /**
     * True until the first response arrives, so an error on the very first load shows no toast.
     */
    private boolean isFirstReq = true;

    @Override
    protected int createContentView() {
        return R.layout.activity_my_coach_layout;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (PullableListView) findViewById(R.id.content_view);
        // The empty background stays until a response brings at least one coach, then
        // loadDataFromServer makes it transparent.
        listView.setBackgroundResource(R.drawable.empty_bg);
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("我的教练");
        commonAdapter = new CommonAdapter<MyCoachListVo.MyCoachListData>(this, coachDataList, R.layout.activity_my_coach_item_layout) {
            @Override
            public void convert(ViewHolder helper, MyCoachListVo.MyCoachListData item, int position) {
                // Each portrait is loaded at 100dp square in pixels for this device, with a
                // default header icon while it loads or if the URL is empty.
                Glide.with(MyCoachActivity.this).load(item.coach_head_portrait).override(DensityUtils.dp2px(MyCoachActivity.this, 100.0F), DensityUtils.dp2px(MyCoachActivity.this, 100.0F)).placeholder(R.drawable.norma_header_icon).crossFade().into((ImageView) helper.getView(R.id.iv_header));
                ((TextView) helper.getView(R.id.tv_name)).setText("教练姓名：" + CommonUtil.subStr(item.coach_user_name, 10));
                ((TextView) helper.getView(R.id.tv_course)).setText("预定：" + item.subject_name);
            }
        };

        listView.setAdapter(commonAdapter);


        // Starts the first load with the refresh indicator already visible, instead of waiting for
        // the user to pull.
        pullToRefreshLayout.autoRefresh();
    }

    private void loadDataFromServer(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            ++page;
        }
        // The request carries only the user id and tag, so refresh and load more make the same
        // query.
        CoachManager.getInstance().queryMyCoachList(UserInfoManager.getInstance().getLoginData().id, tag, new CommonCallback<MyCoachListVo>() {
            @Override
            public void onResult(boolean isSuccess, MyCoachListVo myCoachListVo) {
                if (isSuccess) {

                    // Each successful response replaces the whole list, for load more as well as
                    // refresh; null data keeps the old rows.
                    if (null != myCoachListVo.data) {
                        coachDataList.clear();
                        coachDataList.addAll(myCoachListVo.data);
                        commonAdapter.notifyDataSetChanged();
                    }
                    // The background is only ever switched to transparent here; an empty response
                    // does not bring the empty image back.
                    if (!coachDataList.isEmpty()) {
                        listView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }

                    // The success path passes 0 to whichever finish call matches the gesture, and
                    // the failure path passes 5.
                    if (isRefresh) {
                        pullToRefreshLayout.refreshFinish(0);
                    } else {
                        pullToRefreshLayout.loadmoreFinish(0);
                    }

                } else {
                    // Error toasts are shown only after the first request, using the server
                    // message.
                    if (!isFirstReq) {
                        ToastUtils.toastshort(myCoachListVo.msg);
                    }
                    if (isRefresh) {
                        pullToRefreshLayout.refreshFinish(5);
                    } else {
                        // Undoes the increment made before the request, so the next load more uses
                        // the same page number again.
                        --page;
                        pullToRefreshLayout.loadmoreFinish(5);
                    }
                }

                // Cleared after the first response whether it succeeded or failed.
                if (isFirstReq) {
                    isFirstReq = false;
                }
            }
        });
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A row with an empty subject_name does nothing when tapped.
                if (!TextUtils.isEmpty(coachDataList.get(position).subject_name)) {
                    String str = coachDataList.get(position).subject_name;
                    // Split on a single space: a name with one space gives two parts and goes to
                    // the dialog, while a name without spaces gives one part and is handled
                    // directly.
                    arr = str.split(" ");
                    if (null == arr || arr.length <= 1) {
                        String feeStr = null;
                        String subjectID = null;
                        // Each of the four known names maps to subject_class_N and subject id N;
                        // any other name leaves feeStr null, so nothing opens.
                        if ("科目二".equals(coachDataList.get(position).subject_name.trim())) {
                            feeStr = coachDataList.get(position).subject_class_1;
                            subjectID = "1";
                        } else if ("长训".equals(coachDataList.get(position).subject_name.trim())) {
                            feeStr = coachDataList.get(position).subject_class_2;
                            subjectID = "2";
                        } else if ("科目三".equals(coachDataList.get(position).subject_name.trim())) {
                            feeStr = coachDataList.get(position).subject_class_3;
                            subjectID = "3";
                        } else if ("陪驾".equals(coachDataList.get(position).subject_name.trim())) {
                            feeStr = coachDataList.get(position).subject_class_4;
                            subjectID = "4";
                        }

                        // An empty fee for the matched subject also stops navigation.
                        if (!TextUtils.isEmpty(feeStr)) {
                            Intent intent = new Intent(MyCoachActivity.this, BuyCourseActivity.class);
                            intent.putExtra("user_id", coachDataList.get(position).coach_uid);
                            intent.putExtra("subject_fees", feeStr);
                            intent.putExtra("subject_id", subjectID);
                            startActivity(intent);
                        }
                    } else {
//                        二科目都有
                        SubjectSelectDialog subjectSelectDialog = new SubjectSelectDialog(MyCoachActivity.this, coachDataList.get(position));
                        subjectSelectDialog.setOnSubjectSelectListener(new SubjectSelectDialog.OnSubjectSelectListener() {
                            @Override
                            public void onSubjectSelected(String subject, String subjectID, String fees) {
                                Intent intent = new Intent(MyCoachActivity.this, BuyCourseActivity.class);
                                intent.putExtra("user_id", coachDataList.get(position).coach_uid);
                                intent.putExtra("subject_fees", fees);
                                intent.putExtra("subject_id", subjectID);
                                startActivity(intent);
                            }
                        });
                        subjectSelectDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        }
    }
}
