package com.taldera.o2o.model;

import java.io.Serializable;

/**
 * An entry of the home category grid.
 */
public class IndexActIndexsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String img;
	private String not_enabled_img;
	private int enable;
	private int type;
	private String data;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getNot_enabled_img() {
		return not_enabled_img;
	}

	public int getEnable() {
		return enable;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
