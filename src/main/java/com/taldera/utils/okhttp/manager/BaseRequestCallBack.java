package com.taldera.utils.okhttp.manager;

/**
 * Events of one asynchronous request made through OkHTTPManger. They arrive on OkHttp's worker
 * threads: onStart, then onLoading (uploads only), then onSuccess or onFailure, then onFinish.
 */
public interface BaseRequestCallBack {

	void onStart();

	/** Upload progress: current of total bytes sent. */
	void onLoading(long total, long current, boolean isUploading);

	/** The server answered with a 2xx status; result is the body text. */
	void onSuccess(int code, String result);

	/** No answer, or a status other than 2xx (msg then holds the status line). */
	void onFailure(Exception error, String msg);

	void onFinish();
}
