package com.taldera.o2o.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An ad or entry: type picks the page it opens, data what that page shows (see
 * Index_indexActModel.createIntentByType); img is the picture. Two ads are equal when all three
 * match; toString gives the picture url (SDSimpleAdvsAdapter shows it).
 */
public class IndexActAdvsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String data;
	private String img;

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof IndexActAdvsModel)) {
			return false;
		}
		IndexActAdvsModel other = (IndexActAdvsModel) o;
		return type == other.type && TextUtils.equals(data, other.data) && TextUtils.equals(img, other.img);
	}
	@Override
	public int hashCode() {
		int h = type;
		h = 31 * h + (data == null ? 0 : data.hashCode());
		h = 31 * h + (img == null ? 0 : img.hashCode());
		return h;
	}
	@Override
	public String toString() {
		return img;
	}
}
