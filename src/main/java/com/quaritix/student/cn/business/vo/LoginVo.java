/*
 * A response wrapper carrying one UserInfoData record, the same payload shape as UserInfoVo.
 */
package com.quaritix.student.cn.business.vo;

public class LoginVo extends Model {

    public UserInfoData data;

}
