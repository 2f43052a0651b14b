/*
 * Carries what is being shared and to which target, as strings read by getShareInfo.
 */
package com.quaritix.student.cn.business.bean;

/**
 * class_id 分享的类别信息
 * share_id 分享的类别的信息id
 * share_target 1:微信,2:朋友圈,3微博,4QQ
 * uid
 */
public class ShareContentBean extends Model {

    public String class_id;
    public String share_id;
    public String share_target;
    public String uid;
}
