package com.taldera.o2o.fragment;

import com.taldera.o2o.model.act.NewCart_checkActModel;

/**
 * Base of the sections of the order confirmation screen; each shows a part of the checked cart.
 * setmCheckActModel hands in a new cart check and rebinds the section.
 */
public class OrderDetailBaseFragment extends BaseFragment {

	protected NewCart_checkActModel mCheckActModel;

	public void setmCheckActModel(NewCart_checkActModel checkActModel) {
		mCheckActModel = checkActModel;
		refreshData();
	}
}
