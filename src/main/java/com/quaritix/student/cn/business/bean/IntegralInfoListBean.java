/*
 * Carries a user id and a page number, both strings, for a paged list request.
 */
package com.quaritix.student.cn.business.bean;

/**
 * uid 用户id page 当前页
 */
public class IntegralInfoListBean extends Model {
    public String uid;
    public String page;
}
