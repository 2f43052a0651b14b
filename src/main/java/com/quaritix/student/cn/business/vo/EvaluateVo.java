/*
 * A response wrapper for a list of evaluation entries with an id, image, title, creation time and
 * content. The list field is named dataList.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class EvaluateVo extends Model{

    public List<EvaluateData> dataList;

    public static class EvaluateData {

        public String id;
        public String image;
        public String title;
        public String ctime;

        public String content;
    }
}
