package com.taldera.o2o.fragment;

/**
 * The user's paid orders (ctl=uc_order, pay_status 1); the rows have no pay or cancel button.
 */
public class MyDoneOrderListFragment extends MyOrderListFragment {

	@Override
	protected int getPayStatus() {
		return 1;
	}
}
