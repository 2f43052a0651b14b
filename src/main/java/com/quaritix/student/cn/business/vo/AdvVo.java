/*
 * A response wrapper for a list of AdvData entries, each with an image url, a title and a target
 * url.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述:首页轮播图的数据实体
 */
public class AdvVo extends Model {

    public List<AdvData> data;

    /**
     * Serializable, so a single entry can be serialized on its own, apart from its wrapper.
     */
    static public class AdvData implements Serializable {
        public String load_image;   //所要加载的图片url
        public String title;        //广告title
        public String url;          //广告所要跳转至的url

    }

    /**
     * The list is printed with its own toString, and AdvData does not override toString, so each
     * entry shows as a class name and hash.
     */
    @Override
    public String toString() {
        return "AdvVo{" +
                "data=" + data +
                '}';
    }
}
