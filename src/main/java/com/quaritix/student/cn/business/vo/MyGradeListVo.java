/*
 * A response wrapper for a two-level list: each MyGradeListData group has an id, a title and a
 * more list of MyGradeData entries, which carry state, counts and title strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class MyGradeListVo extends Model {

    public List<MyGradeListData> data;

    public static class MyGradeListData {
        public String id;
        public String title;
        public List<MyGradeData> more;
    }

    public static class MyGradeData {
        public String id;
        public String state;
        public String counts;
        public String title;
    }
}
