package com.taldera.o2o.model.act;

import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.UActHome_userModel;
import com.taldera.o2o.model.UActItemModel;

import java.util.List;

/**
 * Reply of a user's page: the profile and one page of shares.
 */
public class UActModel extends BaseActModel {

	private UActHome_userModel home_user;
	private PageModel page;
	private List<UActItemModel> item;

	public UActHome_userModel getHome_user() {
		return home_user;
	}

	public PageModel getPage() {
		return page;
	}

	public List<UActItemModel> getItem() {
		return item;
	}
}
