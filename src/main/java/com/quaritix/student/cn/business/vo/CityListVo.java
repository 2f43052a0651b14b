/*
 * A response wrapper for a list of cities, each given only by city_name.
 */
package com.quaritix.student.cn.business.vo;

import java.util.List;

public class CityListVo extends Model {

    public List<CityListData> data;

    public static class CityListData {
        public String city_name;
    }
}
