/*
 * A response wrapper for a page of InformationData items, with the total count kept as a string.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class InformationVo extends Model {

    public InformationListData data;

    public static class InformationListData {
        public List<InformationData> datalist;
        public String total;
    }

}
