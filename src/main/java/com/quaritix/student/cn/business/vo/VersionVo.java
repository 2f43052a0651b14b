/*
 * A response wrapper for one version record with id, title, name, version and remark strings.
 */
package com.quaritix.student.cn.business.vo;

public class VersionVo extends Model {

    public VersionData data;

    public  static class VersionData{
        public String id;
        public String title;
        public String name;
        public String version;
        public String remark;
    }

}
