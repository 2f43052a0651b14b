/*
 * A response wrapper for a list of coupons. Each coupon carries its fields as strings plus an int
 * state, which starts at 0 and is never changed by the code in this file.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class MyCouponListVo extends Model {

    public List<MyCouponListData> data;

    public static class MyCouponListData implements Serializable{
        public String coupon_id;
        public String id;
        public String type;
        public String dmoney;
        public String status;
        public String stime;
        public String etime;
        /**
         * Unlike the fields above, this is an int, and it starts at 0.
         */
        public int state = 0;

        /**
         * Prints every field, quoting the strings and leaving state unquoted, for example ...,
         * status='1', ..., state=0}.
         */
        @Override
        public String toString() {
            return "MyCouponListData{" +
                    "coupon_id='" + coupon_id + '\'' +
                    ", id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", dmoney='" + dmoney + '\'' +
                    ", status='" + status + '\'' +
                    ", stime='" + stime + '\'' +
                    ", etime='" + etime + '\'' +
                    ", state=" + state +
                    '}';
        }
    }
}
