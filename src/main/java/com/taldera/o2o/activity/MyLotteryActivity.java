/*
 * Shows the user's lottery entries: onCreate sets a layout with ll_content, then places a
 * MyLotteryFragment in that container.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.MyLotteryFragment;

public class MyLotteryActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_lottery);
		init();
	}
	
	private void init()
	{
		getSDFragmentManager().replace(R.id.ll_content,MyLotteryFragment.class);
	}

}
