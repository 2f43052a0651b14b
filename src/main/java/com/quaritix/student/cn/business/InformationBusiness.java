/*
 * Declares the message requests: one page of the user's information list and the unread count,
 * both answered through a CommonCallback.
 */
package com.quaritix.student.cn.business;

import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.vo.InfoListVo;
import com.quaritix.student.cn.business.vo.Model;

public interface InformationBusiness {
    void getInfoList(String uid, String page, String tag, CommonCallback<InfoListVo> callback);
    void queryUnreadInfoCount(String uid, String tag, CommonCallback<Model> callback);
}
