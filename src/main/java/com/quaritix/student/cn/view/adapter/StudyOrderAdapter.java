/*
 * Binds a list of course orders to a two-level expandable list. Each group row shows one order's
 * number, and each child row shows one booked lesson from that order's more_data list, with coach,
 * subject, time and action buttons. A child row shows a finished or an unfinished layout by
 * teaching_state; inside the unfinished layout, type_id picks a refundable, refunded or refunding
 * look. Button taps go through dialogs to CoachManager requests, and on success the callbacks
 * change the lesson object in place and call notifyDataSetChanged, so the next bind redraws the
 * row from the new fields. Evaluation screens are started through the owning fragment, and phone
 * calls are handed to an optional CallPhoneListner.
 */
package com.quaritix.student.cn.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.MyCourseListVo;
import com.quaritix.student.cn.business.vo.RefundTimeVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.activity.EvaluateActivity;
import com.quaritix.student.cn.view.customer.CustomDialog;
import com.quaritix.student.cn.view.customer.RefundCountDownView;
import com.quaritix.student.cn.view.customer.RefundDialog;
import com.quaritix.student.cn.view.fragment.BaseFragment;

import java.util.List;

/**
 * Group positions index straight into orderDataList, and child positions into that order's
 * more_data. Both row types keep a holder object in the view tag, so recycled rows skip
 * findViewById.
 */
public class StudyOrderAdapter extends BaseExpandableListAdapter{

    /**
     * Used as the Glide and dialog context and also cast to BaseActivity for progress dialogs and
     * request tags, so it must be a BaseActivity subclass or the click handlers throw
     * ClassCastException.
     */
    private Activity activity;
    /**
     * EvaluateActivity is started through this fragment, so the result for request code 1 goes to
     * the fragment's onActivityResult.
     */
    private BaseFragment baseFragment;
    private LayoutInflater layoutInflater;

    /**
     * Holds the caller's own list reference and reads it on every count and bind, so the caller's
     * changes to the list appear only after notifyDataSetChanged.
     */
    private List<MyCourseListVo.MyCourseData> orderDataList;

    public StudyOrderAdapter(Activity activity, BaseFragment baseFragment, List<MyCourseListVo.MyCourseData> orderDataList) {
        this.activity = activity;
        this.baseFragment = baseFragment;
        layoutInflater = LayoutInflater.from(activity);
        this.orderDataList = orderDataList;
    }

    @Override
    public int getGroupCount() {
        return orderDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order's more_data must be non-null; an empty list gives a group with no children.
        return orderDataList.get(groupPosition).more_data.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position, not the order object; the order data has to be read from
        // orderDataList by that index.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderDataList.get(groupPosition).more_data.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions and repeat in every group, which matches hasStableIds reporting
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder parentHolder;
        // A new row inflates the layout and caches its text view once; a recycled row takes the
        // cached holder from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_study_order_item_parent, parent, false);
            parentHolder = new ParentHolder();
            parentHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }

        MyCourseListVo.MyCourseData myCourseData = orderDataList.get(groupPosition);
        parentHolder.tvOrderNo.setText("订单号：" + myCourseData.order_no);

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_study_order_item_child, parent, false);
            childHolder = new ChildHolder();
            childHolder.llUnFinish = (LinearLayout) convertView.findViewById(R.id.ll_unfinish);
            childHolder.llFinish = (LinearLayout) convertView.findViewById(R.id.ll_finish);
            childHolder.ivUnHeader = (ImageView) convertView.findViewById(R.id.iv_un_header);
            childHolder.tvUnName = (TextView) convertView.findViewById(R.id.tv_un_coach_name);
            childHolder.tvUnCourse = (TextView) convertView.findViewById(R.id.tv_un_course);
            childHolder.tvUnCourseTime = (TextView) convertView.findViewById(R.id.tv_un_time);
            childHolder.tvUnPhone = (TextView) convertView.findViewById(R.id.tv_un_phone);
            childHolder.tvUnRefundTime = (RefundCountDownView) convertView.findViewById(R.id.tv_un_refund_time);
            childHolder.tvUnOrderTime = (TextView) convertView.findViewById(R.id.tv_un_order_ctime);
            childHolder.tvUnRefund = (TextView) convertView.findViewById(R.id.tv_un_refund);
            childHolder.tvUnConfirmStudy = (TextView) convertView.findViewById(R.id.tv_un_confirm_studied);
            childHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
            childHolder.tvFinish = (TextView) convertView.findViewById(R.id.tv_finish);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final MyCourseListVo.MyCourseData myCourseData = orderDataList.get(groupPosition);
        final MyCourseListVo.MyCourseDataMore courseDataMore = myCourseData.more_data.get(childPosition);


        // Loads the coach avatar scaled to an 80dp square (240px on a screen with density 3),
        // showing the default icon until it arrives. Loading into the same ImageView replaces any
        // load still pending from the row this view showed before.
        Glide.with(activity).load(courseDataMore.coach_head_portrait)
                .override(DensityUtils.dp2px(activity, 80), DensityUtils.dp2px(activity, 80))
                .placeholder(R.drawable.norma_header_icon)
                .crossFade()
                .into(childHolder.ivUnHeader);

        // The coach name passes through CommonUtil.subStr with a limit of 10 before the label is
        // added.
        childHolder.tvUnName.setText("教练姓名：" + CommonUtil.subStr(courseDataMore.coach_user_name, 10));
        childHolder.tvUnOrderTime.setText(courseDataMore.teaching_date);

        //刷新adapter
        childHolder.tvUnRefundTime.setCountDownStopListener(new RefundCountDownView.OnCountDownStopListener() {
            // Called when the refund countdown stops; redrawing the whole list lets every row
            // rebind from current data. The listener is replaced on every bind, so a recycled view
            // never keeps a callback from an older bind.
            @Override
            public void onStop(Object tag) {
                //notify adapter
                notifyDataSetChanged();
            }
        });

        childHolder.tvUnCourse.setText("预定：" + courseDataMore.subject_name);
        childHolder.tvUnCourseTime.setText("学车时间：" + courseDataMore.start_time + "-" + courseDataMore.end_time);

        // teaching_state "1" marks a finished lesson; any other value, null included, takes the
        // unfinished branch. Because views are recycled, each branch must set every visibility and
        // enabled flag it relies on, or the previous row's values show through.
        if ("1".equals(courseDataMore.teaching_state)) {
            childHolder.llFinish.setVisibility(View.VISIBLE);
            childHolder.llUnFinish.setVisibility(View.GONE);

            childHolder.tvUnPhone.setVisibility(View.INVISIBLE);
            childHolder.tvUnRefundTime.setVisibility(View.INVISIBLE);

            // The finish marker in the finished layout is always shown disabled.
            childHolder.tvFinish.setEnabled(false);

            // score_state "1" means the lesson is already rated: the button is disabled and
            // unselected with 已评价; any other value enables and selects it with 去评价.
            if ("1".equals(courseDataMore.score_state)) {
                childHolder.tvComment.setEnabled(false);
                childHolder.tvComment.setSelected(false);
                childHolder.tvComment.setText("已评价");
            } else {
                childHolder.tvComment.setEnabled(true);
                childHolder.tvComment.setSelected(true);
                childHolder.tvComment.setText("去评价");
            }

            // The listener is attached in both cases, but a disabled view delivers no touch
            // clicks, so only unrated lessons open the evaluation screen, which receives both the
            // lesson and its order.
            childHolder.tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EvaluateActivity.class);
                    intent.putExtra("course_data", courseDataMore);
                    intent.putExtra("order_data", myCourseData);
                    baseFragment.startActivityForResult(intent, 1);
                }
            });

        } else {
            childHolder.llFinish.setVisibility(View.GONE);
            childHolder.llUnFinish.setVisibility(View.VISIBLE);

            childHolder.tvUnPhone.setVisibility(View.VISIBLE);
            // The refund button is made visible again here because a recycled view may have come
            // from a row that hid parts of this layout.
            childHolder.tvUnRefund.setVisibility(View.VISIBLE);
            childHolder.tvUnRefundTime.setVisibility(View.VISIBLE);


            // type_id picks the refund state: "1" is refundable with countdown and confirm button,
            // "2" is refunded, and any other value is refunding. For example, after a successful
            // refund request sets type_id to "3", the next bind takes the last branch and shows
            // 退款中 with the countdown and confirm button hidden.
            if ("1".equals(courseDataMore.type_id)) {
                childHolder.tvUnRefund.setEnabled(true);
                childHolder.tvUnRefund.setSelected(true);
                childHolder.tvUnRefund.setText("申请退款");

                childHolder.tvUnConfirmStudy.setEnabled(true);
                childHolder.tvUnConfirmStudy.setVisibility(View.VISIBLE);

                childHolder.tvUnRefundTime.setVisibility(View.VISIBLE);
            } else if ("2".equals(courseDataMore.type_id)) {
                childHolder.tvUnRefund.setEnabled(false);
                childHolder.tvUnRefund.setSelected(false);
                childHolder.tvUnRefund.setText("已退款");

                childHolder.tvUnConfirmStudy.setVisibility(View.INVISIBLE);
                childHolder.tvUnRefundTime.setVisibility(View.INVISIBLE);

                childHolder.tvUnConfirmStudy.setEnabled(false);
            } else {
                childHolder.tvUnRefund.setEnabled(false);
                childHolder.tvUnRefund.setSelected(false);
                childHolder.tvUnRefund.setText("退款中");

                childHolder.tvUnRefundTime.setVisibility(View.INVISIBLE);
                childHolder.tvUnConfirmStudy.setVisibility(View.INVISIBLE);
                childHolder.tvUnConfirmStudy.setEnabled(false);

            }


            if ("1".equals(courseDataMore.teaching_state)) {
                //已学完
                childHolder.tvUnConfirmStudy.setSelected(false);
            } else {
                childHolder.tvUnConfirmStudy.setSelected(true);
            }

            // The coach_account value is shown as the contact number and also passed on when the
            // user chooses to call.
            childHolder.tvUnPhone.setText("联系电话：" + courseDataMore.coach_account);
            // RefundCountDownView is given the lesson's teaching_date and start_time joined by one
            // space.
            childHolder.tvUnRefundTime.setContent(activity, courseDataMore.teaching_date + " " + courseDataMore.start_time);

            final String orderNo = orderDataList.get(groupPosition).order_no;
            // A refund takes two requests: queryRefundTime first fetches the remaining time and a
            // message for the dialog, and applyRefund runs only after the user confirms it. Each
            // shows the activity's progress dialog before the call and dismisses it at the start
            // of its callback, whatever the outcome.
            childHolder.tvUnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) activity).showProgressDialog();
                    CoachManager.getInstance().queryRefundTime(UserInfoManager.getInstance().getLoginData().id, courseDataMore.id,
                            ((BaseActivity) activity).tag, new CommonCallback<RefundTimeVo>() {
                        @Override
                        public void onResult(boolean isSuccess, RefundTimeVo refundTimeVo) {
                            ((BaseActivity) activity).dismissDialog();
                            // On failure the response's msg is toasted, so refundTimeVo must be
                            // non-null here even when isSuccess is false.
                            if (isSuccess) {
                                //申请退款
                                RefundDialog refundDialog = new RefundDialog(activity, refundTimeVo.data.remaining_time, refundTimeVo.msg);
                                refundDialog.setListener(new RefundDialog.DialogClickListener() {
                                    @Override
                                    public void onSure() {
                                        ((BaseActivity) activity).showProgressDialog();
                                        // The order number is the one of the row's order when it
                                        // was bound, whatever the list holds when the user confirms.
                                        CoachManager.getInstance().applyRefund(UserInfoManager.getInstance().getLoginData().id, orderNo,
                                                courseDataMore.id, ((BaseActivity) activity).tag, new CommonCallback<Model>() {
                                                    @Override
                                                    public void onResult(boolean isSuccess, Model model) {
                                                        ((BaseActivity) activity).dismissDialog();
                                                        // The server message is toasted on success and on
                                                        // failure alike, so model must be non-null in both
                                                        // cases.
                                                        ToastUtils.toastshort(model.msg);

                                                        // Marking the lesson "3" in place moves the row into
                                                        // the refunding look on redraw without reloading the
                                                        // list from the server.
                                                        if (isSuccess) {
                                                            //刷新列表
                                                            courseDataMore.type_id = "3";
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                    }

                                    // Cancelling sends no request and leaves the row as it is.
                                    @Override
                                    public void onCancle() {

                                    }
                                });

                                refundDialog.show();

                            } else {
                                ToastUtils.toastshort(refundTimeVo.msg);
                            }
                        }
                    });
                }
            });

            // Confirming a lesson as studied asks first in a dialog, then calls confirmLearnFinish
            // with the user id and lesson id.
            childHolder.tvUnConfirmStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A lesson with type_id "2" has been refunded, so the tap ends with a toast
                    // and no request.
                    if ("2".equals(courseDataMore.type_id)) {
                        ToastUtils.toastshort("已执行退款操作");
                    } else {
                        CustomDialog customDialog = new CustomDialog(activity, "提示", "您是否确认学完?", "取消", "确定");
                        customDialog.setListener(new CustomDialog.DialogClickListener() {
                            @Override
                            public void onSure() {
                                //确定
                                ((BaseActivity) activity).showProgressDialog();
                                CoachManager.getInstance().confirmLearnFinish(UserInfoManager.getInstance().getLoginData().id, courseDataMore.id,
                                        ((BaseActivity) activity).tag, new CommonCallback<Model>() {
                                            @Override
                                            public void onResult(boolean isSuccess, Model model) {
                                                ((BaseActivity) activity).dismissDialog();
                                                ToastUtils.toastshort(model.msg);

                                                // Setting teaching_state to "1" moves the row to the
                                                // finished layout on redraw, and the evaluation
                                                // screen then opens at once with the same extras and
                                                // request code 1 as the comment button.
                                                if (isSuccess) {
                                                    //刷新list
                                                    courseDataMore.teaching_state = "1";
                                                    notifyDataSetChanged();

                                                    Intent intent = new Intent(activity, EvaluateActivity.class);
                                                    intent.putExtra("course_data", courseDataMore);
                                                    intent.putExtra("order_data", myCourseData);
                                                    baseFragment.startActivityForResult(intent, 1);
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
                }
            });

            // Tapping the phone label asks the user to confirm contacting the coach named in the
            // dialog text before anything else happens.
            childHolder.tvUnPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog customDialog = new CustomDialog(activity, "提示", "您将联系\"" + courseDataMore.coach_user_name + "\"教练", "取消", "确定");
                    customDialog.setListener(new CustomDialog.DialogClickListener() {
                        @Override
                        public void onSure() {
                            //拨打电话
                            if (callPhoneListner != null) {
                                // With no listener set, confirming the dialog does nothing; the
                                // listener receives coach_account as the number.
                                callPhoneListner.call(courseDataMore.coach_account);
                            }
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    customDialog.show();
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves unselectable, so only the buttons inside a row react to
        // taps.
        return false;
    }

    /**
     * Caches the group row's order-number view.
     */
    private static class ParentHolder {
        public TextView tvOrderNo;
    }


    /**
     * Caches each child-row view, looked up once when the row is inflated. The avatar, name and
     * order-time views are filled on every bind whatever the state; the rest depend on the
     * finished or unfinished branch.
     */
    private static class ChildHolder {

        public LinearLayout llUnFinish;
        public LinearLayout llFinish;

        public ImageView ivUnHeader;
        public TextView tvUnName;
        public TextView tvUnCourse;
        public TextView tvUnCourseTime;
        public TextView tvUnPhone;
        public TextView tvUnOrderTime;
        public RefundCountDownView tvUnRefundTime;
        public TextView tvUnRefund;
        public TextView tvUnConfirmStudy;

        public TextView tvFinish, tvComment;

    }

    /**
     * 打电话监听
     */
    public interface CallPhoneListner {
        /**
         * Receives the coach's phone number after the user confirms the contact dialog.
         */
        void call(String phone);
    }

    /**
     * Public as well as reachable through the getter and setter; it may stay null, in which case
     * phone taps end at the dialog.
     */
    public CallPhoneListner callPhoneListner;


    public CallPhoneListner getCallPhoneListner() {
        return callPhoneListner;
    }

    /**
     * Can be set before or after rows are bound, because the phone handler reads this field only
     * when the user confirms.
     */
    public void setCallPhoneListner(CallPhoneListner callPhoneListner) {
        this.callPhoneListner = callPhoneListner;
    }

}
