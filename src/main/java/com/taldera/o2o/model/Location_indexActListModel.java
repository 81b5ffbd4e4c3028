package com.taldera.o2o.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A goods category of a store; pid "0" for a top one. childList is filled on the device; data and
 * page hold the category's goods once loaded.
 */
public class Location_indexActListModel {

	private String id;
	private String pid;
	private String name;
	private List<Location_indexActListModel> childList = new ArrayList<Location_indexActListModel>();
	private List<Location_indexActDataModel> data;
	private PageModel page;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public List<Location_indexActListModel> getChildList() {
		return childList;
	}

	public List<Location_indexActDataModel> getData() {
		return data;
	}

	public PageModel getPage() {
		return page;
	}
}
