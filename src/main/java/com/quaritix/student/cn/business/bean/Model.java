/*
 * Base of the request beans: each subclass carries a request tag and an access token.
 */
package com.quaritix.student.cn.business.bean;

public abstract class Model {
	public String tag;
	public String access_token;


}
