/*
 * A response wrapper for the coach and student counts, both kept as strings.
 */
package com.quaritix.student.cn.business.vo;

public class UserCountVo extends Model {

    public UserCountData data;

    public static class UserCountData {
        public String coach_count;
        public String student_count;
    }
}
