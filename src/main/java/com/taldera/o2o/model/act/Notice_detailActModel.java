package com.taldera.o2o.model.act;

import com.taldera.o2o.model.Notice_detailResultModel;

/**
 * Reply of a property notice/bill.
 */
public class Notice_detailActModel extends BaseActModel {

	private Notice_detailResultModel result;

	public Notice_detailResultModel getResult() {
		return result;
	}
}
