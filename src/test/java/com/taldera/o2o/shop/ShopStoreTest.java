package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.activity.StoreDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store's page lists its goods by category, its details and comments; goods go to the cart from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopStoreTest {

	@Test
	public void storePageListsGoodsAboutAndCommentsAndAddsToCart() {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewStoreMainActivity.class)
				.putExtra(NewStoreMainActivity.EXTRA_ID, 2);
		final NewStoreMainActivity a = Robolectric.buildActivity(NewStoreMainActivity.class, i).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.supermarket_goods_list_lv)).getRefreshableView();
		assertTrue("goods of the store", TestServers.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		View root = a.getWindow().getDecorView();
		assertTrue(TestServers.waitFor(() -> ShopTestSupport.shows(root, "水果")));
		assertTrue(TestServers.waitFor(() -> "鲜果坊".contentEquals(ShopTestSupport.text(a, R.id.newstore_about_name).getText())));
		assertEquals("only the free delivery its prices apply", 1,
				((LinearLayout) a.findViewById(R.id.newstore_about_ll_event)).getChildCount());
		assertTrue("store comments", TestServers.waitFor(() -> ShopTestSupport.textView(root, "香蕉很新鲜") != null));

		ListAdapter adapter = lv.getAdapter();
		View row = adapter.getView(0, null, lv);
		assertTrue(ShopTestSupport.shows(root, "进口香蕉 1kg") || ShopTestSupport.textView(row, "进口香蕉 1kg") != null);
		row.findViewById(R.id.goods_frag_tuan_detail_goods_count_up).performClick();
		assertTrue("in the cart", TestServers.waitFor(() -> ShopTestSupport.cartLines().size() == 1));
	}

	@Test
	public void storeDetailShowsGoodsAndItsPlusCountsInTheCartBar() {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
				.putExtra(StoreDetailActivity.EXTRA_MERCHANT_ID, 1);
		final StoreDetailActivity a = Robolectric.buildActivity(StoreDetailActivity.class, i).setup().get();
		final View root = a.getWindow().getDecorView();
		assertTrue(TestServers.waitFor(() -> ShopTestSupport.shows(root, "农夫山泉 550ml")));
		a.findViewById(R.id.goods_frag_tuan_detail_goods_count_up).performClick();
		assertTrue("cart bar", TestServers.waitFor(() ->
				"1".contentEquals(ShopTestSupport.text(a, R.id.goods_detail_badge).getText())));
		assertEquals(1, ShopTestSupport.cartLines().size());
	}
}
