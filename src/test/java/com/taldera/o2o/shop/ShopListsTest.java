package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.EventDetailActivity;
import com.taldera.o2o.activity.HomeSearchActivity;
import com.taldera.o2o.activity.MyCaptureActivity;
import com.taldera.o2o.activity.MyEventListActivity;
import com.taldera.o2o.activity.MyOrderListActivity;
import com.taldera.o2o.activity.MyYouhuiListActivity;
import com.taldera.o2o.activity.NearbyDiscountActivity;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.activity.YouHuiListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order, event and coupon lists, coupon claim, QR scan, nearby and search, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopListsTest {

	private static ListView list(Activity a) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.frag_my_list_ptrlv_content))
				.getRefreshableView();
	}

	private static boolean listShows(Activity a, String text) {
		return ShopTestSupport.shows(a.getWindow().getDecorView(), text);
	}

	/** An order placed from the cart is in the unpaid list; cancelling it takes it off list and server. */
	@Test
	public void unpaidOrderIsListedAndCancelled() throws Exception {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf(2);
		JSONObject done = ShopTestSupport.api("cart", "done_201512", "consignee_id", 1);
		assertEquals(done.toString(), 1, done.getInt("status"));

		Intent in = new Intent().putExtra("extra_pay_status", 0);
		Activity a = Robolectric.buildActivity(MyOrderListActivity.class, in).setup().get();
		assertTrue(TestServers.waitFor(() -> listShows(a, "进口香蕉 1kg")));
		assertTrue(listShows(a, "待付款"));

		View row = list(a).getAdapter().getView(0, null, list(a));
		row.findViewById(R.id.item_my_order_btn_cancel).performClick();
		assertTrue(TestServers.waitFor(() -> list(a).getAdapter().getCount() == 0));
		assertEquals(0, ShopTestSupport.api("uc_order", "index", "pay_status", 0).getJSONArray("item").length());
		// a second cancel of the same order is refused by the server
		assertEquals(0, ShopTestSupport.api("uc_order", "cancel", "id", done.getJSONArray("order_ids").getInt(0)).getInt("status"));
	}

	/** Signing up on an event page puts the event into "my events"; an over event refuses sign-up. */
	@Test
	public void eventSignUpShowsInMyEvents() throws Exception {
		ShopTestSupport.signIn();
		Activity d = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent().putExtra("extra_event_id", "2")).setup().get();
		final Button submit = (Button) d.findViewById(R.id.act_event_detail_btn_submit);
		assertTrue(TestServers.waitFor(() -> listShows(d, "周末跳蚤市场")));
		submit.performClick();
		assertTrue(TestServers.waitFor(() -> !submit.isEnabled()));
		assertEquals("已报名", submit.getText().toString());

		Activity mine = Robolectric.buildActivity(MyEventListActivity.class).setup().get();
		assertTrue(TestServers.waitFor(() -> listShows(mine, "周末跳蚤市场")));
		assertEquals("活动已结束", ShopTestSupport.api("event", "submit", "data_id", 3).getString("info"));
	}

	/** A coupon claimed from the coupon list is in "my coupons"; the detail page then shows it claimed. */
	@Test
	public void couponIsClaimed() throws Exception {
		ShopTestSupport.signIn();
		Activity a = Robolectric.buildActivity(YouHuiListActivity.class).setup().get();
		assertTrue(TestServers.waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() >= 2));
		View row = list(a).getAdapter().getView(1, null, list(a));
		row.findViewById(R.id.btn).performClick();
		assertTrue(TestServers.waitFor(() -> ShopTestSupport.api("uc_youhui", "index").optJSONArray("item").length() == 1));

		Activity mine = Robolectric.buildActivity(MyYouhuiListActivity.class).setup().get();
		assertTrue(TestServers.waitFor(() -> listShows(mine, "鲜果坊")));
		assertTrue(listShows(mine, "未使用"));

		Activity d = Robolectric.buildActivity(YouHuiDetailActivity.class,
				new Intent().putExtra("extra_youhui_id", 2)).setup().get();
		final Button receive = (Button) d.findViewById(R.id.act_youhui_detail_btn_receive);
		assertTrue(TestServers.waitFor(() -> "已领取".equals(receive.getText().toString())));
		assertFalse(receive.isEnabled());
		assertEquals("您已领取过该优惠券", ShopTestSupport.api("youhui", "download_youhui", "data_id", 2).getString("info"));
	}

	private static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] px = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		}
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		b.setPixels(px, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
		return b;
	}

	/** A scanned code opens the screen the server names; an unknown code shows the server's message. */
	@Test
	public void scannedCodeOpensTheScreenTheServerNames() throws Exception {
		ShopTestSupport.signIn();
		MyCaptureActivity a = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
		a.decodeFrame(qr("http://shop.example/o2o/deal/3"));
		assertTrue(TestServers.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra(NewGoodsDetailActivity.EXTRA_GOODS_ID, -1));

		MyCaptureActivity b = Robolectric.buildActivity(MyCaptureActivity.class).setup().get();
		b.decodeFrame(qr("hello"));
		assertTrue(TestServers.waitFor(() -> {
			Dialog dlg = ShadowDialog.getLatestDialog();
			return dlg != null && dlg.isShowing() && ShopTestSupport.shows(dlg.getWindow().getDecorView(), "无法识别该二维码");
		}));
		assertTrue(shadowOf(b).peekNextStartedActivity() == null);
	}

	/** Search lists matching goods and refuses an empty keyword; the nearby picker loads nearby events. */
	@Test
	public void searchAndNearby() {
		Activity s = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
		s.findViewById(R.id.act_home_search_btn_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.act_home_search_et_keyword)).setText("香蕉");
		s.findViewById(R.id.act_home_search_btn_search).performClick();
		assertTrue(TestServers.waitFor(() -> list(s).getAdapter().getCount() == 1));
		assertTrue(listShows(s, "进口香蕉 1kg"));

		Activity n = Robolectric.buildActivity(NearbyDiscountActivity.class).setup().get();
		n.findViewById(R.id.act_nearby_discount_tv_indexText).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		ListView types = (ListView) pop.getContentView().findViewById(R.id.pop_category_single_lv_lv);
		types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
		assertTrue(TestServers.waitFor(() -> listShows(n, "社区亲子运动会")));
		assertEquals("附近的活动", ((android.widget.TextView) n.findViewById(R.id.act_nearby_discount_tv_indexText)).getText().toString());
	}
}
