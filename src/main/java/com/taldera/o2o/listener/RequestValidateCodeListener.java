/*
 * Lifecycle callbacks for a request whose success delivers the raw response text and a parsed
 * Sms_send_sms_codeActModel; failure reports no cause.
 */
package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;

public interface RequestValidateCodeListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 * 
	 * @param actModel
	 */
	void onSuccess(String responseBody, Sms_send_sms_codeActModel actModel);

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
