/*
 * A response wrapper for the payment parameters returned when an order is committed. Every value
 * stays a string, including the fee and the timestamp.
 */
package com.quaritix.student.cn.business.vo;

public class CommitOrderVo extends Model {

    public CommitOrderData data;

    public static class CommitOrderData {
        public String appid;
        public String timestamp;
        public String package_java;  //不能用package
        public String subject;
        public String out_trade_no;
        public String sign;
        public String partnerid;
        public String seller;
        public String total_fee;
        public String prepayid;
        public String ctime;
        public String partner;
        public String noncestr;
    }
}
