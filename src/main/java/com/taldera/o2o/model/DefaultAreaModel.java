package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * The default area of the property pages: name and the property office phone.
 */
public class DefaultAreaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tel;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}
}
