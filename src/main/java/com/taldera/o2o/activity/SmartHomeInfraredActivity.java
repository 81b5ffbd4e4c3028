/*
 * Shows the infrared devices passed in the launching intent as a grid. Tapping a device that has
 * learned key actions opens SmartHomeInfraredKeyActivity for that device. On start, each device's
 * status is copied into statusList. Replies arrive through dealDataForZigbeeControl while the
 * activity is registered as the UDP handler, from onCreate until onDestroy. A successful reply of
 * type 0 restores every device's status from that copy and redraws the grid. A single progress
 * dialog in mProgress is shared by the helpers and the worker task.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.adapter.InfraredDeviceAdapter;
import com.taldera.o2o.adapter.InfraredKeyAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class SmartHomeInfraredActivity extends BaseActivity implements ContextHandler.IContextHandler, ISO8583Constant.UDPHandler {
    private ImageView ivBack;
    private static String TAG = "SmartHomeLightActivity";

    private ArrayList<ZigBeeDevice> list = new ArrayList<ZigBeeDevice>();

    private GridView lightGv;

    private SDDialogProgress mProgress;
    private SmartHomeModel shm;
    private final int DEVICE_UPDATE = 1;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Snapshot of each device's status, taken in initData in the same order as list.
     */
    private List<Integer> statusList = new ArrayList<Integer>();
    private InfraredDeviceAdapter adapter;
    private GridView gvInfrared;
    private InfraredKeyAdapter infraredKeyAdapter;

    /**
     * Receives the messages posted by dealDataForZigbeeControl, whose what is 80 plus the reply
     * state, and SMART_CONTROL_FAIL. Only state 1 (what 81) changes anything. State 0 gives 80,
     * which does nothing, and state 2 gives 82, which falls to default.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type;
            switch (msg.what) {
                case 80:
                    break;
                case 81:
                    // The dialog closes one second after a successful reply rather than at once.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissMyDialog();
                        }
                    }, 1000);

                    // obj holds the reply type boxed as an Integer. If it is missing, 0x05 is
                    // used, which matches no case, so only the delayed dismissal happens.
                    if (msg.obj != null) {
                        type = (int) msg.obj;
                    } else {
                        type = 0x05;
                    }
                    switch (type) {
                        case 0x00:
                            // Type 0 puts back each device's status as it was when the screen
                            // opened. The index runs over statusList, which was built with one
                            // entry per device in list.
                            for (int i = 0; i < statusList.size(); i++) {
                                ZigBeeDevice zigBeeDevice = list.get(i);
                                zigBeeDevice.setStatus(statusList.get(i));
                                list.set(i, zigBeeDevice);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                    }


                    break;
                // On failure the dialog closes at once and a toast reports it.
                case SmartHomeImHelper.SMART_CONTROL_FAIL:
                    dismissMyDialog();
                    ToastUtil.show(SmartHomeInfraredActivity.this, getString(R.string.smart_home_control_failed));
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_infrared);
        lightGv = (GridView) findViewById(R.id.smart_home_light_griveview);
        ivBack = (ImageView) findViewById(R.id.iv_light_back);
        // After this call, replies from the IM layer reach this activity's dealDataFor… methods;
        // onDestroy removes the registration.
        ChatTransDataEventImpl.setmUdpHandler(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The device list comes from the intent's "list" extra. Its statuses are recorded before
        // the adapter is built, so later replies can restore them.
        list = intent.getParcelableArrayListExtra("list");
        for (int i = 0; i < list.size(); i++) {
            ZigBeeDevice zigBeeDevice = list.get(i);
            statusList.add(zigBeeDevice.getStatus());
        }
        adapter = new InfraredDeviceAdapter(list, this, list.size());
        adapter.setmDeviceControl(new InfraredDeviceAdapter.DeviceControl() {
            @Override
            public void control(final int position) {
                // Only the first property's actions are checked. A device whose property list is
                // null or empty does nothing on tap. A device with a property but no actions shows
                // a short toast instead of opening the key screen.
                final ZigBeeDevice zigBeeDevice = list.get(position);
                List<ZigBeeDeviceProp> property = zigBeeDevice.getProperty();
                if (property != null && property.size() > 0) {
                    ZigBeeDeviceProp zigBeeDeviceProp = property.get(0);
                    ArrayList<ZigBeeDevicePropAct> actions = zigBeeDeviceProp.getActions();
                    if (actions != null && actions.size() > 0) {
                        showPopWindow(zigBeeDevice);
                    }else{
                        Toast.makeText(mActivity, "没有学习按键！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        lightGv.setAdapter(adapter);
    }

    /**
     * Starts the key screen with the whole device as the "device" extra.
     */
    private void showPopWindow(ZigBeeDevice zigBeeDevice) {
        Intent intent = new Intent(mActivity, SmartHomeInfraredKeyActivity.class);
        intent.putExtra("device", zigBeeDevice);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        ChatTransDataEventImpl.delmUdpHandler(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    private void zigbeeControl(final String name, final String deviceid, final int status, final int type) {
        new OperateAsyncTask() {
            protected void onPostExecute(Integer ret) {
                super.onPostExecute(ret);
                if (!sendIMData()) {
                    Log.i(TAG, "sendIMData false, return");
                    return;
                }
                if (ViperApplication.BindAreaDev.deviceStatus != 1) {
                    Log.e(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    return;
                }
                if (!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    Log.i(TAG, "defaultDeviceIMId :" + ViperApplication.BindAreaDev.defaultDeviceIMId);
                    SmartHomeImHelper.sendData(h,SmartHomeImHelper.DEVICE_CONTROL_ZIGBEE, ViperApplication.BindAreaDev.defaultDeviceIMId,
                            name,
                            deviceid,
                            "" + status,
                            "" + type);
                } else {
                    dismissMyDialog();
                }
            }
        }.execute();
    }

    private boolean sendIMData() {
        if (IMUtil.netStatus != 0) {
            showMyDialog("请稍后...");
            return true;
        } else {
            SDToast.showToast("网络未连接");
            return false;
        }
    }

    private void showMyDialog(String msg) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg(msg);
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel model) {
        android.util.SparseArray<String> content = model.getContent();
        int zigstate = Integer.parseInt(content.get(0));
        int zigtype = Integer.parseInt(content.get(1));
        Log.i(TAG, "zigstate:" + zigstate);
        Log.i(TAG, "zigtype:" + zigtype);
        // The message targets h, and its what encodes the state as 80 + state. For example, state
        // 1 gives 81.
        Message msg = Message.obtain(h);
        msg.what = 80 + zigstate;
        msg.obj = zigtype;
        // Drops any 80 message still queued before posting the new reply.
        h.removeMessages(80);
        h.sendMessage(msg);
    }

    /**
     * Message 0 is the two-second dialog timeout scheduled by onPreExecute. doInBackground cancels
     * it as soon as the worker starts.
     */
    Handler opreateAsyncHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.i(TAG, "opreateAsyncHandler handleMessage, msg:" + msg.what);
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismissMyDialog();
            }
        }
    };

    /**
     * This screen ignores the other reply kinds; these callbacks do nothing.
     */
    @Override
    public void dealDataForArming(ISO8583BaseResultModel model) {

    }

    @Override
    public void dealDataForCancelArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForDelDevice(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForDeviceControl(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel model) {
    }


    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel model) {
    }

    // Makes sure the IM connection is up on a worker thread, then calls onPostExecute on the UI thread.
    public class OperateAsyncTask extends Thread {
        /**
         * Runs from the constructor, so the dialog shows before the worker thread starts.
         */
        protected void onPreExecute() {
            showMyDialog("请稍后...");
            opreateAsyncHandler.sendEmptyMessageDelayed(0, 2 * 1000);
        }

        /**
         * A result of 0 or less means no connection: −1 for no network, or 0 when the IM status
         * never came up.
         */
        protected void onPostExecute(Integer result) {
            if (result <= 0) {
                dismissMyDialog();
            }
        }

        public void execute() {
            start();
        }

        /**
         * Returns −1 when the app reports no network. Otherwise it logs in when IM is down and
         * polls up to 10 times, 200 ms apart, refreshing the status each time. It returns the last
         * IM netStatus.
         */
        protected Integer doInBackground(Integer... params) {
            opreateAsyncHandler.removeMessages(0);
            if (!ViperApplication.getInstance().networkConnected) {
                return -1;
            }
            if (IMUtil.netStatus == 0) {
// not connected, log in again
                IMUtil.login();
            }
            int count = 10;
            while (IMUtil.netStatus == 0) {
                if (count-- <= 0) {
                    break;
                }
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return IMUtil.netStatus;
        }

        public OperateAsyncTask() {
            onPreExecute();
        }

        @Override
        public void run() {
            final int ret = doInBackground(0);
            // onPostExecute touches the dialog, so it is posted back to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onPostExecute(ret);
                }
            });
            super.run();
        }
    }

}
