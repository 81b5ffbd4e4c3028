package com.taldera.o2o.model;

import java.util.List;

/**
 * A share of the list.
 */
public class SharelistItemModel {

	private String share_id;
	private String user_name;
	private String content;
	private List<ShareItemImageModel> imgs;

	public String getShare_id() {
		return share_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getContent() {
		return content;
	}

	public List<ShareItemImageModel> getImgs() {
		return imgs;
	}
}
