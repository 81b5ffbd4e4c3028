package com.taldera.o2o.model;

/**
 * A user's public profile and counters.
 */
public class UActHome_userModel {

	private String user_name;
	private String user_avatar;
	private int fans;
	private int photos;
	private int favs;
	private int follows;

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public int getFans() {
		return fans;
	}

	public int getPhotos() {
		return photos;
	}

	public int getFavs() {
		return favs;
	}

	public int getFollows() {
		return follows;
	}
}
