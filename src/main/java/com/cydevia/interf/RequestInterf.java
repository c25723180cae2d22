package com.cydevia.interf;

/**
 * 请求结果回调
 */
public interface RequestInterf {

	/**
	 * 请求成功
	 */
	void onSuccess();

	/**
	 * 请求失败
	 */
	void onFailure();
}
