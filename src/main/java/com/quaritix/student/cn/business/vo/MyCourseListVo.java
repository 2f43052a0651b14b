/*
 * A response wrapper for one page of course orders: each MyCourseData is an order with an id,
 * order_no, state_id and a more_data list of lessons. Both levels define value equality on two
 * fields only, so collections treat objects whose two key fields match as duplicates even when
 * their other fields differ.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class MyCourseListVo extends Model {

    public MyCourseListData data;

    public static class MyCourseListData {
        public String total;
        public List<MyCourseData> datalist;
    }

    /**
     * Equality and hash use only id and order_no, ignoring state_id and more_data. So an order
     * whose state has changed but whose keys match still equals the old object, for example in
     * List.indexOf.
     */
    public static class MyCourseData implements Serializable{
        public String id;
        public String order_no;
        public String state_id;
        public List<MyCourseDataMore> more_data;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass check means an instance of a subclass never equals a MyCourseData.
            if (o == null || getClass() != o.getClass()) return false;

            MyCourseData that = (MyCourseData) o;

            // True when id and order_no are each either both null or equal. For example, id "5"
            // with order_no "A1" matches any other order with the same pair, whatever its
            // state_id.
            return !(id != null ? !id.equals(that.id) : that.id != null) && !(order_no != null ? !order_no.equals(that.order_no) : that.order_no != null);

        }

        @Override
        public int hashCode() {
            // A 31-based hash over the same two fields that equals uses, with nulls counted as 0,
            // so equal orders hash alike. For example, a null id and a null order_no give 31*0+0 =
            // 0.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (order_no != null ? order_no.hashCode() : 0);
            return result;
        }
    }

    /**
     * One lesson inside an order, compared by id and coach_id only, so its state, time and money
     * fields never affect equality.
     */
    public static class MyCourseDataMore implements Serializable{
        public String id;
        public String subject_name;
        public String teaching_date;
        public String start_time;
        public String end_time;
        public String teaching_state;
        public String type_id;
        public String state_id;
        public String coach_id;
        public String coach_user_name;
        public String coach_account;
        public String coach_head_portrait;
        public String score_state;
        public String money;
        public String remaining_time;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MyCourseDataMore that = (MyCourseDataMore) o;

            // Two nulls count as equal, so two lessons that both have a null id and a null
            // coach_id are equal.
            return !(id != null ? !id.equals(that.id) : that.id != null) && !(coach_id != null ? !coach_id.equals(that.coach_id) : that.coach_id != null);

        }

        @Override
        public int hashCode() {
            // The hash mirrors equals over id and coach_id, which keeps equal lessons in the same
            // hash bucket.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (coach_id != null ? coach_id.hashCode() : 0);
            return result;
        }
    }
}
