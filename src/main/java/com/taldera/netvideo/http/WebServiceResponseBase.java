package com.taldera.netvideo.http;

/**
 * The JSON envelope of the camera web service (DeviceService.asmx) replies, found inside the XML
 * element text: a numeric code as text ("200" is success) and the payload.
 */
public class WebServiceResponseBase<T> {

	private String code;
	private T data;

	public String getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
