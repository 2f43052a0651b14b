/*
 * Plain holder of account fields as public strings; it does not extend Model, so it carries no tag
 * or token.
 */
package com.quaritix.student.cn.business.bean;

/**
 * 账号类
 */
public class Account {
	public String email;
	/**
	 * 手机号码
	 */
	public String mobile;

	/**
	 * 密码
	 */
	public String password;

	/**
	 * 验证码
	 */
	public String checkCode;

	/**
	 * uid
	 */
	public String id;

	/**
	 * 用户名
	 */
	public String userName;

}
