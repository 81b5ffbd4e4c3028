package com.taldera.o2o.model;

/**
 * A remind flag of a home entry (by its title).
 */
public class IndexActRemindModel {

	private String title;
	private int is_exists_wy_notice;

	public String getTitle() {
		return title;
	}

	public int getIs_exists_wy_notice() {
		return is_exists_wy_notice;
	}
}
