/*
 * Lets the logged-in user edit their nickname. loadData fills the field from the login data held
 * by UserInfoManager, and the save button sends a changed name through updateUserName. onClick and
 * onBackPressed apply the same tests: an empty or unchanged name closes the screen without a
 * request, and leaving with a changed name asks for confirmation first. The login data read in
 * loadData is kept in userInfoData and its name is updated after a successful save.
 */
package com.quaritix.student.cn.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.customer.CustomDialog;

public class UpdateNickActivity extends BaseActivity {
    private TextView tvSave;
    private EditText etNick;

    private UserInfoData userInfoData;

    @Override
    protected int createContentView() {
        return R.layout.activity_update_nick_layout;
    }

    @Override
    protected void initView() {
        // ivBack and tvTitle are declared outside this class. They must be found here before
        // loadData sets the title and setListener attaches the clicks.
        ivBack = (ImageView) findView(R.id.iv_left_img);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvSave = (TextView) findView(R.id.tv_right_text);
        etNick = (EditText) findView(R.id.et_nick);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("修改昵称");
        tvSave.setText("保存");

        userInfoData = UserInfoManager.getInstance().getLoginData();
        // Without login data there is nothing to edit, so the screen closes. The null checks in
        // onClick and onBackPressed guard the same case.
        if (userInfoData == null) {
            finish();
        } else {
            if (!TextUtils.isEmpty(userInfoData.user_name)) {
                etNick.setText(userInfoData.user_name);
                // Puts the cursor after the last character, e.g. after the fourth one for a
                // four-letter name.
                etNick.setSelection(etNick.getText().length());
            }
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ivBack == v) {
            onBackPressed();
        } else {
            if (userInfoData == null) {
                return;
            }

            // TextUtils.isEmpty only treats a zero-length text as empty.
            if (TextUtils.isEmpty(etNick.getText().toString())) {
                ToastUtils.toastshort("昵称不能为空");
                return;
            }

            // An exact match with the stored name means nothing changed, so the screen closes
            // without a server call.
            if (etNick.getText().toString().equals(userInfoData.user_name)) {
                finish();
            } else {
                UpdateNickActivity.this.updateUserName();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (userInfoData == null
                || TextUtils.isEmpty(etNick.getText().toString())
                || etNick.getText().toString().equals(userInfoData.user_name)) {
            super.onBackPressed();
        } else {
            CustomDialog customDialog = new CustomDialog(this, "提示", "你还有内容未保存，去意已决？", "取消", "确定");
            customDialog.setListener(new CustomDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    // Calls the superclass directly, because calling this override again would
                    // repeat the checks and show the dialog again.
                    UpdateNickActivity.super.onBackPressed();
                }

                @Override
                public void onCancle() {

                }
            });
            customDialog.show();
        }
    }

    /**
     * 修改昵称
     */
    private void updateUserName() {
        UserInfoBean userInfoBean = new UserInfoBean();
        // The bean gets only the user's id and the new name.
        userInfoBean.id = userInfoData.id;
        userInfoBean.user_name = etNick.getText().toString();

        showProgressDialog();
        UserInfoManager.getInstance().updateUserInfo(userInfoBean, new CommonCallback<UserInfoVo>() {
            @Override
            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                dismissDialog();
                // The server message is shown after both success and failure. On failure the
                // screen stays open with the typed name, so the user can try again.
                ToastUtils.toastshort(userInfoVo.msg);

                if (isSuccess) {
                    if (userInfoVo.data != null) {
                        userInfoData.user_name = etNick.getText().toString();
                    }

                    finish();
                }
            }
        });
    }
}
