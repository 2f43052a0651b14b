/*
 * A response wrapper for the payment parameters returned after an order is inserted. Its payload
 * has its own code field, separate from the code the wrapper inherits, plus pay_integral and
 * pay_money.
 */
package com.quaritix.student.cn.business.vo;

public class OrderInsertVo extends Model {

    public OrderInsertData data;

    public static class OrderInsertData {
        /**
         * This is separate from the inherited Model.code on the outer object, so reading the
         * wrapper's code does not give this value.
         */
        public String code;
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
        public String pay_integral;
        public String noncestr;
        public String pay_money;
        public String appid;
    }
}
