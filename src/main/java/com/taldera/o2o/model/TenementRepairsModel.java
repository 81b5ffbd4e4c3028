package com.taldera.o2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * A repair report; repair_type "1" a home repair, process_state "0" not handled. images are
 * thumbnails, oimages the originals. selected is the list's delete tick.
 */
public class TenementRepairsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String xq_id;
	private String repair_type;
	private String repair_desc;
	private String repair_address;
	private String repair_date;
	private List<String> images;
	private List<String> oimages;
	private String process_state;
	private String process_user;
	private String process_user_mobile;
	private String process_opinion;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getXq_id() {
		return xq_id;
	}

	public String getRepair_type() {
		return repair_type;
	}

	public String getRepair_desc() {
		return repair_desc;
	}

	public String getRepair_address() {
		return repair_address;
	}

	public String getRepair_date() {
		return repair_date;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getOimages() {
		return oimages;
	}

	public String getProcess_state() {
		return process_state;
	}

	public String getProcess_user() {
		return process_user;
	}

	public String getProcess_user_mobile() {
		return process_user_mobile;
	}

	public String getProcess_opinion() {
		return process_opinion;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
