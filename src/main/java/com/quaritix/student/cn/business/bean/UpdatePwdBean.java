package com.quaritix.student.cn.business.bean;

/**
 * 修改密码
 */
public class UpdatePwdBean extends Model {

    /**
     * account 用户账号
     */
    public String account;
    /**
     * verifye_code 验证码
     */
    public String verifye_code;
    /**
     * password 密码
     */
    public String password;
}
