package com.taldera.o2o.model;

/**
 * A share in a user's page or the @me list.
 */
public class UActItemModel {

	private String share_id;
	private String user_name;
	private String user_avatar;
	private String content;
	private String time;

	public String getShare_id() {
		return share_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
