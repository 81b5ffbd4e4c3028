package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.library.customview.SDTabItemCorner;
import com.taldera.library.title.TitleItem;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.app.ViperApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The goods page shows the goods, asks for its attributes, puts the picked one in the cart and collects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopGoodsTest {

	private static NewGoodsDetailActivity open(int goodsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailActivity.class)
				.putExtra(NewGoodsDetailActivity.EXTRA_GOODS_ID, goodsId);
		final NewGoodsDetailActivity a = Robolectric.buildActivity(NewGoodsDetailActivity.class, i).setup().get();
		assertTrue("goods shown", TestServers.waitFor(() -> {
			TextView name = ShopTestSupport.text(a, R.id.frag_tuan_detail_image_price_tv_name);
			return name != null && "进口香蕉 1kg".contentEquals(name.getText());
		}));
		return a;
	}

	@Test
	public void pickedAttributeGoesToTheCartAndGoodsIsCollected() throws Exception {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf();
		final NewGoodsDetailActivity a = open(2);
		View root = a.getWindow().getDecorView();
		assertTrue(ShopTestSupport.shows(root, "规格"));
		assertTrue("comment block", ShopTestSupport.shows(root, "香蕉很新鲜"));

		// no attribute picked yet: nothing is sent
		a.findViewById(R.id.frag_tuan_detail_image_price_btn_add_cart).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertTrue(ShopTestSupport.cartLines().isEmpty());

		List<SDTabItemCorner> tabs = ShopTestSupport.find(root, SDTabItemCorner.class);
		assertEquals(2, tabs.size());
		tabs.get(1).performClick(); // 2kg, +9.9
		assertEquals("￥19.80", ShopTestSupport.text(a, R.id.tv_current_price).getText().toString());

		a.findViewById(R.id.frag_tuan_detail_image_price_btn_add_cart).performClick();
		assertTrue("cart bar counts it", TestServers.waitFor(() ->
				a.findViewById(R.id.goods_detail_bottom_ll).getVisibility() == View.VISIBLE
						&& "1".contentEquals(ShopTestSupport.text(a, R.id.goods_detail_badge).getText())));
		List<JSONObject> lines = ShopTestSupport.cartLines();
		assertEquals(1, lines.size());
		assertEquals("进口香蕉 1kg 规格:2kg", lines.get(0).getString("sub_name"));
		assertEquals(19.8, lines.get(0).getDouble("unit_price"), 0.001);

		List<TitleItem> items = ShopTestSupport.find(root, TitleItem.class);
		items.get(items.size() - 1).performClick(); // the collect icon
		assertTrue("collected", TestServers.waitFor(() ->
				ShopTestSupport.api("deal", "index", "data_id", 2).optInt("is_collect") == 1));
	}

	@Test
	public void addingWithoutSignInOpensLogin() {
		ViperApplication.getApplication().clearAppsLocalUserModel(); // signed out
		NewGoodsDetailActivity a = open(2);
		a.findViewById(R.id.frag_tuan_detail_image_price_btn_add_cart).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
