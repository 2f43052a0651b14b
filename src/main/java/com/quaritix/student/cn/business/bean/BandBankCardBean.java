package com.quaritix.student.cn.business.bean;

/**
 * 绑定银行卡信息
 */
public class BandBankCardBean extends Model {
    /**
     * uid
     */
    public String uid;
    /**
     * bank_user
     */
    public String bank_user;
    /**
     * bank_code
     */
    public String bank_code;
    /**
     * bank_name
     */
    public String bank_name;
    /**
     * bank_phone
     */
    public String bank_phone;
    /**
     * bank_type
     */
    public String bank_type;
    /**
     * id
     */
    public String id;
}
