package com.taldera.o2o.model;

/**
 * A property notice/bill of the list; is_read "0" unread.
 */
public class Notice_indexActListModel {

	private int id;
	private String name;
	private String is_read;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIs_read() {
		return is_read;
	}
}
