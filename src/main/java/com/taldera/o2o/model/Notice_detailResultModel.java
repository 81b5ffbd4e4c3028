package com.taldera.o2o.model;

/**
 * A property notice/bill page (html content).
 */
public class Notice_detailResultModel {

	private String content;

	public String getContent() {
		return content;
	}
}
