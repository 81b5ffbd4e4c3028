package com.taldera.o2o.model;

/**
 * One emoticon of a share text: its key and image url.
 */
public class ShareItemExpressModel {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
