package com.taldera.o2o.model;

/**
 * A start page image.
 */
public class InitActStart_pageModel {

	private String img;

	public String getImg() {
		return img;
	}
}
