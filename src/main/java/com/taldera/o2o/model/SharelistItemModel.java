package com.taldera.o2o.model;

/**
 * A share of the list.
 */
public class SharelistItemModel {

	private String share_id;

	public String getShare_id() {
		return share_id;
	}
}
