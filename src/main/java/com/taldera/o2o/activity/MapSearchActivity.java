package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.NearByMerchantFragment;

/**
 * "Nearby" search of the store list (extra_search_type 3, stores): the stores around the user,
 * nearest first, as a list (no map).
 */
public class MapSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_map_search);
		mTitle.setMiddleTextTop("附近商家");
		getSDFragmentManager().replace(R.id.fl_content, NearByMerchantFragment.class);
	}
}
