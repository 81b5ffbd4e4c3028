package com.taldera.o2o.listener;

/**
 * Callbacks for one request, typed by the parsed model T passed to onSuccess.
 */
public interface BaseRequestListener<T> {
	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 * 
	 * @param responseBody
	 *            服务器返回的原数据
	 * @param actModel
	 *            返回的数据
	 */
	void onSuccess(String responseBody, T actModel);

	/**
	 * 请求失败回调
	 * 
	 * @param error
	 *            错误信息
	 */
	void onFailure(Exception e, String error);

	/**
	 * 请求结束时回调
	 */
	void onFinish();
}
