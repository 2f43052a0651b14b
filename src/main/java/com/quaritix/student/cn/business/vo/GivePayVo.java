/*
 * A response wrapper for a list of amount pairs, each a rechange_money with its send_money, both
 * strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class GivePayVo extends Model {

    public List<GivePayData> data;

    public static class GivePayData {
        public String rechange_money;
        public String send_money;
    }
}
