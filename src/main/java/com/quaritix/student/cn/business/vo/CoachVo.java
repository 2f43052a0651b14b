/*
 * A response wrapper for a list of coaches with camel-case field names. Its list field is named
 * dataList rather than data, and its CoachData, unlike the one in CoachListVo, is not
 * Serializable.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class CoachVo extends Model {

    public List<CoachData> dataList;

    public static class CoachData {

        public String id;
        public String image;
        public String name;
        public String coachNo;
        public String location;
        public String carType;
        public String coursePrice;
        public String teachTime;
        public String grade;
        public String praise;
        public String autograph;
        public String buyState;
        public String followState;
        public String praiseState;
    }
}
