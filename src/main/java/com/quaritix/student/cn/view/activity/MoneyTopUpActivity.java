/*
 * Runs a wallet top-up screen: the user types an amount, picks WeChat or Alipay (WeChat by
 * default), and sees the recharge offers that CoachManager.giveMoney returns. Pressing confirm
 * sends the order through CoachManager.topMoney, and the returned data goes to WxPayUtils or
 * AliPayUtil according to the chosen pay type. The outcome comes back as a local broadcast with
 * action "return_pay_result"; a true result opens MyWalletActivity and closes this screen. The
 * receiver is registered in loadData and unregistered in onDestroy, and loadData relies on the
 * views that initView has already looked up.
 */
package com.quaritix.student.cn.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CommitOrderVo;
import com.quaritix.student.cn.business.vo.GivePayVo;
import com.quaritix.student.cn.util.AppUtils;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.alipay.AliPayUtil;
import com.quaritix.student.cn.util.wexinpay.WxPayUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MoneyTopUpActivity extends BaseActivity {

    private Button bt_sure;

    /**
     * Last chosen payment view, compared by identity in onClick to ignore repeat taps;
     * initDefaultPay stores checkBoxWeChat rather than rlWechat, so a first tap on rlWechat does
     * not match and just re-applies WeChat.
     */
    private View currentView;
    private EditText et_money;
    private RelativeLayout rlWechat;
    private RelativeLayout rlAliPay;
    private CheckBox checkBoxWeChat;
    private CheckBox checkBoxAliPay;
    /**
     * Pay type code: "2" picks WeChat and "1" picks Alipay, both when sent to the server and when
     * commitPay chooses the SDK helper.
     */
    private String payType;

    /**
     * Backing list for the offers adapter; it is cleared and refilled only when a non-empty offer
     * list arrives.
     */
    private List<GivePayVo.GivePayData> givePayDataList = new ArrayList<>();
    private CommonAdapter<GivePayVo.GivePayData> commonAdapter;
    private ListView listView;

    private MoneyCommitReceiver receiver;

    @Override
    protected int createContentView() {
        return R.layout.activity_money_topup_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        bt_sure = (Button) findView(R.id.bt_sure);
        rlWechat = (RelativeLayout) findView(R.id.rl_wechat);
        rlAliPay = (RelativeLayout) findView(R.id.rl_alipay);
        checkBoxWeChat = (CheckBox) findView(R.id.cb_wechat);
        checkBoxAliPay = (CheckBox) findView(R.id.cb_alipay);
        et_money = (EditText) findView(R.id.et_money);
        listView = (ListView) findView(R.id.lv_pay);
    }

    /**
     * Called from loadData so a pay type is always set before the user can press confirm.
     */
    private void initDefaultPay() {
        checkBoxWeChat.setChecked(true);
        payType = "2";
        currentView = checkBoxWeChat;
    }

    @Override
    protected void loadData() {
        // Static flag in AppUtils, set to 1 while this screen loads and changed to 2 by
        // MoneyCommitReceiver just before the wallet screen opens.
        AppUtils.PAY_FORM_PAGE = 1;
        tvTitle.setText("充值中心");
        initDefaultPay();

        getMoneyData();
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process with action "return_pay_result" reach it.
        receiver = new MoneyCommitReceiver();
        IntentFilter intentFilter = new IntentFilter("return_pay_result");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void getMoneyData() {
        CoachManager.getInstance().giveMoney(UserInfoManager.getInstance().getLoginData().id, tag, new CommonCallback<GivePayVo>() {
            @Override
            public void onResult(boolean isSuccess, GivePayVo givePayVo) {
                // On failure, null data or an empty list, the previous list and adapter stay as
                // they are; the short-circuit means givePayVo.data is read only when the call
                // succeeded.
                if (isSuccess && null != givePayVo.data && !givePayVo.data.isEmpty()) {
                    givePayDataList.clear();
                    givePayDataList.addAll(givePayVo.data);
                    // A new adapter is built on each successful load; each row shows trimmed
                    // rechange_money and send_money inside fixed text, so "100" and "20" show as
                    // 充100送20.
                    commonAdapter = new CommonAdapter<GivePayVo.GivePayData>(MoneyTopUpActivity.this, givePayDataList, R.layout.activity_paygive_item_layout) {
                        @Override
                        public void convert(ViewHolder helper, GivePayVo.GivePayData item, int position) {
                            ((TextView) helper.getView(R.id.tv_content)).setText("充" + CommonUtil.trimStr(item.rechange_money) + "送" + CommonUtil.trimStr(item.send_money));
                        }
                    };

                    listView.setAdapter(commonAdapter);

                }
            }
        });

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == ivBack) {
            onBackPressed();
        } else if (v == bt_sure) {
            // Rejects an amount that is empty or exactly "0" after trimming; other strings such as
            // "0.0" pass and are sent to the server unchanged.
            if (null == et_money.getText().toString().trim() || et_money.getText().toString().trim().isEmpty() || et_money.getText().toString().trim().equals("0")) {
                ToastUtils.toastshort("请输入正确金额!");
            } else {
                commitPay();
            }
        } else if (rlWechat == v || rlAliPay == v) {
            // Tapping the option that is already selected changes nothing.
            if (currentView == v) {
                return;
            } else {
                // Both checkboxes are set explicitly each time, so exactly one of them stays
                // checked after any switch.
                if (rlWechat == v) {
                    payType = "2";
                    checkBoxWeChat.setChecked(true);
                    checkBoxAliPay.setChecked(false);
                } else {
                    payType = "1";
                    checkBoxWeChat.setChecked(false);
                    checkBoxAliPay.setChecked(true);
                }
                currentView = v;
            }

        }
    }

    private void commitPay() {

        // The SDK is chosen from the pay type sent with the order, so changing the method while the
        // request is pending does not change which SDK receives model.data.
        final String orderPayType = payType;
        // Sends the login user id, the trimmed amount and the captured pay type; unlike giveMoney,
        // no request tag is passed.
        CoachManager.getInstance().topMoney(UserInfoManager.getInstance().getLoginData().id, et_money.getText().toString().trim(), orderPayType, "", new CommonCallback<CommitOrderVo>() {
            @Override
            public void onResult(boolean isSuccess, CommitOrderVo model) {
                // This callback only starts the SDK payment; the screen reacts to the payment
                // outcome only in MoneyCommitReceiver.
                if (isSuccess) {
                    if ("2".equals(orderPayType)) {
                        WxPayUtils wxPayUtils = new WxPayUtils(MoneyTopUpActivity.this);
                        wxPayUtils.pay(model.data);
                    } else {
                        AliPayUtil aPayUtil = new AliPayUtil(MoneyTopUpActivity.this);
                        aPayUtil.pay(model.data);
                    }
                } else {
                    // On failure the server message is shown and the user stays on the screen.
                    ToastUtils.toastshort(model.msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is created in loadData, so the null check covers a destroy that happens
        // before loadData ran.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * Inner class, so it can start activities and finish this screen directly.
     */
    private class MoneyCommitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
//            获取支付结果
            if (null != intent && "return_pay_result".equals(intent.getAction())) {
                // A missing extra reads as false, and a false result leaves the user on this
                // screen to try again.
                boolean payResult = intent.getBooleanExtra("pay_result_key", false);
                if (payResult) {
                    AppUtils.PAY_FORM_PAGE = 2;
                    Intent walletIntent = new Intent(MoneyTopUpActivity.this, MyWalletActivity.class);
                    startActivity(walletIntent);
                    // Closes the top-up screen so going back from the wallet does not return here.
                    finish();
                }
            }
        }
    }
}
