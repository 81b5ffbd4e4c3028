package com.taldera.o2o.model;

/**
 * One comment of a share.
 */
public class CommentlistItemModel {

	private String user_name;
	private String user_avatar;
	private String content;
	private String time;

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
