package com.quaritix.student.cn.business.bean;

/**
 * 确认支付订单
 */
public class ConfrimOrderBean extends Model {
    /**
     * uid
     */
    public String uid;
    /**
     * coach_uid
     */
    public String coach_uid;
    /**
     * subject_id
     */
    public String subject_id;
    /**
     * teaching_ids，订单ID串，以英文逗号分开
     */
    public String teaching_ids;
}
