/*
 * Holds the user, coach and date keys used to request a coach's appointment data.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 看下预约教练信息，然后请求数据
 *
 */
public class AppointmentListBean extends Model {
    public String uid;
    /**
     * 教练uid
     */
    public String coach_uid;
    /**
     * 2012-05-06 预约日期
     */
    public String teaching_date;

}
