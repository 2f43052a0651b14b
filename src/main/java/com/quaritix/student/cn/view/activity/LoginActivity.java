/*
 * Drives one screen that switches among three modes held in loginType: sign in, register and
 * password reset. It switches by showing or hiding fields and relabeling the action button and two
 * switch links. loadData fetches user counts and enters login mode. onClick picks register, login
 * or updatePwd from the action button's current label. Each of these first passes
 * loginPageValidator, then calls UserInfoManager asynchronously with a progress dialog shown until
 * the callback. A 60-second CountDownTimer limits how often verification codes can be requested,
 * and changing mode resets it.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.bean.RegisterBean;
import com.quaritix.student.cn.business.bean.UpdatePwdBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.LoginVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.RegisterVo;
import com.quaritix.student.cn.business.vo.UserCountVo;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.util.ValidatorUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    // EditText
    private EditText etPhoneNum, etPwd, etCode, etNewPwd, etConfirmPwd;
    // TextView
    private TextView tvCoachNum, tvStudentNum, tvCode, tvOperator, tvOther1, tvOther2,
            tvProto;
    // 自定义变量
    private String loginType;
    // 计时器
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Shows whole seconds left, e.g. 42500 ms remaining displays 42 because integer division
        // truncates.
        @Override
        public void onTick(long millisUntilFinished) {
            if (tvCode != null) {
                tvCode.setText("获取验证码(" + (millisUntilFinished / 1000) + ")");
            }
        }

        // Re-enables the code button that getCheckCode disabled after a successful send, so a new
        // code can be requested once the minute is up.
        @Override
        public void onFinish() {
            if (tvCode != null) {
                tvCode.setEnabled(true);
                tvCode.setText("获取验证码");
            }
        }
    };// control get check code frequency
    private LinearLayout llProto;
    private CheckBox cbSelect;
    private LinearLayout llCheckCode;

    @Override
    protected int createContentView() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initView() {
        // TextView
        tvCoachNum = (TextView) findViewById(R.id.tv_coach_num);
        tvStudentNum = (TextView) findViewById(R.id.tv_student_num);

        // EditText
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etConfirmPwd = (EditText) findViewById(R.id.et_confirm_new_pwd);
        etCode = (EditText) findViewById(R.id.et_sign_code);

        // TextView
        tvOther1 = (TextView) findViewById(R.id.tv_other1);
        tvOther2 = (TextView) findViewById(R.id.tv_other2);
        tvCode = (TextView) findViewById(R.id.tv_get_codes);
        tvOperator = (TextView) findViewById(R.id.tv_operator);
        tvProto = (TextView) findViewById(R.id.tv_protocal);
        // CheckBox
        cbSelect = (CheckBox) findView(R.id.cb_select);

        // LinearLayout
        llProto = (LinearLayout) findView(R.id.ll_proto);
        llCheckCode = (LinearLayout) findViewById(R.id.ll_check_code);
    }

    @Override
    protected void loadData() {
        // The counts are written only when the request succeeds and carries data; otherwise the
        // labels keep whatever the layout set.
        UserInfoManager.getInstance().getUserCount(tag, new CommonCallback<UserCountVo>() {
            @Override
            public void onResult(boolean isSuccess, UserCountVo userCountVo) {
                // 获取数据成功
                if (isSuccess && userCountVo.data != null) {
                    tvCoachNum.setText(userCountVo.data.coach_count);
                    tvStudentNum.setText(userCountVo.data.student_count);
                }
            }
        });

        // Starts in login mode, so the action button shows the login label that onClick dispatches
        // on.
        loginType = "login";
        managerView();
    }

    /**
     * 控制登录界面的显示样式
     */
    private void managerView() {
        // Every password and code field is cleared on each mode switch, but the phone number is
        // kept so it carries into the next mode.
        etPwd.setText("");
        etNewPwd.setText("");
        etConfirmPwd.setText("");
        etCode.setText("");

        // Any loginType other than login or register, such as update_pwd from changeLoginPage,
        // falls through to the password-reset layout.
        if ("login".equals(loginType)) {
            etPwd.setVisibility(View.VISIBLE);
            etNewPwd.setVisibility(View.GONE);
            etConfirmPwd.setVisibility(View.GONE);
            // These label texts are the keys that onClick and changeLoginPage compare against, so
            // a change here needs the same change there.
            tvOperator.setText("登录");
            tvOther1.setText("注册用户");
            tvOther2.setText("忘记密码");
            llCheckCode.setVisibility(View.GONE);
            llProto.setVisibility(View.GONE);
        } else if ("register".equals(loginType)) {
            etPwd.setVisibility(View.GONE);
            etNewPwd.setVisibility(View.VISIBLE);
            etConfirmPwd.setVisibility(View.VISIBLE);
            llCheckCode.setVisibility(View.VISIBLE);
            tvOperator.setText("注册");
            tvOther1.setText("用户登录");
            tvOther2.setText("忘记密码");
            llProto.setVisibility(View.VISIBLE);
        } else {
            etPwd.setVisibility(View.GONE);
            etNewPwd.setVisibility(View.VISIBLE);
            etConfirmPwd.setVisibility(View.VISIBLE);
            llCheckCode.setVisibility(View.VISIBLE);
            tvOperator.setText("确认修改");
            tvOther1.setText("注册用户");
            tvOther2.setText("用户登录");
            llProto.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // tvOther1 and tvOther2 reach the final else in onClick, which switches mode.
        tvCode.setOnClickListener(this);
        tvOperator.setOnClickListener(this);
        tvOther1.setOnClickListener(this);
        tvOther2.setOnClickListener(this);
        tvProto.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its ticks stop writing to the code button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (tvCode == v) {// get check code
            getCheckCode();
        } else if (tvOperator == v) {// login or register or update pwd
            // 注册
            if ("注册".equals(tvOperator.getText().toString())) {
                // The action comes from the label managerView set; the reset-mode label matches
                // neither test and falls through to updatePwd.
                register();
            } else if ("登录".equals(tvOperator.getText().toString())) {
                login();
            } else {
                updatePwd();
            }
        } else if (tvProto == v) {// 跳转到用户协议
            Intent intent = new Intent(LoginActivity.this, NormalWebviewActivity.class);
            intent.putExtra("title_value_key", "用户协议");
            intent.putExtra("web_url",
                    "http://www.drivingschool.example/Store/Html/information_html/npttYg==");
            startActivity(intent);
        } else {
            // Among the views registered in setListener, only the two mode-switch links remain for
            // this branch.
            changeLoginPage(v);
        }
    }

    private void getCheckCode() {
        // Only emptiness is checked here, not the mobile format that loginPageValidator applies;
        // the timer starts only after the server reports success.
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtils.toastshort("请输入正确的手机号");
        } else {
            showProgressDialog();
            UserInfoManager.getInstance().getCheckCode(etPhoneNum.getText().toString(), tag, new CommonCallback<Model>() {
                @Override
                public void onResult(boolean isSuccess, Model model) {
                    dismissDialog();
                    // The server message is shown whether or not the send succeeded.
                    ToastUtils.toastshort(model.msg);
                    if (isSuccess) {// 发送验证码成功
                        countDownTimer.start();
                        tvCode.setEnabled(false);
                    }
                }
            });
        }
    }

    private boolean loginPageValidator() {
        // Returns true only when every check for the current mode passes. Each failure shows a
        // toast, usually focuses the offending field, and returns the still-false flag early.
        boolean isPass = false;
        if (TextUtils.isEmpty(etPhoneNum.getText().toString())) {
            ToastUtils.toastshort("请输入你的手机号");
            etPhoneNum.requestFocus();
        } else if (!ValidatorUtils.isMobile(etPhoneNum.getText().toString())) {
            ToastUtils.toastshort("请输入正确的手机号");
            etPhoneNum.requestFocus();
        } else {
            // 校验登录
            if ("login".equals(loginType)) {
                // Login needs only a non-empty password; this branch does not move focus.
                if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.toastshort("请输入登录密码");
                } else {
                    isPass = true;
                }
            } else {// 校验注册与修改密码
                // 1. 验证码
                if (TextUtils.isEmpty(etCode.getText().toString())) {
                    ToastUtils.toastshort("请输入验证码");
                    etCode.requestFocus();
                    return isPass;
                }

                // 2. 新密码
                if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
                    ToastUtils.toastshort("请输入新密码");
                    etNewPwd.requestFocus();
                    return isPass;
                }

                // 3. 确定密码
                if (TextUtils.isEmpty(etConfirmPwd.getText().toString())) {
                    ToastUtils.toastshort("请输入确定密码");
                    etConfirmPwd.requestFocus();
                    return isPass;
                }

                // 4. 密码是否一致
                if (!etConfirmPwd.getText().toString().equals(etNewPwd.getText().toString())) {
                    // The two entries are compared exactly with no trimming, so "abc" and "abc "
                    // count as different.
                    ToastUtils.toastshort("两次输入的密码不一致");
                    etConfirmPwd.requestFocus();
                    return isPass;
                }

                // 5. 是否勾选协议
                if ("register".equals(loginType) && !cbSelect.isChecked()) {
                    // The agreement checkbox is required only in register mode; password reset
                    // skips this check.
                    ToastUtils.toastshort("请确认是否已阅读用户协议");
                    return isPass;
                }
                isPass = true;
            }
        }
        return isPass;
    }

    /**
     * 注册请求
     */
    private void register() {
        if (loginPageValidator()) {
            RegisterBean registerBean = new RegisterBean();
            // class_id is fixed at "1", the same value login sends.
            registerBean.class_id = "1";
            registerBean.account = etPhoneNum.getText().toString();
            registerBean.password = etNewPwd.getText().toString();
            registerBean.verifye_code = etCode.getText().toString();
            registerBean.tag = this.tag;
            showProgressDialog();
            UserInfoManager.getInstance().register(registerBean, new CommonCallback<RegisterVo>() {
                @Override
                public void onResult(boolean isSuccess, RegisterVo registerVo) {
                    dismissDialog();
                    ToastUtils.toastshort(registerVo.msg);
                    if (isSuccess) {// 注册成功
                        // After registering, the screen returns to login mode; managerView clears
                        // the password fields, but the phone number stays for signing in.
                        loginType = "login";
                        managerView();
                    }
                }
            });
        }
    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        if (loginPageValidator()) {
            UpdatePwdBean updatePwdBean = new UpdatePwdBean();
            updatePwdBean.tag = this.tag;
            updatePwdBean.account = etPhoneNum.getText().toString();
            updatePwdBean.password = etNewPwd.getText().toString();
            updatePwdBean.verifye_code = etCode.getText().toString();
            showProgressDialog();
            UserInfoManager.getInstance().updatePwd(updatePwdBean, new CommonCallback<UserInfoVo>() {
                @Override
                public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                    dismissDialog();
                    ToastUtils.toastshort(userInfoVo.msg);
                    if (isSuccess) {// 修改成功
                        // A successful reset likewise returns to login mode with the phone number
                        // kept.
                        loginType = "login";
                        managerView();
                    }
                }
            });
        }
    }

    /**
     * 登录请求
     */
    private void login() {
        if (loginPageValidator()) {// 校验登录
            LoginBean loginBean = new LoginBean();
            loginBean.account = etPhoneNum.getText().toString();
            loginBean.password = etPwd.getText().toString();
            loginBean.class_id = "1";
            loginBean.tag = this.tag;

            showProgressDialog();
            UserInfoManager.getInstance().login(loginBean, new CommonCallback<LoginVo>() {
                @Override
                public void onResult(boolean isSuccess, LoginVo loginVo) {
                    // Login chains two requests. The returned data is stored first so
                    // getLoginData() can supply the id for the profile fetch, and the profile data
                    // then replaces it.
                    if (isSuccess) {// 请求成功，得到用户ID
                        // 保存用户数据
                        UserInfoManager.getInstance().setLoginData(loginVo.data);

                        UserInfoManager.getInstance().getUserInfo(UserInfoManager.getInstance().getLoginData().id, true, tag, new CommonCallback<UserInfoVo>() {
                            @Override
                            public void onResult(boolean isSuccess, UserInfoVo userInfoVo) {
                                // On the success path the progress dialog opened before login
                                // closes only here; on failure it closes in the else branch below.
                                dismissDialog();
                                if (isSuccess) {
                                    // If the profile request succeeds with null data, the dialog
                                    // closes with no navigation and no message.
                                    if (userInfoVo.data != null) {
                                        UserInfoManager.getInstance().setLoginData(userInfoVo.data);
                                        // 跳转
                                        Intent homeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                                        startActivity(homeIntent);
                                        // finish() removes this screen, so pressing back from the
                                        // home screen does not return to the login form.
                                        finish();
                                    }
                                } else {
                                    ToastUtils.toastshort("同步数据失败");
                                }
                            }
                        });
                    } else {
                        dismissDialog();
                        ToastUtils.toastshort(loginVo.msg);
                    }

                }
            });
        }
    }

    /**
     * 切换登录页面
     */
    private void changeLoginPage(View v) {
        // The tapped link's trimmed label picks the mode; any other label, e.g. the
        // forgot-password text, selects update_pwd.
        if ("用户登录".equals(((TextView) v).getText().toString().trim())) {
            loginType = "login";
        } else if ("注册用户".equals(((TextView) v).getText().toString().trim())) {
            loginType = "register";
        } else {
            loginType = "update_pwd";
        }
        managerView();
        // cancel() does not call onFinish, so the code button is reset by hand here, letting a
        // code be requested immediately in the new mode.
        countDownTimer.cancel();
        tvCode.setText("获取验证码");
        tvCode.setEnabled(true);
    }
}
