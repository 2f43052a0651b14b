/*
 * A response wrapper for an order's subject, out_trade_no, seller, total_fee, ctime and partner,
 * all strings.
 */
package com.quaritix.student.cn.business.vo;

public class TopMoneyVo extends Model {

    public TopMoneyData data;

    public static class TopMoneyData {
        public String subject;
        public String out_trade_no;
        public String seller;
        public String total_fee;
        public String ctime;
        public String partner;
    }
}
