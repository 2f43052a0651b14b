/*
 * A response wrapper for one bank card record. Its data is a single BankCardListData object rather
 * than a list, and every field, ctime included, is a string.
 */
package com.quaritix.student.cn.business.vo;

public class BankCardListVo extends Model {

    public BankCardListData data;

    public static class BankCardListData {
        public String id;
        public String bank_code;
        public String bank_name;
        public String bank_user;
        public String bank_type;
        public String bank_phone;
        public String iamge;
        public String account;
        public String ctime;
    }
}
