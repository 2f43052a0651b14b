/*
 * Carries coach-list query filters for a request; coordinates and the page number are kept as
 * strings, so callers must format them before setting these fields.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 看下教练列表信息
 */
public class CoachListBean extends Model {
    /**
     * 9 科目ID
     */
    public String subject_id;
    public String uid;
    /**
     * 116.367800 经度
     */
    public String longitude;
    /**
     * 39.905619 纬度
     */
    public String latitude;
    /**
     * 北京市 城市名称
     */
    public String city_name;
    /**
     * 1 请求页
     */
    public String page;
    /**
     * 关键字搜索
     */
    public String keyword;
}
