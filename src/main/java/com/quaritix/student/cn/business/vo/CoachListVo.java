/*
 * A response wrapper for one page of coaches: data holds the CoachData list and a total count.
 * Every field is a string, coordinates and scores included, so callers must parse latitude,
 * longitude, fees and scores before using them as numbers.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class CoachListVo extends Model {

    public CoachListData data;

    public static class CoachListData {
        public List<CoachData> datalist;
        /**
         * Kept as a string, and nothing here ties it to the size of datalist.
         */
        public String total;
    }

    /**
     * Serializable on its own, so a single coach can be serialized apart from its wrapper.
     */
    public static class CoachData implements Serializable{
        public String id;
        public String latitude;
        public String longitude;
        public String head_portrait;
        public String coach_no;
        public String charge_time;
        public String count_score;
        public String signature;
        public String up_counts;
        public String technology_score;
        public String address;
        public String service_score;
        public String vehicle_score;
        public String tuition_fees;
        public String site_id;
        public String user_name;
        public String subject_name;
        public String models_name;
        public String pay_state;
        public String up_state;
        public String attention;
        public String abstracts;
        public String attention_counts;
    }
}
