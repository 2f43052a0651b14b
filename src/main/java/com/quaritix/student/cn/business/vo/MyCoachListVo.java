/*
 * A response wrapper for a list of the user's coach sessions. Each row holds the subject, date and
 * times, four subject_class fields, and the coach's uid, name, account and portrait, all as
 * strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class MyCoachListVo extends Model {

    public List<MyCoachListData> data;

    public static class MyCoachListData {
        public String subject_name;
        public String teaching_date;
        public String start_time;
        public String end_time;
        public String subject_class_1;
        public String subject_class_2;
        public String subject_class_3;
        public String subject_class_4;
        public String coach_uid;
        public String coach_user_name;
        public String coach_account;
        public String coach_head_portrait;
    }
}
