/*
 * Lists cached air-detector devices and refreshes their readings every minute. initView fills the
 * list from DevCache.getAirIDS once and posts the first refresh message. The handler asks DevCache
 * to update readings, redraws the list in the callback, and re-posts itself with a one-minute
 * delay. onDestroy removes pending messages to end the loop. Rows read each device's cached
 * reading when drawn, so a redraw is enough to show new data.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.utils.BaseArrayListAdapter;
import com.taldera.o2o.utils.wifiair.AirInfoBean;
import com.taldera.o2o.utils.wifiair.DevBean;
import com.taldera.o2o.utils.wifiair.DevCache;

import java.util.ArrayList;
import java.util.List;

public class WifiAirDeviceListActivity extends BaseActivity {
    private ListView listview;
    /**
     * Filled once in initView; the periodic refresh redraws rows but does not change this list.
     */
    private List<DevBean> devices = new ArrayList();
    private AirDevAdapter deviceAdapter;

    private int LOOP_CODE = 12;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOOP_CODE) {
                // Dropping queued copies first keeps at most one refresh pending, even if the
                // message was posted again before this one ran.
                mHandler.removeMessages(LOOP_CODE);
                DevCache.upWifiAirInfos(new DevCache.InfoListener() {
                    @Override
                    public void beforeInfo() {

                    }

                    @Override
                    public void afterInfo() {
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
                // 1 * 60 * 1000 = 60,000 ms, so the next refresh is queued one minute after this
                // message is handled.
                mHandler.sendEmptyMessageDelayed(LOOP_CODE, 1 * 60 * 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.act_wifiairdevicelist);
        initView();
        mTitle.setMiddleTextTop("空气探测器");
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        devices.clear();
        devices.addAll(DevCache.getAirIDS());
        deviceAdapter = new AirDevAdapter(WifiAirDeviceListActivity.this, devices);
        listview.setAdapter(deviceAdapter);
        mHandler.sendEmptyMessage(LOOP_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the queued delayed message would keep firing after destroy and hold the
        // activity through the handler's outer reference.
        mHandler.removeMessages(LOOP_CODE);
    }

    public static void startActivity(Context context) {
        Intent it = new Intent(context, WifiAirDeviceListActivity.class);
        context.startActivity(it);
    }

    public class AirDevAdapter extends BaseArrayListAdapter {
        private Context context;
        public List<DevBean> beans;

        public AirDevAdapter(Context context, List<DevBean> beans) {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public void onInitView(View v, int position) {

            DevBean devBean = beans.get(position);


            TextView tv_devicename = (TextView) get(v, R.id.tv_devicename);

            TextView pm25 = (TextView) get(v, R.id.tv_pm25);

            TextView temp = (TextView) get(v, R.id.tv_temp);

            TextView wet = (TextView) get(v, R.id.tv_wet);


            tv_devicename.setText("空气探测(" + devBean.getDeviceDefineName() + ")");
            AirInfoBean infoCache = DevCache.getAirInfoCache(devBean.getDeviceID());
            // With no cached reading, the three reading views show "--".
            if (null != infoCache) {
                AirInfoBean.SnapshotBean snapshot = infoCache.getSnapshot();

                // Each reading falls back to "--" on its own when its part of the snapshot is
                // null.
                AirInfoBean.SnapshotBean.CurrPM25Bean currPM25 = snapshot.getCurrPM25();
                if (null != currPM25) {
                    pm25.setText(currPM25.getCurrentValue() + "");
                } else {
                    pm25.setText("--");
                }

                // Temperature needs both the integer and fraction parts, otherwise it shows "--".
                if (null != snapshot.getCurrTempInt() && null != snapshot.getCurrTempFlo()) {
                    int tempInt = snapshot.getCurrTempInt().getCurrentValue();
                    // Integer parts above 40 have 40 subtracted, for example 63 shows as 23;
                    // values of 40 or less stay as they are.
                    if (tempInt > 40) {
                        tempInt = tempInt - 40;
                    }
                    // The fraction value is appended after a dot as is, so integer 23 and fraction
                    // 5 give "23.5".
                    temp.setText(tempInt + "" + "." + "" + snapshot.getCurrTempFlo().getCurrentValue() + "");
                } else {
                    temp.setText("--");
                }

                AirInfoBean.SnapshotBean.CurrHumBean currHum = snapshot.getCurrHum();
                if (null != currHum) {
                    wet.setText(currHum.getCurrentValue() + "");
                } else {
                    wet.setText("--");
                }
            } else {
                pm25.setText("--");
                temp.setText("--");
                wet.setText("--");
            }

        }

        @Override
        public int getContentView() {
            return R.layout.item_wifi_air;
        }
    }
}
