/*
 * Carries page, category and user id, all as strings, for an information list request.
 */
package com.quaritix.student.cn.business.bean;

/**
 * page 分页数 class_id 分类ID uid 用户ID
 */
public class InformationBean extends Model {
    public String page;
    public String class_id;
    public String uid;
}
