/*
 * Shows a training-package purchase screen. loadData takes the package from the "meal_id" extra,
 * defaults to manual transmission and the "2" pay option, registers a payment-result receiver, and
 * requests both the package detail and the unread-message state. The detail response fills the
 * header, texts and embedded web page and splits out the per-transmission surcharges. After that,
 * showTotalFee recomputes the price whenever the transmission or pass-fee toggle changes.
 * Submitting builds an order from the current selections; a successful commit hands the returned
 * data to the pay helper that payType selects, and the receiver closes the screen on a success
 * broadcast.
 */
package com.quaritix.student.cn.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CommitMealOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.InformationManager;
import com.quaritix.student.cn.business.manager.MealManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.business.vo.MealListVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.util.DensityUtils;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.alipay.AliPayUtil;
import com.quaritix.student.cn.util.wexinpay.WxPayUtils;

public class BuyMealActivity extends BaseActivity {
    private ImageView ivMsg;
    private ImageView ivHeader;
    private TextView tvMealTitle;
    private TextView tvHandType;
    private TextView tvAutoType;
    private TextView tvPass;
    private TextView tvContent;
    private TextView tvTotalFee;
    private TextView tvCommitOrder;                         //提交订单
    /**
     * Comes from the launching Intent. Its id is used both for the detail request and as the
     * order's training_id.
     */
    private MealListVo.MealData mealData;
    /**
     * Null until the detail request succeeds with data; fillData, showTotalFee and order
     * submission all do nothing useful while it is null.
     */
    private MealDetailVo.MealDetailData mealDetailData;
    private WebView wvInfoContent;
    private TextView tvOriginalCost; //原价
    /**
     * Toggled by tvPass. When true, premium_money is added to the total and sent with the order;
     * otherwise the order sends "0".
     */
    private boolean isNeedPass;
    /**
     * Holds either "手动" or "自动". showTotalFee compares it to pick a surcharge, and it is sent as
     * the order's training_type.
     */
    private String cardType;
    /**
     * The transmission label that is currently selected; clicking it again is ignored by onClick.
     */
    private View currentView;
    /**
     * The pay row that is currently selected; clicking it again is ignored, just as with
     * currentView.
     */
    private View currentPayView;
    private RelativeLayout rlWechat;
    private RelativeLayout rlAliPay;
    private CheckBox checkBoxWeChat;
    private CheckBox checkBoxAliPay;
    /**
     * "2" routes a committed order to WxPayUtils, and any other value, here "1", routes it to
     * AliPayUtil.
     */
    private String payType; //支付类型
    private OrderCommitReceiver receiver;
    /**
     * Filled by getAutoTypeData from more_data entries titled "自动" and "手动". Either stays null
     * when no entry has that title, and the fee then skips that surcharge.
     */
    private MealDetailVo.MealDetailDataMore autoDataMore;
    private MealDetailVo.MealDetailDataMore handDataMore;
    /**
     * Given focus just before an order is submitted.
     */
    private TextView pay_state;

    @Override
    protected int createContentView() {
        return R.layout.activity_buy_meal_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        ivHeader = (ImageView) findView(R.id.iv_header);
        ivMsg = (ImageView) findView(R.id.iv_right_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvMealTitle = (TextView) findView(R.id.tv_meal_title);
        tvHandType = (TextView) findView(R.id.tv_hand_type);
        tvAutoType = (TextView) findView(R.id.tv_auto_type);
        tvPass = (TextView) findView(R.id.tv_pass);
        tvContent = (TextView) findView(R.id.tv_content);
        tvTotalFee = (TextView) findView(R.id.tv_total_price);
        tvOriginalCost = (TextView) findView(R.id.tv_original_cost);
        tvCommitOrder = (TextView) findView(R.id.tv_commit_order);
        rlWechat = (RelativeLayout) findView(R.id.rl_wechat);
        rlAliPay = (RelativeLayout) findView(R.id.rl_alipay);
        checkBoxWeChat = (CheckBox) findView(R.id.cb_wechat);
        checkBoxAliPay = (CheckBox) findView(R.id.cb_alipay);
        wvInfoContent = (WebView) findView(R.id.wv_content);
        pay_state = (TextView) findView(R.id.pay_state);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("购买");
        mealData = (MealListVo.MealData) getIntent().getSerializableExtra("meal_id");
        if (mealData == null) {
            finish();
        } else {
            // Manual is the starting transmission, so currentView must point at tvHandType for the
            // first click on it to be treated as a no-op.
            tvHandType.setSelected(true);
            cardType = "手动";
            currentView = tvHandType;
            tvAutoType.setSelected(false);
            initDefaultPay();
            //注册付款成功广播
            receiver = new OrderCommitReceiver();
            IntentFilter intentFilter = new IntentFilter("return_pay_result");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
            // Both requests use the logged-in user's id. The detail request shows a progress
            // dialog until its callback runs.
            loadDataFromServer();
            queryUnReadInfo();
        }
    }

    /**
     * The message icon's selected state follows only isSuccess; the returned Model is not
     * inspected for a count.
     */
    private void queryUnReadInfo() {
        InformationManager.getInstance().queryUnreadInfoCount(UserInfoManager.getInstance().getLoginData().id,
                tag, new CommonCallback<Model>() {
                    @Override
                    public void onResult(boolean isSuccess, Model model) {
                        if (isSuccess) {
                            ivMsg.setSelected(true);
                        } else {
                            ivMsg.setSelected(false);
                        }
                    }
                });
    }


    private void initDefaultPay() {
        checkBoxWeChat.setChecked(true);
        payType = "2";
        currentPayView = rlWechat;
    }

    /**
     * On failure the server's message is shown and the screen closes. A success with null data
     * just dismisses the dialog and leaves the screen unfilled.
     */
    private void loadDataFromServer() {
        showProgressDialog();
        MealManager.getInstance().queryMealDetail(UserInfoManager.getInstance().getLoginData().id,
                mealData.id, tag, new CommonCallback<MealDetailVo>() {
                    @Override
                    public void onResult(boolean isSuccess, MealDetailVo mealDetailVo) {
                        dismissDialog();
                        if (isSuccess) {
                            if (mealDetailVo.data != null) {
                                mealDetailData = mealDetailVo.data;
                                getAutoTypeData();
                                fillData();
                                showTotalFee();
                            }
                        } else {
                            ToastUtils.toastshort(mealDetailVo.msg);
                            finish();
                        }
                    }
                });
    }

    /**
     * A later entry with the same title overwrites an earlier one, and entries with any other
     * title are ignored.
     */
    private void getAutoTypeData() {
        if (mealDetailData != null && mealDetailData.more_data != null) {
            for (MealDetailVo.MealDetailDataMore dataMore : mealDetailData.more_data) {
                if ("自动".equals(dataMore.title)) {
                    autoDataMore = dataMore;
                } else if ("手动".equals(dataMore.title)) {
                    handDataMore = dataMore;
                }
            }
        }
    }

    /**
     * 填充套餐详情
     */
    private void fillData() {
        if (mealDetailData != null) {
            // Glide scales the header image to the full screen width and 180 dp tall, with a
            // placeholder shown until it loads.
            Glide.with(this).load(mealDetailData.image)
                    .override((int) DensityUtils.getWidthPx(), DensityUtils.dp2px(this, 180))
                    .placeholder(R.drawable.norma_header_icon).crossFade().into(ivHeader);
            tvMealTitle.setText(mealDetailData.title);
            if (autoDataMore != null) {
                // Only the automatic label gets a price written in. The manual label keeps its
                // layout text.
                tvAutoType.setText("自动￥" + autoDataMore.money);
            }
            tvPass.setText("￥" + mealDetailData.premium_money);
            // The five leading spaces indent the first line of the remark text.
            tvContent.setText("     " + Html.fromHtml(mealDetailData.remark));
            loadWebPage(mealDetailData.html_url);
        }
    }

    /**
     * Adds the base price, the pass fee if isNeedPass is set, and the surcharge for cardType;
     * empty strings are skipped. For example, money "100", premium_money "50" with the pass on,
     * and a manual surcharge of "20" give 170.0, shown as "手动原价：170.0" and as the orange total.
     */
    private void showTotalFee() {
        if (mealDetailData != null) {
            float totalFee = 0;
            if (!TextUtils.isEmpty(mealDetailData.money))
                totalFee += Float.valueOf(mealDetailData.money);
            if (isNeedPass) {   //需要通过费用
                if (!TextUtils.isEmpty(mealDetailData.premium_money)) {
                    totalFee += Float.valueOf(mealDetailData.premium_money);
                }
            }
            if ("自动".equals(cardType)) {
                if(autoDataMore != null&& !TextUtils.isEmpty(autoDataMore.money)){
                    totalFee += Float.valueOf(autoDataMore.money);
                }
                tvOriginalCost.setText("自动原价：" + totalFee);
            } else {
                if(handDataMore != null&&!TextUtils.isEmpty(handDataMore.money)){
                    totalFee += Float.valueOf(handDataMore.money);
                }
                tvOriginalCost.setText("手动原价：" + totalFee);
            }
            // The total is wrapped in a font tag so Html.fromHtml renders it in orange after the
            // label.
            tvTotalFee.setText(Html.fromHtml("总金额：<font color='#E67817'>" + totalFee + "</font>"));
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivMsg.setOnClickListener(this);
        tvHandType.setOnClickListener(this);
        tvAutoType.setOnClickListener(this);
        tvPass.setOnClickListener(this);
        tvCommitOrder.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
    }

    /**
     * Loads every tapped link inside the same WebView instead of leaving it to another app;
     * returning true marks the URL as handled.
     */
    private class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * JavaScript is enabled for the page. Wide viewport with overview mode fits the page to the
     * view's width, and pinch zoom is allowed.
     */
    private void loadWebPage(String url) {
        wvInfoContent.getSettings().setJavaScriptEnabled(true);
        wvInfoContent.loadUrl(url);
        wvInfoContent.setWebViewClient(new MyWebClient());
        wvInfoContent.getSettings().setLoadWithOverviewMode(true);
        wvInfoContent.getSettings().setUseWideViewPort(true);
        wvInfoContent.getSettings().setSupportZoom(true);
        wvInfoContent.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Any clicked view that matches none of the branches falls into the final submit branch; among
     * the registered views only tvCommitOrder reaches it.
     */
    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        } else if (ivMsg == v) {
            // The unread marker is cleared before opening the message center.
            ivMsg.setSelected(false);
            Intent intent = new Intent(BuyMealActivity.this, MessageCenterActivity.class);
            startActivity(intent);
        } else if (tvHandType == v || tvAutoType == v) {
            // Each switch updates both labels' selected state and cardType, then recomputes the
            // total for the new surcharge.
            if (currentView != v) {
                if (tvHandType == v) {
                    tvHandType.setSelected(true);
                    cardType = "手动";
                    tvAutoType.setSelected(false);
                } else {
                    tvHandType.setSelected(false);
                    cardType = "自动";
                    tvAutoType.setSelected(true);
                }
                showTotalFee();
                this.currentView = v;
            }
        } else if (tvPass == v) {
            // Each tap flips the pass-fee choice, mirrors it on the label and recomputes the
            // total.
            isNeedPass = !isNeedPass;
            tvPass.setSelected(isNeedPass);
            showTotalFee();
        } else if (rlWechat == v || rlAliPay == v) {
            // The two check boxes are set together so exactly one pay option shows as checked
            // after a switch.
            if (currentPayView != v) {
                if (rlWechat == v) {
                    payType = "2";
                    checkBoxWeChat.setChecked(true);
                    checkBoxAliPay.setChecked(false);
                } else {
                    payType = "1";
                    checkBoxWeChat.setChecked(false);
                    checkBoxAliPay.setChecked(true);
                }
                currentPayView = v;
            }
        } else {
            pay_state.setFocusable(true);
            pay_state.setFocusableInTouchMode(true);
            pay_state.requestFocus();
            // Both the package and its detail must be present; otherwise the user is told the
            // package does not exist and nothing is sent.
            if (mealData != null && mealDetailData != null) {
                CommitMealOrderBean orderBean = new CommitMealOrderBean();
                orderBean.tag = tag;
                orderBean.pay_type = payType;
                orderBean.premium_money = isNeedPass ? mealDetailData.premium_money : "0";
                orderBean.uid = UserInfoManager.getInstance().getLoginData().id;
                orderBean.training_id = mealData.id;
                orderBean.training_type = cardType;
                showProgressDialog();
                // The callback reads payType when the response arrives, not when the order was
                // built. The server message is toasted whether or not the commit succeeded.
                MealManager.getInstance().commitMealOrder(orderBean, new CommonCallback<CommitOrderVo>() {
                    @Override
                    public void onResult(boolean isSuccess, CommitOrderVo commitOrderVo) {
                        dismissDialog();
                        ToastUtils.toastshort(commitOrderVo.msg);
                        if (isSuccess) {
                            if ("2".equals(payType)) {
                                WxPayUtils payUtils = new WxPayUtils(BuyMealActivity.this);
                                payUtils.pay(commitOrderVo.data);
                            } else {
                                AliPayUtil aPayUtil = new AliPayUtil(BuyMealActivity.this);
                                aPayUtil.pay(commitOrderVo.data);
                            }
                        }
                    }
                });
            } else {
                ToastUtils.toastshort("套餐不存在");
            }
        }
    }

    /**
     * Finishes the screen only when the broadcast carries "pay_result_key" true; a failed or
     * missing result keeps the purchase screen open for another try.
     */
    private class OrderCommitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "return_pay_result".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("pay_result_key", false);
                if (result) {
                    finish();
                }
            }
        }
    }
}
