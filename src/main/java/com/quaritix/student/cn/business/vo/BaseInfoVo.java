/*
 * A response wrapper for one BaseInfoData record of app-wide settings. Its fields all stay raw
 * strings, so any numbers or addresses in them must be parsed by the caller.
 */
package com.quaritix.student.cn.business.vo;

public class BaseInfoVo extends Model {

    public BaseInfoData data;

    public static class BaseInfoData {
        public String app_title;
        public String app_logo;
        public String app_description;
        public String app_signage;
        public String app_tel;
        public String app_keywords;
        public String app_icon;
        public String app_copyright;
        public String id;
        public String app_help;
    }
}
