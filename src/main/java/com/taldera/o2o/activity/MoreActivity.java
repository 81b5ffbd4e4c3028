/*
 * Hosts MoreFragment in ll_content, putting in a new fragment both on creation and on each new
 * intent delivered to this activity.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.MoreFragment;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		init();
	}

	private void init()
	{
		getSDFragmentManager().replace(R.id.ll_content, new MoreFragment());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		init();
		super.onNewIntent(intent);
	}
}
