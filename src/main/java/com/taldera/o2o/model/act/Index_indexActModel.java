package com.taldera.o2o.model.act;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taldera.o2o.activity.EventDetailActivity;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.activity.WebViewActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.EventModel;
import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.IndexActIndexsModel;
import com.taldera.o2o.model.StoreModel;

import java.util.List;

/**
 * Reply of the circle (shop) home page: ads, recommended goods and coupons, and whether the user
 * may use the page (is_appl_role) or still has to sign in / bind a house.
 */
public class Index_indexActModel extends BaseActModel {

	/** Target types of ads, entries and scanned codes. */
	public static final int TYPE_HOME = 1;
	public static final int TYPE_URL = 2;
	public static final int TYPE_GOODS = 3;
	public static final int TYPE_TUAN = 4;
	public static final int TYPE_EVENT = 5;
	public static final int TYPE_YOUHUI = 6;
	public static final int TYPE_STORE = 7;

	private boolean is_appl_role;
	private int is_no_bind;
	private int is_no_login;
	private List<IndexActAdvsModel> advs;
	private List<GoodsModel> supplier_deal_list;
	private List<IndexActAdvsModel> youhui_list;
	/** Entries of the category grid, recommended stores, events and group buys. */
	private List<IndexActIndexsModel> indexs;
	private List<StoreModel> supplier_list;
	private List<EventModel> event_list;
	private List<GoodsModel> deal_list;

	/**
	 * The screen an ad, entry or scanned code opens. type: 2 a web link (data is the url), 3/4
	 * goods, 5 event, 6 coupon, 7 store (data is the id). Other types, or an id that is not a
	 * number, give null.
	 *
	 * @param isInAppWeb true opens a link in the app's web page, false in the system browser
	 */
	public static Intent createIntentByType(int type, String data, boolean isInAppWeb) {
		android.content.Context context = ViperApplication.getApplication();
		Intent intent = null;
		switch (type) {
			case TYPE_URL:
				if (TextUtils.isEmpty(data)) {
					return null;
				}
				if (isInAppWeb) {
					intent = new Intent(context, WebViewActivity.class);
					intent.putExtra(WebViewActivity.EXTRA_URL, data);
				} else {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
				}
				break;
			case TYPE_GOODS:
			case TYPE_TUAN:
				intent = idIntent(new Intent(context, NewGoodsDetailActivity.class),
						NewGoodsDetailActivity.EXTRA_GOODS_ID, data);
				break;
			case TYPE_EVENT:
				intent = idIntent(new Intent(context, EventDetailActivity.class), "extra_event_id", data);
				break;
			case TYPE_YOUHUI:
				intent = idIntent(new Intent(context, YouHuiDetailActivity.class), "extra_youhui_id", data);
				break;
			case TYPE_STORE:
				intent = idIntent(new Intent(context, NewStoreMainActivity.class), NewStoreMainActivity.EXTRA_ID,
						data);
				break;
			default:
				break;
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	private static Intent idIntent(Intent intent, String key, String data) {
		try {
			intent.putExtra(key, Integer.parseInt(data == null ? "" : data.trim()));
			return intent;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public boolean isIs_appl_role() {
		return is_appl_role;
	}

	public int getIs_no_bind() {
		return is_no_bind;
	}

	public int getIs_no_login() {
		return is_no_login;
	}

	public List<IndexActAdvsModel> getAdvs() {
		return advs;
	}

	public List<GoodsModel> getSupplier_deal_list() {
		return supplier_deal_list;
	}

	public List<IndexActAdvsModel> getYouhui_list() {
		return youhui_list;
	}

	public List<IndexActIndexsModel> getIndexs() {
		return indexs;
	}

	public List<StoreModel> getSupplier_list() {
		return supplier_list;
	}

	public List<EventModel> getEvent_list() {
		return event_list;
	}

	public List<GoodsModel> getDeal_list() {
		return deal_list;
	}
}
