package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.fragment.Main_CircumFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop tab lists the server's ads, entries, goods, stores and events; a goods card opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopHomeTest {

	@Test
	public void shopHomeListsGoodsStoresAndEventsAndOpensGoods() {
		ShopTestSupport.signIn();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Main_CircumFragment()).commitNow();

		assertTrue("recommended goods shown", TestServers.waitFor(() -> {
			LinearLayout l = (LinearLayout) host.findViewById(R.id.frag_home_recommend_goods_ll_deals_left);
			return l != null && l.getChildCount() > 0;
		}));
		LinearLayout left = (LinearLayout) host.findViewById(R.id.frag_home_recommend_goods_ll_deals_left);
		View root = host.findViewById(android.R.id.content);
		assertTrue(ShopTestSupport.shows(root, "农夫山泉 550ml"));
		assertTrue("recommended stores", ShopTestSupport.shows(root, "鲜果坊"));
		LinearLayout events = (LinearLayout) host.findViewById(R.id.frag_home_recommend_event_ll_events);
		assertEquals("the events not over", 2, events.getChildCount());
		events.getChildAt(0).performClick();
		assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("extra_event_id", 0));
		assertTrue("group buys", ShopTestSupport.shows(root, "双人水果拼盘"));
		// bound and signed in: the category entries are shown instead of the bind prompt
		assertTrue(TestServers.waitFor(() -> host.findViewById(R.id.gv_cates) != null));
		assertEquals(View.GONE, host.findViewById(R.id.frag_home_bind_area).getVisibility());

		left.getChildAt(0).findViewById(R.id.home_goods_item).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(NewGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(NewGoodsDetailActivity.EXTRA_GOODS_ID, -1));

		((LinearLayout) host.findViewById(R.id.frag_home_recommend_store_ll_stores)).getChildAt(0).performClick();
		Intent store = shadowOf(host).getNextStartedActivity();
		assertNotNull(store);
		assertEquals(NewStoreMainActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(1, store.getIntExtra(NewStoreMainActivity.EXTRA_ID, 0));
	}
}
