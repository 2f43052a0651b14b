/*
 * Holds a user's profile, delivery contact, region and identity-check fields, all as strings,
 * including coded values such as sex and id_state.
 */
package com.quaritix.student.cn.business.bean;

public class UserInfoBean extends Model {

    /**
     * uid
     */
    public String uid;
    /**
     * 个人信息，id和uid一样
     */
    public String id;
    /**
     * 账号
     */
    public String account;
    /**
     * 企业账号
     */
    public String company_name;
    /**
     * 姓名
     */
    public String user_name;
    /**
     * 联系电话
     */
    public String phone;
    /**
     * QQ号码
     */
    public String qq;
    /**
     * 性别  0  未知 1  男,2 女
     */
    public String sex;
    /**
     * 2000-00-00  生日
     */
    public String birthday;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 代表头像的id
     */
    public String head_portrait;
    /**
     * 收件人姓名
     */
    public String recipients;
    /**
     * 收件人电话
     */
    public String recipients_phone;
    /**
     * 省
     */
    public String province_name;
    /**
     * 市
     */
    public String city_name;
    /**
     * 区
     */
    public String address_name;
    /**
     * 身份证
     */
    public String id_card;
    /**
     * 身份证姓名
     */
    public String id_name;
    /**
     * 状态 0 未审核 1 通过 2 驳回
     */
    public String id_state;

    /**
     * Overrides Object.toString so debug output shows field values instead of the class name and
     * hash.
     */
    @Override
    public String toString() {
        // Builds a one-line text of every field in declaration order, with each value in single
        // quotes; string concatenation turns a null field into 'null'. For example, a bean with
        // only uid set to 7 prints UserInfoBean{uid='7', id='null', account='null', ...} through
        // id_state='null'.
        return "UserInfoBean{" +
                "uid='" + uid + '\'' +
                ", id='" + id + '\'' +
                ", account='" + account + '\'' +
                ", company_name='" + company_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", phone='" + phone + '\'' +
                ", qq='" + qq + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", email='" + email + '\'' +
                ", head_portrait='" + head_portrait + '\'' +
                ", recipients='" + recipients + '\'' +
                ", recipients_phone='" + recipients_phone + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                ", address_name='" + address_name + '\'' +
                ", id_card='" + id_card + '\'' +
                ", id_name='" + id_name + '\'' +
                ", id_state='" + id_state + '\'' +
                '}';
    }
}
