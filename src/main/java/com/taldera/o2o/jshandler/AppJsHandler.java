/*
 * Bridges JavaScript calls from a web page into native navigation: app_detail maps a numeric type
 * and id to one of four detail screens, and close_page ends the hosting activity. Both go through
 * BaseHandler, whose null checks turn a missing activity or an unmapped type into a silent no-op.
 */
package com.taldera.o2o.jshandler;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.taldera.o2o.activity.EventDetailActivity;
import com.taldera.o2o.activity.StoreDetailActivity;
import com.taldera.o2o.activity.TuanDetailActivity;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.app.ViperApplication;

public class AppJsHandler extends BaseHandler {
    private static final String DEFAULT_NAME = "App";

    public AppJsHandler(String name, Activity activity) {
        super(name, activity);
    }

    public AppJsHandler(Activity activity) {
        this(DEFAULT_NAME, activity);
    }

    @JavascriptInterface
    public void app_detail(int type, int dataId) {
        // Ids of zero or below are dropped before any screen is chosen.
        if (dataId <= 0) {
            return;
        }
        Intent intent = null;
        // Types 0 and 1 share one target. A type outside 0 to 4 leaves intent null, and
        // BaseHandler.startActivity then ignores it. Example: app_detail(2, 15) opens
        // StoreDetailActivity with extra_merchant_id 15.
        switch (type) {
            case 0:
            case 1:
                // type=0||1，表示团购商品
                intent = new Intent(ViperApplication.getApplication(),
                        TuanDetailActivity.class);
                intent.putExtra("extra_goods_id", dataId);
                break;
            case 2:
                // type=2表示商户
                intent = new Intent(ViperApplication.getApplication(),
                        StoreDetailActivity.class);
                intent.putExtra("extra_merchant_id", dataId);
                break;
            case 3:
                // type=3表示促销
                intent = new Intent(ViperApplication.getApplication(),
                        EventDetailActivity.class);
                intent.putExtra("extra_event_id", dataId);
                break;
            case 4:
                // type=4表示优惠券
                intent = new Intent(ViperApplication.getApplication(),
                        YouHuiDetailActivity.class);
                intent.putExtra("extra_youhui_id", dataId);
                break;
        }
        startActivity(intent);
    }

    @JavascriptInterface
    public void close_page() {
        finish();
    }
}
