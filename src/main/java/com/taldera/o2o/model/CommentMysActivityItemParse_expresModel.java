package com.taldera.o2o.model;

/**
 * One emoticon of a comment: its text key and image url.
 */
public class CommentMysActivityItemParse_expresModel {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
