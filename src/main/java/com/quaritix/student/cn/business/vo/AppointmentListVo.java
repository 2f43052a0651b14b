/*
 * A response wrapper whose data is a list of rows, each holding up to six AppointmentData slots
 * named teaching_1 to teaching_6. AppointmentData compares and hashes by all five of its string
 * fields, so equal slots from different rows match in List.contains and collapse to one entry in a
 * HashSet.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class AppointmentListVo extends Model {

    public List<AppointmentListData> data;

    /**
     * A slot that is not set stays null, so readers must null-check each of the six fields before
     * use.
     */
    public static class AppointmentListData {
        public AppointmentData teaching_1;
        public AppointmentData teaching_2;
        public AppointmentData teaching_3;
        public AppointmentData teaching_4;
        public AppointmentData teaching_5;
        public AppointmentData teaching_6;
    }

    /**
     * One time slot with value equality over every field, where a null matches only another null.
     */
    public static class AppointmentData implements Serializable{
        public String teaching_id;
        public String teaching_date;
        public String start_time;
        public String end_time;
        public String value;

        public AppointmentData() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof means an instance of a subclass never equals
            // an AppointmentData.
            if (o == null || getClass() != o.getClass()) return false;

            AppointmentData that = (AppointmentData) o;

            // Each clause is true when both fields are null or both are equal. For example, two
            // slots with the same id, date and times but a different value are not equal.
            return !(teaching_id != null ? !teaching_id.equals(that.teaching_id) : that.teaching_id != null)
                    && !(teaching_date != null ? !teaching_date.equals(that.teaching_date) : that.teaching_date != null)
                    && !(start_time != null ? !start_time.equals(that.start_time) : that.start_time != null)
                    && !(end_time != null ? !end_time.equals(that.end_time) : that.end_time != null)
                    && !(value != null ? !value.equals(that.value) : that.value != null);

        }

        @Override
        public int hashCode() {
            // A 31-multiplier hash over the same five fields that equals compares, with null
            // counted as 0, so equal slots always hash alike.
            int result = teaching_id != null ? teaching_id.hashCode() : 0;
            result = 31 * result + (teaching_date != null ? teaching_date.hashCode() : 0);
            result = 31 * result + (start_time != null ? start_time.hashCode() : 0);
            result = 31 * result + (end_time != null ? end_time.hashCode() : 0);
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }
}
