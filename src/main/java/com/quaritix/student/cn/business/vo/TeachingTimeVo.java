/*
 * A response wrapper for a list of teaching time ranges, each with a title and start and end time
 * strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class TeachingTimeVo extends Model {

    public List<TeachingTimeData> data;

    public static class TeachingTimeData {
        public String title;
        public String start_time;
        public String end_time;
    }
}
