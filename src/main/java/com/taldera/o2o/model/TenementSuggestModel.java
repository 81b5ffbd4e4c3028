package com.taldera.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * A suggestion or complaint; type "1" a suggestion, is_reply "0" not answered yet.
 */
public class TenementSuggestModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String publish_desc;
	private String publish_date;
	private List<String> images;
	private List<String> oimages;
	private String is_reply;
	private String reply_context;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPublish_desc() {
		return publish_desc;
	}

	public String getPublish_date() {
		return publish_date;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getOimages() {
		return oimages;
	}

	public String getIs_reply() {
		return is_reply;
	}

	public String getReply_context() {
		return reply_context;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
