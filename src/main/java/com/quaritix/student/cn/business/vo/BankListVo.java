/*
 * A response wrapper for a list of bank entries, each carrying only a title.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class BankListVo extends Model {

    public List<BankListData> data;

    public static class BankListData {
        public String title;
    }
}
