/*
 * A response wrapper for one page of comments: a CommentData list plus a total count kept as a
 * string. Each comment carries its author's name, account, portrait and time.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class CommentListVo extends Model {

    public CommentListData data;

    public static class CommentListData {
        public List<CommentData> datalist;
        public String total;
    }

    public static class CommentData {
        public String head_portrait;
        public String ctime;
        public String user_name;
        public String user_why;
        public String id;
        public String account;
    }
}
