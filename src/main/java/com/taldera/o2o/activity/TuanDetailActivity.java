package com.taldera.o2o.activity;

import android.os.Bundle;

import com.taldera.library.utils.SDTypeParseUtil;

/**
 * The group-buy page named by push messages, web pages and order rows: the goods page for the deal
 * in extra_goods_id. Push messages give the id as text; it is turned into the number the goods page
 * reads before that page starts.
 */
public class TuanDetailActivity extends NewGoodsDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get(EXTRA_GOODS_ID);
		if (id instanceof String) {
			getIntent().putExtra(EXTRA_GOODS_ID, SDTypeParseUtil.getInt((String) id, -1));
		}
		super.onCreate(savedInstanceState);
	}
}
