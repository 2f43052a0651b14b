/*
 * Multi-purpose id bean holding user, coach, subject and paging keys.
 */
package com.quaritix.student.cn.business.bean;

/**
 * uid
 */
public class UidBean extends Model {
    /**
     * Hides Model.access_token; a reference typed as Model sees the inherited field, not this one.
     */
    public String access_token;
    public String uid;
    /**
     * coach_uid 教练ID
     */
    public String coach_uid;
    /**
     * subject_name 科目信息
     */
    public String subject_name;
    /**
     * page 分页参数
     */
    public String page;
    public String id;
    public String user_id;
}
