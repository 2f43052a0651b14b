/*
 * Extends LoginBean with registration fields such as a confirmation password, contact details and
 * a verification code.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 注册
 */
public class RegisterBean extends LoginBean {

    /**
     * repassword
     */
    public String repassword;//确认密码
    /**
     * 用户名
     */
    public String user_name;
    /**
     * This field hides LoginBean.class_id: code that holds the object as a LoginBean reads and
     * writes the other field, not this one.
     */
    public String class_id;
    /**
     * company_name
     */
    public String company_name;
    public String qq;
    /**
     * phone
     */
    public String phone;
    /**
     * verifye_code
     */
    public String verifye_code;
    /**
     * email
     */
    public String email;
}
