/*
 * A response wrapper of the same shape as FileReqVo: one payload holding a url.
 */
package com.quaritix.student.cn.business.vo;

public class FileVo extends Model {

    public FileData data;

    public static class FileData {
        public String url;
    }
}
