/*
 * Screen for entering an ID card number twice and saving it to the user profile. A watcher on the
 * first field enables the confirm button only while IDCard.IDCardValidate returns an empty message
 * for it. On confirm the number is validated again so the message can be shown, then compared with
 * the second field and sent through updateUserInfo; the screen closes only when that call
 * succeeds.
 */
package com.quaritix.student.cn.view.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.IDCard;
import com.quaritix.student.cn.util.LogUtils;
import com.quaritix.student.cn.util.ToastUtils;

public class BandIDCardActivity extends BaseActivity {
    private EditText etCard;
    private EditText etConfirmCard;
    private TextView tvConfirm;

    @Override
    protected int createContentView() {
        return R.layout.activity_band_id_card_layout;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);

        etCard = (EditText) findView(R.id.et_card_content);
        etConfirmCard = (EditText) findView(R.id.et_confirm_content);
        tvConfirm = (TextView) findView(R.id.tv_confirm);
        // Stays disabled until the watcher sees a number that passes validation.
        tvConfirm.setEnabled(false);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("绑定身份证");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Only the first field is watched; edits to the confirmation field never change the button
        // state.
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An exception from the validator is swallowed here, so the button keeps whatever
                // state it had before.
                try {
                    if (TextUtils.isEmpty(IDCard.IDCardValidate(etCard.getText().toString()))) {
                        tvConfirm.setEnabled(true);
                    } else {
                        tvConfirm.setEnabled(false);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        } else {
            try {
                LogUtils.e("IDCard", "IDCard length = " + etCard.getText().length());
                // Validated again on click because a non-empty result is the message shown to the
                // user.
                String tip = IDCard.IDCardValidate(etCard.getText().toString());
                if (TextUtils.isEmpty(tip)) {
                    // Exact string comparison, so a difference of case or spacing counts as a
                    // mismatch.
                    if (etCard.getText().toString().equals(etConfirmCard.getText().toString())) {
                        ToastUtils.toastshort("正在提交");
                        UserInfoBean infoBean = new UserInfoBean();
                        // Both id and uid are set to the logged-in user's id.
                        infoBean.id = UserInfoManager.getInstance().getLoginData().id;
                        infoBean.uid = UserInfoManager.getInstance().getLoginData().id;
                        infoBean.id_card = etCard.getText().toString();
                        // The tag lets BaseActivity's cancel broadcast match this request when the
                        // screen is destroyed.
                        infoBean.tag = tag;
                        showProgressDialog();
                        UserInfoManager.getInstance().updateUserInfo(infoBean, new CommonCallback<UserInfoVo>() {
                            @Override
                            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                                dismissDialog();
                                ToastUtils.toastshort(userInfoVo.msg);
                                if (isSuccess) {
                                    // On failure the screen stays open with the server message
                                    // shown.
                                    finish();
                                }

                            }
                        });

                    } else {
                        ToastUtils.toastshort("两次输入的身份证号不一致");
                    }
                } else {
                    ToastUtils.toastshort(tip);
                }
            } catch (Exception e) {
                ToastUtils.toastshort("输入的身份证号有误");
            }


        }
    }
}
