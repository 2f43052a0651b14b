/*
 * Generic result callback: a success flag paired with the data.
 */
package com.quaritix.student.cn.business.callback;

/**
 * 回调
 */
public interface CommonCallback<T> {

	void onResult(boolean result, T data);
}
