/*
 * A response wrapper for study orders with camel-case field names: each StudyOrderData has an id,
 * an orderNo and a dataMoreList of entries. Unlike the similar MyCourseListVo classes, none of
 * these classes define equals or hashCode, so objects compare by identity.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class StudyOrderVo extends Model {

    public List<StudyOrderData> dataList;

    public static class StudyOrderData {

        public String id;
        public String orderNo;
        public List<StudyOrderDataMore> dataMoreList;
    }

    public static class StudyOrderDataMore {

        public String id;
        public String image;
        public String courseTime;
        public String coachName;
        public String coachPhone;
        public String course;
        public String studyState;
        public String refundTime;
        public String evaluateState;

    }
}
