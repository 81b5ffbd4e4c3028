package com.taldera.o2o.model;

/**
 * A system message of the letters page.
 */
public class MessageActSys_MsgsModel {

	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
