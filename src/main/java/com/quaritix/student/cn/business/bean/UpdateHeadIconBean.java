package com.quaritix.student.cn.business.bean;

/**
 * 上传头像
 */
public class UpdateHeadIconBean extends Model {
	/**
	 * uid
	 */
	public String uid;
	/**
	 * head_portrait
	 */
	public String head_portrait;

}
