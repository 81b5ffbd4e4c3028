/*
 * Shows the bound lights from the intent's "list" extra in a grid and toggles one on each tap. The
 * toggle sends a zigbee control command carrying the target status to the gateway over the IM
 * channel. The target is recorded in statusList at once, but list, which drives the icons, takes
 * it only when a reply with status 1 and type 0 arrives. A background thread, OperateAsyncTask,
 * checks the network and IM login before each send. One progress dialog, mProgress, is shared by
 * the check, the send and the reply handling.
 */
package com.taldera.o2o.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * 智能家居灯光控制界面
 */
public class SmartHomeLightActivity extends BaseActivity implements ContextHandler.IContextHandler,
        ISO8583Constant.UDPHandler {
    private static String TAG = "SmartHomeLightActivity";
    private ImageView ivBack;




    private SmartHomeLightAdapter adapter;
    private GridView lightGv;
    private SDDialogProgress mProgress;

    private ArrayList<ZigBeeDevice> list = new ArrayList<>();
    /**
     * Holds the target status for each grid position. It is set when a tap sends a toggle and
     * copied into list only after a successful reply, so icons change only after the gateway
     * confirms.
     */
    private List<Integer> statusList = new ArrayList<>();


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_light);
        lightGv = (GridView) findViewById(R.id.smart_home_light_griveview);
        ivBack = (ImageView) findViewById(R.id.iv_light_back);


          // Registers this activity for IM replies through the dealDataFor* callbacks; onDestroy
          // removes it again.
          ChatTransDataEventImpl.setmUdpHandler(this);

        // Runs after lightGv is found, because initData sets its adapter.
        initData();
    }

    private void initData() {
        // Requires the "list" extra; if the extra is missing, list is null and size() throws.
        list = getIntent().getParcelableArrayListExtra("list");

        for (int i = 0; i < list.size(); i++) {
            ZigBeeDevice tmp = list.get(i);
            statusList.add(tmp.getStatus());

        }

        adapter = new SmartHomeLightAdapter(list, this, list.size());

        adapter.setDeviceControl(new SmartHomeLightAdapter.DeviceControl() {
            @Override
            public void control(int position) {
                ZigBeeDevice device = list.get(position);
                // Status 0 sends 1 and status 1 sends 0; any other status does nothing. For
                // example, tapping position 2 while it is off sends 1 and sets statusList[2] to 1,
                // but list[2] still shows off until the reply.
                if (device.getStatus() == 0) {//0为关
                    zigbeeControl(device.getName(), device.getDevid(), 1, device.getType());
                    statusList.set(position, 1);
                } else if (device.getStatus() == 1) {//1为开
                    zigbeeControl(device.getName(), device.getDevid(), 0, device.getType());
                    statusList.set(position, 0);
                }
            }
        });
        lightGv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the back icon's listener on every resume; the listener only finishes the activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ChatTransDataEventImpl.delmUdpHandler(this);
        super.onDestroy();
    }

    /**
     * 通知家电控制
     */
    private void zigbeeControl(final String keyName, final String devid, final int status, final int type) {
        // Constructing the task shows the dialog and arms a 2-second hide, and execute checks the
        // network on a worker thread. This callback then runs on the UI thread. It sends only if
        // IM is connected, the gateway's deviceStatus is 1 and its MAC is non-empty, and h
        // receives the reply.
        OperateAsyncTask oat = new OperateAsyncTask() {
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                boolean isCanSend = sendIMData();
                if (!isCanSend) {
                    Log.i(TAG, "sendIMData false, return");
                    return;
                }

                int deviceStatus = ViperApplication.BindAreaDev.deviceStatus;
                if (deviceStatus != 1) {
                    Log.e(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    dismissMyDialog();
                    return;
                }


                if (!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    Log.i(TAG, "defaultDeviceIMId :" + ViperApplication.BindAreaDev.defaultDeviceIMId);
                    SmartHomeImHelper.sendData(h, SmartHomeImHelper.DEVICE_CONTROL_ZIGBEE, ViperApplication.BindAreaDev.defaultDeviceIMId, keyName, devid, status + "", type + "");
                } else {
                    dismissMyDialog();
                }
            }
        };
        oat.execute();


    }



    /**
     * 处理家电控制的应答
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays 5 when the reply carries no type, so statuses are left untouched.
            int reCode = 5;
            switch (msg.what) {

                // The what value is the reply status plus 80; status 0 is ignored here and status
                // 1 arrives as 81.
                case 80:
                    break;
                case 81:  // 家电控制应答
                    dismissMyDialog();
                    if (msg.obj != null)
                        reCode = (Integer) msg.obj;
                    // Continuing the example, a reply with content ["1","0"] arrives as what 81
                    // with reCode 0, and list[2] takes status 1 before the grid redraws.
                    if (reCode == 0) {//成功
                        for (int i = 0; i < statusList.size(); i++) {//  列表的状态赋值给每个item -- 改变图标
                            ZigBeeDevice device = list.get(i);
                            device.setStatus(statusList.get(i));
                            list.set(i, device);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SmartHomeImHelper.SMART_CONTROL_FAIL:  // 控制失败
                    dismissMyDialog();
                    ToastUtil.show(SmartHomeLightActivity.this, getString(R.string.smart_home_control_failed));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 收到消息0时隐藏加载dialog
     */
    Handler opreateAsyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "opreateAsyncHandler handleMessage, msg:" + msg.what);
            super.handleMessage(msg);
            // Handles the 2-second timeout from onPreExecute; doInBackground removes that message
            // when the worker thread starts.
            if (msg.what == 0) {
                dismissMyDialog();
            }
        }
    };

    /**
     * The constructor runs onPreExecute on the UI thread, run calls doInBackground on the worker,
     * and runOnUiThread delivers the result to onPostExecute.
     */
    public class OperateAsyncTask extends Thread {
        public void execute() {
            start();
        }

        OperateAsyncTask() {
            onPreExecute();
        }

        @Override
        public void run() {
            final int ret = doInBackground();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(ret);
                }
            });
            super.run();
        }

        void onPreExecute() {
            showMyDialog();
            opreateAsyncHandler.sendEmptyMessageDelayed(0, 2 * 1000);
        }

        /**
         * Returns -1 without network. Otherwise it polls the IM status up to 10 times at 200 ms,
         * about 2 s at most, and returns netStatus, which is 0 if IM is still disconnected.
         */
        protected Integer doInBackground() {
            opreateAsyncHandler.removeMessages(0);

            if (!ViperApplication.getInstance().networkConnected) {
                return -1;
            }

            if (IMUtil.netStatus == 0) {
                IMUtil.login();
            }

            // 最多等待10次，每次200毫秒
            int count = 10;
            while (IMUtil.netStatus == 0 && count > 0) {
                count--;
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return IMUtil.netStatus;
        }

        protected void onPostExecute(Integer count) {
            // A positive status leaves the dialog up for the send; 0 or -1 hides it.
            if (count > 0) {
                return;
            } else {
                dismissMyDialog();
            }
        }
    }

    /**
     * 发送数据前，检查网络
     *
     * @return 如果返回true则可以继续发送数据给Server
     */
    private boolean sendIMData() {
        // A non-zero netStatus counts as connected and brings the dialog back up for the send.
        if (IMUtil.netStatus != 0) {
            showMyDialog();
            return true;
        } else {
            SDToast.showToast("网络未连接");
            return false;
        }
    }

    private void showMyDialog() {
        // Dismisses any earlier dialog first so that two are never stacked.
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg("请稍后...");
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    /**
     * Only zigbee control replies are handled here; the other callbacks are empty.
     */
    @Override
    public void dealDataForDeviceControl(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForDelDevice(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel dataModel) {
        // Content index 0 is the reply status and index 1 the result type; a non-numeric value
        // makes parseInt throw.
        int zigstatus = Integer.parseInt(dataModel.getContent().get(0));
        int zigtype = Integer.parseInt(dataModel.getContent().get(1));
        Log.i(TAG, "zigstate:" + zigstatus + " zigtype:" + zigtype);
        Message msg = Message.obtain(h);
        msg.what = zigstatus + 80;// 获取对应的handler what
        msg.obj = zigtype;
        h.removeMessages(80);
        h.sendMessage(msg);
    }

    @Override
    public void dealDataForArming(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForCancelArming(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel dataModel) {

    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel dataModel) {

    }
}
