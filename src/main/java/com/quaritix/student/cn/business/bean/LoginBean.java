/*
 * Holds account, password and the class_id mode flag; RegisterBean builds on it.
 */
package com.quaritix.student.cn.business.bean;

public class LoginBean extends Model {
    /**
     * 用户帐号  默认手机号
     */
    public String account;
    /**
     * 密码
     */
    public String password;
    /**
     * 用户帐号类型 1 注册  0 登录
     */
    public String class_id;

}
