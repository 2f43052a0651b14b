/*
 * A response wrapper for the account returned at registration: its id, name, account and contact
 * fields, all strings.
 */
package com.quaritix.student.cn.business.vo;

public class RegisterVo extends Model{

    public RegisterData data;

    public static class RegisterData{

        public String id;
        public String user_name;
        public String account;
        public String email;
        public String phone;
        public String company_name;
        public String qq;

    }
}
