/*
 * A response wrapper for one page of info items, each with an id, time, title and http_url link,
 * plus a string total.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class InfoListVo extends Model {

    public InfoListData data;

    public static class InfoListData {
        public List<InfoData> datalist;
        public String total;
    }

    public static class InfoData {
        public String id;
        public String ctime;
        public String http_url;
        public String title;
    }
}
