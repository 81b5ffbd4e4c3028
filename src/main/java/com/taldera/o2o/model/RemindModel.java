package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * What is new for the user in the property pages (1 = yes).
 */
public class RemindModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int is_exists_complain;
	private int is_exists_notice;
	private int is_exists_repair;

	public int getIs_exists_complain() {
		return is_exists_complain;
	}

	public int getIs_exists_notice() {
		return is_exists_notice;
	}

	public int getIs_exists_repair() {
		return is_exists_repair;
	}
}
