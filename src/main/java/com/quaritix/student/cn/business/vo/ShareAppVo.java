/*
 * A response wrapper for share content: a title, an image, a remakr value and an http_url, all
 * strings.
 */
package com.quaritix.student.cn.business.vo;

public class ShareAppVo extends Model{

    public ShareAppData data;

    public static class ShareAppData{

        public String title;
        public String image;
        public String remakr;
        public String http_url;

    }
}
