package com.taldera.o2o.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.taldera.TestApp;
import com.taldera.TestServers;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewConfirmOrderActivity;
import com.taldera.o2o.activity.PayActivity;
import com.taldera.o2o.activity.ShopCartActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The cart is settled, the order confirmed with its fees, and the payment service answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShopOrderTest {

	/** Opens the cart, settles it and opens the confirmation screen it starts. */
	private static NewConfirmOrderActivity settle() {
		final ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		final ExpandableListView elv = ((PullToRefreshExpandableListView) cart.findViewById(R.id.ptrsv_all)).getRefreshableView();
		assertTrue(TestServers.waitFor(() -> elv.getExpandableListAdapter() != null
				&& elv.getExpandableListAdapter().getGroupCount() > 0));
		cart.findViewById(R.id.frag_shop_cart_btn_pay).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestServers.waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null));
		assertEquals(NewConfirmOrderActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(NewConfirmOrderActivity.class, next[0]).setup().get();
	}

	private static boolean feeRow(View root, String name, String value) {
		LinearLayout fees = (LinearLayout) root.findViewById(R.id.frag_order_detail_fee_ll_fees);
		for (int i = 0; fees != null && i < fees.getChildCount(); i++) {
			View row = fees.getChildAt(i);
			if (ShopTestSupport.textView(row, name) != null && ShopTestSupport.textView(row, value) != null) return true;
		}
		return false;
	}

	@Test
	public void orderIsConfirmedWithFeesAndPaymentAnswersUnpaid() throws Exception {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf(2); // ¥9.90 of goods: below ¥30, so ¥5.00 delivery
		final NewConfirmOrderActivity confirm = settle();
		final View root = confirm.getWindow().getDecorView();
		assertTrue("fees counted", TestServers.waitFor(() -> feeRow(root, "配送费", "¥5.00") && feeRow(root, "应付总额", "¥14.90")));

		((CheckBox) confirm.findViewById(R.id.frag_order_detail_account_payment_cb_use)).setChecked(true); // ¥10 balance
		assertTrue("balance used", TestServers.waitFor(() -> feeRow(root, "余额支付", "-¥10.00") && feeRow(root, "应付总额", "¥4.90")));

		confirm.findViewById(R.id.act_confirm_order_btn_confirm_order).performClick();
		final Intent[] next = new Intent[1];
		assertTrue(TestServers.waitFor(() -> (next[0] = shadowOf(confirm).getNextStartedActivity()) != null));
		assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
		ArrayList<Integer> ids = next[0].getIntegerArrayListExtra(PayActivity.EXTRA_ORDER_ID);
		assertEquals(1, ids.size());
		assertTrue("the cart was emptied", ShopTestSupport.cartLines().isEmpty());

		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, next[0]).setup().get();
		assertTrue(TestServers.waitFor(() -> "未支付".contentEquals(ShopTestSupport.text(pay, R.id.act_pay_tv_status).getText())));
		assertEquals("应付: ￥4.90", ShopTestSupport.text(pay, R.id.act_pay_tv_pay_price).getText().toString());

		int asked = PayTask.getAskedOrders().size();
		pay.findViewById(R.id.act_pay_btn_pay).performClick();
		assertTrue("handed to the payment service", TestServers.waitFor(() -> PayTask.getAskedOrders().size() == asked + 1));
		assertTrue(PayTask.getAskedOrders().get(asked).contains("total_amount=4.90"));
		assertTrue(TestServers.waitFor(() -> pay.findViewById(R.id.act_pay_btn_pay).isEnabled()));
		assertEquals("未支付", ShopTestSupport.text(pay, R.id.act_pay_tv_status).getText().toString());
		assertEquals(0, ShopTestSupport.api("payment", "done", "order_id", new JSONArray().put(ids.get(0))).getInt("pay_status"));
	}

	@Test
	public void deliveryIsFreeFromThirtyYuan() {
		ShopTestSupport.signIn();
		ShopTestSupport.cartOf(4); // ¥36.00 of goods
		final NewConfirmOrderActivity confirm = settle();
		final View root = confirm.getWindow().getDecorView();
		assertTrue(TestServers.waitFor(() -> feeRow(root, "配送费", "¥0.00") && feeRow(root, "应付总额", "¥36.00")));
	}

	@Test
	public void payScreenWithoutOrdersCloses() {
		ShopTestSupport.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		assertTrue(pay.isFinishing());
	}
}
