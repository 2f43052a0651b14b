/*
 * A response wrapper for one detailed package record: the fields of MealListVo.MealData plus
 * html_url and a more_data list of rows. Unlike MealData, neither class here is Serializable.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class MealDetailVo extends Model {

    public MealDetailData data;

    public static class MealDetailData {
        public String id;
        public String image;
        public String title;
        public String user_count;
        public String models_name;
        public String models_car;
        public String money;
        public String class_no;
        public String preferential_money;
        public String premium_money;
        public String remark;
        public String html_url;
        public List<MealDetailDataMore> more_data;
    }

    /**
     * One row of more_data with a level_name, a title and a money value; money is a string that
     * the reader must parse.
     */
    public static class MealDetailDataMore {
        public String level_name;
        public String title;
        public String money;
    }
}
