/*
 * Lifecycle callbacks for a request; success gets the raw response text plus its parsed
 * BaseActModel, while failure carries no details.
 */
package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.BaseActModel;

public interface RequestDeleteOrderListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 * 
	 * @param baseActModel
	 */
	void onSuccess(String responseBody, BaseActModel baseActModel);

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
