package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.Consignee_infoModel;

/**
 * Reply of the delivery address list.
 */
public class Uc_address_indexActModel extends BaseActModel {

	private List<Consignee_infoModel> item;

	public List<Consignee_infoModel> getItem() {
		return item;
	}
}
