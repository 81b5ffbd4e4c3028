/*
 * Shows the ZigBee devices passed in the launching intent as a list where each row has an on/off
 * switch and a level seek bar, and sends control commands for the row the user touches. A tap or a
 * released seek bar records the row in currentControl and calls zigbeeControl. zigbeeControl runs
 * an OperateAsyncTask worker thread that waits for the IM connection, then sends the command
 * through SmartHomeImHelper on the UI thread. Replies arrive through dealDataForZigbeeControl,
 * because onCreate registers this activity as the UDP handler. That callback posts a message to h,
 * which updates currentControl's status and redraws the list. A single progress dialog in
 * mProgress is shared by every step and is closed by whichever path finishes first.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class SmartHomeAdjustActivity extends BaseActivity implements ContextHandler.IContextHandler, ISO8583Constant.UDPHandler {
    private ImageView ivBack;
    private static String TAG = "SmartHomeLightActivity";

    /**
     * Replaced in initData by the intent's "list" extra. The reply handler only applies a result
     * while this holds at least one device.
     */
    private ArrayList<ZigBeeDevice> list = new ArrayList<ZigBeeDevice>();

    private RecyclerView lightGv;

    private SDDialogProgress mProgress;
    private BaseQuickAdapter<ZigBeeDevice, BaseViewHolder> adapter;
    /**
     * Row whose switch or seek bar was used last. A reply is applied to whatever this points at
     * when it arrives, so it must be set before each command is sent.
     */
    private ZigBeeDevice currentControl;


    /**
     * Receives the messages posted by dealDataForZigbeeControl (81 for a positive state, 80
     * otherwise) and SMART_CONTROL_FAIL. zigbeeControl also passes this handler to
     * SmartHomeImHelper.sendData.
     */
    private Handler h = new Handler() {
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
                    // used, which matches no case below, so only the delayed dismissal happens.
                    if (msg.obj != null) {
                        type = (int) msg.obj;
                    } else {
                        type = 0x05;
                    }
                    switch (type) {
                        case 0x14:
                            if (list.size() > 0 && currentControl != null) {
                                List<ZigBeeDeviceProp> property = currentControl.getProperty();
                                if (property != null && property.size() > 0) {
                                    ZigBeeDeviceProp zigBeeDeviceProp = property.get(0);
                                    int status = zigBeeDeviceProp.getStatus();
                                    // arg1 is the reply state. A state of 1 flips the first
                                    // property between 0 and 1. A state above 1 is a level: it
                                    // turns the property on and writes the level as a decimal
                                    // string into the first action, whatever that action's name.
                                    // For example, state 54 gives status 1 and action "54", which
                                    // convert later shows as progress 1.
                                    int cStatus = msg.arg1;
                                    if (cStatus == 1) {
                                        if (status == 0) {
                                            zigBeeDeviceProp.setStatus(1);
                                        } else {
                                            zigBeeDeviceProp.setStatus(0);
                                        }
                                    } else if (cStatus > 1) {
                                        zigBeeDeviceProp.setStatus(1);
                                        ArrayList<ZigBeeDevicePropAct> actions = zigBeeDeviceProp.getActions();
                                        actions.get(0).setStatus("" + cStatus);
                                    }
                                    // Rebinds every row so convert redraws the switch image, the
                                    // seek bar's enabled state and its position from the updated
                                    // data.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            break;
                    }

                    break;
                // On failure the dialog closes at once and a toast reports it.
                case SmartHomeImHelper.SMART_CONTROL_FAIL:
                    dismissMyDialog();
                    ToastUtil.show(SmartHomeAdjustActivity.this, getString(R.string.smart_home_control_failed));
                    break;
                default:
                    break;

            }
        }
    };
    private Context context = this;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_adjust);
        lightGv = (RecyclerView) findViewById(R.id.smart_home_light_griveview);
        ivBack = (ImageView) findViewById(R.id.iv_light_back);
        // After this call, replies from the IM layer reach this activity's dealDataFor… methods.
        ChatTransDataEventImpl.setmUdpHandler(this);
        // Must run after the views are bound, because initData configures lightGv.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        list = intent.getParcelableArrayListExtra("list");
        lightGv.setLayoutManager(new LinearLayoutManager(context));
        lightGv.setItemAnimator(new DefaultItemAnimator());
        lightGv.setHasFixedSize(true);
        // Binds one row. Only the first property of each device drives the row, so every device's
        // property list must be non-empty here, or get(0) throws.
        adapter = new BaseQuickAdapter<ZigBeeDevice, BaseViewHolder>(R.layout.smart_home_adjust_item) {
            @Override
            protected void convert(BaseViewHolder helper, ZigBeeDevice item) {
                List<ZigBeeDeviceProp> property = item.getProperty();
                ZigBeeDeviceProp zigBeeDeviceProp = property.get(0);
                if (zigBeeDeviceProp != null) {
                    helper.setText(R.id.adjust_name, zigBeeDeviceProp.getName());
                    int status = zigBeeDeviceProp.getStatus();
                    // Only status 1 counts as on: it shows the open image and enables the seek
                    // bar. Any other value shows the closed image and disables the seek bar.
                    if (status == 1) {
                        helper.setImageResource(R.id.adjust_switch, R.drawable.btn_open);
                        helper.getView(R.id.adjust_seekbar).setEnabled(true);
                    } else {
                        helper.setImageResource(R.id.adjust_switch, R.drawable.btn_close);
                        helper.getView(R.id.adjust_seekbar).setEnabled(false);
                    }
                    View adjustSwitch = helper.getView(R.id.adjust_switch);
                    // The listener is re-created on every bind and captures this row's item. A tap
                    // requests status 1 when the current status is 0, and status 0 for any other
                    // value.
                    adjustSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentControl = item;
                            ZigBeeDeviceProp zigBeeDeviceProp = currentControl.getProperty().get(0);
                            boolean b = zigBeeDeviceProp.getStatus() == 0 ? true : false;
                            int status = b ? 1 : 0;
                            zigbeeControl(zigBeeDeviceProp.getName(), zigBeeDeviceProp.getDevid(), status, zigBeeDeviceProp.getType());
                        }
                    });
                    SeekBar seekBar = (SeekBar) helper.getView(R.id.adjust_seekbar);
                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Recording the row first lets the reply handler find the device this
                            // command was for.
                            currentControl = item;
                            ZigBeeDeviceProp zigBeeDeviceProp = currentControl.getProperty().get(0);
                            // each progress step is 25 level units above the base level 29
                            int status = seekBar.getProgress();
                            // Progress 0 sends 29, 1 sends 54, and 2 sends 79.
                            status = status * 25 + 29;
                            zigbeeControl(zigBeeDeviceProp.getName(), zigBeeDeviceProp.getDevid(), status, zigBeeDeviceProp.getType());
                        }
                    });
                    // Only an action named "level" moves the seek bar. The mapping is inverted
                    // with integer division, (level − 29) / 25. For example, 79 gives 2 and 60
                    // gives 1. Levels below 29 give 0. A status that is not a number is logged,
                    // and the seek bar keeps whatever progress it already had.
                    ArrayList<ZigBeeDevicePropAct> actions = zigBeeDeviceProp.getActions();
                    if (actions != null && actions.size() > 0) {
                        for (int i = 0; i < actions.size(); i++) {
                            ZigBeeDevicePropAct zigBeeDevicePropAct = actions.get(i);
                            if (TextUtils.equals("level", zigBeeDevicePropAct.getName())) {
                                String status1 = zigBeeDevicePropAct.getStatus();
                                try {
                                    int statu = Integer.parseInt(status1);
                                    int progress = 0;
                                    if(statu >= 29){
                                        statu = statu - 29;
                                        progress = statu / 25;
                                    }
                                    seekBar.setProgress(progress);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

        };
        adapter.setNewData(list);
        lightGv.setAdapter(adapter);
        // Adds 10 pixels of space on every side of each row.
        lightGv.addItemDecoration(new SpaceItemDecoration(10));//添加自定义分割线
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button's listener is set again on each resume. Pressing it just closes the
        // screen.
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * Creating the task already shows the dialog and schedules a two-second dismissal, because its
     * constructor calls onPreExecute. The override below runs on the UI thread after the worker
     * finishes. It calls super first, so a result of 0 or less closes the dialog. It then goes on
     * to the checks below.
     */
    private void zigbeeControl(final String name, final String deviceid, final int status, final int type) {
        new OperateAsyncTask() {
            protected void onPostExecute(Integer ret) {
                super.onPostExecute(ret);
                // Checks the IM status again. When connected, it replaces the dialog with a new
                // one; otherwise it shows a toast and nothing is sent.
                if (!sendIMData()) {
                    Log.i(TAG, "sendIMData false, return");
                    return;
                }
                // The bound device must report status 1, or the dialog is closed and nothing is
                // sent.
                if (ViperApplication.BindAreaDev.deviceStatus != 1) {
                    Log.e(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    dismissMyDialog();
                    return;
                }
                // A command is only sent when the bound device has a MAC. It is addressed by the
                // device's IM id.
                if (!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    Log.i(TAG, "defaultDeviceIMId :" + ViperApplication.BindAreaDev.defaultDeviceIMId);
                    // DEVICE_CONTROL_ZIGBEE is the message code handed to h. Status and type are sent as decimal
                    // strings, e.g. level 54 as "54".
                    SmartHomeImHelper.sendData(h, SmartHomeImHelper.DEVICE_CONTROL_ZIGBEE, ViperApplication.BindAreaDev.defaultDeviceIMId,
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

    /**
     * Any non-zero IM netStatus counts as connected.
     */
    private boolean sendIMData() {
        if (IMUtil.netStatus != 0) {
            showMyDialog("请稍后...");
            return true;
        } else {
            SDToast.showToast("网络未连接");
            return false;
        }
    }

    /**
     * Any earlier dialog is dismissed first, so mProgress always refers to the one on screen.
     */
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

    /**
     * Reply fields 0 and 1 carry the state and the type as decimal strings. Integer.parseInt
     * throws if either is not numeric.
     */
    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel model) {
        android.util.SparseArray<String> content = model.getContent();
        int zigstate = Integer.parseInt(content.get(0));
        int zigtype = Integer.parseInt(content.get(1));
        Log.i(TAG, "zigstate:" + zigstate);
        Log.i(TAG, "zigtype:" + zigtype);
        Message msg = Message.obtain(h);
        if (zigstate > 0) {
            msg.what = 81;
        } else {
            msg.what = 80;
        }
        msg.arg1 = zigstate;
        msg.obj = zigtype;
        // Drops any 80 message still queued, so an older "no change" reply is not handled after
        // this one.
        h.removeMessages(80);
        h.sendMessage(msg);
    }

    /**
     * Message 0 is the two-second dialog timeout scheduled by onPreExecute. doInBackground cancels
     * it as soon as the worker starts, so it only fires if the thread has not begun running within
     * two seconds.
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
         * Runs from the constructor on the creating thread, so the dialog appears before the
         * worker thread starts.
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
         * polls up to 10 times, 200 ms apart, about two seconds in all, refreshing the status each
         * time. It returns the last IM netStatus.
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
            // onPostExecute touches dialogs and views, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onPostExecute(ret);
                }
            });
            super.run();
        }
    }

    /**
     * Applies mSpace to all four sides of each item. Adjacent rows therefore end up twice that far
     * apart: 10 gives 20 pixels between rows.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace; //设置item之间的间隔

        public SpaceItemDecoration(int space) {
            super();
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            outRect.top = mSpace;
        }
    }

}
