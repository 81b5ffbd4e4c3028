package com.taldera.o2o.model;

/**
 * A user who liked a share.
 */
public class ShareItemCollectModel {

	private String user_avatar;

	public String getUser_avatar() {
		return user_avatar;
	}
}
