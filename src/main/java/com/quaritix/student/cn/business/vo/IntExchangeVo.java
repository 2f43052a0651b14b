/*
 * A response wrapper for one exchange result carrying ConponNum, integral and member_money, each
 * as a string.
 */
package com.quaritix.student.cn.business.vo;

public class IntExchangeVo extends Model {

    public Exchange data;

    public static class Exchange {
        public String ConponNum;
        public String integral;
        public String member_money;
    }
}
