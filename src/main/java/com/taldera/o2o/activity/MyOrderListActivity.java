/*
 * Shows the user's orders by setting act_my_order_list and putting a MyOrderListFragment into its
 * ll_content container once the layout is set.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.MyOrderListFragment;

public class MyOrderListActivity extends BaseActivity
{

	public static final String EXTRA_PAY_STATUS="extra_pay_status";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_order_list);
		init();
	}
	
	private void init()
	{
		getSDFragmentManager().replace(R.id.ll_content,MyOrderListFragment.class);
	}

}
