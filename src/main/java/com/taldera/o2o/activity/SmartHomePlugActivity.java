/*
 * Lists the ZigBee smart plugs passed in through the launching intent and lets the user switch
 * each one on or off. A tap records the plug in controlDevice and starts an OperateAsyncTask
 * thread that waits for the IM connection. Back on the UI thread, the command goes out through
 * SmartHomeImHelper with messageHandler as the callback. The device's answer arrives via
 * dealDataForZigbeeControl, which updates readings in the shared list and posts a result code to
 * messageHandler, where the stored status is flipped and the list redrawn. One progress dialog,
 * held in mProgress, covers the round trip.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomePlugActivity extends BaseActivity implements ContextHandler.IContextHandler,
        ISO8583Constant.UDPHandler {

    private static String TAG = "SmartHomeMoreActivity";
    ImageView ivBack;
    private ListView listView;
    private SmartHomeMoreAdapter adapter;
    /**
     * Request code handed to SmartHomeImHelper; replies are posted to messageHandler as this value
     * plus the reported state, so state 1 arrives as 81.
     */
    private final int DEVICE_CONTROL_ZIGBEE = 80;

    /**
     * Reached when the reported state is 10 (80 + 10); it closes the dialog and shows the failure
     * toast.
     */
    private final int SMART_CONTROL_FAIL = 90;
    /**
     * Replaced in initData by the intent's list, which the adapter then holds as well, so reading
     * updates written here by dealDataForZigbeeControl show on the next redraw.
     */
    private ArrayList<ZigBeeDevice> list = new ArrayList<>();
    private SDDialogProgress mProgress;
    /**
     * Plug last tapped; the success branch of messageHandler toggles this device's status, not a
     * device picked from the reply.
     */
    private ZigBeeDevice controlDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_more);
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the receiver of UDP replies, including
        // dealDataForZigbeeControl, on each resume.
        ChatTransDataEventImpl.setmUdpHandler(this);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_zigbee);
        ivBack = (ImageView) findViewById(R.id.common_title_left_img);
        TextView title = (TextView) findViewById(R.id.common_title_bar_name);
        title.setText("智能插座");
    }

    private void initData() {
        // The adapter below is given this same list instance.
        list = getIntent().getParcelableArrayListExtra("list");
        adapter = new SmartHomeMoreAdapter(list, this);
        listView.setAdapter(adapter);
    }

    /**
     * Runs on the UI thread: the task's constructor shows the dialog, the thread waits for the IM
     * link, and onPostExecute sends name, device id, target status and type as strings only when
     * the link is up, the bound device's status is 1 and a default device MAC is set; each failing
     * check ends the attempt without sending.
     */
    private void zigbeeControl(final String name, final String deviceId, final String status, final int type) {
        new OperateAsyncTask() {
            @Override
            protected void onPostExecute(Integer integer) {
                // The base call closes the dialog when the thread returned 0 or -1; sendIMData
                // then rechecks the live IM status and either shows a fresh dialog or shows a
                // toast.
                super.onPostExecute(integer);
                if(!sendIMData()) {
                    Log.i(TAG, "sendIMData false, return");
                    return;
                } else if(ViperApplication.BindAreaDev.deviceStatus != 1) {
                    Log.i(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    dismissMyDialog();
                    return;
                } else if(!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    Log.i(TAG, "defaultDeviceIMId :" + ViperApplication.BindAreaDev.defaultDeviceIMId);
                    String[] paramArr = new String[]{name, deviceId, status, type + ""};
                    SmartHomeImHelper.sendData(messageHandler, DEVICE_CONTROL_ZIGBEE,
                            ViperApplication.BindAreaDev.defaultDeviceIMId, paramArr);
                } else {
                    dismissMyDialog();
                }
            }
        }.execute();
    }

    /**
     * Reads IMUtil.netStatus directly: any non-zero value counts as connected and reopens the wait
     * dialog, while zero shows a toast and returns false so the caller sends nothing.
     */
    private boolean sendIMData() {
        // 如果网络不正常，提示
        String msg = "";

        if(IMUtil.netStatus != 0) {
            Log.i(TAG, "IMUtil.netStatus showMyDialog");
            msg = "请稍后...";
            showMyDialog(msg);
            return true;
        } else {
            msg = "网络未连接";
            SDToast.showToast(msg);

            return false;
        }

    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_CONTROL_ZIGBEE:
                    break;
                // Success reply (state 1); the dialog is closed after a 500 ms delay rather than
                // at once.
                case DEVICE_CONTROL_ZIGBEE + 1:
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissMyDialog();
                        }
                    }, 500);
                    // obj carries the reply's type; only type 5 flips the stored status of
                    // controlDevice, for example 1 becomes 0, and redraws the rows.
                    int type = msg.obj != null ? (Integer) msg.obj : -1;
                    if (type == 5 && controlDevice != null) {
                        controlDevice.setStatus(controlDevice.getStatus() == 1 ? 0: 1);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case SMART_CONTROL_FAIL:
                    dismissMyDialog();
                    ToastUtil.show(getApplicationContext(), getString(R.string.smart_home_control_failed));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fallback for the dialog: onPreExecute queues message 0 for 2 s later, and doInBackground
     * removes it as its first step, so it only fires if the thread has not run by then.
     */
    Handler opreateAsyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "opreateAsyncHandler handleMessage, msg:" + msg.what);
            super.handleMessage(msg);
            if(msg.what == 0) {
                dismissMyDialog();
            }
        }
    };

    /**
     * 异步处理发送IM消息
     */
    public class OperateAsyncTask extends Thread {

        public void execute() {
            start();
        }

        /**
         * A Thread shaped like AsyncTask: this constructor runs onPreExecute on the creating UI
         * thread, run() calls doInBackground on the new thread and then posts onPostExecute
         * through runOnUiThread. execute() just calls start(), so each instance can run only once.
         */
        public OperateAsyncTask() {
            onPreExecute();
        }

        @Override
        public void run() {
            final int ret = doInBackground(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(ret);
                }
            });
            super.run();
        }

        protected void onPreExecute() {
            // 打开对话窗口
            showMyDialog("请稍后...");
            Log.i(TAG, "onPreExecute");
            opreateAsyncHandler.sendEmptyMessageDelayed(0, 2000);
        }

        /**
         * Returns -1 when the app reports no network. Otherwise, if IM is down, it logs in and
         * polls every 200 ms at most ten times (about 2 s), returning the last netStatus, so 0
         * means the link never came up.
         */
        protected Integer doInBackground(Integer... params) {
            opreateAsyncHandler.removeMessages(0);

            if(!ViperApplication.getInstance().networkConnected) {
                return -1;
            }
            if(IMUtil.netStatus == 0) {
                IMUtil.login();
            }
            int i = 10;
            while (IMUtil.netStatus == 0) {
                if (i-- <= 0) {
                    break;
                }
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            return IMUtil.netStatus;
        }

        /**
         * A value of 0 or below means no usable link, so the dialog is closed; the override in
         * zigbeeControl calls this first.
         */
        protected void onPostExecute(Integer integer) {
            if(integer <= 0) {
                dismissMyDialog();
            }
        }
    }

    /**
     * Closes any open dialog before creating a new one, so repeated calls do not stack dialogs.
     */
    private void showMyDialog(String msg) {
        if (mProgress != null)
            mProgress.dismiss();
        mProgress = new SDDialogProgress(SmartHomePlugActivity.this);
        mProgress.setTextMsg(msg);
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    // 智能控制
    @Override
    public void dealDataForDeviceControl(ISO8583BaseResultModel msg) {

    }

    /**
     * Only ZigBee control replies are handled here; the other UDPHandler callbacks are left empty.
     */
    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForArming(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForCancelArming(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel msg) {
        // Content index 0 is the state and index 1 the type; both must parse as integers or
        // parseInt throws.
        int zigState = Integer.parseInt(msg.getContent().get(0));
        int zigType = Integer.parseInt(msg.getContent().get(1));

        if (zigType == 5) {
            // For type 5, index 2 is Base64 text of a JSON object with id, elect and power; only
            // the first device in list with a matching id gets the new readings.
            String deviceList = msg.getContent().get(2);
            if (!TextUtils.isEmpty(deviceList)) {
                byte[] bDeviceList = Base64.decode(deviceList.getBytes(), Base64.DEFAULT);
                deviceList = new String(bDeviceList);
                Log.i(TAG, "deviceList:" + deviceList);
                try {
                    JSONObject obj = new JSONObject(deviceList);
                    String id = obj.getString("id"), elect = obj.getString("elect"), power = obj.getString("power");
                    if (list.size() > 0) {
                        for (ZigBeeDevice device : list) {
                            if (TextUtils.equals(id, device.getDevid())) {
                                device.setElect(elect);
                                device.setPower(power);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i(TAG, "zigstate:" + zigState + ",zigtype:" + zigType);
        Message msgZig = Message.obtain(messageHandler);
        // State 1 gives 81 (success) and state 10 gives 90 (failure); other states land in cases
        // that do nothing.
        msgZig.what = DEVICE_CONTROL_ZIGBEE + zigState;
        msgZig.obj = zigType;
        // Drops any still-queued message with code 80 before posting the result.
        messageHandler.removeMessages(DEVICE_CONTROL_ZIGBEE);
        messageHandler.sendMessage(msgZig);
    }

    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel msg) {

    }

    @Override
    public void dealDataForDelDevice(ISO8583BaseResultModel msg) {

    }

    /**
     * Draws one row per plug, and a click on a row's switch starts a toggle of that plug through
     * zigbeeControl.
     */
    public class SmartHomeMoreAdapter extends BaseAdapter {

        private Context mContent;
        private List<ZigBeeDevice> list;

        public SmartHomeMoreAdapter(List<ZigBeeDevice> list, Context content) {
            this.list = list;
            mContent = content;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mContent).inflate(R.layout.smart_home_plug_item, parent, false);
            }

            TextView elect = (TextView) convertView.findViewById(R.id.tv_elect);
            TextView power = (TextView) convertView.findViewById(R.id.tv_power);

            TextView plugName = (TextView) convertView.findViewById(R.id.tv_plug_name);
            ImageButton btnSwitch = (ImageButton) convertView.findViewById(R.id.btn_switch);
            ZigBeeDevice zigbee = list.get(position);
            plugName.setText("智能插座（" + zigbee.getName() +")");
            String sElect = zigbee.getElect();
            // elect is divided by 1000 and shown to three decimals, so "1500" becomes 1.500; power
            // is shown as given to three decimals. Empty values show "0.0", and non-numeric text
            // makes parseFloat throw.
            sElect = TextUtils.isEmpty(sElect) ? "0.0" : String.format(Locale.getDefault(), "%.3f", (Float.parseFloat(sElect) / 1000));
            String sPower = zigbee.getPower();
            sPower = TextUtils.isEmpty(sPower) ? "0.0" : String.format(Locale.getDefault(), "%.3f", Float.parseFloat(sPower));
            elect.setText(getString(R.string.vensi_plug_state_elect, sElect));
            power.setText(getString(R.string.vensi_plug_state_power, sPower));

            if (zigbee.getStatus() == 1) {
                btnSwitch.setImageResource(R.drawable.btn_open);
            } else {
                btnSwitch.setImageResource(R.drawable.btn_close);
            }
            // A new listener is set on every bind, so a recycled row acts on its current position.
            btnSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    controlDevice = list.get(position);
                    // The requested status is the opposite of the stored one: 1 sends "0" and
                    // anything else sends "1". The stored status changes only when the success
                    // reply arrives.
                    String status = "0";
                    if (controlDevice.getStatus() == 1) {
                        status = "0";
                    } else {
                        status = "1";
                    }
                    zigbeeControl(controlDevice.getName(), controlDevice.getDevid(), status, controlDevice.getType());

                }
            });
            return convertView;
        }

    }
}
