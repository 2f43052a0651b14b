/*
 * Screen for entering or editing a bank card: card number, account holder name, phone, and a bank
 * picked from a server-supplied drop-down list. loadData reads the logged-in user, chooses between
 * an empty-state panel and the form, then asks for the user's existing card. If a card comes back,
 * the fields are prefilled and the activity enters update mode, which relabels the button and
 * sends submissions to updateBankCard instead of bandBankCard. Every edit and bank pick calls
 * refreshConfirmBtn, while format checks wait for bandBankCard, which returns RESULT_OK on
 * success.
 */
package com.quaritix.student.cn.view.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.BandBankCardBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.BankCardListVo;
import com.quaritix.student.cn.business.vo.BankListVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.ValidatorUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.PopupListView;

import java.util.List;

public class BandBankCardActivity extends BaseActivity implements TextWatcher {
    private EditText etCard, etPhoneNum, etUserName;
    private TextView tvSelectBank, tvConfirm;
    private ImageView imageRight;
    private LinearLayout ll_isShow, ll_nodate;
    /**
     * Login data captured in loadData; when it is null the activity finishes without building the
     * form.
     */
    private UserInfoData infoData;
    /**
     * Bank name sent as bank_name; it comes from the existing card or from a popup pick, and
     * tvSelectBank always shows it.
     */
    private String currentBank;
    /**
     * Existing card returned by the query; its id is copied into the request so an update targets
     * that card, and it stays null when no card exists.
     */
    private BankCardListVo.BankCardListData bankCardListData;
    /**
     * Becomes true only when the query returns a card, and from then on selects updateBankCard
     * over bandBankCard.
     */
    private boolean isUpdate = false;

    @Override
    protected int createContentView() {
        return R.layout.activity_band_bank_card_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);

        imageRight = (ImageView) findView(R.id.iv_right_img);
        // Hidden by default; loadData reveals it only in the empty state, where tapping it opens
        // the form.
        imageRight.setVisibility(View.INVISIBLE);

        etCard = (EditText) findView(R.id.et_card_num);
        tvSelectBank = (TextView) findView(R.id.tv_bank_place);
        etUserName = (EditText) findView(R.id.et_username);
        etPhoneNum = (EditText) findView(R.id.et_phone_num);
        tvConfirm = (TextView) findView(R.id.tv_confirm);
        ll_isShow = (LinearLayout) findView(R.id.ll_isShow);
        ll_nodate = (LinearLayout) findView(R.id.ll_nodate);
        // Runs after all four views are bound, because it reads each of them, so the button starts
        // in the state the fields actually hold.
        refreshConfirmBtn();
    }

    @Override
    protected void loadData() {
        tvTitle.setText("绑定银行卡");
        infoData = UserInfoManager.getInstance().getLoginData();
        // finish() does not stop onCreate, so setListener still runs after this.
        if (infoData == null) {
            finish();
        } else {
            // Any value other than "0" shows the form straight away with the right icon hidden.
            if (infoData.user_bank_state.equals("0")) {
                //初始状态、去设置银行卡。不显示银行卡
                ll_isShow.setVisibility(View.GONE);
                ll_nodate.setVisibility(View.VISIBLE);
                imageRight.setVisibility(View.VISIBLE);
            } else {
                //显示
                ll_isShow.setVisibility(View.VISIBLE);
                ll_nodate.setVisibility(View.GONE);
                imageRight.setVisibility(View.INVISIBLE);
            }
            // Tagged with this activity's tag so the cancel broadcast from onDestroy can match it;
            // on failure or null data the form stays empty and in bind mode.
            UserInfoManager.getInstance().queryBankCardList(infoData.id,tag, new CommonCallback<BankCardListVo>() {
                @Override
                public void onResult(boolean isSuccess, BankCardListVo bankCardListVo) {
                    if (isSuccess && bankCardListVo.data != null) {
                        bankCardListData = bankCardListVo.data;
                        isUpdate = true;
                        changeConfirmBtn(isUpdate);
                        etCard.setText(bankCardListData.bank_code);
                        // Moves the cursor to the end of the prefilled number.
                        etCard.setSelection(etCard.getText().length());
                        etPhoneNum.setText(bankCardListData.bank_phone);
                        etUserName.setText(bankCardListData.bank_user);
                        currentBank = bankCardListData.bank_name;
                        tvSelectBank.setText(currentBank);
                        // The setText calls above already fire afterTextChanged, but each fires
                        // before currentBank reaches tvSelectBank, so this final call is the one
                        // that sees all four fields filled.
                        refreshConfirmBtn();
                    }

                }
            });
        }

    }

    /**
     * Only relabels when true; nothing resets the label afterwards.
     */
    private void changeConfirmBtn(boolean isUpdate) {
        if (isUpdate) {
            tvConfirm.setText("修改");

        }

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etCard.addTextChangedListener(this);
        etPhoneNum.addTextChangedListener(this);
        etUserName.addTextChangedListener(this);
        // The bank selector gets a click listener, not a text watcher, so its changes refresh the
        // button through explicit refreshConfirmBtn calls.
        tvSelectBank.setOnClickListener(this);
        imageRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; tvConfirm is the only other view that registers this
        // listener, so the final branch is reached by it alone.
        if (ivBack == v) {
            onBackPressed();
        } else if (tvSelectBank == v) {
            showBankList(v);
        } else if (imageRight == v) {
            // Manually switches to the form, giving the same layout as a non-zero bank state.
            ll_isShow.setVisibility(View.VISIBLE);
            ll_nodate.setVisibility(View.GONE);
            imageRight.setVisibility(View.INVISIBLE);
        } else {
            //绑定银行卡
            bandBankCard();
        }
    }

    private void showBankList(final View v) {
        // The dialog is dismissed first thing in the callback, whether the request succeeds or
        // fails.
        showProgressDialog();
        // The bank list is fetched again on every tap; nothing is cached between taps.
        UserInfoManager.getInstance().queryBankList(UserInfoManager.getInstance().getLoginData().id, tag, new CommonCallback<BankListVo>() {
            @Override
            public void onResult(boolean isSuccess, final BankListVo bankListVo) {
                dismissDialog();
                if (isSuccess) {
                    final List<BankListVo.BankListData> bankListDataList = bankListVo.data;
                    final PopupListView popupListView = new PopupListView(BandBankCardActivity.this);
                    // Matches the popup width to the tapped selector so the list lines up beneath
                    // it.
                    popupListView.setWidth(v.getWidth());
                    popupListView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupListView.setAdapter(new CommonAdapter<BankListVo.BankListData>(BandBankCardActivity.this, bankListVo.data, R.layout.activity_bank_list_item_layout) {
                        @Override
                        public void convert(ViewHolder helper, BankListVo.BankListData item, int position) {
                            TextView textView = (TextView) helper.getView(R.id.tv_bank);
                            textView.setText(item.title);
                        }
                    });
                    popupListView.setListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same list handed to the adapter, so the tapped
                            // row and its data always agree.
                            currentBank = bankListDataList.get(position).title;
                            tvSelectBank.setText(currentBank);
                            refreshConfirmBtn();
                            popupListView.dismiss();
                        }
                    });
                    popupListView.showAsDropDown(v);
                } else {
                    // On failure the server's message is shown and no popup appears.
                    ToastUtils.toastshort(bankListVo.msg);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, focusing the offending field; the
     * holder name gets no format check here, only the non-empty test in refreshConfirmBtn.
     */
    private void bandBankCard() {
        if (TextUtils.isEmpty(etCard.getText().toString())) {
            ToastUtils.toastshort("银行卡号不能为空");
            etCard.requestFocus();

        } else if (!ValidatorUtils.isBankCard(etCard.getText().toString())) {
            ToastUtils.toastshort("请输入正确的银行卡号");
            etCard.requestFocus();

        } else if (TextUtils.isEmpty(tvSelectBank.getText().toString())) {
            ToastUtils.toastshort("请选择开户支行");
            tvSelectBank.requestFocus();
        } else if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtils.toastshort("请输入手机号");
            etPhoneNum.requestFocus();

        } else if (!ValidatorUtils.isMobile(etPhoneNum.getText().toString())) {
            ToastUtils.toastshort("请输入正确的手机号");
            etPhoneNum.requestFocus();
        } else {
            BandBankCardBean cardBean = new BandBankCardBean();
            cardBean.tag = tag;
            cardBean.bank_code = etCard.getText().toString();
            cardBean.bank_name = currentBank;
            // Always sent as the fixed literal shown, whatever card was entered.
            cardBean.bank_type = "储蓄卡";
            // In bind mode no existing card was loaded, so id is left unset.
            if (bankCardListData != null) {

                cardBean.id = bankCardListData.id;
            }
            cardBean.uid = UserInfoManager.getInstance().getLoginData().id;
            cardBean.bank_user = etUserName.getText().toString();
            cardBean.bank_phone = etPhoneNum.getText().toString();
            showProgressDialog();
            // Both branches share one callback shape: dismiss, show model.msg, and only on success
            // set RESULT_OK and finish, so a failure keeps the screen open for another try.
            if (isUpdate) {
                UserInfoManager.getInstance().updateBankCard(cardBean, new CommonCallback<Model>() {
                    @Override
                    public void onResult(boolean isSuccess, Model model) {
                        dismissDialog();
                        ToastUtils.toastshort(model.msg);
                        if (isSuccess) {
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                });
            } else {
                UserInfoManager.getInstance().bandBankCard(cardBean, new CommonCallback<Model>() {
                    @Override
                    public void onResult(boolean isSuccess, Model model) {
                        dismissDialog();
                        ToastUtils.toastshort(model.msg);
                        if (isSuccess) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshConfirmBtn();
    }

    /**
     * Enabled only when all four fields are non-empty. Format checks are left to bandBankCard on
     * submit.
     */
    private void refreshConfirmBtn() {
        // Tests the selector's displayed text, not currentBank, though the two are always set
        // together.
        if (TextUtils.isEmpty(etCard.getText().toString()) || TextUtils.isEmpty(etUserName.getText().toString()) ||
                TextUtils.isEmpty(tvSelectBank.getText().toString()) || TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            tvConfirm.setEnabled(false);
        } else {
            tvConfirm.setEnabled(true);
        }

    }
}
