/*
 * Shows the user's comments: onCreate sets a layout that contains ll_content, then places a
 * MyCommentFragment inside that container.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.fragment.MyCommentFragment;

public class MyCommentActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_comment);
		init();
	}
	
	private void init()
	{		
		getSDFragmentManager().replace(R.id.ll_content,MyCommentFragment.class);		
	}

	
}
