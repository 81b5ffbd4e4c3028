package com.taldera.o2o.model;

/**
 * A user in a fans/follow list; is_follow 1 followed, 0 not, -1 oneself.
 */
public class FollowlistActItemModel {

	private String uid;
	private String user_name;
	private String user_avatar;
	private String fans;
	private int is_follow;

	public String getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getFans() {
		return fans;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}
}
