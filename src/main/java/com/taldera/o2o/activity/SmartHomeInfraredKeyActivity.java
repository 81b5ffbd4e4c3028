/*
 * Shows a bottom popup grid of the learned infrared keys for the single device passed in the
 * launching intent, and sends the tapped key to the bound gateway as a zigbee control command over
 * the IM channel. Each command first runs OperateAsyncTask, which checks the network and IM login
 * on a worker thread and then sends through SmartHomeImHelper on the UI thread. The gateway's
 * reply reaches dealDataForZigbeeControl and is turned into a message on handler h. One progress
 * dialog, mProgress, is shared across these steps. Closing the popup or tapping the root view
 * finishes the activity.
 */
package com.taldera.o2o.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class SmartHomeInfraredKeyActivity extends Activity implements ContextHandler.IContextHandler,
        ISO8583Constant.UDPHandler {
    private static String TAG = "SmartHomeInfraredKeyActivity";
    private ImageView ivBack;


    private ViewGroup rootView;
    private InfraredDeviceAdapter adapter;
    private InfraredKeyAdapter infraredKeyAdapter;
    private GridView lightGv;
    private GridView gvInfrared;

    private SDDialogProgress mProgress;
    private PopupWindow popupWindow;
    /**
     * Holds the device read from the intent's "device" extra on each resume; the actions of its
     * first property fill the key grid.
     */
    private ZigBeeDevice device;
    private final int DEVICE_UPDATE = 1;

    /**
     * When a successful control reply arrives, the values in statusList are written back into
     * these devices by position; the loop walks statusList, so both lists must stay index-aligned.
     */
    private ArrayList<ZigBeeDevice> list = new ArrayList<>();
    private List<Integer> statusList = new ArrayList<>();

    private Activity mActivity;
    private SmartHomeModel shm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alpha 1.0 keeps the window fully opaque.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        mActivity = this;
        setContentView(R.layout.activity_smart_home_infrared_key);
        rootView = (ViewGroup) findViewById(R.id.fl_root_view);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registers this activity to receive IM replies through the dealDataFor* callbacks;
        // onDestroy removes it again.
        ChatTransDataEventImpl.setmUdpHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        ChatTransDataEventImpl.delmUdpHandler(this);
        // Drops the delayed dialog-dismiss runnable and any queued reply messages so that none of
        // them run after the activity is destroyed.
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void initData() {

        // Requires the "list" extra, and copies each device's current status into statusList at
        // the same index.
        list = getIntent().getParcelableArrayListExtra("list");
        for (int i = 0; i < list.size(); i++) {
            ZigBeeDevice tmp = list.get(i);
            statusList.add(tmp.getStatus());

        }

        adapter = new InfraredDeviceAdapter(list, this, list.size());

        adapter.setmDeviceControl(new InfraredDeviceAdapter.DeviceControl() {
            @Override
            public void control(int position) {
                ZigBeeDevice device = list.get(position);


                List<ZigBeeDeviceProp> prop = device.getProperty();
                // A key popup is offered only when the first property has learned actions;
                // otherwise a toast reports that no keys were learned, and a device with no
                // properties is ignored without a message.
                if (prop != null && prop.size() > 0) {
                    List<ZigBeeDevicePropAct> actions = prop.get(0).getActions();
                    if (actions != null && actions.size() > 0) {
                        showPopWindow(device);
                    } else {
                        Toast.makeText(mActivity, "没有学习按键！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lightGv.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        // Dismissing the popup also fires its dismiss listener, which calls finish as well.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        finish();
    }

    /**
     * Expects device.getProperty() to hold at least one entry, because the first entry's actions
     * are the key list. The popup is built on the first call; later calls reuse it, replace only
     * the adapter data, and register a new click listener so that clicks resolve against the new
     * actions list and device rather than the ones captured the first time.
     */
    private void showPopWindow(ZigBeeDevice device) {

        final List<ZigBeeDevicePropAct> actions = device.getProperty().get(0).getActions();
        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View v = inflater.inflate(R.layout.pop_infrared_keys, rootView, false);
            gvInfrared = (GridView) v.findViewById(R.id.act_search_tuan_gv_hot_search);
            infraredKeyAdapter = new InfraredKeyAdapter(actions, mActivity);
            gvInfrared.setAdapter(infraredKeyAdapter);
            gvInfrared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String keyName = actions.get(position).getName();
                    // Sends the tapped key's name together with the device's current status and
                    // type, unchanged.
                    zigbeeControl(keyName, device.getDevid(), device.getStatus(), device.getType());
                }
            });

            popupWindow = new PopupWindow(v,
                    ViewGroup.LayoutParams.MATCH_PARENT
                    ,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Any dismissal, whether by back or by a touch outside, ends the activity.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
            popupWindow.setFocusable(true);
            // A non-null background together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        } else {
            infraredKeyAdapter.setData(actions);
            gvInfrared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final String keyName = actions.get(position).getName();
                    zigbeeControl(keyName, device.getDevid(), device.getStatus(), device.getType());
                }
            });
        }

        // Anchored at the bottom of rootView, full width, with its height wrapping the key grid.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the device on each resume and shows the popup after 100 ms, so that rootView is
        // attached and showAtLocation has a window token.
        device = getIntent().getParcelableExtra("device");
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showPopWindow(device);
            }
        };
        handler.postDelayed(runnable, 100);


    }

    /**
     * 通知家电控制
     */
    private void zigbeeControl(final String keyName, final String devid, final int status, final int type) {
        // Constructing the task shows the dialog and arms a 2-second hide; execute runs the
        // network check on a worker thread, and this onPostExecute then runs on the UI thread. The
        // base version hides the dialog when the result is 0 or -1. sendIMData then shows the
        // dialog again if IM is connected. The command is sent only when the bound gateway's
        // deviceStatus is 1 and its MAC is non-empty; it is addressed to the gateway's IM id, and
        // h receives the reply.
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
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stays 5 when the reply carries no type, so reCode is non-zero and no statuses are
            // applied.
            int reCode = 5;
            switch (msg.what) {

                // The what value is the reply status plus 80, so status 0 lands here and is
                // ignored, while status 1 arrives as 81, the control reply.
                case 80:
                    break;
                case 81:  // 家电控制应答
                    // Hides the dialog 1 s after the reply rather than at once.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissMyDialog();// 1秒后隐藏dialog

                        }
                    }, 1000);
                    if (msg.obj != null)
                        reCode = (Integer) msg.obj;
                    // reCode is the reply's second field. For example, content ["1","0"] gives
                    // what 81 and reCode 0, so the statuses are applied.
                    if (reCode == 0) {//成功
                        for (int i = 0; i < statusList.size(); i++) {//  列表的状态赋值给每个item -- 改变图标
                            ZigBeeDevice device = list.get(i);
                            device.setStatus(statusList.get(i));
                            list.set(i, device);
                        }
                        // initData never runs here (the screen gets one "device", no "list"), so there may be no grid adapter.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                    break;
                case SmartHomeImHelper.SMART_CONTROL_FAIL:  // 控制失败
                    dismissMyDialog();
                    ToastUtil.show(mActivity, getString(R.string.smart_home_control_failed));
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
            // The only 0 message is the 2-second timeout posted in onPreExecute; doInBackground
            // removes it as soon as the worker thread starts.
            if (msg.what == 0) {
                dismissMyDialog();
            }
        }
    };

    /**
     * Runs in the style of an AsyncTask. The constructor runs onPreExecute on the creating UI
     * thread, and run calls doInBackground on the worker, then hands the result to onPostExecute
     * through runOnUiThread.
     */
    public class OperateAsyncTask extends Thread {
        public void execute() {
            start();
        }

        public OperateAsyncTask() {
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

        protected void onPreExecute() {
            showMyDialog("请稍后...");
            opreateAsyncHandler.sendEmptyMessageDelayed(0, 2 * 1000);
        }

        /**
         * Returns -1 when the application reports no network. Otherwise it logs in to IM if
         * disconnected and polls the status up to 10 times at 200 ms each, about 2 s at most, then
         * returns the final netStatus, which is 0 if IM is still disconnected. An interrupt only
         * cuts one sleep short, and the count still goes down.
         */
        protected Integer doInBackground(Integer... values) {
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
            // A positive status keeps the dialog up for the send step; 0 or -1 hides it.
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
        // A non-zero netStatus counts as connected; the dialog is shown again and stays up until a
        // reply, a failure or a gateway check hides it.
        if (IMUtil.netStatus != 0) {
            showMyDialog("请稍后...");
            return true;
        } else {
            SDToast.showToast("网络未连接");
            return false;
        }
    }

    private void showMyDialog(String tag) {
        // Dismisses any earlier dialog first so that two are never stacked.
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg(tag);
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Only zigbee control replies are handled; the other reply callbacks are left empty.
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
        Log.i(TAG, "zigstate:" + zigstatus);
        Log.i(TAG, "zigtype:" + zigtype);
        // Message.obtain(h) targets h, so the message is handled on the main thread where h was
        // created; a queued 80 message is removed before the new one is sent.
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

    @Override
    public void handleMessage(Message msg) {

    }
}
