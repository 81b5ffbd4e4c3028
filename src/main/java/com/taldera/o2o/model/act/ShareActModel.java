package com.taldera.o2o.model.act;

import com.taldera.o2o.model.ShareItemModel;

/**
 * Reply of a share's detail.
 */
public class ShareActModel extends BaseActModel {

	private ShareItemModel item;

	public ShareItemModel getItem() {
		return item;
	}
}
