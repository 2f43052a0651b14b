/*
 * Fetches app-level data from the server, such as settings, version, token, share content, the
 * city list and ad images. Each method builds a parameter map and hands it, with a URL and a tag,
 * to the BusinessReqHelper singleton. It then turns the JSON reply into a typed VO delivered
 * through CommonCallback. The success flag comes from AppJsonUtils.isCodeSuccess on the reply,
 * while a Volley error always yields false with a freshly constructed empty VO. Most calls read
 * the shared App.access_token at the moment they are issued.
 */
package com.quaritix.student.cn.business.impl;

import com.android.volley.VolleyError;
import com.quaritix.student.cn.App;
import com.quaritix.student.cn.business.BaseInfoBusiness;
import com.quaritix.student.cn.business.bean.ShareContentBean;
import com.quaritix.student.cn.business.callback.BusinessReqCallBack;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.AdImageVo;
import com.quaritix.student.cn.business.vo.BaseInfoVo;
import com.quaritix.student.cn.business.vo.CityListVo;
import com.quaritix.student.cn.business.vo.ShareAppVo;
import com.quaritix.student.cn.business.vo.TokenVo;
import com.quaritix.student.cn.business.vo.VersionVo;
import com.quaritix.student.cn.util.AppJsonUtils;
import com.quaritix.student.cn.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * app基础数据访问
 *
 */
public class BaseInfoBusinessImpl implements BaseInfoBusiness {
    /**
     * Lazily created sole instance, returned by getInstance.
     */
    private static BaseInfoBusinessImpl business;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private BaseInfoBusinessImpl() {
    }

    // 双重检查构造单例
    public static BaseInfoBusinessImpl getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a thread
        // that waited on the lock from building a second one.
        if (business == null) {
            synchronized (BaseInfoBusinessImpl.class) {
                if (business == null)
                    business = new BaseInfoBusinessImpl();
            }
        }
        return business;
    }

    /**
     * 获取基本信息 需要权限验证
     *
     * @param tag
     * @param callback
     */
    @Override
    public void getBaseInfo(String tag, final CommonCallback<BaseInfoVo> callback) {
        // The token is taken from App.access_token when the call is made, so it must already be
        // set for this authenticated request.
        Map<String, String> paramMap = new HashMap<>();
        CommonUtil.putDataToMap(paramMap, "access_token", App.access_token);
        BusinessReqHelper.getInstance().businessPostReq(
                "https://api.example/Store/Index/setting", tag, paramMap, new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        BaseInfoVo vo = AppJsonUtils.parseVo(data, BaseInfoVo.class);
                        // The VO is delivered even when the reply code is not a success, so
                        // callers should check the flag before trusting its fields.
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);
                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        // On network failure the callback still gets a non-null empty VO, so
                        // callers can skip null checks on this path.
                        callback.onResult(false, new BaseInfoVo());
                    }
                });
    }

    @Override
    public void getVersion(String tag, final CommonCallback<VersionVo> callback) {
        // Uses GET with the token appended to the query string; string concatenation turns a null
        // token into the text null.
        BusinessReqHelper.getInstance().businessGetReq(
                "https://api.example/Store//Index/version_json?access_token=" + App.access_token, tag,
                new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        VersionVo vo = AppJsonUtils.parseVo(data, VersionVo.class);
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);
                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        callback.onResult(false, new VersionVo());
                    }
                });
    }

    @Override
    public void getToken(String tag, final CommonCallback<TokenVo> callback) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Sends appid and appkey instead of an access_token; this method does not store the
        // returned TokenVo anywhere, which is left to the caller.
        paramMap.put("appid", CommonUtil.trimStr("YOUR_APP_ID"));
        paramMap.put("appkey", CommonUtil.trimStr("YOUR_APP_KEY"));
        BusinessReqHelper.getInstance().businessPostReq(
                "https://api.example/Store/Public/token", tag, paramMap,
                new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        TokenVo vo = AppJsonUtils.parseVo(data, TokenVo.class);
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);
                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        callback.onResult(false, new TokenVo());
                    }
                });
    }

    /**
     * 获取分享信息
     */
    @Override
    public void getShareInfo(ShareContentBean bean, final CommonCallback<ShareAppVo> callback) {
        Map<String, String> paramMap = new HashMap<>();
        // Put directly with Map.put, so the key is present even if the token is null; the other
        // fields go through CommonUtil.putDataToMap.
        paramMap.put("access_token", App.access_token);
        CommonUtil.putDataToMap(paramMap, "uid", bean.uid);
        CommonUtil.putDataToMap(paramMap, "class_id", bean.class_id);
        CommonUtil.putDataToMap(paramMap, "share_id", bean.share_id);
        CommonUtil.putDataToMap(paramMap, "share_target", bean.share_target);
        // Uses the bean's own tag, inherited from Model, as the request tag rather than a separate
        // parameter.
        BusinessReqHelper.getInstance().businessPostReq(
                "https://api.example/Store/ShareData/share_json", bean.tag, paramMap,
                new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        ShareAppVo vo = AppJsonUtils.parseVo(data, ShareAppVo.class);
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);

                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        callback.onResult(false, new ShareAppVo());
                    }
                });
    }

    @Override
    public void queryCityList(String uid, String tag, final CommonCallback<CityListVo> callback) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("access_token", App.access_token);
        // uid is the only value taken from the caller; the token again comes from App.
        CommonUtil.putDataToMap(paramMap, "uid", uid);
        BusinessReqHelper.getInstance().businessPostReq(
                "https://api.example/Store/User/site_data_city", tag, paramMap,
                new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        CityListVo vo = AppJsonUtils.parseVo(data, CityListVo.class);
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);

                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        callback.onResult(false, new CityListVo());

                    }
                });
    }

    /**
     * 查询广告图片
     * @param city_name     分站名
     * @param tag
     * @param callback
     */
    @Override
    public void queryAdImage(String city_name, String tag, final CommonCallback<AdImageVo> callback) {
        Map<String, String> paramMap = new HashMap<>();
        // Only city_name is sent; like getToken, this request carries no access_token.
        CommonUtil.putDataToMap(paramMap,"city_name",city_name);
        BusinessReqHelper.getInstance().businessPostReq(
                "https://api.example/Store/public/welcome_ads", tag, paramMap,
                new BusinessReqCallBack() {
                    @Override
                    public void onSuccessResult(JSONObject data) {
                        AdImageVo vo = AppJsonUtils.parseVo(data, AdImageVo.class);
                        callback.onResult(AppJsonUtils.isCodeSuccess(data), vo);
                    }

                    @Override
                    public void onErrorResult(VolleyError e) {
                        // The error path mirrors the other methods and hands back an empty
                        // AdImageVo with false.
                        callback.onResult(false, new AdImageVo());
                    }
                });
    }
}
