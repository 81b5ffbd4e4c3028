/*
 * Shows friend updates: with the titled layout type, init sets the title text and then places a
 * new MyFollowersShareFragment in act_my_followers_share_fl_content.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.MyFollowersShareFragment;

public class MyFollowersShareActivity extends BaseActivity
{

	/**
	 * Holds the fragment this activity added to its content container.
	 */
	private MyFollowersShareFragment mFragMyFollow;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_my_followers_share);
		init();
	}
	
	private void init()
	{
		initTitle();
		addFragments();
	}
	
	private void initTitle()
	{
		mTitle.setMiddleTextTop("好友动态");
	}
	
	private void addFragments()
	{
		mFragMyFollow = new MyFollowersShareFragment();
		getSDFragmentManager().replace(R.id.act_my_followers_share_fl_content, mFragMyFollow);
	}

}
