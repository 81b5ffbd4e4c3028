package com.taldera.o2o.model;

import android.graphics.drawable.Drawable;

/**
 * An entry of the community phone book; bg is the drawable shown when there is no icon.
 */
public class ContactsItemModel {

	private String name;
	private String mobile;
	private String icon;
	private transient Drawable bg;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIcon() {
		return icon;
	}

	public Drawable getBg() {
		return bg;
	}

	public void setBg(Drawable bg) {
		this.bg = bg;
	}
}
