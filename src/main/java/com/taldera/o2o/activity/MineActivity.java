package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.UserShareByUidFragment;
import com.taldera.o2o.fragment.UserShareTopByUidFragment;

/**
 * 我的 (from the share page): the signed-in user's profile counts and shares, with the ways to
 * the friends' feed, the @me list and the letters.
 */
public class MineActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_mine);
		mTitle.setMiddleTextTop("我的");
		int uid = AppHelper.getLocalUser() == null ? 0 : SDTypeParseUtil.getInt(AppHelper.getLocalUser().getUser_id());
		if (uid == 0)
		{
			SDToast.showToast("请先登录");
			finish();
			return;
		}
		findViewById(R.id.act_mine_tv_followers_share).setOnClickListener(this);
		findViewById(R.id.act_mine_tv_at_me).setOnClickListener(this);
		findViewById(R.id.act_mine_tv_letters).setOnClickListener(this);

		UserShareTopByUidFragment top = new UserShareTopByUidFragment();
		top.setUid(uid);
		getSDFragmentManager().replace(R.id.act_mine_fl_top, top);
		UserShareByUidFragment bot = new UserShareByUidFragment();
		bot.setUid(uid);
		getSDFragmentManager().replace(R.id.act_mine_fl_bot, bot);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.act_mine_tv_followers_share:
			startActivity(new Intent(this, MyFollowersShareActivity.class));
			break;
		case R.id.act_mine_tv_at_me:
			startActivity(new Intent(this, AtMeActivity.class));
			break;
		case R.id.act_mine_tv_letters:
			startActivity(new Intent(this, MyLettersActivity.class));
			break;
		default:
			break;
		}
	}
}
