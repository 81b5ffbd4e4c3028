package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.NewCart_indexActModel;

/**
 * Success delivers the raw response body alongside the parsed NewCart_indexActModel.
 */
public interface NewRequestCartListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 *
	 * @param actModel
	 */
	void onSuccess(String responseBody, NewCart_indexActModel actModel);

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
