/*
 * A response wrapper holding two iOS and two Android version strings; nothing in this file
 * compares them.
 */
package com.quaritix.student.cn.business.vo;

public class VersionForVo extends Model {

    public NumData data;

    public static class NumData {
        public String ios_version_1;
        public String ios_version_2;
        public String android_version_1;
        public String android_version_2;
    }
}
