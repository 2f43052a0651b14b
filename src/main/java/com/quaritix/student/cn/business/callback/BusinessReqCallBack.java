/*
 * Receives the outcome of a JSON request: the parsed reply object on success, or the Volley error
 * on failure.
 */
package com.quaritix.student.cn.business.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface BusinessReqCallBack {
	/**
	 * 访问结果
	 * @param data
	 */
	void onSuccessResult(JSONObject data);

	/**
	 * 访问失败
	 * @param e
	 */
	void onErrorResult(VolleyError e);
}
