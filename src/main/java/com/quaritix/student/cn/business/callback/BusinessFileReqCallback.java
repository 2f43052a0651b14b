package com.quaritix.student.cn.business.callback;

import com.android.volley.VolleyError;

/**
 * 网络请求回调
 */
public interface BusinessFileReqCallback {

	/**
	 * 访问结果
	 * @param data
	 */
	void onSuccessResult(String data);

	/**
	 * 访问失败
	 * @param e
	 */
	void onErrorResult(VolleyError e);
}
