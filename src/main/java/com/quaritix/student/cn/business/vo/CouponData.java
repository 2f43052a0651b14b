/*
 * Holds one coupon's data as public text fields plus a mutable selection flag, with no methods, so
 * callers read and write fields directly.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;

public class CouponData implements Serializable {
    public String image;
    public String time_state; //优惠货券时间状态
    public String user_state; //用户优惠货券状态
    public String remark;
    /**
     * Amounts are stored as text, so comparing money against min_money needs parsing first.
     */
    public String money;//金额
    public String min_money;//起订金额（门槛）
    public String title;//标题
    public String start_time;
    public String end_time;//截止时间
    public String class_name;//适用课程
    public String qty;//优惠数量
    public String type_name;//类型名称
    public String id;
    public String user_id;
    public String state;
    public String coupon_id;
    /**
     * Starts false for each new instance.
     */
    public boolean isSelected=false;//记录选中状态
}
