/*
 * A response wrapper holding a single Adimage payload with an image address, a target page url and
 * a state string.
 */
package com.quaritix.student.cn.business.vo;

public class AdImageVo extends Model {

    public Adimage data;        //data数据

    static public class Adimage{

        public String image;        //图片地址
        public String url;          //指向页面
        public String state;        //状态

    }
}
