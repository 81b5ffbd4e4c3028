package com.taldera.o2o.utils.wifiair;

/**
 * JSON envelope of the air-box device API (DEFAULT_SERVERIP:99/api/McHeKeDevice/*): code (200 is
 * success), msg (on success the device login token) and the payload.
 */
public class ResponseBean<T> {

	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
