/*
 * Lifecycle callbacks for a request whose success delivers the raw response text and a parsed
 * Mobile_qrcode_indexActModel; failure carries no error detail.
 */
package com.taldera.o2o.listener;

import com.taldera.o2o.model.act.Mobile_qrcode_indexActModel;

public interface RequestScanResultListener {

	/**
	 * 开始请求时回调
	 */
	void onStart();

	/**
	 * 获取到数据时触发回调
	 *
	 * @param actModel
	 */
	void onSuccess(String responseBody, Mobile_qrcode_indexActModel actModel);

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
