/*
 * A response wrapper for a single lesson record with the same fields as
 * MyCourseListVo.MyCourseDataMore. It lacks that class's equals and hashCode, so two
 * RefundTimeData objects are equal only when they are the same object.
 */
package com.quaritix.student.cn.business.vo;

public class RefundTimeVo extends Model{

    public RefundTimeData data;

    public static class RefundTimeData{

        public String id;
        public String subject_name;
        public String teaching_date;
        public String start_time;
        public String end_time;
        public String teaching_state;
        public String type_id;
        public String state_id;
        public String coach_id;
        public String coach_user_name;
        public String coach_account;
        public String coach_head_portrait;
        public String score_state;
        public String money;
        public String remaining_time;

    }
}
