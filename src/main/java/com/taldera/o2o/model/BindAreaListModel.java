package com.taldera.o2o.model;

import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Reply of user/load_user_area: the bound houses.
 */
public class BindAreaListModel extends BaseActModel {

	private List<BindAreaModel> list;

	public List<BindAreaModel> getList() {
		return list;
	}
}
