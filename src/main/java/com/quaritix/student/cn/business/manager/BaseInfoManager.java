/*
 * Gives app code one shared entry point for base-level server queries: base info, version, token,
 * share content, city list and ad image. Each query method hands its arguments and callback
 * straight to the BaseInfoBusiness held in a field, so results reach callers only through the
 * CommonCallback. Alongside the queries it keeps one BaseInfoVo.BaseInfoData in memory, which any
 * caller can store with setInfoData and read back with getInfoData until it is replaced.
 */
package com.quaritix.student.cn.business.manager;

import android.support.annotation.NonNull;

import com.quaritix.student.cn.business.BaseInfoBusiness;
import com.quaritix.student.cn.business.bean.ShareContentBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.impl.BaseInfoBusinessImpl;
import com.quaritix.student.cn.business.vo.AdImageVo;
import com.quaritix.student.cn.business.vo.BaseInfoVo;
import com.quaritix.student.cn.business.vo.CityListVo;
import com.quaritix.student.cn.business.vo.ShareAppVo;
import com.quaritix.student.cn.business.vo.TokenVo;
import com.quaritix.student.cn.business.vo.VersionVo;

public class BaseInfoManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * threads that skip the lock.
     */
    private static volatile BaseInfoManager manager;

    private BaseInfoBusiness business = BaseInfoBusinessImpl.getInstance();

    /**
     * Written only by setInfoData; it stays null until a caller stores a value.
     */
    private BaseInfoVo.BaseInfoData infoData;

    public BaseInfoVo.BaseInfoData getInfoData() {
        return infoData;
    }

    public void setInfoData(BaseInfoVo.BaseInfoData infoData) {
        this.infoData = infoData;
    }

    private BaseInfoManager() { }

    public static BaseInfoManager getInstance() {
        if (manager == null) {
            synchronized (BaseInfoManager.class) {
                if (manager == null) {
                    manager = new BaseInfoManager();
                }
            }
        }
        return manager;
    }

    public void getBaseInfo(String tag, CommonCallback<BaseInfoVo> callback) {
        business.getBaseInfo(tag, callback);
    }

    public void getVersion(String tag, @NonNull CommonCallback<VersionVo> callback) {
        business.getVersion(tag, callback);
    }

    public void getToken(String tag, @NonNull CommonCallback<TokenVo> callback) {
        business.getToken(tag, callback);
    }

    public void getShareInfo(ShareContentBean shareContent, CommonCallback<ShareAppVo> callback) {
        business.getShareInfo(shareContent, callback);
    }

    public void queryCityList(String uid, String tag, CommonCallback<CityListVo> callback) {
        business.queryCityList(uid, tag, callback);
    }

    public void queryAdImage(String city_name, String tag, CommonCallback<AdImageVo> callback) {
        business.queryAdImage(city_name, tag, callback);
    }

}
