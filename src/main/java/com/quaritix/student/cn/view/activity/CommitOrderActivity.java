/*
 * Shows an order before payment: the coach details and the booked time slots passed in the intent,
 * a computed total, a choice of payment method and an optional coupon. loadData checks the extras,
 * fills the views, selects WeChat as the default payment and registers two local broadcast
 * receivers, one for pay results and one for location updates; onDestroy unregisters both. The
 * fields payType, currentView, coupon_id/user_coupon_id and currentMoney/theMoney are shared by
 * the click handler, the coupon result and the submit path. Submitting runs commitOrder, which
 * asks for confirmation only for balance payments, then surePay, which sends the slot ids and
 * choices. On success surePay either hands the returned data to the WeChat or Alipay helper or,
 * for balance, opens the course list. After a WeChat or Alipay payment the screen moves on only
 * when OrderCommitReceiver gets a successful result.
 */
package com.quaritix.student.cn.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CommitOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.receiver.LocationRefreshReceiver;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.ConfirmOrderVo;
import com.quaritix.student.cn.business.vo.MyCouponListVo;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.alipay.AliPayUtil;
import com.quaritix.student.cn.util.wexinpay.WxPayUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:提交订单
 */
public class CommitOrderActivity extends BaseActivity {
    private ImageView                                     ivHeader,ivOrderMsg;
    private RatingBar                                     rbGrade;
    private TextView                                      tvName,tvPlayer,tvDistance,tvCoachNo,
            tvTeachingTime,tvCoursePrice,tvLearnLocation, tv_isKe;

    private TextView                                      tvTotalTime,tvTotalFee,tvConfirmPay;

    private CheckBox                                      checkBoxWeChat,cb_yue, checkBoxAliPay;
    private RelativeLayout                                rlWechat,rlAliPay,rl_yue, rl_select_conpon;

    /**
     * Marks the selected payment option; initDefaultPay sets it to the WeChat checkbox, not its
     * row, so the first tap on the WeChat row still passes the inequality check and simply
     * reselects WeChat.
     */
    private View                                          currentView;
    /***
     * 支付方式（1支付宝，2微信，3余额）
     */
    private String         payType;

    private CommonAdapter<ConfirmOrderVo.ConfirmOrderDataMore> commonAdapter;
    private ListView                                      lvContent;

    private ConfirmOrderVo.ConfirmOrderData               confirmOrderData;
    private OrderCommitReceiver                           receiver;
    private String                                        subjectID;
    /**
     * Both stay null until a coupon is picked and are reset to "" when the coupon screen returns
     * without one; surePay sends them as they are.
     */
    private String coupon_id, user_coupon_id;
    /**
     * currentMoney is the slot total before any coupon. theMoney is that total after the coupon,
     * shown in the total and in the balance-pay prompt.
     */
    private float currentMoney = 0.0f;
    /**
     * theMoney is only display and prompt text; the request built in surePay carries no amount.
     */
    private float theMoney = 0.0f;
    private LocationRefreshReceiver refreshReceiver;

    private List<ConfirmOrderVo.ConfirmOrderDataMore> dataMores=new ArrayList<>();

    @Override
    protected int createContentView() {
        return R.layout.activity_commit_order_layout;
    }

    @Override
    protected void initView() {
        ivOrderMsg=findView(R.id.iv_right_img);
        ivOrderMsg.setImageResource(R.drawable.order_msg_icon);
        rbGrade=findView(R.id.rb_grade);
        ivBack=findView(R.id.iv_left_img);
        tvTitle=findView(R.id.tv_title);
        ivHeader=findView(R.id.iv_header);
        tvName=findView(R.id.tv_name_gender);
        tvPlayer=findView(R.id.tv_player);
        tvDistance=findView(R.id.tv_distance);
        tvCoachNo=findView(R.id.tv_coach_no);
        tvCoursePrice=findView(R.id.tv_course_hour_price);
        tvTeachingTime=findView(R.id.tv_teaching_time);
        tvLearnLocation=findView(R.id.tv_learn_location);
        lvContent=findView(R.id.lv_content);

        tvTotalTime=findView(R.id.tv_total_time);
        tvTotalFee=findView(R.id.tv_total_price);
        tvConfirmPay=findView(R.id.tv_pay);

        rlWechat=findView(R.id.rl_wechat);
        rlAliPay=findView(R.id.rl_alipay);
        rl_yue = findView(R.id.rl_yue);
        checkBoxWeChat=findView(R.id.cb_wechat);
        cb_yue = findView(R.id.cb_yue);
        checkBoxAliPay=findView(R.id.cb_alipay);

        rl_select_conpon = findView(R.id.rl_select_conpon);
        tv_isKe = findView(R.id.tv_isKe);

    }

    @Override
    protected void loadData() {
        tvTitle.setText("提交订单");
        Intent intent=getIntent();
        confirmOrderData= (ConfirmOrderVo.ConfirmOrderData) intent.getSerializableExtra("confirm_order_data");
        subjectID=intent.getStringExtra("subject_id");
        // The screen needs the order data, its slot list and a subject id; without any one of them
        // it closes and registers no receivers.
        if (confirmOrderData==null||confirmOrderData.more_data==null||TextUtils.isEmpty(subjectID)){
            finish();
        }else {
            dataMores.clear();
            dataMores.addAll(confirmOrderData.more_data);
            commonAdapter = new CommonAdapter<ConfirmOrderVo.ConfirmOrderDataMore>(this, dataMores, R.layout.activity_commit_order_item_layout) {
                @Override
                public void convert(ViewHolder helper, ConfirmOrderVo.ConfirmOrderDataMore item, int position) {
                    ((TextView)helper.getView(R.id.tv_day)).setText(item.teaching_date);
                    ((TextView)helper.getView(R.id.tv_time)).setText(item.start_time+"-"+item.end_time);
                    // The divider is hidden under the last slot row only; rows are recycled, so
                    // the other branch must restore it.
                    if (position==dataMores.size()-1){
                        helper.getView(R.id.v_line).setVisibility(View.GONE);
                    }else {
                        helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                }
            };
            lvContent.setAdapter(commonAdapter);
            // showHourFeeData must run before any coupon result, because it sets the currentMoney
            // that the coupon is subtracted from.
            fillHeaderData();
            showHourFeeData();
            initDefaultPay();
            receiver=new OrderCommitReceiver();
            // The action string matches the one OrderCommitReceiver checks again in onReceive.
            IntentFilter intentFilter=new IntentFilter("return_pay_result");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

            refreshReceiver = new LocationRefreshReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An update without a location leaves the current distance text unchanged.
                    LatLng latLng = intent.getParcelableExtra("location_data");
                    if (latLng != null) {
                        try {
                            // CommonUtil.Distance is given the coach's longitude then latitude,
                            // then the device's longitude then latitude; if the coach coordinates
                            // fail to parse as doubles, the text becomes unknown.
                            tvDistance.setText("距离："+CommonUtil.Distance(Double.valueOf(confirmOrderData.longitude),
                                    Double.valueOf(confirmOrderData.latitude),latLng.longitude,latLng.latitude)+"km");
                        } catch (Exception e) {
                            tvDistance.setText("距离：未知");
                        }
                    }
                }
            };
            IntentFilter locationFilter = new IntentFilter();
            locationFilter.addAction("location_refreshing_action");
            LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, locationFilter);
        }
    }

    /**
     * 填充头部信息
     */
    private void fillHeaderData() {
        Glide.with(this).load(confirmOrderData.head_portrait).override(DensityUtils.dp2px(this,100),DensityUtils.dp2px(this,100))
                .placeholder(R.drawable.norma_header_icon).crossFade().into(ivHeader);
        try {
            // count_score is divided by 20 to get the star value, for example "90" gives 4.5; a
            // value that does not parse leaves the bar at its previous rating.
            rbGrade.setRating(Float.valueOf(confirmOrderData.count_score)/20);
        }catch (Exception e){}
        tvName.setText(CommonUtil.subStr(confirmOrderData.user_name,10));
        tvPlayer.setText(confirmOrderData.user_count + "人参与");
        tvDistance.setText("距离：0km");
        tvCoachNo.setText("编号:"+confirmOrderData.coach_no);
        tvCoursePrice.setText("学时单价：" + confirmOrderData.tuition_fees+"元");
        tvTeachingTime.setText(Html.fromHtml("执教" + confirmOrderData.subject_name + "时长<font color='#E67817'>" + confirmOrderData.charge_time + "</font>"));
        tvLearnLocation.setText("学车地址："+confirmOrderData.address);

        // A coupon count of "0" after CommonUtil.trimStr makes the coupon row unclickable; any
        // other value, including a non-numeric one, enables it.
        if (CommonUtil.trimStr(confirmOrderData.CouponNum).equals("0")) {
            rl_select_conpon.setClickable(false);
            tv_isKe.setText("暂无可用的优惠券");

        } else {
            rl_select_conpon.setClickable(true);
            tv_isKe.setText("请选择");
        }
    }

    /**
     * 显示学时费用数据
     */
    private void showHourFeeData() {
        int totalTime=0;
        float money=0;
        int size=dataMores.size();
        // Each booked slot counts as two hours, so three slots show 6 hours.
        totalTime+=size*2;
        // tuition_fees must parse as a float here. Unlike in fillHeaderData, no exception handler
        // surrounds this parse.
        money+=size*Float.valueOf(confirmOrderData.tuition_fees);

        tvTotalTime.setText(Html.fromHtml("预定：<font color='#E67817'>" + totalTime + "小时</font>"));
        // The total is the per-hour fee times two hours per slot. For example, 3 slots at fee 50
        // give money 150 and a displayed total and currentMoney of 300.
        tvTotalFee.setText(Html.fromHtml("合计：<font color='#E67817'>" + money*2 + "元</font>"));
        currentMoney = money * 2;
        // With no coupon the payable amount equals the full total.
        theMoney = currentMoney;
    }

    private void initDefaultPay(){
        checkBoxWeChat.setChecked(true);
        // The pay type codes sent to the server are "1" Alipay, "2" WeChat and "3" balance.
        payType="2";
        currentView=checkBoxWeChat;
    }


    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivOrderMsg.setOnClickListener(this);
        tvConfirmPay.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rl_yue.setOnClickListener(this);
        rl_select_conpon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (ivBack==v){
            onBackPressed();
        }else if (ivOrderMsg==v){
            Intent intent=new Intent(this,MyCourseActivity.class);
            startActivity(intent);
        }else if (tvConfirmPay==v){
            commitOrder();
        }else if (rlWechat==v
                ||rlAliPay==v
                ||rl_yue == v){
            // Tapping the row that is already selected does nothing, so the checkboxes never need
            // toggling back.
            if (currentView!=v){
                if (rlWechat==v){
                    payType="2";
                    checkBoxWeChat.setChecked(true);
                    checkBoxAliPay.setChecked(false);
                    cb_yue.setChecked(false);
                }else if(rlAliPay==v){
                    payType="1";
                    checkBoxWeChat.setChecked(false);
                    cb_yue.setChecked(false);
                    checkBoxAliPay.setChecked(true);
                } else {
                    payType = "3";
                    cb_yue.setChecked(true);
                    checkBoxWeChat.setChecked(false);
                    checkBoxAliPay.setChecked(false);

                }
                currentView=v;
            }
        }else if (rl_select_conpon == v){
            Intent intentCon = new Intent(this, CouponActivity.class);
            intentCon.putExtra("coupon_activity_from_type", "from_order");
            // Request code 1 marks the coupon pick in onActivityResult.
            startActivityForResult(intentCon, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
        if (receiver!=null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled coupon screen keeps the current coupon and total.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                MyCouponListVo.MyCouponListData couponData = (MyCouponListVo.MyCouponListData) data.getSerializableExtra("coupon_data_key");
                if (couponData != null) {
                    coupon_id = couponData.coupon_id;
                    user_coupon_id = couponData.id;
                    tv_isKe.setText(couponData.dmoney + "元优惠券");
                    tv_isKe.setTextColor(Color.parseColor("#f54b4b"));
                    // dmoney is subtracted from the pre-coupon total, for example 300 - 20 gives
                    // 280. Choosing another coupon later starts again from currentMoney, not from
                    // the already reduced amount.
                    theMoney = currentMoney - Float.parseFloat(couponData.dmoney);
                    tvTotalFee.setText(Html.fromHtml("合计：<font color='#E67817'>" + theMoney + "元</font>"));
                } else {
                    coupon_id = "";
                    user_coupon_id = "";
                    tv_isKe.setText("请选择");
                    tv_isKe.setTextColor(Color.parseColor("#808080"));
                    theMoney = currentMoney;
                    tvTotalFee.setText(Html.fromHtml("合计：<font color='#E67817'>" + currentMoney + "元</font>"));
                }
            } else

            {
                // Any other request code that returns RESULT_OK submits the order again with the
                // current choices.
                commitOrder();
            }
        }
    }

    private void commitOrder(){
        // Only balance payment asks for confirmation, showing theMoney; cancelling leaves the
        // screen as it was.
        if ("3".equals(payType)) {
            CustomDialog customDialog = new CustomDialog(this, "提示", "您确定使用余额支付￥" + theMoney + "吗?", "取消", "确定");
            customDialog.setListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    surePay();
                }

                @Override
                public void onCancle() {

                }
            });
            customDialog.show();
        } else {
            surePay();
        }
    }

    private void surePay() {
        StringBuilder stringBuilder=new StringBuilder();
        for (ConfirmOrderVo.ConfirmOrderDataMore dataMore:dataMores){
            // teaching_ids is the slot ids joined with a trailing comma, for example ids 7 and 9
            // give "7,9,".
            stringBuilder.append(dataMore.id).append(",");
        }
        CommitOrderBean commitOrderBean=new CommitOrderBean();
        commitOrderBean.tag=tag;
        commitOrderBean.uid= UserInfoManager.getInstance().getLoginData().id;
        commitOrderBean.coach_uid=confirmOrderData.id;
        commitOrderBean.teaching_ids=stringBuilder.toString();
        commitOrderBean.subject_id=subjectID;
        commitOrderBean.pay_type=payType;
        commitOrderBean.coupon_id = coupon_id;
        commitOrderBean.user_coupon_id = user_coupon_id;
        showProgressDialog();
        CoachManager.getInstance().commitOrder(commitOrderBean,new CommonCallback<CommitOrderVo>(){
            @Override
            public void onResult(boolean isSuccess, CommitOrderVo model) {
                dismissDialog();
                // The server message is shown for both success and failure, so model is used
                // without a null check.
                ToastUtils.toastshort(model.msg);
                if (isSuccess){
                    // For WeChat and Alipay the screen stays open after the helper is called.
                    if ("2".equals(payType)) {
                        WxPayUtils wxPayUtils = new WxPayUtils(CommitOrderActivity.this);
                        wxPayUtils.pay(model.data);
                    } else if ("1".equals(payType)) {
                        AliPayUtil aPayUtil = new AliPayUtil(CommitOrderActivity.this);
                        aPayUtil.pay(model.data);
                    } else {
                        // A balance payment needs no third-party step, so success goes straight to
                        // the course list.
                        Intent intent = new Intent(CommitOrderActivity.this, MyCourseActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });
    }

    /**
     * 监听订单支付结果
     */
    private class OrderCommitReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose pay_result_key is true leaves this screen; false, or a
            // broadcast without that key, keeps it open so the user can pay again.
            if (intent!=null){
                if ("return_pay_result".equals(intent.getAction())){
                    boolean isSuccess=intent.getBooleanExtra("pay_result_key",false);
                    if (isSuccess){
                        Intent toOrderIntent=new Intent(CommitOrderActivity.this,MyCourseActivity.class);
                        startActivity(toOrderIntent);
                        finish();
                    }
                }
            }
        }
    }
}
