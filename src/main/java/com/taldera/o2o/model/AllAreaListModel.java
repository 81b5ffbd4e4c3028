/*
 * Response model that adds to BaseActModel a single list of InitActArealistModel entries, which
 * stays null until set.
 */
package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * 区域列表
 * 
 */
public class AllAreaListModel extends BaseActModel {

	private List<InitActArealistModel> list;

	public List<InitActArealistModel> getList() {
		return list;
	}

	public void setList(List<InitActArealistModel> list) {
		this.list = list;
	}
}
