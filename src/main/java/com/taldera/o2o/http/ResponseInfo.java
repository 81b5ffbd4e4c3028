package com.taldera.o2o.http;

/**
 * What a finished request hands to RequestCallBack.onSuccess: the HTTP status code and the body
 * (after RequestCallBackProxy's rewrites) in the public field result.
 */
public class ResponseInfo<T> {

	public T result;

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
