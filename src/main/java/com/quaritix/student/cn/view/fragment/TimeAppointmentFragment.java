/*
 * Lets the user pick a coach's lesson slot from a day-by-day grid and turn it into an order.
 * loadData reads the coach, subject id and fee from the arguments, builds an adapter whose rows
 * show a date and five slots, then starts a refresh and fetches the five slot time headers. Taps
 * on a bookable slot go through putDataToMap into selectMap, and showHourFeeData then recomputes
 * the totals and enables or disables the commit button. Commit joins the selected teaching ids for
 * confirmOrder, which opens CommitOrderActivity on success. Every successful list load replaces
 * all rows and drops the selection.
 */
package com.quaritix.student.cn.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.AppointmentListBean;
import com.quaritix.student.cn.business.bean.ConfrimOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.AppointmentListVo;
import com.quaritix.student.cn.business.vo.ConfirmOrderVo;
import com.quaritix.student.cn.business.vo.TeachingTimeVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.activity.CommitOrderActivity;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeAppointmentFragment extends BaseFragment {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;

    /**
     * Column headers for the five slots. queryTeachingTime fills them only when the server returns
     * exactly five periods.
     */
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvTime3;
    private TextView tvTime4;
    private TextView tvTime5;
    private TextView tvTotalTime;
    private TextView tvTotalFee;
    private TextView tvCommitOrder;
    private CommonAdapter<AppointmentListVo.AppointmentListData> commonAdapter;
    /**
     * Handed to the adapter in loadData and only refilled in place, with one element per date row.
     */
    private List<AppointmentListVo.AppointmentListData> appointmentDataList = new ArrayList<>();
    //存放key值为position，
    private ArrayMap<Integer, List<AppointmentListVo.AppointmentData>> selectMap = new ArrayMap<>();

    private UserInfoData coachInfoData;
    /**
     * Reset to 1 on refresh, raised before a load-more and lowered again when that load-more
     * fails.
     */
    private int page = 1;
    private boolean isFirstReq = true;
    /**
     * Per-hour price string taken from the arguments. It is parsed with Float.valueOf each time
     * the totals are computed.
     */
    private String fees;
    private String subjectID;


    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_time_appointment_layout, null);
    }

    @Override
    protected void initView(View view) {
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (PullableListView) view.findViewById(R.id.content_view);
        tvTime1 = (TextView) view.findViewById(R.id.tv_time1);
        tvTime2 = (TextView) view.findViewById(R.id.tv_time2);
        tvTime3 = (TextView) view.findViewById(R.id.tv_time3);
        tvTime4 = (TextView) view.findViewById(R.id.tv_time4);
        tvTime5 = (TextView) view.findViewById(R.id.tv_time5);
        tvTotalTime = (TextView) view.findViewById(R.id.tv_total_time);
        tvTotalFee = (TextView) view.findViewById(R.id.tv_total_price);
        tvCommitOrder = (TextView) view.findViewById(R.id.tv_commit_order);

        // loadmoreFinish(5) is called once on the newly found layout, before any request is made.
        pullToRefreshLayout.loadmoreFinish(5);
    }

    @Override
    protected void loadData() {
        super.loadData();
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so this fragment requires the "user_data",
        // "subject_id" and "subject_fees" arguments.
        coachInfoData = (UserInfoData) bundle.getSerializable("user_data");
        subjectID = bundle.getString("subject_id");
        fees = bundle.getString("subject_fees");

        // In each row, teaching_1 holds the date and teaching_2 to teaching_6 hold the five slots.
        // The slots are drawn into tv_time1..5, with their tick icons in iv_selected_state1..5 and
        // their tap areas in fl2..fl6.
        commonAdapter = new CommonAdapter<AppointmentListVo.AppointmentListData>(activity, appointmentDataList, R.layout.fragment_time_appointment_item_layout) {
            // Parses the row date as yyyy-MM-dd so that the weekday can be derived.
            private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            @Override
            public void convert(ViewHolder helper, AppointmentListVo.AppointmentListData item, final int position) {
                final AppointmentListVo.AppointmentData data1 = item.teaching_1;
                // If the date does not parse, the raw value is shown in the weekday field as well,
                // instead of the row failing.
                try {
                    ((TextView) helper.getView(R.id.tv_week)).setText(CommonUtil.getWeekOfDate(dateFormat.parse(data1.value)));
                } catch (Exception e) {
                    ((TextView) helper.getView(R.id.tv_week)).setText(data1.value);
                }
                ((TextView) helper.getView(R.id.tv_day)).setText(data1.value);

                final AppointmentListVo.AppointmentData data2 = item.teaching_2;
                fillItem(helper, data2, R.id.tv_time1, R.id.iv_selected_state1, R.id.fl2, position);
                helper.getView(R.id.fl2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a slot whose text is exactly "可预约" reacts. After the selection
                        // changes, the whole list is redrawn so that ticks in other rows are
                        // cleared too.
                        if ("可预约".equals(data2.value)) {
                            putDataToMap(position, data2);
                            notifyDataSetChanged();
                        }
                    }
                });

                final AppointmentListVo.AppointmentData data3 = item.teaching_3;
                fillItem(helper, data3, R.id.tv_time2, R.id.iv_selected_state2, R.id.fl3, position);
                helper.getView(R.id.fl3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("可预约".equals(data3.value)) {
                            putDataToMap(position, data3);
                            notifyDataSetChanged();
                        }
                    }
                });

                final AppointmentListVo.AppointmentData data4 = item.teaching_4;
                fillItem(helper, data4, R.id.tv_time3, R.id.iv_selected_state3, R.id.fl4, position);
                helper.getView(R.id.fl4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("可预约".equals(data4.value)) {
                            putDataToMap(position, data4);
                            notifyDataSetChanged();
                        }
                    }
                });

                final AppointmentListVo.AppointmentData data5 = item.teaching_5;
                fillItem(helper, data5, R.id.tv_time4, R.id.iv_selected_state4, R.id.fl5, position);
                helper.getView(R.id.fl5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("可预约".equals(data5.value)) {
                            putDataToMap(position, data5);
                            notifyDataSetChanged();
                        }
                    }
                });

                final AppointmentListVo.AppointmentData data6 = item.teaching_6;
                fillItem(helper, data6, R.id.tv_time5, R.id.iv_selected_state5, R.id.fl6, position);
                helper.getView(R.id.fl6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("可预约".equals(data6.value)) {
                            putDataToMap(position, data6);
                            notifyDataSetChanged();
                        }
                    }
                });

            }

            // Ticks the slot and marks its text selected when the row's selection list contains
            // the slot by equals; otherwise it hides the tick. Rows are reused, so both branches
            // must set the visibility and the selected state.
            private void fillItem(ViewHolder helper, AppointmentListVo.AppointmentData value, int resId, int selectId, int resId2, int position) {
                ((TextView) helper.getView(resId)).setText(value.value);
                if (selectMap.get(position) != null) {
                    if (selectMap.get(position).contains(value)) {
                        helper.getView(selectId).setVisibility(View.VISIBLE);
                        helper.getView(resId).setSelected(true);
                    } else {
                        helper.getView(selectId).setVisibility(View.GONE);
                        helper.getView(resId).setSelected(false);
                    }
                } else {
                    helper.getView(selectId).setVisibility(View.GONE);
                    helper.getView(resId).setSelected(false);
                }

                // The frame is disabled for "已预约" and "不可预". Any other text leaves it enabled,
                // though the click handler still ignores every value except "可预约".
                if ("已预约".equals(value.value) || "不可预".equals(value.value)) {
                    helper.getView(resId2).setEnabled(false);
                } else {
                    helper.getView(resId2).setEnabled(true);
                }
            }
        };

        // Starts disabled; showHourFeeData enables it as soon as one slot is selected.
        tvCommitOrder.setEnabled(false);
        showHourFeeData();

        listView.setAdapter(commonAdapter);
        // setListener wires refresh to loadDataFromServer(true). The time headers are requested
        // separately and do not wait for the list.
        pullToRefreshLayout.autoRefresh();
        queryTeachingTime();
    }

    /**
     * Keeps at most one selected slot across the whole grid. Trace: with an empty map, tapping
     * slot A in row 3 gives {3:[A]}; tapping A again gives {3:[]}; tapping B in row 3 gives
     * {3:[B]}; tapping C in row 5 clears the map to {5:[C]}. The totals are recomputed after every
     * change.
     */
    private void putDataToMap(int position, AppointmentListVo.AppointmentData appointmentData) {
        if (selectMap.containsKey(position)) {
            List<AppointmentListVo.AppointmentData> appointmentDatas = selectMap.get(position);
            if (appointmentDatas.contains(appointmentData)) {
                appointmentDatas.remove(appointmentData);
            } else {
                // Clearing before adding means a row never holds two slots: a second slot in the
                // same row replaces the first.
                appointmentDatas.clear();
                appointmentDatas.add(appointmentData);
            }
        } else {
            // A tap in a different row drops every earlier selection, including an emptied list
            // left behind by a deselect.
            selectMap.clear();
            List<AppointmentListVo.AppointmentData> datas = new ArrayList<>();
            datas.add(appointmentData);
            selectMap.put(position, datas);
        }
        showHourFeeData();
    }

    /**
     * 显示总时长和总费用
     */
    private void showHourFeeData() {
        // Each selected slot counts as two hours and the fee is per hour, so the shown total is
        // slots × fees × 2. Example: fees "50" with one slot gives totalHour 2 and totalFee 50,
        // displayed as "100.0元" because the float is printed directly.
        int totalHour = 0;
        float totalFee = 0;

        for (Map.Entry<Integer, List<AppointmentListVo.AppointmentData>> entry : selectMap.entrySet()) {
            List<AppointmentListVo.AppointmentData> appointmentDatas = entry.getValue();
            int i = appointmentDatas.size();
            totalHour += 2 * i;
            totalFee += i * Float.valueOf(fees);
        }
        if (totalHour > 0) {
            tvCommitOrder.setEnabled(true);
        } else {
            tvCommitOrder.setEnabled(false);
        }

        // Html.fromHtml renders each number inside its label in the orange font colour.
        tvTotalTime.setText(Html.fromHtml("预定：<font color='#E67817'>" + totalHour + "小时</font>"));
        tvTotalFee.setText(Html.fromHtml("合计：<font color='#E67817'>" + totalFee * 2 + "元</font>"));
    }

    /**
     * 从服务器请求预约时间
     */
    private void queryTeachingTime() {
        CoachManager.getInstance().queryTeachingTime(UserInfoManager.getInstance().getLoginData().id, ((BaseActivity) activity).tag, new CommonCallback<TeachingTimeVo>() {
            @Override
            public void onResult(boolean isSuccess, TeachingTimeVo teachingTimeVo) {
                // The five headers are set together only when the reply lists exactly five
                // periods; any other count leaves what the layout already shows.
                if (isSuccess && teachingTimeVo.data != null && teachingTimeVo.data.size() == 5) {
                    tvTime1.setText(teachingTimeVo.data.get(0).start_time + "-" + teachingTimeVo.data.get(0).end_time);
                    tvTime2.setText(teachingTimeVo.data.get(1).start_time + "-" + teachingTimeVo.data.get(1).end_time);
                    tvTime3.setText(teachingTimeVo.data.get(2).start_time + "-" + teachingTimeVo.data.get(2).end_time);
                    tvTime4.setText(teachingTimeVo.data.get(3).start_time + "-" + teachingTimeVo.data.get(3).end_time);
                    tvTime5.setText(teachingTimeVo.data.get(4).start_time + "-" + teachingTimeVo.data.get(4).end_time);
                }
            }
        });
    }

    private void loadDataFromServer(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        AppointmentListBean appointmentListBean = new AppointmentListBean();
        appointmentListBean.tag = ((BaseActivity) activity).tag;
        appointmentListBean.uid = UserInfoManager.getInstance().getLoginData().id;
        appointmentListBean.coach_uid = coachInfoData.id;

        CoachManager.getInstance().queryAppointmentList(appointmentListBean, new CommonCallback<AppointmentListVo>() {
            @Override
            public void onResult(boolean isSuccess, AppointmentListVo appointmentListVo) {
                if (isSuccess) {
                    // Both refresh and load-more replace the whole list rather than appending to
                    // it. The old selection is dropped because its positions may now point at
                    // different rows.
                    if (appointmentListVo.data != null) {
                        appointmentDataList.clear();
                        appointmentDataList.addAll(appointmentListVo.data);
                        // Clearing selectMap before showHourFeeData resets the totals to zero and
                        // disables commit.
                        selectMap.clear();
                        showHourFeeData();

                        commonAdapter.notifyDataSetChanged();
                    }
                    if (isRefresh) {
                        //结束刷新
                        pullToRefreshLayout.refreshFinish(0);
                    } else {
                        //结束刷新
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                } else {
                    // The first failure is silent; later failures toast the message from the
                    // reply.
                    if (!isFirstReq) {
                        ToastUtils.toastshort(appointmentListVo.msg);
                    }
                    if (isRefresh) {
                        //结束刷新
                        pullToRefreshLayout.refreshFinish(5);
                    } else {
                        // Undoes the increment made before this load-more, so a retry asks for the
                        // same page number.
                        page--;
                        pullToRefreshLayout.loadmoreFinish(5);
                    }
                }
                if (isFirstReq) {
                    isFirstReq = false;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        tvCommitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the ids of every selected slot, each followed by a comma; one selected
                // slot with id 17 gives "17,". Commit is enabled only while totalHour is above
                // zero, so at least one id is present.
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<Integer, List<AppointmentListVo.AppointmentData>> entry : selectMap.entrySet()) {
                    for (AppointmentListVo.AppointmentData appointmentData : entry.getValue()) {
                        stringBuilder.append(appointmentData.teaching_id).append(",");
                    }
                }

                confirmOrder(stringBuilder.toString());
            }
        });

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

        // Row clicks do nothing; selection is handled by the per-slot listeners set in convert.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Sends the user, coach, subject and joined teaching ids. A successful reply with data opens
     * CommitOrderActivity with that data and the subject id, while an empty or failed reply only
     * shows a toast.
     */
    private void confirmOrder(String teaching_ids) {
        ConfrimOrderBean bean = new ConfrimOrderBean();
        bean.tag = ((BaseActivity) activity).tag;
        bean.uid = UserInfoManager.getInstance().getLoginData().id;
        bean.coach_uid = coachInfoData.id;
        bean.subject_id = subjectID;
        bean.teaching_ids = teaching_ids;

        CoachManager.getInstance().confirmOrder(bean, new CommonCallback<ConfirmOrderVo>() {
            @Override
            public void onResult(boolean isSuccess, ConfirmOrderVo confirmOrderVo) {
                if (isSuccess) {
                    if (confirmOrderVo.data != null) {
                        Intent intent = new Intent(activity, CommitOrderActivity.class);
                        intent.putExtra("confirm_order_data", confirmOrderVo.data);
                        intent.putExtra("subject_id", subjectID);
                        startActivity(intent);
                    } else {
                        ToastUtils.toastshort("订单确认失败");
                    }
                } else {
                    ToastUtils.toastshort(confirmOrderVo.msg);
                }
            }
        });
    }
}
