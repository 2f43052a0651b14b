/*
 * Carries one bank card's details as strings for a request, with the tag and access_token
 * inherited from Model.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 银行卡信息
 *
 */
public class AddCardBean extends Model {

    public String uid;
    public String bank_user;
    public String bank_code;
    public String bank_name;
    public String bank_phone;
    public String bank_type;

    /**
     * id
     */
    public String id;
}
