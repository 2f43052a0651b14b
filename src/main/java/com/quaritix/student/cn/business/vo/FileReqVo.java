/*
 * A response wrapper whose payload holds a single url string.
 */
package com.quaritix.student.cn.business.vo;

public class FileReqVo extends Model {

    public FileReqData data;

    public static class FileReqData {
        public String url;
    }
}
