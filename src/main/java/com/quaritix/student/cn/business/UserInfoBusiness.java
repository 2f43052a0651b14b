/*
 * Declares the account requests: login, logout, registration, a check code for a phone number,
 * password change, profile read and update, head portrait upload, bank card binding and lists, and
 * a version query. Results come back asynchronously through a CommonCallback typed with each
 * call's value object. Simple calls take uid and tag strings, and richer ones take a bean.
 */
package com.quaritix.student.cn.business;

import com.quaritix.student.cn.business.bean.BandBankCardBean;
import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.bean.RegisterBean;
import com.quaritix.student.cn.business.bean.UidBean;
import com.quaritix.student.cn.business.bean.UpdatePwdBean;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.BankCardListVo;
import com.quaritix.student.cn.business.vo.BankListVo;
import com.quaritix.student.cn.business.vo.FileReqVo;
import com.quaritix.student.cn.business.vo.LoginVo;
import com.quaritix.student.cn.business.vo.Model;
import com.quaritix.student.cn.business.vo.RegisterVo;
import com.quaritix.student.cn.business.vo.UserCountVo;
import com.quaritix.student.cn.business.vo.UserInfoVo;
import com.quaritix.student.cn.business.vo.VersionForVo;
import java.io.File;
import java.util.List;

public interface UserInfoBusiness {
    void getUserCount(String tag, CommonCallback<UserCountVo> callback);
    void login(LoginBean bean, CommonCallback<LoginVo> callback);
    void logout(String uid, String tag, CommonCallback<Model> callback);
    void register(RegisterBean bean, CommonCallback<RegisterVo> callback);
    void getCheckCode(String phone, String tag, CommonCallback<Model> callback);
    void updatePwd(UpdatePwdBean bean, CommonCallback<UserInfoVo> callback);
    /**
     * PersonalInfoActivity calls this with the logged-in user's own id and isMe set to true.
     */
    void getUserInfo(String uid, boolean isMe, String tag, CommonCallback<UserInfoVo> callback);
    void updateUserInfo(UserInfoBean bean, CommonCallback<UserInfoVo> callback);
    /**
     * Takes a list so that several files can go in one request. PersonalInfoActivity sends a
     * single head image.
     */
    void updateHeadPortrait(String uid, String tag, List<File> files, CommonCallback<FileReqVo> callback);
    void bandBankCard(BandBankCardBean bean, CommonCallback<Model> callback);
    void updateBankCard(BandBankCardBean bean, CommonCallback<Model> callback);
    void queryBankList(String uid, String tag, CommonCallback<BankListVo> callback);
    void queryBankCardList(String uid, String tag, CommonCallback<BankCardListVo> callback);
    /**
     * Takes a UidBean rather than the bare uid string that the other uid-based queries use.
     */
    void getver(UidBean bean, CommonCallback<VersionForVo> callback);
}
