/*
 * Shows the ZigBee devices of one kind that arrive in the launching intent, and sends control
 * commands to them over the IM channel. Each row button calls zigbeeControl, which stores the
 * target device and state and then runs OperateAsyncTask on a thread. That task checks the IM link
 * before SmartHomeImHelper.sendData sends the command together with handler h. Replies come in
 * through the UDPHandler callbacks once onResume registers this activity. dealDataForZigbeeControl
 * turns a reply into a message for h, which closes the progress dialog and, on success, writes the
 * stored state into the device list that the adapter shares.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * Of the UDPHandler callbacks, only dealDataForZigbeeControl has a body; the others do nothing.
 */
public class SmartHomeMoreActivity extends BaseActivity implements ContextHandler.IContextHandler, ISO8583Constant.UDPHandler{
    @Override
    public void dealDataForArming(ISO8583BaseResultModel model) {

    }

    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel model) {

    }

    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel model) {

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
    public void dealDataForAirControl(ISO8583BaseResultModel model) {

    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel model) {
        // The reply content must hold at least two numeric strings: the result state at index 0
        // and the device type at index 1. A non-numeric value makes parseInt throw.
        int zigstate=Integer.parseInt(model.getContent().get(0));
        int zigtype=Integer.parseInt(model.getContent().get(1));
        Log.i(TAG, "zigstate:" + zigstate);
        Log.i(TAG, "zigtype:" + zigtype);
        Log.e("TEST","zigstate:"+zigstate+",zigtype:"+zigtype);

        Message message = Message.obtain(h);
        // Adding the state to DEVICE_CONTROL_ZIGBEE lets h switch on the outcome. State 1 gives
        // 81, the success case. State 0 gives 80 and falls to the default branch.
        message.what = zigstate + DEVICE_CONTROL_ZIGBEE;
        message.obj = zigtype;
        // Drops any still-pending message with what DEVICE_CONTROL_ZIGBEE, the same value passed with this handler to
        // SmartHomeImHelper.sendData, before posting the reply.
        h.removeMessages(DEVICE_CONTROL_ZIGBEE);
        h.sendMessage(message);
    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel model) {

    }

    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel model) {

    }
    private static String TAG = SmartHomeMoreActivity.class.getSimpleName();
    /**
     * Base message code handed to SmartHomeImHelper.sendData; replies are posted as this value
     * plus the reply state.
     */
    private final int DEVICE_CONTROL_ZIGBEE = 80;
    /**
     * Message code that h treats as a failed command: it closes the dialog and shows a failure
     * toast.
     */
    private final int SMART_CONTROL_FAIL = 90;
    private ListView listView;
    private SmartHomeMoreAdapter adapter;
    /**
     * initData replaces this with the intent's list. The adapter holds this same list, so statuses
     * that h writes are seen by its click guards.
     */
    private ArrayList<ZigBeeDevice> list = new ArrayList<ZigBeeDevice>();
    /**
     * Device kind from the intent: 1 curtains, 2 air conditioning, 3 TV.
     */
    private int type;
    private TextView tvName;
    /**
     * Copy of each device's status at launch, in list order.
     */
    private List<Integer> statusList = new ArrayList<Integer>();
    private SmartHomeModel shm;
    ImageView ivBack;
    private final int DEVICE_UPDATE =0;
    /**
     * Handler passed to SmartHomeImHelper.sendData and fed by dealDataForZigbeeControl; it runs on
     * the main thread, so it may touch the dialog.
     */
    Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "msg.what :" + msg.what);
            switch (msg.what) {
                case SMART_CONTROL_FAIL:
                    dismissMyDialog();
                    ToastUtil.show(SmartHomeMoreActivity.this, getString(R.string.smart_home_control_failed));
                    break;
                case (DEVICE_CONTROL_ZIGBEE + 1):
                    // After a success reply, the dialog closes one second later rather than at
                    // once.
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissMyDialog();
                        }
                    }, 1000);
                    // A message without obj only schedules the dialog close and leaves device
                    // statuses as they were.
                    if (null == msg.obj) {
                        break;
                    }
                    int objzigtype = (Integer) msg.obj;
                    // The controlled device takes the state it was sent, so the AC open/close guards see it.
                    for (ZigBeeDevice d : list) if (TextUtils.equals(d.getDevid(), ctlDevId)) d.setStatus(ctlStatus);
                    break;
                default:
                    break;
            }
        }

        ;
    };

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
        // Registers this activity as the receiver of reply callbacks each time it comes to the
        // foreground.
        ChatTransDataEventImpl.setmUdpHandler(this);
    }

    /**
     * Must run before initData, which writes into tvName.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.list_zigbee);
        ivBack = (ImageView) findViewById(R.id.common_title_left_img);
        tvName = (TextView) findViewById(R.id.common_title_bar_name);
    }

    private void initData() {
        // Defaults to 10 when no type is given. Any type other than 1 to 3 leaves the title
        // unchanged, and its rows show no control section.
        type = getIntent().getIntExtra("type", 10);
        // The intent must carry this list extra, since list.size() is called on it below.
        list = getIntent().getParcelableArrayListExtra("list");
        if (type == 1) {
            tvName.setText("窗帘控制");
        } else if (type == 2) {
            tvName.setText("空调控制");
        } else if (type == 3) {
            tvName.setText("电视控制");
        }

        statusList.clear();
        for (int i = 0; i < list.size(); i++) {
            statusList.add(list.get(i).getStatus());
        }
        adapter = new SmartHomeMoreAdapter(list, this, type);
        listView.setAdapter(adapter);

    }

    /**
     * Builds one row per device and shows only the control section for the activity's type. Its
     * buttons call zigbeeControl with a state code: for curtains 1 opens, 0 closes and 2 pauses;
     * for air conditioning 1 opens and 0 closes; for TV the code is 3.
     */
    public class SmartHomeMoreAdapter extends BaseAdapter {
        private List<ZigBeeDevice> list;
        private Context mContent;
        private int type;

        public SmartHomeMoreAdapter(List<ZigBeeDevice> list, Context content, int type) {
            this.list = list;
            mContent = content;
            this.type = type;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so convertView is not reused and each row gets
            // fresh listeners.
            convertView = LayoutInflater.from(mContent).inflate(R.layout.smart_home_item, null);
            switch (type) {
                case 1: {
                    LinearLayout curtainLL = (LinearLayout) convertView.findViewById(R.id.smart_home_curtain_ll);
                    curtainLL.setVisibility(View.VISIBLE);
                    View open = convertView.findViewById(R.id.ll_smart_control_device_curtain_open);
                    View close = convertView.findViewById(R.id.ll_smart_control_device_curtain_close);
                    View pause = convertView.findViewById(R.id.ll_smart_control_device_curtain_pause);
                    TextView curtainName = (TextView) convertView.findViewById(R.id.tv_curtain_name);
                    curtainName.setText("窗帘控制（" + list.get(position).getName() + "）");
                    int status = list.get(position).getStatus();
                    open.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The device is looked up by position at click time, so it reflects
                            // any status written since the row was built.
                            ZigBeeDevice zigDev = list.get(position);
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),1,zigDev.getType());
                        }
                    });
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ZigBeeDevice zigDev = list.get(position);
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),0,zigDev.getType());
                        }
                    });
                    pause.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ZigBeeDevice zigDev = list.get(position);
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),2,zigDev.getType());
                        }
                    });
                }
                break;
                case 2: {
                    LinearLayout airLL = (LinearLayout) convertView.findViewById(R.id.smart_home_air_ll);
                    airLL.setVisibility(View.VISIBLE);
                    View openAir = convertView.findViewById(R.id.ll_smart_control_device_air_open);
                    View closeAir = convertView.findViewById(R.id.ll_smart_control_device_air_close);
                    TextView airName = (TextView) convertView.findViewById(R.id.tv_air_name);
                    airName.setText("空调控制（" + list.get(position).getName() + "）");

                    openAir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZigBeeDevice zigDev = list.get(position);
                            // Opening is skipped when the unit is already on (1) or its status is
                            // -1. The close handler below mirrors this with 0 and -1.
                            if(zigDev.getStatus()==1){
                                return;
                            }else if(zigDev.getStatus()==-1){
                                return;
                            }
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),1,zigDev.getType());
                        }
                    });
                    closeAir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZigBeeDevice zigDev = list.get(position);
                            if(zigDev.getStatus()==0){
                                return;
                            }else if(zigDev.getStatus()==-1){
                                return;
                            }
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),0,zigDev.getType());
                        }
                    });
                }
                break;
                case 3: {
                    LinearLayout tvLL = (LinearLayout) convertView.findViewById(R.id.smart_home_tv_ll);
                    tvLL.setVisibility(View.VISIBLE);
                    View controlDev = convertView.findViewById(R.id.ll_smart_control_device_tv);
                    TextView tvName = (TextView) convertView.findViewById(R.id.tv_tv_name);
                    tvName.setText("电视控制（" + list.get(position).getName() + "）");
                    controlDev.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZigBeeDevice zigDev = list.get(position);
                            zigbeeControl(zigDev.getName(),zigDev.getDevid(),3,zigDev.getType());
                        }
                    });
                }
                break;
            }

            return convertView;
        }

    }
    private SDDialogProgress mProgress;

    /**
     * Any dialog already shown is dismissed before a new one is created, so onPreExecute followed
     * by sendIMData leaves a single dialog on screen.
     */
    private void showMyDialog(String string) {
        if (null != mProgress) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(SmartHomeMoreActivity.this);
        mProgress.setTextMsg(string);
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (null != mProgress && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Target of the latest zigbeeControl call. When a success reply arrives, h applies ctlStatus
     * to the device with ctlDevId, so a newer click overwrites what an earlier reply will apply.
     */
    private String ctlDevId;
    private int ctlStatus;

    private void zigbeeControl(final String zigbeeDevName,final String devId, final int status, final int type) {
        ctlDevId = devId;
        ctlStatus = status;
        // Constructing the task already shows the dialog through onPreExecute. The onPostExecute
        // below runs on the UI thread after the IM link check.
        OperateAsyncTask oAsyncTask = new OperateAsyncTask() {

            @Override
            protected void onPostExecute(Integer result) {
                // The base method closes the dialog when the link check returned 0 or -1, yet the
                // checks below still run.
                super.onPostExecute(result);
                // sendIMData reads IMUtil.netStatus again instead of using result. It shows a
                // fresh dialog when the link is up, or a toast when it is down.
                if (!sendIMData()) {
                    Log.i(TAG, "sendIMData false, return");
                    return;
                }
                // Commands are sent only while the bound device's status is 1.
                if (ViperApplication.BindAreaDev.deviceStatus != 1) {
                    Log.e(TAG, "deviceStatus :" + ViperApplication.BindAreaDev.deviceStatus);
                    dismissMyDialog();
                    return;
                }
                // With no MAC, no command is sent and the dialog is closed. Otherwise the command
                // goes to the bound device's IM id, with state and type as strings; for example,
                // status 2 becomes "2".
                if (!TextUtils.isEmpty(ViperApplication.BindAreaDev.defaultDeviceMac)) {
                    Log.i(TAG, "defaultDeviceIMId :" + ViperApplication.BindAreaDev.defaultDeviceIMId);
                    SmartHomeImHelper.sendData(h, DEVICE_CONTROL_ZIGBEE,
                            ViperApplication.BindAreaDev.defaultDeviceIMId,
                            zigbeeDevName, devId, status + "", type + "");
                } else {
                    dismissMyDialog();
                }

            }

        };
        oAsyncTask.execute();

    }

    private boolean sendIMData() {
        if (IMUtil.netStatus == 0) {
            SDToast.showToast("网络未连接");
            return false;
        } else {
            showMyDialog("请稍后...");
            Log.i(TAG, "IMUtil.netStatus showMyDialog");
        }
        return true;
    }

    /**
     * Its delayed message 0 closes the dialog only if doInBackground has not started within two
     * seconds, because doInBackground cancels it on entry.
     */
    Handler opreateAsyncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "opreateAsyncHandler handleMessage, msg:" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissMyDialog();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A Thread that imitates AsyncTask's callbacks. onPreExecute runs in the constructor on the
     * caller's thread, doInBackground runs on the new thread, and onPostExecute is posted to the
     * UI thread.
     */
    public class OperateAsyncTask extends Thread {
        public void execute() {
            this.start();
        }

        public OperateAsyncTask() {
            // Runs on the constructing thread, which is the UI thread when a row click starts the
            // task, so the dialog can be shown.
            onPreExecute();
        }

        @Override
        public void run() {
            final int ret = doInBackground(0);
            // Posted to the UI thread because onPostExecute works with dialogs.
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
            Log.i(TAG, "onPreExecute");

            opreateAsyncHandler.sendEmptyMessageDelayed(0, 2000);
        }

        protected Integer doInBackground(Integer... params) {
            opreateAsyncHandler.removeMessages(0);
            // A result of -1 means the phone has no network at all, so no IM login is attempted.
            if (!ViperApplication.getInstance().networkConnected) {
                return -1;
            } else {
                int temp = 10;
                // A login is started only when the IM link is down; the loop below then waits for
                // it to come up.
                if (IMUtil.netStatus == 0) {
                    IMUtil.login();
                }
                // poll the IM connection up to 10 times, 200 ms apart
                while ((IMUtil.netStatus == 0) && (temp-- > 0)) {
                    // An interrupt is only logged, and the loop moves on to its next try.
                    try {
                        Thread.sleep(200);
                        IMUtil.getInternetStatus();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Returns the IM status after polling; 0 means the link was still down after roughly
            // two seconds.
            return IMUtil.netStatus;
        }

        protected void onPostExecute(Integer result) {
            // A positive status leaves the dialog open for the send that follows.
            if (result > 0) {

            } else {
                dismissMyDialog();
            }
        }
    }


}
