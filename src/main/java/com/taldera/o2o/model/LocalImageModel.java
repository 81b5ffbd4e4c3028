package com.taldera.o2o.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picture picked for an upload; a model without a path is the 'add picture' tile.
 */
public class LocalImageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isAddImage() {
		return TextUtils.isEmpty(path);
	}
}
