/*
 * Drives a smart-home security screen: it loads the device list for the current area, shows the
 * default device's online and arming state, and sends arm, disarm, cancel-alarm, scene and unbind
 * orders. A fetch reads the local database cache, then runs a LAN search and an HTTP request at
 * once, with a five-second timeout that falls back to showing cached devices as offline. Orders
 * travel over IM via SmartHomeImHelper when netStatus is 1, otherwise over LAN on worker threads
 * through CdiNetGlobalCore. Every outcome, including IM replies delivered to the dealDataFor*
 * callbacks, ends up as an integer code on messageHandler, which updates the UI on the main
 * thread. Shared state is the model shm, netStatus, deviceState/deviceStatus and static fields
 * that other screens write before this one resumes. The video surface is sized once on first
 * window focus and resized on each orientation change.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.LogUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.SearchDevicePack;
import com.taldera.m.viper.R;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.NetworkUtils;
import com.videogo.open.LoadingTextView;

import java.io.FileOutputStream;
import java.util.List;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.json.JSONObject;

/**
 * Implements UDPHandler so ChatTransDataEventImpl can hand IM replies to the dealDataFor* methods,
 * and DeviceControl so SwitchAdapter item clicks reach control().
 */
public class SmartHome extends Activity implements ISO8583Constant.UDPHandler,
        SwitchAdapter.DeviceControl {
    /**
     * Read in onResume: when bindDeviceSuccess is true and this MAC is non-empty, that device is
     * loaded and both fields are reset, so a bind triggers one reload only.
     */
    public static String BIND_DEVICE_MAC;
    public static boolean bindDeviceSuccess;
    /**
     * Set true by getData, sendIMData, cancelAlarmByLan and onResume; set false in onPause and
     * whenever messageHandler receives a success code.
     */
    public static boolean needDealData;
    /**
     * Fallback used by getDataForNotify when the launch intent has no area extra; cleared after it
     * has been used once.
     */
    public static String notify_area_id_value;
    public static String notify_device_mac_value;
    private Resources res;
    private View screen_root, screen_change;
    MCTipsDialog dialogConfirm;
    /** 实时预览控件 */
    private SurfaceView m_PlayView = null;
    private SurfaceHolder holder;
    private int nPort = 101;
    private int nSpecCap = 20;

    private View loading_iv;

    private LoadingTextView ltv;

    public static final String NOTIFY_AREA_ID = "notify_area_id";
    public static final String NOTIFY_DEVICE_MAC = "notify_device_mac";

    private HorizontalListView videoListView, switchListView;
    private LinearLayout ll_title_divice, loading_ll, switch_ll;
    private LinearLayout myFuncBut, ll_status;
    private RelativeLayout topLayout;
    private View not_data, videoLoadingRoot, loading_pb;
    private View mPopView;
    private PopupWindow mPopWindow;
    /**
     * width/height are the size currently applied to screen_root; the _P pair is the portrait size
     * and the _H pair the landscape size, all filled on first window focus.
     */
    private int height, width, videoW_P, videoH_P, videoW_H, videoH_H;
    private ImageView iv_status;
    private TextView tv_status, tv_title_divice1, tv_title_divice2;
    private Button btn_status;
    /**
     * A quarter of videoListView's width, measured on first focus and passed to each new
     * SwitchAdapter.
     */
    private static int itemWidth;
    /**
     * Becomes true once a server result has been applied, so a slower LAN result for the same
     * fetch cannot overwrite shm.
     */
    private boolean isGetWlanData = false;
    private MyAdapter adapter;
    private SwitchAdapter sAdapter;
    private EZVIZVideoAdapter vAdapter;
    private SmartHomeDBHelper dbHelper;
    private SmartHomeModel shm;
    private SDDialogProgress mProgress;
    private ProgressDialog m_pDialog;
    private String myCurrentAreaId;
    private boolean playVideoByCellularNetwork = false;
    private final float touchLenght = 50.0F;
    private float touchStartX = 0.0F;
    private boolean isPalying = false;
    private Activity mActivity = this;
    private final long IM_OUTTIME = 5000L;
    // 0: 无网络, 1: 可通过IM通信, 2: 仅局域网
    private int netStatus = 0;
    /**
     * Taken from the default device in dealData and used by Scene and by the retry click; empty
     * and -1 mean no device has been chosen yet.
     */
    private String defaultDeviceMac = "";
    private int defaultDeviceIMId = -1;
    private int myselectroomIndex = 0;
    private boolean isFullScreen = false;
    private String videoIP = "", videoPort = "", videoUS = "", videoPS = "";
    private int myClickViewIndex = -1;
    private int sceneClickIndex = -1;
    /**
     * Arming state as shown by setDeviceUI: 1 armed, 2 disarmed, 3 alarming, anything else not
     * armed.
     */
    private int deviceState = 0;
    /**
     * Online flag of the default device; 0 hides the control button and makes statusControl do
     * nothing.
     */
    private int deviceStatus = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_smart_home_divice_add:
                startActivity(new Intent(mActivity, ScannerChoserActivity.class));
                break;

            // Only asks for a new orientation; the layout itself changes in
            // onConfigurationChanged.
            case R.id.screen_change:
                if (isFullScreen)
                    ViewUtil.setRequestedOrientation(SmartHome.this,
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    ViewUtil.setRequestedOrientation(SmartHome.this,
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case R.id.smart_home_back:
                onBackPressed();
                break;

            // Tapping the loading area retries the fetch for the current default device and area.
            case R.id.smart_home_video_loading_ll:
                getData(defaultDeviceMac, myCurrentAreaId);
                break;
            }
        }
    };

    /**
     * isFrist makes the initial cache load and fetch in onWindowFocusChanged run once;
     * getDataSuccess tells the timeout handler whether either source answered.
     */
    private boolean isFrist = true;
    private boolean getDataSuccess = false;
    /**
     * Holds the base code of the last order sent, such as DISALARM_FAILED.
     */
    private int currentOrder = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The area id is kept as a string because the DB lookup and the server request both take
        // it as text.
        myCurrentAreaId = AppRuntimeWorker.getArea_id() + "";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.smarthome);
        res = getResources();
        // Connectivity changes stop any playback and recompute netStatus; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);
        // Routes incoming IM/UDP replies to this activity's dealDataFor* callbacks.
        ChatTransDataEventImpl.setmUdpHandler(this);
        dbHelper = SmartHomeDBHelper.getInstence(mActivity);
        // Logging in early lets getInternetStatus find an IM id and choose IM (netStatus 1) over
        // LAN.
        IMUtil.login();
        screen_change = findViewById(R.id.screen_change);
        screen_root = findViewById(R.id.screen_root);
        ltv = (LoadingTextView) findViewById(R.id.realplay_loading);
        ll_title_divice = (LinearLayout) findViewById(R.id.ll_smart_home_title_divice);
        ll_status = (LinearLayout) findViewById(R.id.ll_smart_home_divice);
        tv_status = (TextView) findViewById(R.id.tv_smart_home_divice_status);
        btn_status = (Button) findViewById(R.id.btn_smart_home_divice_control);
        iv_status = (ImageView) findViewById(R.id.iv_smart_home_divice_status);
        tv_title_divice1 = (TextView) findViewById(R.id.tv_smart_home_title_divice1);
        tv_title_divice2 = (TextView) findViewById(R.id.tv_smart_home_title_divice2);
        videoListView = (HorizontalListView) findViewById(R.id.smart_home_video_listview);
        switchListView = (HorizontalListView) findViewById(R.id.smart_home_switch_listview);
        switch_ll = (LinearLayout) findViewById(R.id.smart_home_switch_ll);
        loading_ll = (LinearLayout) findViewById(R.id.smart_home_video_loading_ll);
        not_data = findViewById(R.id.smart_home_video_not_data);
        videoLoadingRoot = findViewById(R.id.smart_home_video_loading_root);
        loading_pb = findViewById(R.id.smarthome_loading_pb);
        loading_iv = findViewById(R.id.smarthome_loading_iv);
        myFuncBut = (LinearLayout) findViewById(R.id.BottomRect);
        m_PlayView = (SurfaceView) findViewById(R.id.screen);
        holder = m_PlayView.getHolder();
        topLayout = (RelativeLayout) findViewById(R.id.topRect);
        loading_ll.setOnClickListener(clickListener);
        findViewById(R.id.smart_home_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_smart_home_divice_add).setOnClickListener(clickListener);
        screen_change.setOnClickListener(clickListener);
    }

    /**
     * Intent extras win over the static fallbacks, and both an area and a MAC are needed before
     * anything loads. Only the statics are cleared afterwards, so an unchanged launch intent
     * triggers the same load on each resume.
     */
    private void getDataForNotify() {
        String areaId_notify = getIntent().getStringExtra(NOTIFY_AREA_ID);
        String deviceMac_notify = getIntent().getStringExtra(NOTIFY_DEVICE_MAC);
        if (TextUtils.isEmpty(areaId_notify))
            areaId_notify = notify_area_id_value;
        if (TextUtils.isEmpty(deviceMac_notify))
            deviceMac_notify = notify_device_mac_value;
        if (!TextUtils.isEmpty(areaId_notify) && !TextUtils.isEmpty(deviceMac_notify)) {
            myCurrentAreaId = areaId_notify;
            getData(deviceMac_notify, areaId_notify);
            notify_device_mac_value = null;
            notify_area_id_value = null;
        }
    }

    /**
     * Runs the notification load first, then refreshes netStatus before any bind reload, so orders
     * sent right after resuming use the current network mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataForNotify();
        getInternetStatus();
        if (bindDeviceSuccess && !TextUtils.isEmpty(BIND_DEVICE_MAC)) {
            getData(BIND_DEVICE_MAC, myCurrentAreaId);
            bindDeviceSuccess = false;
            BIND_DEVICE_MAC = null;
        }
        needDealData = true;
    }

    /**
     * Each order has a base code that is a multiple of 10 and means failure; base + 1 means
     * success, and SEARCH_DEVICE_FAILED + 2 means the server answered. IM replies add their
     * numeric content to the base, so an arming reply of "1" becomes code 1.
     */
    private final int ALARM_FAILED = 0, DISALARM_FAILED = 10,
            CANCEL_ALARM_FAILED = 20, GET_ALARM_FAILED = 30,
            DEL_DEVICE_FAILED = 40, SEARCH_DEVICE_FAILED = 50,
            DEVICE_CONTROL_FAILED = 60;

    /**
     * Created on the UI thread, so every branch may touch views even when a worker thread posted
     * the message. Each message first closes the progress dialog.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissMyDialog();
            LogUtil.e("needDealData==" + needDealData
                    + "-------msg.what===" + msg.what);
            // Any code not divisible by 10 is a success: 11 % 10 = 1 clears needDealData, while 50
            // % 10 = 0 leaves it set.
            if (msg.what % 10 != 0)
                needDealData = false;
            LogUtil.e("needDealData==" + needDealData
                    + "-------msg.what===" + msg.what);
            switch (msg.what) {
            case ALARM_FAILED:
                break;
            case ALARM_FAILED + 1:
                deviceState = 1;
                setDeviceUI();
                break;
            case CANCEL_ALARM_FAILED:// 撤销报警失败
                break;
            case DEVICE_CONTROL_FAILED:
                break;
            case DEVICE_CONTROL_FAILED + 1:
                // A successful scene order highlights the scene that was tapped, as recorded by
                // Scene.
                sAdapter.setIndex(sceneClickIndex);
                break;
            case CANCEL_ALARM_FAILED + 1:
                deviceState = 2;
                setDeviceUI();
                if (dialogConfirm != null) {
                    dialogConfirm.cancel();
                    dialogConfirm = null;
                }
                break;
            case DISALARM_FAILED:
                break;
            case DISALARM_FAILED + 1:
                deviceState = 2;
                setDeviceUI();
                break;

            case GET_ALARM_FAILED:// 获取警告失败
                break;
            // 拿到报警状态
            case GET_ALARM_FAILED + 1:
                // The content is a comma-separated list, and the warning suffix is added after
                // each item: "A,B" becomes "A" + suffix + newline + "B" + suffix + newline.
                final String content = (String) msg.obj;
                dialogConfirm = new MCTipsDialog(mActivity);
                dialogConfirm.setCancelable(true);
                dialogConfirm.title.setText("报警提示");
                dialogConfirm.msg.setText((content + ",").replace(",", "正在报警\n"));
                dialogConfirm.msg.setLineSpacing(0, 2);
                dialogConfirm.msg.setTextColor(getResources().getColor(
                        R.color.red));
                dialogConfirm.rightBtn.setText("撤销报警");
                dialogConfirm.rightBtn
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<SmartHomeDevice> devices = shm.getDevices();
                                if (devices != null && devices.size() > 0) {
                                    // Stops when netStatus is 0; otherwise the progress dialog
                                    // opens before the order is sent.
                                    if (!sendIMData())
                                        return;
                                    currentOrder = CANCEL_ALARM_FAILED;
                                    ll_status.setVisibility(View.VISIBLE);
                                    SmartHomeDevice device = getDefaultDevice(devices);
                                    // IM sends a cancel keyed by the device's session id and
                                    // device id; any other netStatus cancels over LAN on a worker
                                    // thread.
                                    if (netStatus == 1) {
                                        if (sendIMData())
                                            SmartHomeImHelper.sendData(messageHandler,
                                                    CANCEL_ALARM_FAILED,
                                                    device.getDevSessionId(),
                                                    device.getDeviceId());
                                    } else {
                                        showMyDialog("请稍后...");
                                        cancelAlarmByLan(device);
                                    }
                                }
                            }
                        });
                break;
            case DEL_DEVICE_FAILED:
                // 删除失败
                break;

            // After an unbind, the fetch is repeated with an empty MAC, so the server and
            // getDefaultDevice choose the new default.
            case DEL_DEVICE_FAILED + 1:
                // 解绑成功，重新获取数据
                getData("", myCurrentAreaId);
                break;
            // Timeout fallback, posted 5 s after getData. When neither source answered, it
            // rebuilds shm from the list last held by the adapter with every device marked offline
            // (userState 0) and shows it without saving. If no adapter exists yet, shm has no
            // devices set.
            case SEARCH_DEVICE_FAILED:
                // 获取数据失败
                if (!getDataSuccess) {
                    shm = new SmartHomeModel();
                    if (adapter != null) {
                        List<SmartHomeDevice> device = adapter.getDevice();
                        for (int i = 0; i < device.size(); i++) {
                            device.get(i).setUserState(0);
                        }
                        shm.setDevices(device);
                    }
                    dealData(false);
                }
                break;
            // LAN result: shm is replaced by the cached model updated with the search reply and
            // saved, unless a server result has already been applied.
            case SEARCH_DEVICE_FAILED + 1:
                // 获取数据成功(局域网)
                if (!isGetWlanData) {
                    shm = (SmartHomeModel) msg.obj;
                    dealData(true);
                }
                break;

            // onSuccess has already put the parsed model in shm, so only display and saving
            // remain.
            case SEARCH_DEVICE_FAILED + 2:
                // 获取数据成功
                isGetWlanData = true;
                dealData(true);
                break;
            }
        }

    };

    /**
     * The parameters are LinearLayout ones, so screen_root's parent must be a LinearLayout for the
     * size to apply.
     */
    private void updateVideoSize() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        screen_root.setLayoutParams(layoutParams);
        System.out.println("updatevide size:" + width + "/" + height);
    }

    /**
     * The platform calls this only when the activity handles orientation changes itself. It
     * switches between the portrait layout with bars and the full-screen landscape video.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            myFuncBut.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            // Dereferences shm directly, so it relies on onWindowFocusChanged having loaded the
            // model first.
            if (shm.getDevices() != null && shm.getDevices().size() > 0) {
                ll_status.setVisibility(View.VISIBLE);
            }
            m_PlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            // isFullScreen set here is what the screen_change click and the back key use to decide
            // which way to rotate.
            width = videoW_P;
            height = videoH_P;
            isFullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            topLayout.setVisibility(View.GONE);
            myFuncBut.setVisibility(View.GONE);
            ll_status.setVisibility(View.GONE);
            m_PlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            width = videoW_H;
            height = videoH_H;
            isFullScreen = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateVideoSize();

    }

    @Override
    protected void onPause() {
        // CloseVideo only closes the progress dialog; the rest resets the playback flag and the
        // placeholder image.
        CloseVideo();
        if (vAdapter != null) {
            vAdapter.setIndex(-1);
        }
        isPalying = false;
        m_PlayView.setBackgroundResource(R.drawable.smart_no_video);
        LogUtil.e("onPause()=====needDealData = false");
        needDealData = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        CloseVideo();
        ViperApplication.getInstance().cleanDahuaSdk();
        super.onDestroy();
    }

    /**
     * In full screen, back rotates to portrait instead of leaving; otherwise the activity finishes
     * and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                ViewUtil.setRequestedOrientation(SmartHome.this,
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends scene j to the default device. IM is used only when netStatus is 1 and the device is
     * online; otherwise a worker thread sends the LAN order and posts DEVICE_CONTROL_FAILED or +
     * 1. sceneClickIndex is saved first so the success branch can highlight it.
     */
    private void Scene(final int j) {
        getInternetStatus();
        sceneClickIndex = j;
        if (!sendIMData())
            return;
        currentOrder = DEVICE_CONTROL_FAILED;
        // With IM chosen but no session id or MAC known, nothing is sent, although sendIMData has
        // already opened the dialog.
        if (netStatus == 1 && deviceStatus == 1) {
            if (defaultDeviceIMId != -1
                    && !TextUtils.isEmpty(defaultDeviceMac))
                SmartHomeImHelper.sendData(messageHandler, DEVICE_CONTROL_FAILED,
                        defaultDeviceIMId, defaultDeviceMac, j + "");

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (CdiNetGlobalCore.control.deviceControl(defaultDeviceMac, j)) {
                        messageHandler
                                .sendEmptyMessage(DEVICE_CONTROL_FAILED + 1);
                    } else
                        messageHandler.sendEmptyMessage(DEVICE_CONTROL_FAILED);
                }
            }).start();
        }

    }

    /**
     * Maps connectivity to netStatus: Wi-Fi with an IM id gives 1, Wi-Fi without one gives 2 (LAN
     * only), mobile data with an IM id gives 1, and mobile data without one gives 0 and retries
     * the IM login. No connection gives 0.
     */
    private void getInternetStatus() {
        if (NetworkUtils.isConnectInternet(this)) {
            if (NetworkUtils.isWifi(this)) {
                if (IMUtil.getIMId() == -1) {
                    netStatus = 2;
                } else
                    netStatus = 1;
            } else {
                if (IMUtil.getIMId() == -1) {
                    netStatus = 0;
                    IMUtil.login();
                } else
                    netStatus = 1;
            }

        } else {
            netStatus = 0;
        }
    }

    /**
     * Starts a full refresh. The flags are reset before either source starts, so a fast LAN reply
     * is not undone. Both sources run at once, and whichever succeeds removes the pending 5000 ms
     * failure message.
     */
    private void getData(String mac, String areaid) {
        if (!NetworkUtils.isConnectInternet(mActivity)) {
            SDToast.showToast("没有网络，请重试");
            return;
        } else {
            getDataSuccess = false;
            needDealData = true;
            isGetWlanData = false;
            showMyDialog("加载中...");
            currentOrder = SEARCH_DEVICE_FAILED;
            getDataByLAN(mac, areaid);
            getDataByWLAN(mac, areaid);
            messageHandler.sendEmptyMessageDelayed(SEARCH_DEVICE_FAILED, 5000);
        }
    }

    /**
     * Needs cached devices for the area; without them the LAN search is skipped. searchDevice
     * blocks, so it runs on its own thread. A non-null reply updates the default device's arming
     * state, online flag and scene id, then posts the whole model.
     */
    private void getDataByLAN(final String mac, String areaid) {
        final SmartHomeModel model = dbHelper.findModel(areaid, mActivity);
        if (model.getDevices() == null || model.getDevices().size() == 0) {

            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SearchDevicePack scp = CdiNetGlobalCore.searchDevice
                        .searchDevice(mac);
                if (scp != null) {
                    // 添加情景模式
                    List<SmartHomeContextualModel> appliModes = scp
                            .getAppliModes();
                    model.setSwitchs(appliModes);
                    int j = getDefaultDeviceIndex(model.getDevices());
                    if (j == -1) {
                        return;
                    }
                    model.getDevices().get(j).setArmingState(scp.getState());
                    model.getDevices().get(j).setUserState(1);
                    model.getDevices().get(j).setSmarthomeId(scp.getMode());
                    // Written from the worker thread before the timeout is cancelled, so the
                    // timeout branch sees the success if it is already queued.
                    getDataSuccess = true;
                    messageHandler.removeMessages(SEARCH_DEVICE_FAILED);
                    messageHandler.obtainMessage(SEARCH_DEVICE_FAILED + 1, model)
                            .sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Skipped unless a user is logged in, in which case only the timeout and the LAN search can
     * complete the fetch. The user's mobile number identifies the account in the request.
     */
    private void getDataByWLAN(final String mac, String areaid) {
        if (!AppHelper.isLogin(this) || AppHelper.getLocalUser() == null)
            return;
        RequestModel params = new RequestModel(true);
        params.put("area_id", areaid);
        // TextUtils.isEmpty is true for null as well as "", so a null MAC is sent as an empty
        // device_id.
        if (TextUtils.isEmpty(mac)) {
            params.put("device_id", "");
        } else
            params.put("device_id", mac);
        params.put("user_id", AppHelper.getLocalUser().getUser_mobile());
        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    shm = JsonUtil.json2Object(jo.toString(),
                            SmartHomeModel.class);
                    isGetWlanData = true;
                    getDataSuccess = true;
                    messageHandler.removeMessages(SEARCH_DEVICE_FAILED);
                    messageHandler.sendEmptyMessage(SEARCH_DEVICE_FAILED + 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        InterfaceServer.getInstance().requestGet(
                ApkConstant.URL_PRE() + "Videos/SmartHome",
                params, callBack);

    }

    /**
     * Shows shm: no devices gives the empty title; otherwise the default device fills the status
     * row, title, popup list and scene row. needSave is true only for fresh LAN or server data, so
     * cached or timeout data is never written back.
     */
    private void dealData(boolean needSave) {
        getInternetStatus();
        if (shm != null) {
            if (needSave)
                dbHelper.insert(shm.getDevices(), mActivity);
            final List<SmartHomeDevice> myDevices = shm.getDevices();
            try {
                if (myDevices == null || myDevices.size() <= 0) {
                    ll_status.setVisibility(View.GONE);
                    tv_title_divice1.setVisibility(View.GONE);
                    tv_title_divice2.setVisibility(View.VISIBLE);
                    tv_title_divice2.setText("暂无设备");
                } else {
                    ll_status.setVisibility(View.VISIBLE);
                    final SmartHomeDevice device = getDefaultDevice(myDevices);
                    defaultDeviceMac = (device == null) ? "" : device
                            .getDeviceId();
                    defaultDeviceIMId = (device == null) ? -1 : device
                            .getDevSessionId();
                    // These two fields drive setDeviceUI, statusControl and Scene until the next
                    // dealData.
                    deviceState = device.getArmingState();// 设防状态
                    deviceStatus = device.getUserState();// 在线状态
                    iv_status.setVisibility(View.GONE);
                    setDeviceUI();
                    btn_status.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            statusControl(device);
                        }
                    });
                    tv_title_divice1.setVisibility(View.VISIBLE);
                    tv_title_divice1.setText(getDefaultDevice(myDevices)
                            .getDeviceName());
                    tv_title_divice2.setVisibility(View.GONE);
                    // The adapter is rebuilt so the timeout branch can reuse the latest device
                    // list.
                    adapter = new MyAdapter(myDevices, this);
                    tv_title_divice1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickPopupWindow(myDevices);
                        }
                    });
                }
                // Scenes appear only for an online device that has switches; the highlighted scene
                // comes from the default device's smarthomeId.
                if (deviceStatus == 1
                        && shm.getSwitchs() != null
                        && shm.getSwitchs().size() > 0) {
                    switch_ll.setVisibility(View.VISIBLE);
                    sAdapter = new SwitchAdapter(shm.getSwitchs(), mActivity,
                            itemWidth);
                    sAdapter.setmDeviceControl(this);
                    switchListView.setAdapter(sAdapter);
                    if (myDevices != null && myDevices.size() > 0) {
                        SmartHomeDevice device = getDefaultDevice(myDevices);
                        sAdapter.setIndex(device.getSmarthomeId());// 设置默认场景
                    }

                } else
                    switch_ll.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
                switch_ll.setVisibility(View.GONE);
            }

        } else {
            // With no model, the state resets to not armed and a toast explains why.
            deviceState = 0;
            SDToast.showToast("没有数据");
        }
    }

    /**
     * Does nothing for an offline device, and only shows a toast when netStatus is 0. In state 3
     * with IM it asks for the alarm text, which the handler shows in a dialog with a cancel
     * button; on LAN it cancels straight away.
     */
    private void statusControl(final SmartHomeDevice device) {
        getInternetStatus();
        if (deviceStatus == 0)
            return;
        if (!sendIMData())
            return;
        // deviceState 1 (armed) sends disarm, 2 (disarmed) sends arm, and 3 (alarming) fetches or
        // cancels the alarm. Other states send arm, matching the button label.
        if (deviceState == 1) {
            currentOrder = DISALARM_FAILED;
            if (netStatus == 1)
                SmartHomeImHelper.sendData(messageHandler, DISALARM_FAILED,
                        device.getDevSessionId(), device.getDeviceId());
            else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (CdiNetGlobalCore.alarming.sendAlarming(
                                device.getDeviceId(), false)) {
                            messageHandler.sendEmptyMessage(DISALARM_FAILED + 1);
                        } else
                            messageHandler.sendEmptyMessage(DISALARM_FAILED);
                    }
                }).start();
            }
        } else if (deviceState != 3) {
            currentOrder = ALARM_FAILED;
            if (netStatus == 1)
                SmartHomeImHelper.sendData(messageHandler, ALARM_FAILED,
                        device.getDevSessionId(), device.getDeviceId());
            else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (CdiNetGlobalCore.alarming.sendAlarming(
                                device.getDeviceId(), true)) {
                            messageHandler.sendEmptyMessage(ALARM_FAILED + 1);
                        } else
                            messageHandler.sendEmptyMessage(ALARM_FAILED);
                    }
                }).start();
            }
        } else if (deviceState == 3) {
            currentOrder = GET_ALARM_FAILED;
            if (netStatus == 1) {
                SmartHomeImHelper.sendData(messageHandler,
                        GET_ALARM_FAILED, 0, "" + device.getDevSessionId());
            } else if (netStatus == 2) {
                // 局域网撤销报警
                showMyDialog("请稍后...");
                cancelAlarmByLan(device);
            }
        }
    }

    /**
     * Shows either the offline text without a button, or the state text with a button whose label
     * names the order statusControl will send for that state.
     */
    private void setDeviceUI() {

        iv_status.setVisibility(View.GONE);
        if (deviceStatus == 0) {
            tv_status.setText("当前设备处于离线状态");
            tv_status.setTextColor(getResources().getColor(R.color.base_999));
            btn_status.setVisibility(View.GONE);
            return;
        }
        btn_status.setVisibility(View.VISIBLE);
        switch (deviceState) {
        case 1:
            tv_status.setText("当前安防状态：布防");
            tv_status.setTextColor(getResources().getColor(
                    R.color.smart_home_green));
            btn_status.setText("一键撤防");
            btn_status.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.smart_home_btn_orange));
            break;
        case 2:
            tv_status.setText("当前安防状态：撤防");
            tv_status.setTextColor(getResources().getColor(
                    R.color.base_title_color));
            btn_status.setText("一键布防");
            btn_status.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.smart_home_btn_green));

            break;
        case 3:
            tv_status.setText("当前安防状态：报警");
            tv_status.setTextColor(getResources().getColor(
                    R.color.base_title_color));

            // The label follows statusControl: IM first shows the alarm details, while LAN cancels
            // directly.
            if (netStatus == 1)
                btn_status.setText("查看报警");
            else
                btn_status.setText("撤销报警");
            btn_status.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.smart_home_btn_orange));
            iv_status.setVisibility(View.VISIBLE);
            // The image's background must be an AnimationDrawable; starting it in a posted
            // runnable lets it run once the view is attached.
            final AnimationDrawable frameAnimation = (AnimationDrawable) iv_status
                    .getBackground();
            iv_status.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            break;

        default:
            tv_status.setText("当前安防状态：未布防");
            tv_status.setTextColor(getResources().getColor(
                    R.color.base_title_color));
            btn_status.setText("一键布防");
            btn_status.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.smart_home_btn_green));
            break;
        }
    }

    /**
     * Only one progress dialog is tracked, so any earlier one is closed before a new one opens.
     */
    private void showMyDialog(String str) {
        if (mProgress != null)
            mProgress.dismiss();
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg(str);
        mProgress.show();
    }

    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Opens a full-screen popup under the title listing the devices. Picking a row reloads data
     * for that device, and the adapter's delete callback asks before sending an unbind over IM.
     */
    private void clickPopupWindow(final List<SmartHomeDevice> list) {
        mPopView = LayoutInflater.from(this).inflate(
                R.layout.smart_home_title_divice_list, null);
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        float[] hsv = { 0, 0, 255 };
        // Alpha 0x11 (17 of 255) gives an almost transparent backdrop over the screen below.
        dw.setColor(Color.HSVToColor(0x11, hsv));
        mPopWindow.setBackgroundDrawable(dw);
        mPopWindow.showAsDropDown(ll_title_divice);
        // The popup fills the screen, so a tap outside the list lands on the root view and closes
        // it.
        mPopView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        final ListView lv = (ListView) mPopView
                .findViewById(R.id.pop_category_single_lv_lv);
        // Replaces the field adapter, so the timeout branch later reads this list.
        adapter = new MyAdapter(list, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                SmartHomeDevice item = adapter.getItem(position);
                adapter.setDeviceSelection(position);
                SDViewBinder.setTextView(tv_title_divice1,
                        item.getDeviceName());
                SDViewBinder.setTextView(tv_title_divice2,
                        item.getDeviceName());
                getData(item.getDeviceId(), myCurrentAreaId);
                mPopWindow.dismiss();
            }

        });
        adapter.setShd(new MyAdapter.SmartHomeDelete() {
            @Override
            public void selected(SmartHomeDevice device) {
                SDViewBinder.setTextView(tv_title_divice1,
                        device.getDeviceName());
                SDViewBinder.setTextView(tv_title_divice2,
                        device.getDeviceName());
                getData(device.getDeviceId(), myCurrentAreaId);
                mPopWindow.dismiss();
            }

            @Override
            public void delete(final SmartHomeDevice model) {
                mPopWindow.dismiss();
                final MCTipsDialog dialogConfirm = new MCTipsDialog(mActivity);
                dialogConfirm.setCancelable(false);
                dialogConfirm.title.setText("提示");
                dialogConfirm.msg.setText("是否解绑此设备");
                dialogConfirm.msg.setTextColor(getResources().getColor(
                        R.color.base_666));
                dialogConfirm.leftBtn.setVisibility(View.VISIBLE);
                dialogConfirm.rightBtn.setText("确认");
                dialogConfirm.rightBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<SmartHomeDevice> devices = shm.getDevices();
                        if (AppHelper.isLogin()
                                && AppHelper.getLocalUser() != null
                                && devices != null && devices.size() > 0
                                && sendIMData()) {
                            currentOrder = DEL_DEVICE_FAILED;
                            String target = AppHelper.getLocalUser()
                                    .getUser_mobile();
                            String areaId = AppRuntimeWorker.getArea_id()
                                    + "";
                            SmartHomeImHelper.sendData(messageHandler,
                                    DEL_DEVICE_FAILED, 0,
                                    model.getDeviceId(), target, areaId);
                            dialogConfirm.dismiss();
                        } else {
                            SDToast.showToast("暂无网络");
                        }
                    }
                });
                dialogConfirm.leftBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogConfirm.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Returns the first device flagged as default, else the first in the list, or null when the
     * list is null or empty. For flags false, true, true it returns the second device.
     */
    private SmartHomeDevice getDefaultDevice(List<SmartHomeDevice> list) {
        if (list == null || list.size() == 0)
            return null;
        else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isIs_default())
                    return list.get(i);
            }
            return list.get(0);
        }
    }

    /**
     * Index form of getDefaultDevice: -1 for an empty list, otherwise the first default index or
     * 0.
     */
    private int getDefaultDeviceIndex(List<SmartHomeDevice> list) {
        if (list == null || list.size() == 0)
            return -1;
        else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isIs_default())
                    return i;
            }
            return 0;
        }
    }

    /**
     * Blocking LAN cancel on a worker thread; posts CANCEL_ALARM_FAILED + 1 on success,
     * CANCEL_ALARM_FAILED otherwise.
     */
    private void cancelAlarmByLan(final SmartHomeDevice device) {
        needDealData = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CdiNetGlobalCore.cancelAlarm.sendCancelAlarm(device
                        .getDeviceId())) {
                    messageHandler.sendEmptyMessage(CANCEL_ALARM_FAILED + 1);
                } else
                    messageHandler.sendEmptyMessage(CANCEL_ALARM_FAILED);
            }
        }).start();
    }

    /**
     * Gate called before every order: with any network it opens the wait dialog and returns true,
     * and with none it shows a toast and returns false.
     */
    private boolean sendIMData() {
        if (netStatus != 0) {
            showMyDialog("请稍后...");
            needDealData = true;
            return true;
        } else {
            SDToast.showToast("网络未连接");
            return false;
        }
    }

    /**
     * Called by SwitchAdapter when a scene is tapped; index is the scene position.
     */
    @Override
    public void control(int index) {
        Scene(index);
    }

    private ConnectionChangeReceiver myReceiver;

    /**
     * Any connectivity broadcast stops playback if it is running and recomputes netStatus, so the
     * next order picks IM or LAN to match.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPalying) {
                CloseVideo();
                m_PlayView.setBackgroundResource(R.drawable.smart_no_video);
                SDToast.showToast("网络已断开,请重新连接");
                isPalying = false;
            }
            getInternetStatus();
        }

    }

    private FileOutputStream m_Fout;

    private long lRealHandle = 0, m_loginHandle = 0;

    /**
     * Stopping video here consists only of closing the progress dialog.
     */
    private void CloseVideo() {
        dismissMyDialog();
    }

    /**
     * The first call, while videoW_P is 0, sizes the video: a 1080 px wide view gets 1080 * 720 /
     * 1080 = 720 px of height, and landscape takes the display's height as width (1920 x 1080 on a
     * 1080 x 1920 portrait screen). The first focused call shows cached data at once and then
     * refreshes it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (videoW_P == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            videoW_P = m_PlayView.getWidth();
            videoH_P = videoW_P * 720 / 1080;
            videoH_H = metric.widthPixels;
            videoW_H = metric.heightPixels;
            width = videoW_P;
            height = videoH_P;
            updateVideoSize();
        }
        if (isFrist && hasFocus) {
            shm = dbHelper.findModel(myCurrentAreaId, mActivity);
            if (shm != null && shm.getDevices() != null
                    && shm.getDevices().size() > 0) {
                dealData(false);
                // dealData has just filled defaultDeviceMac from the cache, so the refresh asks
                // for the cached default device.
                getData(defaultDeviceMac, myCurrentAreaId);
            } else {
                getData("", myCurrentAreaId);
            }

            itemWidth = videoListView.getWidth() / 4;
            isFrist = false;
        }

        super.onWindowFocusChanged(hasFocus);
    }

    private void getToken() {
    }

    /**
     * The first content entry is the alarm text, posted as the object of GET_ALARM_FAILED + 1 so
     * the dialog is built on the UI thread.
     */
    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel mIso8583BaseResultModel) {
        Message msg = Message.obtain(messageHandler);
        msg.what = GET_ALARM_FAILED + 1;
        msg.obj = mIso8583BaseResultModel.getContent().get(0);
        messageHandler.sendMessage(msg);

    }

    @Override
    public void dealDataForCancelArming(ISO8583BaseResultModel mIso8583BaseResultModel) {
        messageHandler.sendEmptyMessage(CANCEL_ALARM_FAILED + 1);

    }

    /**
     * content[0] is used as an offset: "1" gives 11 (disarmed), "0" gives 10 (failure). Text that
     * is not a number throws NumberFormatException before anything is posted.
     */
    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel mIso8583BaseResultModel) {
        int what = Integer.parseInt(mIso8583BaseResultModel.getContent().get(0));
        System.err.println("dealDataForDisArming=========state====" + what);
        messageHandler.sendEmptyMessage(what + DISALARM_FAILED);

    }

    @Override
    public void dealDataForArming(ISO8583BaseResultModel mIso8583BaseResultModel) {
        int what = Integer.parseInt(mIso8583BaseResultModel.getContent().get(0));
        System.err.println("dealDataForArming=========state====" + what);
        messageHandler.sendEmptyMessage(what + ALARM_FAILED);

    }

    /**
     * An offset of 1 gives 41, which reloads the list; 0 gives 40, which does nothing.
     */
    @Override
    public void dealDataForDelDevice(ISO8583BaseResultModel mIso8583BaseResultModel) {
        int what = Integer.parseInt(mIso8583BaseResultModel.getContent().get(0));
        System.err.println("dealDataForDelDevice=========state====" + what);
        messageHandler.sendEmptyMessage(what + DEL_DEVICE_FAILED);

    }

    /**
     * Pending DEVICE_CONTROL_FAILED messages are removed before the result is posted.
     */
    @Override
    public void dealDataForDeviceControl(ISO8583BaseResultModel mIso8583BaseResultModel) {
        int what = Integer.parseInt(mIso8583BaseResultModel.getContent().get(0));
        LogUtil.e("dealDataForDeviceControl=========state====" + what);
        messageHandler.removeMessages(DEVICE_CONTROL_FAILED);
        messageHandler.sendEmptyMessage(what + DEVICE_CONTROL_FAILED);

    }

    /**
     * Reply types this screen does not handle are accepted and ignored.
     */
    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel mIso8583BaseResultModel) {
    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel mIso8583BaseResultModel) {
    }

    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel mIso8583BaseResultModel) {
    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel mIso8583BaseResultModel) {
    }

}
