/*
 * Loads the detail of one fixed training package, shows its image as the page background and lets
 * the user pay for it. loadData triggers loadDataFromServer, whose callback stores mealDetailData;
 * onClick then branches on that field, either retrying the load or opening a PayDialog. The
 * dialog's chosen pay mode goes into an order commit, and the server's order data is handed to
 * WxPayUtils or AliPayUtil. isFirstReq is shared by the load and the click: it hides the progress
 * dialog on the first load and ignores taps until that first answer arrives.
 */
package com.quaritix.student.cn.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.CommitMealOrderBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.MealManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.MealDetailVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.alipay.AliPayUtil;
import com.quaritix.student.cn.util.wexinpay.WxPayUtils;
import com.quaritix.student.cn.view.activity.BaseActivity;
import com.quaritix.student.cn.view.customer.PayDialog;

public class LongTrainFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout flContent;
    /**
     * Null until a successful response carries data; it then decides whether a tap retries or
     * opens payment. A later empty or failed response keeps the earlier value.
     */
    private MealDetailVo.MealDetailData mealDetailData;
    private TextView tvLoadDataTip;
    /**
     * True until the first detail response arrives.
     */
    private boolean isFirstReq = true;
    private ImageView ivBg;

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_long_train_layout, null);
    }

    @Override
    protected void initView(View view) {
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        tvLoadDataTip = (TextView) view.findViewById(R.id.tv_load_data_tip);
        ivBg = (ImageView) view.findViewById(R.id.iv_bg);
    }

    @Override
    protected void setListener() {
        flContent.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        // The progress dialog is shown only for retries; the callback checks the same flag before
        // clearing it, and the flag is reset only after that check, so show and dismiss stay
        // paired.
        if (!isFirstReq)
            ((BaseActivity) activity).showProgressDialog();
        MealManager.getInstance().queryMealDetail(UserInfoManager.getInstance().getLoginData().id, "7", ((BaseActivity) activity).tag, new CommonCallback<MealDetailVo>() {
            @Override
            public void onResult(boolean isSuccess, MealDetailVo mealDetailVo) {
                // A page left before the answer came has nothing to show it in.
                if (!isAdded()) {
                    return;
                }
                if (!isFirstReq)
                    ((BaseActivity) activity).dismissDialog();
                if (isSuccess) {
                    if (mealDetailVo.data != null) {
                        mealDetailData = mealDetailVo.data;
                        // The image cross-fades in over the placeholder.
                        Glide.with(activity).load(mealDetailData.image).placeholder(R.drawable.norma_header_icon).crossFade().into(ivBg);
                        flContent.setBackgroundColor(getResources().getColor(R.color.transparent));
                    } else {
                        flContent.setBackgroundResource(R.drawable.empty_bg);
                    }
                } else {
                    flContent.setBackgroundResource(R.drawable.empty_bg);
                    ToastUtils.toastshort(mealDetailVo.msg);
                }
                isFirstReq = false;
                // The hint stays visible while no detail has ever loaded.
                tvLoadDataTip.setVisibility(mealDetailData == null ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == flContent) {
            if (mealDetailData == null) {
                // Taps during the first request are ignored, so no second request starts before it
                // answers.
                if (!isFirstReq) {
                    loadDataFromServer();
                }
            } else {
                PayDialog payDialog = new PayDialog(activity);
                payDialog.setListener(new PayDialog.PayDialogClickListener() {
                    @Override
                    public void commintOrder(final String payModel) {
                        CommitMealOrderBean orderBean = new CommitMealOrderBean();
                        orderBean.tag = ((BaseActivity) activity).tag;
                        orderBean.pay_type = payModel;
                        orderBean.uid = UserInfoManager.getInstance().getLoginData().id;
                        // Uses the same package id as the detail query, so the order matches what
                        // was shown.
                        orderBean.training_id = "7";
                        ((BaseActivity) activity).showProgressDialog();
                        MealManager.getInstance().commitMealOrder(orderBean, new CommonCallback<CommitOrderVo>() {
                            @Override
                            public void onResult(boolean isSuccess, CommitOrderVo commitOrderVo) {
                                ((BaseActivity) activity).dismissDialog();
                                // The server message is shown for success and failure alike.
                                ToastUtils.toastshort(commitOrderVo.msg);
                                if (isSuccess) {
                                    // Pay mode "2" goes to WxPayUtils; every other value goes to
                                    // AliPayUtil.
                                    if ("2".equals(payModel)) {
                                        WxPayUtils wx = new WxPayUtils(activity);
                                        wx.pay(commitOrderVo.data);
                                    } else {
                                        AliPayUtil aPayUtil = new AliPayUtil(activity);
                                        aPayUtil.pay(commitOrderVo.data);
                                    }
                                }
                            }
                        });
                    }
                });
                // The dialog is given the loaded detail before it is shown.
                payDialog.setMealDetailData(mealDetailData);
                payDialog.show();
            }
        }
    }

}
