/*
 * The base of the response wrappers here: a code and msg string pair, serializable under a fixed
 * version id.
 */
package com.quaritix.student.cn.business.vo;

import java.io.Serializable;

public class Model implements Serializable {
	
	private static final long serialVersionUID = 1000000000L;
	public String code;
	public String msg;
}
