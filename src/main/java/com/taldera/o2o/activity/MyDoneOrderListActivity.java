/*
 * Shows the user's done orders by setting act_my_order_list and putting a MyDoneOrderListFragment
 * into its ll_content container; the layout must be set before the replace call can find that
 * container.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.MyDoneOrderListFragment;

public class MyDoneOrderListActivity extends BaseActivity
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
		getSDFragmentManager().replace(R.id.ll_content,MyDoneOrderListFragment.class);
	}

	
}
