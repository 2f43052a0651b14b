/*
 * Wraps every account, profile, avatar and bank-card endpoint in one shared object that turns
 * caller data into a form-parameter map and posts it through BusinessReqHelper. Each method takes
 * a CommonCallback and reports back asynchronously with a success flag and a parsed value object.
 * For JSON replies, the flag comes from AppJsonUtils.isCodeSuccess and the object from
 * AppJsonUtils.parseVo; the avatar upload instead reads a raw string with Gson. On any VolleyError
 * the callback still fires, with false and a newly built empty value object. Login, and a
 * successful self-profile fetch, also keep the raw reply in SharePreUtils under "user_info_key",
 * so that state is shared with whatever reads that key.
 */
package com.quaritix.student.cn.business.impl;

import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.UserInfoBusiness;
import com.quaritix.student.cn.business.bean.BandBankCardBean;
import com.quaritix.student.cn.business.bean.LoginBean;
import com.quaritix.student.cn.business.bean.RegisterBean;
import com.quaritix.student.cn.business.bean.UidBean;
import com.quaritix.student.cn.business.bean.UpdatePwdBean;
import com.quaritix.student.cn.business.bean.UserInfoBean;
import com.quaritix.student.cn.business.callback.BusinessFileReqCallback;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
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
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;
import com.quaritix.student.cn.util.SharePreUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-request state, so one lazily created instance serves all screens; every request
 * reads the token from App.access_token at call time, so a token set later is picked up by the
 * next call.
 */
public class UserInfoBusinessImpl implements UserInfoBusiness {

    /**
     * Lazily assigned the first time getInstance runs; stays null until then.
     */
    private static UserInfoBusinessImpl business;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UserInfoBusinessImpl() {
    }

    /**
     * Checks for null once without the lock and again inside it, so a thread that waited on the
     * lock does not replace an instance another thread has just created.
     */
    public static UserInfoBusinessImpl getInstance() {
        if (business == null) {
            synchronized (UserInfoBusinessImpl.class) {
                if (business == null) {
                    business = new UserInfoBusinessImpl();
                }
            }
        }
        return business;
    }

    /**
     * Posts an empty parameter map, with no access token, and reports the parsed UserCountVo
     * together with the reply's code check.
     */
    @Override
    public void getUserCount(String tag, final CommonCallback<UserCountVo> callback) {
        Map<String, String> params = new HashMap<>();
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/user_count", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                // The success flag and the parsed object are computed separately, so a reply whose
                // code check fails still hands the parsed body to the caller along with false.
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, UserCountVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // Callers always receive a non-null value object, even on a network or server
                // error, so they can test the flag and then read fields without a null check.
                callback.onResult(false, new UserCountVo());
            }
        });
    }

    /**
     * Posts the token, account, password and class_id, each passed through trimStr, and caches the
     * reply when its code check passes.
     */
    @Override
    public void login(LoginBean bean, final CommonCallback<LoginVo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("account", CommonUtil.trimStr(bean.account));
        params.put("password", CommonUtil.trimStr(bean.password));
        params.put("class_id", CommonUtil.trimStr(bean.class_id));
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/login_user", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                // Only replies that pass the code check are stored, so a failed login leaves any
                // previously cached user info in place.
                if (AppJsonUtils.isCodeSuccess(jsonObject)) {
                    // The whole JSON reply is stored as a string before the callback runs, so code
                    // inside the callback that reads "user_info_key" already sees the new login.
                    SharePreUtils.putString("user_info_key", jsonObject.toString());
                }
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, LoginVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                // A failed request never touches the cached user info.
                callback.onResult(false, new LoginVo());
            }
        });
    }

    /**
     * Sends the token and the given uid and reports the parsed Model; it does not clear
     * "user_info_key", so any clearing of that key must happen outside this method.
     */
    @Override
    public void logout(String uid, String tag, final CommonCallback<Model> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("uid", CommonUtil.trimStr(uid));
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/logout", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, Model.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Same fields as login plus the verification code, sent under the key "verifye_code", and
     * nothing is cached on success.
     */
    @Override
    public void register(RegisterBean bean, final CommonCallback<RegisterVo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        params.put("account", CommonUtil.trimStr(bean.account));
        params.put("password", CommonUtil.trimStr(bean.password));
        params.put("class_id", CommonUtil.trimStr(bean.class_id));
        // The key is spelled "verifye_code" here and in updatePwd, so any rename must match what
        // the server expects.
        params.put("verifye_code", CommonUtil.trimStr(bean.verifye_code));
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/register_user", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, RegisterVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new RegisterVo());
            }
        });
    }

    /**
     * Asks the server for a verification code for the phone, sending the token alongside it.
     */
    @Override
    public void getCheckCode(String phone, String tag, final CommonCallback<Model> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", CommonUtil.trimStr(App.access_token));
        // The phone is put into the map exactly as given, without trimStr, unlike the fields in
        // login and register.
        params.put("phone", phone);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/verify_phone", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, Model.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Sends account, verification code and new password and reports a parsed UserInfoVo.
     */
    @Override
    public void updatePwd(UpdatePwdBean bean, final CommonCallback<UserInfoVo> callback) {
        // No access token is added here, and the bean fields are put as given, with no trimStr.
        Map<String, String> params = new HashMap<>();
        params.put("account", bean.account);
        params.put("verifye_code", bean.verifye_code);
        params.put("password", bean.password);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/Public/updata_password", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, UserInfoVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new UserInfoVo());
            }
        });
    }

    /**
     * Fetches the profile for uid; isMe decides whether the reply also replaces the cached user
     * info.
     */
    @Override
    public void getUserInfo(@NonNull String uid, final boolean isMe, @NonNull String tag, final CommonCallback<UserInfoVo> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/User/user_json", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                // Both conditions must hold, so looking up another user's profile (isMe false)
                // never overwrites the signed-in user's cached data, even when the request
                // succeeds.
                if (isMe && AppJsonUtils.isCodeSuccess(jsonObject)) {
                    SharePreUtils.putString("user_info_key", jsonObject.toString());
                }
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, UserInfoVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new UserInfoVo());
            }
        });
    }

    /**
     * Sends the editable profile fields from the bean; the reply is parsed into UserInfoVo but not
     * written to the cache.
     */
    @Override
    public void updateUserInfo(UserInfoBean bean, final CommonCallback<UserInfoVo> callback) {
        Map<String, String> params = new HashMap<>();
        // bean.id goes under both "id" and "uid", and both are put directly, so the two keys are
        // always in the map.
        params.put("id", CommonUtil.trimStr(bean.id));
        params.put("uid", CommonUtil.trimStr(bean.id));
        // The optional fields go through putDataToMap rather than put, unlike the two id keys
        // above.
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "user_name", bean.user_name);
        CommonUtil.putDataToMap(params, "phone", bean.phone);
        CommonUtil.putDataToMap(params, "qq", bean.qq);
        CommonUtil.putDataToMap(params, "email", bean.email);
        CommonUtil.putDataToMap(params, "sex", bean.sex);
        CommonUtil.putDataToMap(params, "birthday", bean.birthday);
        CommonUtil.putDataToMap(params, "id_name", bean.id_name);
        CommonUtil.putDataToMap(params, "id_card", bean.id_card);
        CommonUtil.putDataToMap(params, "id_state", bean.id_state);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/User/updata_user", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, UserInfoVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new UserInfoVo());
            }
        });
    }

    /**
     * Uploads the given files as a multipart request under the field "head_portrait", with the
     * token and uid as extra form fields.
     */
    @Override
    public void updateHeadPortrait(String uid, String tag, List<File> files, final CommonCallback<FileReqVo> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        // Uses the file-request path, whose callback hands back the raw reply text rather than a
        // JSONObject, so it is parsed here instead of through AppJsonUtils.
        BusinessReqHelper.getInstance().businessFileReq("https://student-app.example/Store/User/updata_head_portrait", "head_portrait", files, params, tag, new BusinessFileReqCallback() {
            @Override
            public void onSuccessResult(String result) {
                // Gson maps the reply text straight onto FileReqVo and returns null for empty
                // input, which the check below handles.
                FileReqVo vo = new Gson().fromJson(result, FileReqVo.class);
                if (vo != null) {
                    // Success here means vo.code equals "success" exactly, so a reply with code
                    // "success" gives (true, vo) and one with code "error" gives (false, vo) with
                    // the parsed data still attached.
                    callback.onResult("success".equals(vo.code), vo);
                } else {
                    // A null parse, for example an empty body, is reported like a network error:
                    // false with an empty FileReqVo.
                    callback.onResult(false, new FileReqVo());
                }
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new FileReqVo());
            }
        });
    }

    /**
     * Adds a new bank card for bean.uid, sending the type, name, account code, holder and phone,
     * and reports only the Model result.
     */
    @Override
    public void bandBankCard(BandBankCardBean bean, final CommonCallback<Model> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", bean.uid);
        CommonUtil.putDataToMap(params, "bank_type", bean.bank_type);
        CommonUtil.putDataToMap(params, "bank_name", bean.bank_name);
        CommonUtil.putDataToMap(params, "bank_code", bean.bank_code);
        CommonUtil.putDataToMap(params, "bank_user", bean.bank_user);
        CommonUtil.putDataToMap(params, "bank_phone", bean.bank_phone);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/BankCard/bank_insert", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, Model.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Sends the same fields as bandBankCard plus the card id, so the server can tell which stored
     * card to change.
     */
    @Override
    public void updateBankCard(BandBankCardBean bean, final CommonCallback<Model> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        // This id key is the only parameter that bandBankCard does not send.
        CommonUtil.putDataToMap(params, "id", bean.id);
        CommonUtil.putDataToMap(params, "uid", bean.uid);
        CommonUtil.putDataToMap(params, "bank_type", bean.bank_type);
        CommonUtil.putDataToMap(params, "bank_name", bean.bank_name);
        CommonUtil.putDataToMap(params, "bank_code", bean.bank_code);
        CommonUtil.putDataToMap(params, "bank_user", bean.bank_user);
        CommonUtil.putDataToMap(params, "bank_phone", bean.bank_phone);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/BankCard/bank_updata", bean.tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, Model.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new Model());
            }
        });
    }

    /**
     * Fetches the list of banks for the uid, parsed into BankListVo.
     */
    @Override
    public void queryBankList(String uid, String tag, final CommonCallback<BankListVo> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/BankCard/bank_name_list", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, BankListVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new BankListVo());
            }
        });
    }

    /**
     * Fetches the cards saved for the uid, parsed into BankCardListVo.
     */
    @Override
    public void queryBankCardList(String uid, String tag, final CommonCallback<BankCardListVo> callback) {
        Map<String, String> params = new HashMap<>();
        CommonUtil.putDataToMap(params, "access_token", App.access_token);
        CommonUtil.putDataToMap(params, "uid", uid);
        BusinessReqHelper.getInstance().businessPostReq("https://student-app.example/Store/BankCard/user_bank_json", tag, params, new BusinessReqCallBack() {
            @Override
            public void onSuccessResult(JSONObject jsonObject) {
                callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, BankCardListVo.class));
            }

            @Override
            public void onErrorResult(VolleyError error) {
                callback.onResult(false, new BankCardListVo());
            }
        });
    }

    /**
     * Requests the version list and reports the parsed VersionForVo.
     */
    @Override
    public void getver(UidBean bean, final CommonCallback<VersionForVo> callback) {
        Map<String, String> params = new HashMap<>();


        // Posts with an empty tag and an empty parameter map, so no token or uid goes with this
        // request.
        BusinessReqHelper.getInstance()
                .businessPostReq("https://student-app.example/Store//Public/version_list", "", params, new BusinessReqCallBack() {

                    @Override
                    public void onSuccessResult(JSONObject jsonObject) {
                        callback.onResult(AppJsonUtils.isCodeSuccess(jsonObject), AppJsonUtils.parseVo(jsonObject, VersionForVo.class));
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        // As in the other methods, the callback fires on error with false and an
                        // empty VersionForVo.
                        callback.onResult(false, new VersionForVo());
                    }
                });
    }

}
