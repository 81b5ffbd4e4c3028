package com.taldera.o2o.listener;

/**
 * Success hands back only a name string, and failure carries no details.
 */
public interface RequestBindDefaultAddressListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 * 
	 * @param name
	 */
	void onSuccess(String name);

	/**
	 * 请求失败回调
	 * 
	 */
	void onFailure();

	/**
	 * 请求结束时回调
	 */
	void onFinish();
}
