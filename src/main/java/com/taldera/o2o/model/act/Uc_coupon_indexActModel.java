package com.taldera.o2o.model.act;

import java.util.List;
import com.taldera.o2o.model.Payment_doneActCouponlistModel;

/**
 * Reply of 'my group-buy vouchers': the codes of the paid group buys.
 */
public class Uc_coupon_indexActModel extends BaseActModel {

	private List<Payment_doneActCouponlistModel> item;

	public List<Payment_doneActCouponlistModel> getItem() {
		return item;
	}
}
