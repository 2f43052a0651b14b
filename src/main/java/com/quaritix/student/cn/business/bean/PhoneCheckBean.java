package com.quaritix.student.cn.business.bean;

/**
 * 手机验证确认  phone验证的手机 verify验证码
 */
public class PhoneCheckBean extends Model {
    /**
     * phone 注册的手机号码
     */
    public String phone;
    /**
     * 验证码
     */
    public String verify;

}
