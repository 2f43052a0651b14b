/*
 * A response wrapper for the confirmation view of one coach: the coach's details plus more_data,
 * the list of time slots being booked. Both classes are Serializable, so the whole payload can be
 * serialized together, provided the list object is itself Serializable.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrderVo extends Model {

    public ConfirmOrderData data;

    public static class ConfirmOrderData implements Serializable{

        public String id;
        public String latitude;
        public String longitude;
        public String head_portrait;
        public String coach_no;
        public String charge_time;
        public String count_score;
        public String signature;
        public String user_count;
        public String address;
        public String tuition_fees;
        public String site_id;
        public String user_name;
        public String subject_name;
        public String models_name;
        public String abstracts;
        public String CouponNum;
        public List<ConfirmOrderDataMore> more_data;
    }

    /**
     * One booked slot with its id, date, start time and end time, all strings.
     */
    public static class ConfirmOrderDataMore implements Serializable{
        public String id;
        public String start_time;
        public String end_time;
        public String teaching_date;
    }
}
