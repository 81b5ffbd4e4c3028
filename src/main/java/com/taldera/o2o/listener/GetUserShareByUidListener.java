package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.UActModel;

/**
 * Besides start, success, failure and finish, has separate callbacks for not logged in and empty
 * uid.
 */
public interface GetUserShareByUidListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 * 
	 * @param catalogModel
	 */
	void onSuccess(UActModel catalogModel);

	/**
	 * 请求失败回调
	 */
	void onFailure();

	/**
	 * 请求结束时回调
	 */
	void onFinish();

	/**
	 * 未登录
	 */
	void onUnLogin();

	/**
	 * uid为空
	 */
	void onUidIsEmpty();
}
