package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * The default area of the init reply.
 */
public class Init_AreaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
