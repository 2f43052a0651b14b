/*
 * A response wrapper carrying one UserInfoData record, the same shape as LoginVo.
 */
package com.quaritix.student.cn.business.vo;

public class UserInfoVo extends Model {

    public UserInfoData data;

}
