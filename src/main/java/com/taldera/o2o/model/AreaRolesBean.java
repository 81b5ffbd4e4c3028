package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * One module the area grants (area_roles): key is sqgl, wygl, sqks, sqjk, znjj or qqhj.
 */
public class AreaRolesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	public String getKey() {
		return key;
	}
}
