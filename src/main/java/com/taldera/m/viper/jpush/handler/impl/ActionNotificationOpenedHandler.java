/*
 * Routes a tapped push notification: the JSON in the Intent's "extra" entry becomes a
 * JpushDataModel whose type picks a screen and whose data gives its URL or numeric id. Missing
 * extras, missing JSON, a null parse result, type 1 and unknown types launch the app; types 3 to 7
 * first post an event name through SDEventManager, and types 2 to 7 start the matching activity.
 */
package com.taldera.m.viper.jpush.handler.impl;

import android.content.Intent;
import android.os.Bundle;

import com.taldera.library.utils.SDPackageUtil;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.m.viper.jpush.handler.IJpushActionHandler;
import com.taldera.o2o.activity.EventDetailActivity;
import com.taldera.o2o.activity.StoreDetailActivity;
import com.taldera.o2o.activity.TuanDetailActivity;
import com.taldera.o2o.activity.WebViewActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.JpushDataModel;
import com.taldera.o2o.utils.JsonUtil;
import com.sunday.eventbus.SDEventManager;

/**
 * 处理推送消息 用户点击开启
 * 
 */
public class ActionNotificationOpenedHandler implements IJpushActionHandler {

	@Override
	public void handle(Intent intent) {
		Bundle bundle = intent.getExtras();

		if (bundle == null) {
			SDPackageUtil.startCurrentApp();
			return;
		}

		String json = bundle.getString("extra");
		if (json == null) {
			SDPackageUtil.startCurrentApp();
			return;
		}

		JpushDataModel jdm = JsonUtil.json2Object(json, JpushDataModel.class);
		if (jdm == null) {
			SDPackageUtil.startCurrentApp();
			return;
		}

		// Both are parsed to ints, but for type 2 the raw data string is still used as the URL.
		int type = SDTypeParseUtil.getInt(jdm.getType());
		int data = SDTypeParseUtil.getInt(jdm.getData());
		String title = jdm.getTitle();

		Intent openIntent = null;
		// 1:首页,2:跳转到链接,3、4:跳转到团购,5:跳转到活动,6:跳转到优惠,7:跳转到商家
		switch (type) {
		case 1:
			SDPackageUtil.startCurrentApp();
			break;

		case 2:
			openIntent = new Intent(ViperApplication.getApplication(),
					WebViewActivity.class);
			openIntent.putExtra("extra_title", title);
			openIntent.putExtra("extra_url", jdm.getData());
			// Required because the activity is started from the application context, not from an
			// activity.
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		case 3:

			SDEventManager.post("tuan_detail");
			openIntent = new Intent(ViperApplication.getApplication(),
					TuanDetailActivity.class);
			openIntent.putExtra("extra_goods_id", data);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		// Same target and extra as type 3.
		case 4:

			SDEventManager.post("tuan_detail");
			openIntent = new Intent(ViperApplication.getApplication(),
					TuanDetailActivity.class);
			openIntent.putExtra("extra_goods_id", data);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		case 5:
			SDEventManager.post("event_detail");
			openIntent = new Intent(ViperApplication.getApplication(),
					EventDetailActivity.class);
			openIntent.putExtra("extra_event_id", data);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		case 6:
			SDEventManager.post("youhui_detail");
			openIntent = new Intent(ViperApplication.getApplication(),
					YouHuiDetailActivity.class);
			openIntent.putExtra("extra_youhui_id", data);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		case 7:
			SDEventManager.post("store_detail");
			openIntent = new Intent(ViperApplication.getApplication(),
					StoreDetailActivity.class);
			openIntent.putExtra("extra_merchant_id", data);
			openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		default:
			SDPackageUtil.startCurrentApp();
			break;
		}

		// Null only for type 1 and unknown types, which already launched the app, so nothing
		// starts twice.
		if (openIntent != null) {
			ViperApplication.getApplication().startActivity(openIntent);
		}
	}

}
