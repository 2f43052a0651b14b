/*
 * A response wrapper for one page of packages: a MealData list with a string total. MealData is
 * Serializable, so a single package can be serialized on its own, and its money fields, like all
 * its other fields, are strings.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

public class MealListVo extends Model {

    public MealListData data;

    public static class MealListData {
        public List<MealData> datalist;
        public String total;
    }

    public static class MealData implements Serializable {
        public String id;
        public String user_count;
        public String models_name;
        public String models_car;
        public String money;
        public String class_no;
        public String preferential_money;
        public String premium_money;
        public String remark;
        public String image;
        public String title;

    }

}
