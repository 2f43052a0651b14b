/*
 * A Serializable record for one information item, used by the detail, list and about-us wrappers.
 * class_id and class_name hold its category, and http_url holds its link.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;

public class InformationData implements Serializable{
    public String id;
    public String image;
    public String title;
    public String ctime;
    public String remark;
    public String author;
    public String name;
    public String class_id;
    public String class_name;
    public String state;

    public String http_url;

}
