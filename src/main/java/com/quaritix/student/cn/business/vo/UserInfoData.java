/*
 * A Serializable user profile used by both LoginVo and UserInfoVo. All its fields are strings,
 * including coordinates, scores and dates.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;

public class UserInfoData implements Serializable{

    public String id;
    public String head_portrait;
    public String user_name;
    public String account;
    public String sex;
    public String phone;
    public String birthday;
    public String class_id;
    public String subject_name;
    public String id_card;
    public String qq;
    public String address;
    public String email;
    public String learning_time;
    public String longitude;
    public String latitude;
    public String signature;
    public String abstracts;
    public String abstracts_url;
    public String user_no;
    /**
     * Starts as "0" rather than null, so it reads as a number until something sets it; every other
     * field here starts as null.
     */
    public String tuition_fees = "0";
    public String company_name;
    public String service_score;
    public String technology_score;
    public String vehicle_score;
    public String count_score;
    public String user_bank_state;
    public String integral;       //用户拥有积分

}
