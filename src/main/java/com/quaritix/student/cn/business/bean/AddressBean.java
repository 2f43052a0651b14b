/*
 * Holds one address as public strings for a request; tag and access_token come from Model, and no
 * field is validated here.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 地址信息
 */
public class AddressBean extends Model {
    public String uid;
    public String id;
    /**
     * 姓名
     */
    public String name;
    /**
     * 电话
     */
    public String phone;
    /**
     * 省
     */
    public String province;
    /**
     * 市
     */
    public String city;
    /**
     * 区
     */
    public String type_id;
    /**
     * 详细地址
     */
    public String address;

}
