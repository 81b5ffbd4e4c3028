package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.Cart_indexActModel;

/**
 * Cart request callbacks. Failure gives the exception and an error message string.
 */
public interface RequestCartListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 *
	 * @param actModel
	 */
	void onSuccess(String responseBody, Cart_indexActModel actModel);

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
