package com.quaritix.student.cn.business.bean;

/**
 * 提交订单
 */
public class CommitOrderBean extends Model {
    /**
     * uid
     */
    public String uid;
    /**
     * coach_uid
     */
    public String coach_uid;
    /**
     * user_coupon_id
     */
    public String user_coupon_id;
    /**
     * coupon_id
     */
    public String coupon_id;
    /**
     * subject_id
     */
    public String subject_id;
    /**
     * teaching_ids
     */
    public String teaching_ids;
    /**
     * pay_type
     */
    public String pay_type;

}
