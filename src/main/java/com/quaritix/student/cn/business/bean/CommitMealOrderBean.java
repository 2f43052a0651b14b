package com.quaritix.student.cn.business.bean;

/**
 * 提交套餐内训练订单详情
 *
 */
public class CommitMealOrderBean extends Model{
    /**
     * pay_type
     */
    public String pay_type;
    /**
     * training_id 套餐ID
     */
    public String training_id;
    /**
     * training_type
     */
    public String training_type;
    /**
     * premium_money
     */
    public String premium_money;
    /**
     * uid
     */
    public String uid;
}
