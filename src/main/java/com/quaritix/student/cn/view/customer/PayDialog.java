/*
 * Presents a bottom sheet for choosing between two payment methods and submitting the order. The
 * WeChat and Alipay rows behave like a radio pair: onClick keeps payModel, the two check boxes and
 * currentPayView in step, with WeChat ("2") chosen by default. Tapping the commit button closes
 * the sheet and hands payModel to the listener. The total price appears only once
 * setMealDetailData supplies the meal data.
 */
package com.quaritix.student.cn.view.customer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.util.DensityUtils;

/**
 * 选择支付方式弹框
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private CheckBox checkBoxWeChat;
    private CheckBox checkBoxAliPay;
    private RelativeLayout rlWechat;
    private RelativeLayout rlAliPay;
    private TextView tvCommitOrder;
    private TextView tvTotalFee;
    private PayDialogClickListener payDialogListener;
    /**
     * Payment code passed to commintOrder; it starts as "2" and is changed only by onClick.
     */
    private String payModel;
    private View currentPayView;//当前选中的支付方式

    private MealDetailVo.MealDetailData mealDetailData;

    public PayDialog(Context context) {
        this(context, R.style.bottom_in_out_dialog_style);
    }

    private PayDialog(Context context, int theme) {
        super(context, theme);

        initDialog();
    }

    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // 控制window的宽高
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = (int) DensityUtils.getWidthPx();
        window.setAttributes(p);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_long_train_pay_layout, null);
        // Content must be set before the lookups below, because Dialog.findViewById searches the
        // window's content view.
        setContentView(dialogView);

        rlAliPay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        checkBoxWeChat = (CheckBox) findViewById(R.id.cb_wechat);
        checkBoxAliPay = (CheckBox) findViewById(R.id.cb_alipay);
        tvTotalFee = (TextView) findViewById(R.id.tv_total_price);
        tvCommitOrder = (TextView) findViewById(R.id.tv_commit_order);

        setListener();

        // Runs after the lookups, since it touches the WeChat check box and row.
        initDefaultPay();
    }

    private void initDefaultPay() {
        checkBoxWeChat.setChecked(true);
        payModel = "2";
        currentPayView = rlWechat;
    }


    private void setListener() {
        rlWechat.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        tvCommitOrder.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (rlWechat == v || rlAliPay == v) {
            // Tapping the row already selected changes nothing.
            if (currentPayView == v) {
                return;
            }
            if (rlWechat == v) {
                payModel = "2";

                checkBoxWeChat.setChecked(true);
                checkBoxAliPay.setChecked(false);
            } else {
                payModel = "1";
                checkBoxWeChat.setChecked(false);
                checkBoxAliPay.setChecked(true);
            }

            // Remembers the row so the next tap on it is ignored.
            currentPayView = v;
        } else {
            // The commit button is the only other view wired to this listener, so this branch
            // means submit.
            dismiss();
            if (payDialogListener != null) {
                payDialogListener.commintOrder(payModel);
            }
        }
    }

    public void setListener(PayDialogClickListener listener) {
        this.payDialogListener = listener;
    }

    public interface PayDialogClickListener {
        /**
         * @param payModel "1" 支付宝支付，"2" 微信支付
         */
        void commintOrder(String payModel);
    }

    public MealDetailVo.MealDetailData getMealDetailData() {
        return mealDetailData;
    }

    public void setMealDetailData(MealDetailVo.MealDetailData mealDetailData) {
        this.mealDetailData = mealDetailData;
        // The total is drawn only when data is set here; the dialog never draws it on its own.
        if (tvTotalFee != null) {
            showTotalFee();
        }
    }

    private void showTotalFee() {
        if (mealDetailData != null) {
            // money must be a numeric string; null or other text throws from Float.valueOf. The
            // float prints with a decimal, so "100" shows as 100.0 and "99.5" as 99.5.
            float money = Float.valueOf(mealDetailData.money);
            tvTotalFee.setText(Html.fromHtml("总金额：" + "<font color='#E67817'>" + money + "</font>"));
        }
    }
}
