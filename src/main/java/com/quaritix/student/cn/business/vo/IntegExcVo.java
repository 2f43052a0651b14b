/*
 * A response wrapper for a list of exchange options, each with an id, type, needjf, days and
 * dmoney, all strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class IntegExcVo extends Model {

    public List<IntegExcData> data;

    public static class IntegExcData {
        public String id;
        public String type;
        public String needjf;
        public String days;
        public String dmoney;
    }
}
