package com.taldera.o2o.model.act;

/**
 * Reply of a scanned code: what it opens (see Index_indexActModel.createIntentByType).
 */
public class CaptureModel extends BaseActModel {

	private int type;
	private String data;

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
