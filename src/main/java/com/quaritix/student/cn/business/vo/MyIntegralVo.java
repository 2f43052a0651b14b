/*
 * A response wrapper for a list of integral records, each with content, ctime, get_jf and type
 * strings.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class MyIntegralVo extends Model {

    public List<MyIntegData> data;

    public static class MyIntegData {
        public String content;
        public String ctime;
        public String get_jf;
        public String type;
    }
}
