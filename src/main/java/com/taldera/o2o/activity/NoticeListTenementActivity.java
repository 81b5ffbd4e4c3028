package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.NoticeTenementFragment;

/**
 * The property's notices of the user's community, opened from the property page's notice tab:
 * a title over NoticeTenementFragment.
 */
public class NoticeListTenementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_notice_list_tenement);
		mTitle.setMiddleTextTop("物业通知");
		if (savedInstanceState == null) {
			getSDFragmentManager().replace(R.id.act_notice_list_tenement_fl_content, new NoticeTenementFragment());
		}
	}
}
