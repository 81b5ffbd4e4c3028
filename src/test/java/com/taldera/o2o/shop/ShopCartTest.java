package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ShopCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The cart lists the goods by store, changes a count (total follows) and deletes a row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopCartTest {

	@Test
	public void cartChangesCountTotalAndDeletesRow() {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf(1, 2); // water ¥2.00 (store 1), bananas ¥9.90 (store 2)
		final ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		final ExpandableListView elv = ((PullToRefreshExpandableListView) a.findViewById(R.id.ptrsv_all)).getRefreshableView();
		assertTrue(TestServers.waitFor(() -> elv.getExpandableListAdapter() != null
				&& elv.getExpandableListAdapter().getGroupCount() == 2));
		ExpandableListAdapter adapter = elv.getExpandableListAdapter();
		View row = adapter.getChildView(0, 0, false, null, elv);
		final TextView number = (TextView) row.findViewById(R.id.et_number);
		assertEquals("1", number.getText().toString());

		// one piece cannot go below 1
		row.findViewById(R.id.tv_minus_number).performClick();
		assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.tv_add_number).performClick();
		assertTrue(TestServers.waitFor(() -> "2".contentEquals(number.getText())));
		assertEquals(2, ShopTestSupport.cartLines().get(0).optInt("number"));
		// all rows ticked: 2 x 2.00 + 9.90
		assertTrue(ShopTestSupport.text(a, R.id.total_prise).getText().toString().endsWith("￥13.90"));
		// ticking and unticking the first store's box unticks its goods: the total and the all box follow
		android.widget.CheckBox store = (android.widget.CheckBox) adapter.getGroupView(0, true, null, elv).findViewById(R.id.newshopcart_item_group_cb);
		store.setChecked(true);
		store.setChecked(false);
		assertTrue(ShopTestSupport.text(a, R.id.total_prise).getText().toString().endsWith("￥9.90"));
		assertFalse(((android.widget.CheckBox) a.findViewById(R.id.newshopcart_bottom_cb)).isChecked());

		row = adapter.getChildView(0, 0, false, null, elv);
		row.findViewById(R.id.tv_delete).performClick();
		assertTrue("row gone", TestServers.waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 1));
		assertEquals(1, ShopTestSupport.cartLines().size());
		assertEquals(2, ShopTestSupport.cartLines().get(0).optInt("deal_id"));
	}

	@Test
	public void settlingWithNothingTickedIsRefused() {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf(1);
		final ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		final ExpandableListView elv = ((PullToRefreshExpandableListView) a.findViewById(R.id.ptrsv_all)).getRefreshableView();
		assertTrue(TestServers.waitFor(() -> elv.getExpandableListAdapter() != null
				&& elv.getExpandableListAdapter().getGroupCount() == 1));
		android.widget.CheckBox all = (android.widget.CheckBox) a.findViewById(R.id.newshopcart_bottom_cb);
		all.setChecked(true);
		all.setChecked(false); // unticks every row
		a.findViewById(R.id.frag_shop_cart_btn_pay).performClick();
		assertEquals("还没有选中要结算的物品", ShadowToast.getTextOfLatestToast());
	}
}
