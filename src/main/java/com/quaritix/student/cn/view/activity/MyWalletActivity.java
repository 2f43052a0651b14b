/*
 * Shows the wallet balance and coupon count, and opens the top-up, bank card, coupon and points
 * screens. The balance is fetched in onResume, so the figures refresh whenever the user comes back
 * from another page. The public wallet_* methods take a View, which is the signature Android needs
 * for click handlers named in layout XML.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.CoachManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.IntExchangeVo;
import com.quaritix.student.cn.util.AppUtils;
import com.quaritix.student.cn.util.CommonUtil;

//我的钱包
public class MyWalletActivity extends BaseActivity {


    private TextView tv_money;
    private TextView couponNum;


    @Override
    protected int createContentView() {
        return R.layout.activity_wallet_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        tv_money = (TextView) findView(R.id.tv_money);
        couponNum = (TextView) findView(R.id.couponNum);

    }

    @Override
    protected void loadData() {
        tvTitle.setText("我的钱包");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        }

    }

    private void getData() {//获取余额
        // The second argument is an empty string; on failure or null data, both text views keep
        // their previous text.
        CoachManager.getInstance().getBalance(UserInfoManager.getInstance().getLoginData().id, "", new CommonCallback<IntExchangeVo>() {
            @Override
            public void onResult(boolean isSuccess, IntExchangeVo intExchangeVo) {
                if (isSuccess) {
                    if (intExchangeVo.data != null) {
                        tv_money.setText(CommonUtil.trimStr(intExchangeVo.data.member_money));
                        couponNum.setText(CommonUtil.trimStr(intExchangeVo.data.ConponNum));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Called on every resume rather than only at creation, so the amounts update after a
        // top-up or coupon page closes.
        getData();
        super.onResume();
    }


    public void wallet_cz(View v) {
        // When PAY_FORM_PAGE is 1 the wallet stays beneath the top-up page; otherwise it finishes
        // first, so going back from top-up does not return here.
        if (AppUtils.PAY_FORM_PAGE == 1) {
            Intent intent = new Intent(MyWalletActivity.this, MoneyTopUpActivity.class);
            startActivity(intent);
        } else {
            finish();
            Intent intent = new Intent(MyWalletActivity.this, MoneyTopUpActivity.class);
            startActivity(intent);
        }
    }

    public void wallet_card(View v) {
        Intent intent = new Intent(MyWalletActivity.this, BandBankCardActivity.class);
        startActivity(intent);
    }

    public void wallet_coupon(View v) {
        Intent intent = new Intent(MyWalletActivity.this, CouponActivity.class);
        // Tells CouponActivity that it was opened from the wallet.
        intent.putExtra("coupon_activity_from_type", "from_mywallet");
        startActivity(intent);
    }


    public void wallet_jifen(View v) {
        Intent intent = new Intent(MyWalletActivity.this, IntegralActivity.class);
        startActivity(intent);
    }
}
