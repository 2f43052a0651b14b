/*
 * Carries a student's rating of a coach: a score and a reason for each of three aspects, plus free
 * text, keyed by coach, student and teaching ids.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 评价教练
 */
public class CommentBean extends Model {
    /**
     * 教练id
     */
    public String coach_uid;
    /**
     * 学员id
     */
    public String uid;
    /**
     * 教学id
     */
    public String teaching_id;
    /**
     * 服务态度
     */
    public String service_score;
    /**
     * 理由，服务态度不满意或者非常不满意的理由
     */
    public String service_why;
    /**
     * 车辆车况
     */
    public String vehicle_score;
    /**
     * 理由，车辆车况不满意或者非常不满意的理由
     */
    public String vehicle_why;
    /**
     * 教学技术
     */
    public String technology_score;
    /**
     * 理由，教学技术不满意或者非常不满意的理由
     */
    public String technology_why;
    /**
     * 学员评价
     */
    public String user_why;

    @Override
    public String toString() {
        // Builds a one-line text of every field with each value in single quotes; a null field
        // prints as 'null', and the order differs from the declarations, listing uid first and
        // technology before vehicle.
        return "CommentBean{" +
                "uid='" + uid + '\'' +
                ", coach_uid='" + coach_uid + '\'' +
                ", teaching_id='" + teaching_id + '\'' +
                ", service_score='" + service_score + '\'' +
                ", service_why='" + service_why + '\'' +
                ", technology_score='" + technology_score + '\'' +
                ", technology_why='" + technology_why + '\'' +
                ", vehicle_score='" + vehicle_score + '\'' +
                ", vehicle_why='" + vehicle_why + '\'' +
                ", user_why='" + user_why + '\'' +
                '}';
    }
}
