/*
 * Declares the startup and general requests: base info, version, token, share content, city list
 * and ad image. Every method answers asynchronously through a CommonCallback typed with its value
 * object. Most take a tag string next to their own arguments, while getShareInfo takes all its
 * input in a ShareContentBean.
 */
package com.quaritix.student.cn.business;

import com.quaritix.student.cn.business.bean.ShareContentBean;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.AdImageVo;
import com.quaritix.student.cn.business.vo.BaseInfoVo;
import com.quaritix.student.cn.business.vo.CityListVo;
import com.quaritix.student.cn.business.vo.ShareAppVo;
import com.quaritix.student.cn.business.vo.TokenVo;
import com.quaritix.student.cn.business.vo.VersionVo;

public interface BaseInfoBusiness {
    void getBaseInfo(String tag, CommonCallback<BaseInfoVo> callback);
    void getVersion(String tag, CommonCallback<VersionVo> callback);
    void getToken(String tag, CommonCallback<TokenVo> callback);
    void getShareInfo(ShareContentBean bean, CommonCallback<ShareAppVo> callback);
    void queryCityList(String uid, String tag, CommonCallback<CityListVo> callback);
    void queryAdImage(String city_name, String tag, CommonCallback<AdImageVo> callback);
}
