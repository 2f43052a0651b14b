/*
 * Serves as the shared entry point for account work: login, logout, registration, password and
 * profile changes, check codes, avatar upload, bank cards and a version query. The request methods
 * forward their arguments and callback unchanged to the UserInfoBusiness in business, so results
 * arrive through the CommonCallback. getLoginData is different: it rebuilds the logged-in user
 * from JSON that SharePreUtils returns under the key user_info_key rather than calling the
 * business layer.
 */
package com.quaritix.student.cn.business.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quaritix.student.cn.business.UserInfoBusiness;
import com.quaritix.student.cn.business.bean.BandBankCardBean;
import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.bean.RegisterBean;
import com.quaritix.student.cn.business.bean.UidBean;
import com.quaritix.student.cn.business.bean.UpdatePwdBean;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.UserInfoBusinessImpl;
import com.quaritix.student.cn.business.vo.BankCardListVo;
import com.quaritix.student.cn.business.vo.BankListVo;
import com.quaritix.student.cn.business.vo.FileReqVo;
import com.quaritix.student.cn.business.vo.LoginVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.RegisterVo;
import com.quaritix.student.cn.business.vo.UserCountVo;
import com.quaritix.student.cn.business.vo.UserInfoData;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.business.vo.VersionForVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.SharePreUtils;

import java.io.File;
import java.util.List;

public class UserInfoManager {

    private UserInfoData loginData;

    private static UserInfoManager manager;

    private UserInfoBusiness business = UserInfoBusinessImpl.getInstance();

    private UserInfoManager() { }

    /**
     * The synchronized block runs only while manager is null, and the inner check keeps a second
     * thread that also saw null from building another instance.
     */
    public static UserInfoManager getInstance() {
        if (manager == null) {
            synchronized (UserInfoManager.class) {
                if (manager == null) {
                    manager = new UserInfoManager();
                }
            }
        }
        return manager;
    }

    public void getUserCount(String tag, CommonCallback<UserCountVo> callback) {
        business.getUserCount(tag, callback);
    }

    public void login(@NonNull LoginBean loginBean, @NonNull CommonCallback<LoginVo> callback) {
        business.login(loginBean, callback);
    }

    public void logout(String uid, @NonNull String tag, CommonCallback<Model> callback) {
        business.logout(uid, tag, callback);
    }

    public void register(@NonNull RegisterBean registerBean, @NonNull CommonCallback<RegisterVo> callback) {
        business.register(registerBean, callback);
    }

    public void updatePwd(UpdatePwdBean updatePwdBean, CommonCallback<UserInfoVo> callback) {
        business.updatePwd(updatePwdBean, callback);
    }

    /**
     * phone is forwarded as given, with no format check here.
     */
    public void getCheckCode(@NonNull String phone, @NonNull String tag, @NonNull CommonCallback<Model> callback) {
        business.getCheckCode(phone, tag, callback);
    }

    /**
     * isMe is forwarded as a boolean flag along with uid; this method does not compare uid with
     * the logged-in user itself.
     */
    public void getUserInfo(@NonNull String uid, boolean isMe, @NonNull String tag, CommonCallback<UserInfoVo> callback) {
        business.getUserInfo(uid, isMe, tag, callback);
    }

    public void updateUserInfo(UserInfoBean userInfoBean, CommonCallback<UserInfoVo> callback) {
        business.updateUserInfo(userInfoBean, callback);
    }

    /**
     * The list of files is handed over as is; no size or existence check happens here.
     */
    public void updateHeadPortrait(String uid, String tag, List<File> fileList, CommonCallback<FileReqVo> callback) {
        business.updateHeadPortrait(uid, tag, fileList, callback);
    }

    /**
     * Reads from storage on each call: it fetches the string under user_info_key, parses it as a
     * UserInfoVo and returns that object's data, or null when nothing usable is stored.
     */
    public UserInfoData getLoginData() {
        UserInfoData userData = null;
        String userInfoStr = SharePreUtils.getString("user_info_key");
        // TextUtils.isEmpty is true for both null and an empty string, so either case skips
        // parsing and the method returns null.
        if (!TextUtils.isEmpty(userInfoStr)) {
            UserInfoVo userInfoVo = AppJsonUtils.parseJson(userInfoStr, UserInfoVo.class);
            // This check covers a parse that yields null; when parsing succeeds, data is returned
            // without its own null check.
            if (userInfoVo != null) {
                userData = userInfoVo.data;
            }
        }

        return userData;
    }

    public void setLoginData(UserInfoData loginData) {
        this.loginData = loginData;
    }

    /**
     * Binding and updating a card take the same BandBankCardBean and both reply with a bare Model;
     * only the business method called differs.
     */
    public void bandBankCard(BandBankCardBean bandBankCardBean, CommonCallback<Model> callback) {
        business.bandBankCard(bandBankCardBean, callback);

    }

    //修改绑定的信息
    public void updateBankCard(BandBankCardBean bandBankCardBean, CommonCallback<Model> callback) {
        business.updateBankCard(bandBankCardBean, callback);
    }

    /**
     * Takes its input wrapped in a UidBean rather than as separate uid and tag strings, unlike
     * most methods here.
     */
    public void getver(UidBean bean, CommonCallback<VersionForVo> callback) {
        business.getver(bean, callback);
    }

    //查询银行
    public void queryBankList(String uid, String tag, CommonCallback<BankListVo> callback){
        business.queryBankList(uid, tag, callback);
    }

    /**
     * Takes the same arguments as queryBankList but returns BankCardListVo instead of BankListVo,
     * so switching between the two calls also changes the callback type required.
     */
    public void queryBankCardList(String uid, String tag, CommonCallback<BankCardListVo> callback){
        business.queryBankCardList(uid, tag, callback);
    }

}
