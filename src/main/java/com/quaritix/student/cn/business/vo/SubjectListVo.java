/*
 * A response wrapper for a list of subjects, each an id and title pair. Each entry is Serializable
 * on its own.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class SubjectListVo extends Model {

    public List<SubjectListData> data;

    static public class SubjectListData implements Serializable {
        public String id;
        public String title;
    }
}
