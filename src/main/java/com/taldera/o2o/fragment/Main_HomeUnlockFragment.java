/*
 * Drives the home unlock screen. It loads cached unlock data, picks which panel to show, and
 * unlocks doors. A door tap starts a network unlock on a worker thread and, for Bluetooth doors, a
 * Bluetooth unlock through BleUnlockService. The two paths race over the shared flags
 * isNetUnlocking, isBluUnlocking, unlock and unlocking, while unlockSeq discards superseded
 * network results and a 10-second timeout ends the attempt. Results reach AccesssHandler on the
 * main thread; Bluetooth outcomes first arrive through the broadcast receiver net. A second
 * handler carries verification, application and revocation outcomes, and the fragment also hosts a
 * call view and QR sharing.
 */
package com.taldera.o2o.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.adapter.SDSimpleAdvsAdapter;
import com.taldera.library.customview.SDSlidingPlayView;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDPackageUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.ViperAddr;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.VibratorManager;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.ViperMainPrepare;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.m.viper.Ui.view.RegisterDialog;
import com.taldera.m.viper.Ui.view.VerifyDialog;
import com.taldera.m.viper.Util.QRCodeUtil;
import com.taldera.m.viper.wxapp.SDWxappPay;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.UnlockMoreActivity;
import com.taldera.o2o.app.ActivityManager;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.BleManager;
import com.taldera.o2o.bluetooth.BluGuideActivity;
import com.taldera.o2o.bluetooth.BluLocation;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.bluetooth.db.bean.BluEnable;
import com.taldera.o2o.common.ChangeTitle;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.talk.CloudTalkViewUtil;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.MainUnlockDoor;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.UnlockAnimUtil;
import com.taldera.o2o.utils.WechatUtil;
import com.taldera.o2o.view.BottomChoiceDialog;
import com.taldera.o2o.view.QRScanUnlockDialog;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.UnlockManager;
import com.taldera.utils.DisplayUtil;
import com.taldera.utils.LoadingUtil;
import com.taldera.utils.LogUtils;
import com.taldera.utils.ToastUtil;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.ta.util.netstate.TANetWorkUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Main_HomeUnlockFragment extends BaseFragment {
    /**
     * Stores the listener in a static field, so every instance shares it. dealView calls it with
     * the area name only when the name is non-empty and the fragment is not hidden.
     */
    public static void setChangeTitle(ChangeTitle changeTitle) {
        Main_HomeUnlockFragment.changeTitle = changeTitle;
    }

    private static final String TAG = "Main_HomeUnlockFragment";
    private static final int UNLOCK_THRESHOLD_CONDITION = 3;
    public static ChangeTitle changeTitle;
    /**
     * Set in onCreate and cleared by the first onResume, so only later resumes post
     * REQUEST_INDEX_DATA_UPDATE. The first display relies on the loadDataFromCache call in
     * onCreateView instead.
     */
    private boolean isFirstLoad;
    private LoadingUtil loadingUtil = new LoadingUtil();
    private ImageView iv_loading;
    private View view_loading;
    private View iv_refresh;
    /**
     * Holds the real screen content. It is inflated separately in onCreateView and handed out as
     * the single item of the RecyclerView that onViewCreated builds.
     */
    private View viewRoot;
    private SDSimpleAdvsAdapter<IndexActAdvsModel> mAdapter;
    private RegisterDialog rd;
    private VerifyDialog vd;
    /**
     * Message codes for the handler field. 1001 to 1004 come from SMS verification and 2001 to
     * 2004 from the rights application. handleMessage dismisses the progress dialog for any code
     * above 2000.
     */
    private final int getVerifyCodeSucess = 1001;
    private final int getVerifyCodeFailed = 1002;
    private final int validVerifyCode = 1003;
    private final int invalidVerifyCode = 1004;
    private final int preRegisterSucess = 2001;
    private final int preRegisterOtherError = 2002;
    private final int preRegisterTimeout = 2004;
    private LinearLayout bodyLayout;
    private View unlockForVisitor;
    private View wifiRoot;
    private View wifiLL;
    private View btnRoot;
    private String userPhone;
    private String communityId;
    private String versionName;
    private RelativeLayout rlMedia;
    private FnDevice fnDevice;
    private HorizontalListView hlv;
    /**
     * Door list from the last model whose res_code is 2. Its order defines the positions used by
     * the adapter, LvButtonListener, successLock and the network unlock thread.
     */
    private List<MainUnlockDoor> rightsList;
    private View rightsRoot;
    private View unlockRoot;
    private View errorRoot;
    private ImageView iv;
    private TextView tv1;
    private TextView tv2;
    private Button btn;
    private View unlockMore;
    private boolean verification = false;
    private HorizontalRightsAdapter rightsAdapter;
    /**
     * Volatile because worker threads read it. It is true from an accepted tap until a path
     * reports. For a Bluetooth door, the network thread reports a failure only while this is still
     * true.
     */
    private volatile boolean unlocking;
    /**
     * A third of the screen width, set in init. For example, 1080 px gives 360 px per door button,
     * so the three visible buttons fill the row.
     */
    private int itemWidth = 0;
    private FnAccess fnAccess;
    /**
     * Codes that the network thread maps UnlockManager results to, used only in the action record
     * text. sendHandler is given the raw result, so AccesssHandler matches its cases against raw
     * values; a raw -1 lands on FMATACCESS_OPENLOCK_DIALOGSHOW and shows nothing.
     */
    private final int FMATACCESS_OPENLOCK_DIALOGSHOW = -1;
    private final int FMATACCESS_OPENLOCK_SUCCESS = 2;
    private final int FMATACCESS_OPENLOCK_INVALID = 9;

    private View qrRoot;
    private final int FMATACCESS_OPENLOCK_FAIL_0 = 10;
    private final int FMATACCESS_OPENLOCK_FAIL_1 = 11;
    private final int FMATACCESS_OPENLOCK_FAIL_2 = 12;
    /**
     * 初始化Handler
     */
    private AccesssHandler accessHandler;
    /**
     * The single progress dialog tracked by showMyDialog and dismissMyDialog. Showing a new one
     * first dismisses the previous one.
     */
    private SDDialogProgress mProgress;
    /**
     * The last model passed through dealView. onPause clears it, so the first load after a resume
     * compares ads against null and rebuilds the banner adapter. A portrait rotation after a pause
     * also sees null here and shows the error panel.
     */
    private MainUnlockModel actModel;


    /**
     * Blocks new door taps while an attempt is pending. It is cleared by every AccesssHandler
     * message, by the timeout and by onResume.
     */
    private boolean unlock = false;
    private int screenWidth;
    private int screenHeight;
    private SDSlidingPlayView banner;
    private View unlockByQR;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fnAccess = ViperApplication.getInstance().getFnAccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        viewRoot = LayoutInflater.from(mActivity).inflate(R.layout.blue_main_home_unlock, container, false);
        init(viewRoot);
        loadDataFromCache();
        View view = inflater.inflate(R.layout.content_rv, container, false);
        return view;
    }

    /**
     * Builds one BluDevice for each Bluetooth door in rightsList whose check name is non-null,
     * tagging it with the local user's phone and unit code. Both stay empty strings without a
     * local user. A null or empty rightsList yields an empty list, which makes checkBluDoor stop
     * the service.
     */
    private ArrayList<BluDevice> getBluDeviceList() {
        ArrayList<BluDevice> deviceList = new ArrayList<>();
        String unitCode = "";
        String phoneNumber = "";

        LocalUserModel localUser = AppHelper.getLocalUser();
        if (localUser != null) {
            phoneNumber = AppHelper.getLocalUser().getUser_mobile();
            unitCode = AppHelper.getLocalUser().getUser_unit();
        }
        if (rightsList != null && rightsList.size() > 0) {
            for (MainUnlockDoor door : rightsList) {
                if (door.getIsBle()) {
                    String checkName = createCheckName(door);
                    if (!TextUtils.isEmpty(checkName)) {
                        deviceList.add(new BluDevice(checkName, door.usergroup_code, door.doorGroup, door.door_code, phoneNumber, unitCode));
                    }
                }
            }
        }
        return deviceList;
    }

    /**
     * Reads the enable settings again on each call. With at least one Bluetooth door it may show
     * the guide once, and it starts the service only when the shake flag is set and location is
     * on. With no Bluetooth doors it broadcasts the destroy action instead.
     */
    private void checkBluDoor(ArrayList<BluDevice> deviceList) {
        // Created on first use and kept in the field for later calls.
        if (resolver == null) {
            resolver = new DBResolver(mActivity);
        }
        enable = resolver.queryEnable();
        if (deviceList.size() > 0) {
            checkBluTips();
            if (enable.shake && BluLocation.isLocationEnabled(mActivity)) {
                startService();
            }
        } else {
            stopService();
        }
    }

    /**
     * Shows the Bluetooth guide at most once, because the tips flag is cleared before the activity
     * starts. Nothing happens while the guide is already the current activity. The guide's result
     * returns to onActivityResult with request code 10008.
     */
    private void checkBluTips() {
        Activity activity = ActivityManager.getInstance().currentActivity();
        boolean first = ViperApplication.getInstance().getFnSet().getBLE_Enable_Tips();

        if (!(activity instanceof BluGuideActivity) && first) {
            ViperApplication.getInstance().getFnSet().setBLE_Enable_Tips(false);
            Intent intent = new Intent(mActivity, BluGuideActivity.class);
            intent.putExtra("from", 0);

            startActivityForResult(intent, 10008);
        }
    }

    /**
     * On Android 8.0 and later, a service started from the background must use
     * startForegroundService, so the version check picks the call. The action extra carries the
     * start command.
     */
    private void startService() {
        LogUtils.logF(TAG, "start BluUnlock service");
        Intent intent_start = new Intent(mActivity, BleUnlockService.class);
        intent_start.putExtra("action", "start");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intent_start);
        } else {
            mActivity.startService(intent_start);
        }
    }

    /**
     * Stops the Bluetooth service indirectly, by broadcasting the destroy action rather than
     * calling stopService.
     */
    private void stopService() {
        mActivity.sendBroadcast(new Intent("com.szIdeaComm.Viper.unlock_destroy"));
    }

    /**
     * Builds the name as Mc, then the first 8 characters of addrset, then BleManager.getAddress of
     * the door codes. For addrset ABCDEFGHIJ the middle part is ABCDEFGH; a shorter addrset is
     * used whole. Only the exact result McMc is rejected by returning null, and getBluDeviceList
     * skips such doors.
     */
    public String createCheckName(MainUnlockDoor door) {
        String macAdr = door.addrset;
        String suffix = !TextUtils.isEmpty(macAdr) && macAdr.length() >= 8 ? macAdr.substring(0, 8) : macAdr;
        String name = "Mc" + suffix + BleManager.getAddress(door.usergroup_code, door.doorGroup, door.door_code);
        return name.equals("McMc") ? null : name;
    }

    /**
     * Applies createCheckName's rule to mDoor but keeps the name in deviceName for delayRunnable,
     * and shows a toast on McMc. When the network is also up, Bluetooth waits 800 ms, and a
     * network success in that gap removes delayRunnable. Offline, Bluetooth starts at once.
     */
    private void checkBluUnlock() {
        String macAdr = mDoor.addrset;
        String suffix = !TextUtils.isEmpty(macAdr) && macAdr.length() >= 8 ? macAdr.substring(0, 8) : macAdr;
        deviceName = "Mc" + suffix + BleManager.getAddress(mDoor.usergroup_code, mDoor.doorGroup, mDoor.door_code);
        if (deviceName.equals("McMc")) {
            SDToast.showToast("配置信息出错");
            return;
        }
        if (mIsNetwork) {
            isBluUnlocking = true;
            accessHandler.postDelayed(delayRunnable, 800);
        } else {
            isBluUnlocking = true;
            actionBluUnlock(deviceName, mDoor);
        }
    }

    /**
     * Unlocks only when Bluetooth, location and both location permissions are available. Otherwise
     * it opens the guide, unless the guide is already showing, and clears the tips flag so
     * checkBluTips does not open it again.
     */
    private void actionBluUnlock(String deviceName, MainUnlockDoor door) {
        if (check()) {
            if (isBluUnlocking && door != null) {
                bluUnlock(deviceName, door);
            }
        } else {
            if (ActivityManager.getInstance().currentActivity() instanceof BluGuideActivity) {
                return;
            }
            ViperApplication.getInstance().getFnSet().setBLE_Enable_Tips(false);
            Intent intent = new Intent(mActivity, BluGuideActivity.class);
            intent.putExtra("from", 0);
            startActivityForResult(intent, 10008);
        }
    }

    /**
     * Re-checks isBluUnlocking when it fires, so an attempt already ended by a network success
     * does not start Bluetooth.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBluUnlocking) {
                actionBluUnlock(deviceName, mDoor);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10008) {
            if (check()) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            } else {
                stopService();
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startService();
        }
    };


    /**
     * Short-circuits in order, so with Bluetooth off the location and permission checks are
     * skipped.
     */
    private boolean check() {
        return checkBlu() && checkLocation() && checkPermission();
    }

    private boolean checkBlu() {
        BluetoothManager bm = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on devices without Bluetooth, and that counts as unavailable.
        BluetoothAdapter ba = bm.getAdapter();
        return ba != null && ba.isEnabled();
    }

    private boolean checkLocation() {
        return BluLocation.isLocationEnabled(mActivity);
    }

    /**
     * Both the fine and the coarse location grants are required.
     */
    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isBluSupport;

    /**
     * Sends the unlock command with the name, the adapter position and the door codes, plus the
     * user's phone and unit code; the unit comes from dealData. Empty strings are sent when there
     * is no local user. The outcome comes back later as the broadcast handled by net.
     */
    private void bluUnlock(String deviceName, MainUnlockDoor door) {
        isBluUnlocking = true;
        Log.i(TAG, "blu unlock start BluUnlock service, isNetUnlocking:" + isNetUnlocking + " |isBluUnlocking:" + isBluUnlocking);
        Intent intent_unlock = new Intent(mActivity, BleUnlockService.class);
        intent_unlock.putExtra("action", "unlock");
        intent_unlock.putExtra("name", deviceName);
        intent_unlock.putExtra("index", currentPosition);
        intent_unlock.putExtra("user_group_code", door.usergroup_code);
        intent_unlock.putExtra("door_group", door.doorGroup);
        intent_unlock.putExtra("door_code", door.door_code);
        String phone = "";
        String unitCode = "";
        LocalUserModel localUser = AppHelper.getLocalUser();
        if (localUser != null) {
            phone = AppHelper.getLocalUser().getUser_mobile();
            unitCode = AppHelper.getLocalUser().getUser_unit();
        }
        intent_unlock.putExtra("currPhoneNum", phone);
        intent_unlock.putExtra("currUserUnit", unitCode);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.startForegroundService(intent_unlock);
        } else {
            mActivity.startService(intent_unlock);
        }
    }

    /**
     * Acts only while either path is still live, so a success after the timeout is ignored. It
     * cancels the timeout, ends both paths, marks the door in successLock and sends result 1,
     * which AccesssHandler treats as success.
     */
    private void bluLockSuccess() {
        Log.i(TAG, "blu unlock success end , isNetUnlocking:" + isNetUnlocking + " |isBluUnlocking:" + isBluUnlocking);
        unlocking = false;
        if (isNetUnlocking || isBluUnlocking) {
            accessHandler.removeCallbacks(timeout);
            isNetUnlocking = false;
            isBluUnlocking = false;
            if (successLock != null) {
                successLock.put(currentPosition, 1);
            }
            sendHandler(1, currentPosition);
        }
    }

    private void bluLockFail(int errorCode) {
        Log.i(TAG, "blu unlock fail end , isNetUnlocking:" + isNetUnlocking);
        // A failure that arrives after the attempt has ended (a network success, or the
        // timeout) is stale and not reported.
        if (!isBluUnlocking) return;
        isBluUnlocking = false;
        // While the network path is still running, its result decides the outcome. Only when it
        // has already ended does this stop the animation and report result 3. For errorCode -1001
        // it also launches the system request to enable Bluetooth, with a toast.
        if (!isNetUnlocking) {
            accessHandler.removeCallbacks(timeout);
            UnlockAnimUtil.stopAnima();
            sendHandler(3, currentPosition);
            if (errorCode == -1001) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 1001);
                ToastUtil.show("蓝牙打开失败，请手动打开蓝牙后再试！");
            }
        }
    }

    /**
     * A public two-argument overload, not the framework callback. For request code 1002, a first
     * result of -1 (PackageManager.PERMISSION_DENIED) shows a toast. Any other result, including
     * an empty array, posts MESSAGE_OPEN_PERMISSION.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == -1) {
                ToastUtil.show(mActivity, "没有权限，请到设置中打开定位和蓝牙权限！");
            } else {
                SDEventManager.post(EnumEventTag.MESSAGE_OPEN_PERMISSION.ordinal());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated");
        RecyclerView content_rv = view.findViewById(R.id.myRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        content_rv.setLayoutManager(linearLayoutManager);
        content_rv.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemView(viewRoot);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
    }

    class ItemView extends RecyclerView.ViewHolder {
        ItemView(View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        registerNet();
    }

    @Override
    public void onDestroy() {
        unRegisterNet();
        super.onDestroy();
    }

    /**
     * Guards registerNet, so repeated onStart calls register the receiver only once.
     */
    boolean isRegNet = false;

    private void unRegisterNet() {
        if (net != null && isRegNet) {
            Log.i(TAG, "注销广播");
            // unregisterReceiver throws if the receiver is not registered; the catch keeps
            // onDestroy from failing.
            try {
                mActivity.unregisterReceiver(net);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver net = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service reports through one action with an errorCode extra. 0 means success, and
            // it is also the default when the extra is missing.
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Log.i(TAG, "action:" + action);
            if ("com.szIdeaComm.Viper.Unlock".equals(action)) {
                int errorCode = intent.getIntExtra("errorCode", 0);
                if (errorCode == 0) {
                    bluLockSuccess();
                } else {
                    bluLockFail(errorCode);
                }
            }
        }

    };

    private void registerNet() {
        if (isRegNet) {
            return;
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.szIdeaComm.Viper.Unlock");
        // From API 33, the three-argument overload takes the flag that keeps this runtime receiver
        // unexported.
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED
            mActivity.registerReceiver(net, mFilter, 0x4);
        } else {
            mActivity.registerReceiver(net, mFilter);
        }
        isRegNet = true;
        Log.i(TAG, "注册广播");
    }


    private BluEnable enable;
    private DBResolver resolver;

    /**
     * Wires the views inside viewRoot and sizes them from the screen. It must run before
     * loadDataFromCache, because dealView writes to these fields.
     */
    private void init(View view) {

        versionName = String.valueOf(SDPackageUtil.getCurrentPackageInfo().versionName);

        accessHandler = new AccesssHandler();
        fnDevice = ViperApplication.getInstance().getDevice();
        // Before login there may be no local user. The caught exception then leaves userPhone
        // unset until onResume reads it again.
        try {
            userPhone = AppHelper.getLocalUser().getUser_mobile();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Kept as text because it is passed as the area to delCommunityRights and, as a fallback,
        // to revokeApplyForRights.
        communityId = AppRuntimeWorker.getArea_id() + "";
        iv_refresh = view.findViewById(R.id.scrollView_refresh_iv);
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) iv_refresh.getLayoutParams();
        // Scales a 1080 by 1298 design to the screen width. At 720 px wide the height is 720 /
        // 1080 × 1298 ≈ 865.3, truncated by the int cast to 865 px.
        layoutParams0.height = (int) ((double) DisplayUtil.getScreenWidth(mActivity) * 1.0 / 1080 * 1298);
        iv_refresh.setLayoutParams(layoutParams0);
        view_loading = view.findViewById(R.id.scrollView_loading_iv);
        iv_loading = view.findViewById(R.id.iv_loading);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view_loading.getLayoutParams();
        layoutParams1.height = (int) ((double) DisplayUtil.getScreenWidth(mActivity) * 1.0 / 1080 * 1298);
        view_loading.setLayoutParams(layoutParams1);
        bodyLayout = view.findViewById(R.id.bodyLayout);
        rlMedia = (RelativeLayout) view.findViewById(R.id.rl_media);

        //轮播图
        banner = (SDSlidingPlayView) view.findViewById(R.id.blue_main_unlock_banner);
        banner.setmImageNormalResId(R.drawable.ic_main_dot2_normal);
        banner.setmImageSelectedResId(R.drawable.ic_main_dot2_foused);
        //获得宽度和高度
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        //高度为屏幕宽度的4分之3

        int height = screenWidth * 240 / 320;
        // For a 1080 px wide screen the banner height is 1080 × 240 / 320 = 810 px; integer
        // division truncates any fraction.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        banner.setLayoutParams(layoutParams);

        //水平listview
        hlv = (HorizontalListView) view.findViewById(R.id.blue_main_unlock_rights_lv);
        wifiRoot = view.findViewById(R.id.blue_main_unlock_15_rights_root);
        view.findViewById(R.id.blue_main_unlock_15_rights).setOnClickListener(clickListener);
        rightsRoot = view.findViewById(R.id.blue_main_unlock_rights_root);
        unlockRoot = view.findViewById(R.id.blue_main_unlock_root);
        unlockMore = view.findViewById(R.id.blue_main_unlock_rights_more);
        unlockMore.setOnClickListener(clickListener);
        errorRoot = view.findViewById(R.id.blue_main_unlock_error);
        iv = (ImageView) view.findViewById(R.id.tips_image);
        tv1 = (TextView) view.findViewById(R.id.tips_tv1);
        tv2 = (TextView) view.findViewById(R.id.tips_tv2);
        btn = (Button) view.findViewById(R.id.tips_btn);
        btnRoot = view.findViewById(R.id.blue_main_unlock_btn_root);
        qrRoot = view.findViewById(R.id.blue_main_unlock_qr_root);
        View scan = view.findViewById(R.id.blue_main_unlock_scan);
        View share = view.findViewById(R.id.blue_main_unlock_share);
        scan.setOnClickListener(clickListener);
        share.setOnClickListener(clickListener);

        Button retry_btn = (Button) view.findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(clickListener);
        // Uses SDViewUtil's width rather than screenWidth, divided by three for the three visible
        // door buttons.
        itemWidth = SDViewUtil.getScreenWidth() / 3;
    }

    /**
     * Created only by answerCall. Until then, every call forwarder below does nothing.
     */
    private CloudTalkViewUtil util;

    /**
     * Does nothing before init has found rl_media. Each call creates a new CloudTalkViewUtil and
     * replaces the previous reference.
     */
    public void answerCall(Activity activity, Intent sourceIntent) {
        if (rlMedia != null) {
            util = new CloudTalkViewUtil(activity, rlMedia);
            util.onCreate(sourceIntent);
        }
    }

    public void onBackPressed() {
        if (util != null) {
            util.onBackPressed();
        }
    }

    public void pauseCall() {
        if (util != null) {
            util.onPause();
        }
    }

    public void stopCall() {
        if (util != null) {
            util.onStop();
        }
    }

    public void destroyCall() {
        if (util != null) {
            util.onDestroy();
        }
    }

    /**
     * The framework callback is forwarded only to the call view; the two-argument overload above
     * is not reached from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (util != null) {
            util.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Maps a door position to 1 while that door shows its success state, and getView presses the
     * button when the value is 1. HorizontalRightsAdapter's constructor replaces this array.
     */
    private SparseIntArray successLock;
    /**
     * Position of the door being unlocked over Bluetooth. bluLockSuccess and bluLockFail report
     * against it, since net reads only errorCode from the broadcast.
     */
    private int currentPosition;

    /**
     * Re-reads the phone and area id so later requests use current values. It also clears any
     * leftover unlock animation and the tap lock, so taps work again after returning.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        loadingUtil.startRotate(mActivity, iv_loading);

        if (AppHelper.getLocalUser() != null) {
            userPhone = AppHelper.getLocalUser().getUser_mobile();
        }
        communityId = AppRuntimeWorker.getArea_id() + "";

        if (banner != null) {
            banner.startPlay();
        }
        UnlockAnimUtil.stopAnima();
        unlock = false;
        // The first resume skips the update request; later resumes post REQUEST_INDEX_DATA_UPDATE.
        if (!isFirstLoad) {
            SDEventManager.post(EnumEventTag.REQUEST_INDEX_DATA_UPDATE.ordinal());
        }
        isFirstLoad = false;
        super.onResume();
    }
    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        if (banner != null) {
            banner.stopPlay();
        }
        // Clearing actModel makes the next dealView treat the ads as new and rebuild the banner
        // adapter.
        actModel = null;
        super.onPause();
    }

    private final static int MSG_NET_CONNECT = 20;
    private final static int MSG_NET_DISCONNECT = 21;

    /**
     * MESSAGE_INDEX_DATA_UPDATE reloads the cached model and redraws the screen.
     * MESSAGE_BLU_SERVICE_UNLOCK only re-evaluates whether the Bluetooth service should run for
     * the current rightsList.
     */
    @Override
    public void onEventMainThread(SDBaseEvent eventBase) {
        super.onEventMainThread(eventBase);

        if (EnumEventTag.valueOf(eventBase.getTagInt()) == EnumEventTag.MESSAGE_INDEX_DATA_UPDATE) {
            Log.i(TAG, "message index data update");

            loadDataFromCache();
        } else if (EnumEventTag.valueOf(eventBase.getTagInt()) == EnumEventTag.MESSAGE_BLU_SERVICE_UNLOCK) {
            Log.i(TAG, "check blu");

            ArrayList<BluDevice> deviceList = getBluDeviceList();
            checkBluDoor(deviceList);
        }
    }

    /**
     * On success, the old actModel is passed on before it is replaced, so dealView can skip
     * rebuilding an unchanged banner; the Bluetooth service is then re-checked against the new
     * doors. On failure the screen changes only without a network: the refresh view appears and
     * the spinner stops. Otherwise the spinner keeps running.
     */
    private void loadDataFromCache() {
        CommonHttpUtil.getInstance().getUnlockCacheData(new CommonHttpUtil.OnRequestHttpDataListener() {
            @Override
            public void onSuccess(MainUnlockModel newModel) {
                Log.i(TAG, "status:" + newModel.getStatus());
                loadingUtil.stopRotate(iv_loading);
                view_loading.setVisibility(View.GONE);
                processRequestSuccess(actModel, newModel);
                actModel = newModel;
                ArrayList<BluDevice> deviceList = getBluDeviceList();
                checkBluDoor(deviceList);
            }

            @Override
            public void onFailure() {
                if (!TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication())) {
                    iv_refresh.setVisibility(View.VISIBLE);
                    bodyLayout.setVisibility(View.GONE);
                    loadingUtil.stopRotate(iv_loading);
                    view_loading.setVisibility(View.GONE);
                    SDToast.showToast("没有网络，请重试");
                }
            }
        });

    }

    /**
     * dealData runs first, so the user's unit code is stored before the views and the following
     * getBluDeviceList read it.
     */
    private void processRequestSuccess(MainUnlockModel oldModel, MainUnlockModel newModel) {
        dealData(newModel);
        dealView(oldModel, newModel);
    }

    /**
     * Acts on the server's QR string for the chosen action. SMS sends it as message text, and an
     * empty string gets a toast. Unlock ignores an empty string; otherwise it renders a plain QR
     * image of screen width minus 40 dp and opens the dialog 40 dp wider (at density 3 on a 1080
     * px screen: 960 px image, 1080 px dialog). WeChat renders the image with the barcode_icon
     * overlay and shares the saved file.
     */
    private void dealDataForQRCode(String result, int action) {
        if (action == ACTION_SMS) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    smsShare(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SDToast.showToast("分享内容为空");
            }
        } else if (action == ACTION_UNLOCK) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            int width = SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(40);
            boolean isCreateOk = QRCodeUtil.createQRImage(result, width, width, null, false);
            if (isCreateOk) {
                new QRScanUnlockDialog().createDialog(mActivity,width + SDViewUtil.dp2px(40));
            }
        } else if (action == ACTION_WEICHAT) {

            Bitmap bitmap = BitmapFactory.decodeResource(ViperApplication.getInstance().getResources(), R.drawable.barcode_icon);
            int width = SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(40);
            boolean isCreateOk = QRCodeUtil.createQRImage(result, width, width, bitmap, true);
            if (isCreateOk) {
                WechatUtil.doShare(mActivity, QRCodeUtil.SHARE_QRIMAGE_PATH);
            }
        }
    }

    /**
     * Runs only for a logged-in model, status 1. It turns the default area's building, unit, floor
     * and room into a ViperAddr and saves its unit form on the local user, which getBluDeviceList
     * and bluUnlock later send. An exception while building the address is logged and the old unit
     * is kept. The user's mobile and password also go to EzvizConfig.
     */
    private void dealData(MainUnlockModel newModel) {
        Log.i(TAG, "dealData " + "user_login_status:" + newModel.getUser_login_status());
        if (newModel.getUser_login_status() == 1) {
            BindAreaModel areaModel = newModel.getDefault_area();
            if (areaModel != null) {
                Log.i(TAG, areaModel.getBuilding() + "栋" + areaModel.getUnit() + "单元" + areaModel.getFloor() + "层" + areaModel.getRoom() + "房间");
                try {
                    ViperAddr addr = new ViperAddr(ViperAddr.AddrType.S, areaModel.getBuilding(), areaModel.getUnit(), areaModel.getFloor(), areaModel.getRoom(), "0");
                    String addr2 = addr.getAddrIgnoreTypeAndNum();
                    LocalUserModel localUserModel = AppHelper.getLocalUser();
                    if (localUserModel != null) {
                        localUserModel.setUser_unit(addr2);
                        ViperApplication.getApplication().setmLocalUser(localUserModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "没有绑定小区，不登录云对讲");
            }
            if (newModel.getUser() != null) {
                EzvizConfig.setEzvizOpenSdk(newModel.getUser().getMobile(), newModel.getUser().getUser_pwd());
            }
        }
    }

    /**
     * Login status 0 opens the login screen and returns before any panel logic runs. The banner is
     * hidden when there are no ads. Its adapter is rebuilt only when the ad list differs from
     * oldModel's, and a failing adapter constructor leaves the previous adapter in mAdapter.
     */
    private void dealView(MainUnlockModel oldModel, MainUnlockModel newModel) {
        Log.i(TAG, "app start Main_HomeUnlockFragment dealView:" + System.currentTimeMillis());
        iv_refresh.setVisibility(View.GONE);
        bodyLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(newModel.getArea_name()) && !isHidden() && changeTitle != null) {
            changeTitle.changeTitle(newModel.getArea_name());
        }
        Log.i(TAG, "getUser_login_status：" + newModel.getUser_login_status());
        if (newModel.getUser_login_status() == 0) {
            LoginActivity.startActivity(mActivity);
            return;
        }
        Log.i(TAG, "actModel.getAdvs：" + newModel.getAdvs());
        if (newModel.getAdvs() == null || newModel.getAdvs().size() == 0) {
            //没有广告
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            //有广告
            if (oldModel != null && oldModel.getAdvs() != null && actModelEquals(oldModel.getAdvs(), newModel.getAdvs())) {

            } else {
                try {
                    mAdapter = new SDSimpleAdvsAdapter<IndexActAdvsModel>(newModel.getAdvs(), mActivity, true);
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                if (mAdapter != null) {
                    mAdapter.setmView(banner);
                    mAdapter.setmListenerOnItemClick(new SDBasePagerAdapter.SDBasePagerAdapterOnItemClickListener() {

                        @Override
                        public void onItemClick(View v, int position) {
                            IndexActAdvsModel model = mAdapter.getItemModel(position);
                            clickAd(model);
                        }
                    });
                    banner.setAdapter(mAdapter);
                }
            }
        }
        //无信息状态码
        if (newModel.getRes_code() != 2) {
            // Any res_code other than 2 shows the error panel. 58 turns it into the pending-review
            // state with a withdraw button. Every other code, 60 and 62 included, turns it into
            // the apply prompt.
            errorRoot.setVisibility(View.VISIBLE);
            unlockRoot.setVisibility(View.GONE);
            switch (newModel.getRes_code()) {

                case 62:
                case 60:
                    LogUtil.ee("去申请2");
                    register();
                    break;
                case 58:
                    cancelRegister();
                    break;
                default:
                    LogUtil.ee("去申请3");
                    register();
            }
        } else {
            //有效的状态码
            unlockRoot.setVisibility(View.VISIBLE);
            // With res_code 2, the new door list replaces rightsList, and the adapter built below
            // reads it by position.
            rightsList = newModel.getNormal_door_list();
            if (rightsList != null && rightsList.size() > 0) {
                // A non-guest user who has not confirmed by SMS gets the authorization prompt
                // instead of the doors. A valid code sets that flag through setRightsDeclare in
                // handleMessage.
                if (!AppHelper.getRightsDeclare(false) && !O2oConfig.isGuest()) {
                    unlockRoot.setVisibility(View.GONE);
                    errorRoot.setVisibility(View.VISIBLE);
                    iv.setBackgroundResource(R.drawable.tips_back);
                    tv1.setText("您还没有获取授权");
                    tv1.setTextColor(ViperApplication.getInstance().getResources().getColor(R.color.base_333));
                    tv2.setText("获取授权,即可体验开锁服务");
                    btn.setText("获取授权");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verify();
                        }
                    });
                } else {
                    errorRoot.setVisibility(View.GONE);
                    unlockRoot.setVisibility(View.VISIBLE);
                    // Lock type 16 shows the door row with a new adapter, which also resets
                    // successLock. Type 15 shows only the Wi-Fi entry. Other types leave both
                    // panels as they were.
                    if (newModel.getLockType() == 16) {
                        wifiRoot.setVisibility(View.GONE);
                        rightsRoot.setVisibility(View.VISIBLE);
                        rightsAdapter = new HorizontalRightsAdapter(rightsList, mActivity, itemWidth);
                        hlv.setAdapter(rightsAdapter);
                    } else if (newModel.getLockType() == 15) {
                        wifiRoot.setVisibility(View.VISIBLE);
                        rightsRoot.setVisibility(View.GONE);
                    }
                }
                // The row shows at most three doors, so the more button appears only when door_sum
                // exceeds 3; INVISIBLE keeps its space in the layout.
                if (newModel.getDoor_sum() > 3) {
                    unlockMore.setVisibility(View.VISIBLE);
                } else {
                    unlockMore.setVisibility(View.INVISIBLE);
                }
                if (newModel.isQrcode_show()) {
                    qrRoot.setVisibility(View.VISIBLE);
                } else {
                    qrRoot.setVisibility(View.GONE);
                }
            } else {
                // With no doors, the QR panel alone keeps the unlock area visible; without it, the
                // apply prompt is shown.
                rightsRoot.setVisibility(View.GONE);
                if (newModel.isQrcode_show()) {

                    qrRoot.setVisibility(View.VISIBLE);
                    unlockRoot.setVisibility(View.VISIBLE);
                    errorRoot.setVisibility(View.GONE);
                } else {
                    qrRoot.setVisibility(View.GONE);

                    unlockRoot.setVisibility(View.GONE);
                    errorRoot.setVisibility(View.VISIBLE);
                    LogUtil.ee("去申请1");
                    register();
                }

            }
        }
    }

    /**
     * An order-sensitive, element-wise equals check. [A, B] against [B, A] is unequal, as are
     * lists of different sizes; two nulls count as equal.
     */
    private boolean actModelEquals(List<IndexActAdvsModel> advs, List<IndexActAdvsModel> advs1) {
        if (advs == null && advs1 == null) {
            return true;
        }
        if (advs == null) {
            return false;
        }
        if (advs1 == null) {
            return false;
        }
        if (advs.size() != advs1.size()) {
            return false;
        }

        for (int i = 0, size = advs.size(); i < size; i++) {
            if (!advs.get(i).equals(advs1.get(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Masks the bound phone to its first 3 and last 4 digits, so 12345678901 becomes 123****8901.
     * The send button requests an SMS code and the left button stops the countdown and closes the
     * dialog. The right button submits the entered code, and the outcome returns through handler
     * as validVerifyCode or invalidVerifyCode.
     */
    private void verify() {
        vd = new VerifyDialog(mActivity);
        String first3 = userPhone.substring(0, 3);
        String last4 = userPhone.substring(userPhone.length() - 4);
        String text = first3 + "****" + last4;
        String pt = "您绑定的手机号为:" + text;
        vd.phone_tips.setText(pt);

        vd.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vd.msg.setText("");
                if (TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(mActivity, "你还没有绑定手机号码", Toast.LENGTH_LONG).show();
                } else {
                    sendVerifyCode(userPhone);
                }
            }
        });
        vd.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vd.timer != null) {
                    vd.timer.cancelMyself();
                }
                if (vd != null) {
                    vd.cancel();
                    vd = null;
                }
            }
        });
        vd.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(vd.et.getText().toString())) {
                    Toast.makeText(mActivity, "验证码为空", Toast.LENGTH_SHORT).show();
                } else {
                    CommonHttpUtil.getInstance().checkVerifyCode(vd.et.getText().toString(), new CommonHttpUtil.OnRequestHttpDataListener() {
                        @Override
                        public void onSuccess(MainUnlockModel model) {
                            Message msg = new Message();
                            msg.what = validVerifyCode;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure() {
                            Message msg = new Message();
                            msg.what = invalidVerifyCode;
                            handler.sendMessage(msg);
                        }
                    });
                }

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(final String phoneNum) {
        // The progress dialog spans the request, from onStart to onFinish.
        CommonInterface.requestValidateCode(
                phoneNum, 0, new RequestValidateCodeListener() {

                    @Override
                    public void onSuccess(String responseInfo, Sms_send_sms_codeActModel model) {
                        // Status 1 becomes getVerifyCodeSucess, which starts the dialog's
                        // countdown. Any other status, or a request failure, becomes
                        // getVerifyCodeFailed, which handleMessage ignores.
                        if (model.getStatus() == 1) {

                            Message msg = new Message();
                            msg.what = getVerifyCodeSucess;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = getVerifyCodeFailed;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onStart() {
                        showMyDialog("");
                    }

                    @Override
                    public void onFinish() {
                        dismissMyDialog();
                    }

                    @Override
                    public void onFailure() {
                        Message msg = new Message();
                        msg.what = getVerifyCodeFailed;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Skipped unless the fragment is added. It removes the stored door rights for communityId
     * through fnDevice, then turns the error panel into the apply prompt, whose button opens
     * entry().
     */
    private void register() {
        if (isAdded()) {
            fnDevice.delCommunityRights(communityId);

            iv.setBackgroundResource(R.drawable.tips_unlock);
            tv1.setText("您还没有申请授权");
            tv1.setTextColor(mActivity.getResources().getColor(R.color.base_333));
            tv2.setText("申请授权,即可体验开锁服务");
            btn.setText("申请授权");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry();
                }
            });
        }
    }


    /**
     * On confirm, the dialog reads and checks the contacts. Only when showNativeErrors returns
     * true is the first contact's name taken as the applicant and removed; the remaining contacts
     * go to preRegister as extra users.
     */
    private void entry() {
        rd = new RegisterDialog(getActivity());
        rd.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rd != null && rd.isShowing()) {
                    rd.msg.setText("(请填写真实信息,以便物业审核)");
                    rd.msg.setTextColor(ViperApplication.getInstance().getResources().getColor(com.taldera.calling.R.color.main_color));
                }
                rd.getAndBindContacts();
                rd.resetContacts(0);
                if (rd.showNativeErrors()) {
                    showMyDialog("");
                    List<DialogContacts> contacts = rd.getContacts();
                    String uname = contacts.get(0).name;
                    contacts.remove(0);
                    preRegister(uname, contacts);
                }
            }
        });
    }

    /**
     * Runs the blocking application call on a new thread and reports through handler. Without a
     * current area it sends preRegisterOtherError with arg1 64. Results 2, 59 and 58 all count as
     * success and switch the panel to pending review; any other result shows a failure toast.
     */
    private void preRegister(final String uname, final List<DialogContacts> users) {
        // entry has already shown a progress dialog; this call dismisses it and shows a fresh one.
        showMyDialog("");
        new Thread(new Runnable() {

            public void run() {
                Message msg = new Message();
                BindAreaModel areaModel = AppRuntimeWorker.getCurrentAreaModel();
                if (areaModel == null) {
                    msg.what = preRegisterOtherError;
                    msg.arg1 = 64;
                    handler.sendMessage(msg);
                    return;
                }

                int result = UnlockManager.getInstance()
                        .applyForRightsForMulty(userPhone, uname, areaModel.getBuilding(), areaModel.getUnit(), areaModel.getFloor(),
                                areaModel.getRoom(), "" + areaModel.getId(), "", users);
                if (result == 2 || result == 59 || result == 58) {
                    msg.what = preRegisterSucess;
                    handler.sendMessage(msg);
                } else {
                    msg.what = preRegisterOtherError;
                    msg.arg1 = result;
                    handler.sendMessage(msg);
                }

            }
        }).start();

    }

    /**
     * Pending-review state: the button withdraws the application through cancelPreRegister. It is
     * skipped unless the fragment is added.
     */
    private void cancelRegister() {
        if (isAdded()) {

            iv.setBackgroundResource(R.drawable.tips_back);
            tv1.setText("授权审核中");
            tv1.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.main_color));
            tv2.setText("“撤销申请”将无法体验开锁服务");
            btn.setText("撤销申请");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPreRegister();
                }
            });
        }
    }

    /**
     * Withdraws on a new thread, using the current area's id when one exists and communityId
     * otherwise. Result 2 sends 3002, which restores the apply prompt. Anything else sends 3003
     * and a failure toast. Both codes exceed 2000, so handleMessage dismisses the progress dialog.
     */
    private void cancelPreRegister() {
        showMyDialog("");
        new Thread(new Runnable() {

            public void run() {

                String area = communityId;
                try {
                    BindAreaModel areaModel = AppRuntimeWorker.getCurrentAreaModel();
                    if (areaModel != null) {
                        area = areaModel.getId() + "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int result = UnlockManager.getInstance().revokeApplyForRights(userPhone, area);
                if (result == 2) {
                    handler.sendEmptyMessage(3002);
                } else {
                    handler.sendEmptyMessage(3003);
                }

            }
        }).start();

    }

    /**
     * One listener for the fixed buttons wired in init. Retry asks for fresh index data. Scan and
     * the two share choices each fetch a QR string and pass it to dealDataForQRCode with
     * currentAction, which is read when the response arrives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.retry_btn:
                    SDEventManager.post(EnumEventTag.REQUEST_INDEX_DATA_UPDATE.ordinal());
                    break;
                case R.id.blue_main_unlock_15_rights:
                    startActivity(new Intent(mActivity, ViperMainPrepare.class));
                    break;
                case R.id.blue_main_unlock_rights_more:
                    startActivity(new Intent(getActivity(), UnlockMoreActivity.class));
                    break;
                case R.id.blue_main_unlock_scan:
                    currentAction = ACTION_UNLOCK;

                    CommonHttpUtil.getInstance().requestCommentsForQRCode(ACTION_UNLOCK,new CommonHttpUtil.OnRequestHttpDataListener() {
                        @Override
                        public void onSuccess(MainUnlockModel data) {
                            dealDataForQRCode(data.getQr_str(),currentAction);
                        }

                        @Override
                        public void onFailure() {
                            SDToast.showToast(getString(R.string.network_error));
                        }
                    });
                    break;
                case R.id.blue_main_unlock_share:
                    BottomChoiceDialog dialog =new BottomChoiceDialog();
                    dialog.createDialog(mActivity);

                    dialog.setWeiChatClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentAction =ACTION_WEICHAT;
                            CommonHttpUtil.getInstance().requestCommentsForQRCode(ACTION_WEICHAT,new CommonHttpUtil.OnRequestHttpDataListener() {
                                @Override
                                public void onSuccess(MainUnlockModel data) {
                                    dealDataForQRCode(data.getQr_str(),currentAction);
                                }

                                @Override
                                public void onFailure() {
                                    SDToast.showToast(getString(R.string.network_error));
                                }
                            });
                        }
                    });
                    dialog.setSmsClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentAction =ACTION_SMS;
                            CommonHttpUtil.getInstance().requestCommentsForQRCode(ACTION_SMS,new CommonHttpUtil.OnRequestHttpDataListener() {
                                @Override
                                public void onSuccess(MainUnlockModel data) {
                                    dealDataForQRCode(data.getQr_str(),currentAction);
                                }

                                @Override
                                public void onFailure() {
                                    SDToast.showToast(getString(R.string.network_error));
                                }
                            });
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
    private int currentAction;
    private final int ACTION_UNLOCK =0;
    private final int ACTION_SMS =1;
    private final int ACTION_WEICHAT =2;

    /**
     * Posted for 10 seconds on each accepted tap. It frees the tap lock and, if an animation or
     * door is still active, stops the animation and ends both paths. Late Bluetooth results are
     * then ignored by the flag checks in bluLockSuccess and bluLockFail.
     */
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {

            unlock = false;
            if (UnlockAnimUtil.isLoading() || mDoor != null) {
                UnlockAnimUtil.stopAnima();
                mDoor = null;
                isNetUnlocking = false;
                isBluUnlocking = false;
            }
        }
    };

    /**
     * 处理验证码、授权申请与撤销的结果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "isDetached:" + isDetached() + ",isResumed:" + isResumed());
            // Messages that arrive while the fragment is paused or detached are dropped. This
            // return also skips the dismissMyDialog at the end.
            if (isDetached() || !isResumed()) {
                Log.i(TAG, "is isDetached from Activity");
                return;
            }
            switch (msg.what) {
                case getVerifyCodeSucess:
                    if (vd != null) {
                        // Starts the resend countdown and shows the masked number.
                        vd.countDown();
                        String text = userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4);
                        vd.msg.setText("我们给您的手机" + text + "已经发送了一条短信,请查收");
                    }
                    break;
                case getVerifyCodeFailed:
                    break;
                case validVerifyCode:
                    // Records that the SMS check passed; dealView reads this through
                    // getRightsDeclare and shows the doors instead of the prompt.
                    AppHelper.setRightsDeclare(true);
                    if (vd != null && vd.timer != null) {
                        vd.timer.cancelMyself();
                    }
                    if (vd != null) {
                        vd.dismiss();
                        vd = null;
                    }
                    Log.i(TAG, "validVerifyCode, verification：" + verification);
                    // verification starts false, so a valid code normally reloads the cached data
                    // and redraws with the doors. When it is true, the registration dialog opens
                    // instead.
                    if (verification) {
                        entry();
                    } else {
                        loadDataFromCache();
                    }
                    break;
                case invalidVerifyCode:
                    Toast.makeText(getActivity(), "无效的验证码", Toast.LENGTH_LONG).show();
                    break;
                case preRegisterSucess:
                    dismissMyDialog();
                    // A successful application also sets the rights flag, then shows the
                    // pending-review state.
                    AppHelper.setRightsDeclare(true);
                    if (rd != null) {
                        rd.dismiss();
                        rd = null;
                    }
                    cancelRegister();
                    break;
                case preRegisterOtherError:
                    dismissMyDialog();
                    Toast.makeText(getActivity(), "注册失败，请重试", Toast.LENGTH_LONG).show();
                    break;
                case preRegisterTimeout:
                    dismissMyDialog();
                    Toast.makeText(getActivity(), "连接超时,请重试", Toast.LENGTH_LONG).show();
                    break;
                case 3002:
                    LogUtil.ee("去申请4");
                    register();
                    break;
                case 3003:
                case 3004:
                    Toast.makeText(getActivity(), "取消失败,请重试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            // Covers every application and revocation code (2001 and up, and 3002 to 3004). The
            // verification codes 1001 to 1004 leave the dialog alone.
            if (msg.what > 2000) {
                dismissMyDialog();
            }
        }
    };

    /**
     * Type -1 returns without action. Other types become an intent through Index_indexActModel,
     * and a null intent or a failing start is ignored.
     */
    private void clickAd(IndexActAdvsModel item) {
        if (item != null) {
            int type1 = item.getType();
            if (type1 == -1) {
                return;
            }
            Intent intent1 = null;
            intent1 = Index_indexActModel.createIntentByType(type1, item.getData(), true);
            if (intent1 != null) {
                try {
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开锁按钮的点击监听
     */
    class LvButtonListener implements View.OnClickListener {
        /**
         * Position in rightsList, fixed when getView creates this listener.
         */
        private int clickPosition;

        LvButtonListener(int clickPosition) {
            this.clickPosition = clickPosition;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while an attempt is pending. A door needs either a network or
            // Bluetooth support; with both, the two paths run together. Each accepted tap bumps
            // unlockSeq and restarts the 10-second timeout before either path starts.
            if (rightsAdapter == null) {
                Log.i(TAG, "rightsAdapter is null, return");
                return;
            }
            if (unlock) {
                Log.i(TAG, "unlock is true, return");
                return;
            }

            // The door is captured now, so the Bluetooth path works on this tap's door through
            // mDoor even if dealView later replaces rightsList.
            final MainUnlockDoor door = rightsList.get(clickPosition);
            isBluSupport = door.getIsBle();

            mIsNetwork = TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication());
            if (!mIsNetwork && !isBluSupport) {
                Log.i(TAG, "isNetworkAvailable is false, return");
                SDToast.showToast("网络不可用");
                return;
            }
            mDoor = door;
            unlock = true;
            unlockSeq++;
            accessHandler.removeCallbacks(timeout);
            accessHandler.postDelayed(timeout, 10000);

            UnlockAnimUtil.startAnima(v);
            unlocking = true;

            if (mIsNetwork) {
                isNetUnlocking = true;
                Log.i(TAG, "network unlock start");
                unlock(clickPosition, door.door_code, door.addr);
            }
            if (isBluSupport) {
                // currentPosition is set only for Bluetooth doors; network results carry their own
                // index.
                currentPosition = clickPosition;
                checkBluUnlock();
            }
        }
    }

    private boolean mIsNetwork;
    private String deviceName;
    private MainUnlockDoor mDoor;
    private volatile boolean isNetUnlocking;
    private volatile boolean isBluUnlocking;
    /**
     * Incremented on each accepted tap. The network thread copies it at start and compares it when
     * finished.
     */
    private volatile int unlockSeq;

    /**
     * Performs a blocking network unlock on a new thread. The raw UnlockManager result, or -1
     * without a local user or network, is mapped to an FMATACCESS code only for the action record.
     * sendHandler gets the raw value, so a result of 0 records failure code 10 but reaches
     * AccesssHandler as 0 and shows no toast.
     */
    private void unlock(final int index, final String doorId, String addr) {
        Log.i(TAG, "点击的index：" + index);
        final int seq = unlockSeq;
        new Thread(new Runnable() {


            public void run() {
                int result = -1;
                if (AppHelper.getLocalUser() != null && mIsNetwork) {
                    result = UnlockManager.getInstance().unlock(
                            rightsList.get(index).usergroup_code, AppHelper
                                    .getLocalUser().getUser_mobile(), doorId);
                }
                Log.i(TAG, "unlock for fragment ================" + result);

                int errorCode = FMATACCESS_OPENLOCK_FAIL_1;

                if (result == 1 || result == 2) {
                    errorCode = FMATACCESS_OPENLOCK_SUCCESS;
                } else if (result == 0) {
                    errorCode = FMATACCESS_OPENLOCK_FAIL_0;
                } else if (result == -1) {
                    errorCode = FMATACCESS_OPENLOCK_FAIL_1;
                } else if (result == -2) {
                    errorCode = FMATACCESS_OPENLOCK_FAIL_2;
                }
                if (errorCode != FMATACCESS_OPENLOCK_SUCCESS) {
                    fnAccess.insertActionRecord("开锁", "失败:" + errorCode + "android" + versionName);
                } else {
                    fnAccess.insertActionRecord("开锁", "成功 android" + versionName);
                }

                try {
                    // The 300 ms pause comes before the sequence check, so a new tap during it
                    // still supersedes this result.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "network unlock end , isBleUnlocking:" + isBluUnlocking);
                // A later tap has started a new attempt, so this result is dropped.
                if (seq != unlockSeq) return;
                isNetUnlocking = false;
                // On success, the successLock write is posted to the main thread, because
                // SparseIntArray is not thread-safe. The timeout and any pending Bluetooth start
                // are cancelled, and a Bluetooth attempt still running is told by broadcast to
                // stop.
                if (errorCode == FMATACCESS_OPENLOCK_SUCCESS) {
                    if (successLock != null) {
                        accessHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                successLock.put(index, 1);
                            }
                        });
                    }
                    unlocking = false;
                    accessHandler.removeCallbacks(timeout);
                    accessHandler.removeCallbacks(delayRunnable);
                    sendHandler(result, index);
                    if (isBluUnlocking) {
                        isBluUnlocking = false;
                        mActivity.sendBroadcast(new Intent("com.szIdeaComm.Viper.stop_bluUnlock"));
                    }
                } else {
                    // On failure, a network-only door always reports. For a Bluetooth door the
                    // failure is shown only if Bluetooth has already ended and nothing has
                    // reported yet; otherwise the Bluetooth outcome decides.
                    if (!isBluSupport) {
                        sendHandler(result, index);
                    } else if (!isBluUnlocking) {
                        if (unlocking) {
                            unlocking = false;
                            sendHandler(result, index);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the result as arg1 and the door index as obj; a negative index leaves obj null.
     * AccesssHandler's success case reads obj as the index.
     */
    private void sendHandler(int result, int index) {
        if (accessHandler != null) {
            Message msg = new Message();

            if (index >= 0) {
                msg.obj = index;
            }
            msg.arg1 = result;
            accessHandler.sendMessage(msg);
        }
    }

    /**
     * Plays the default notification sound on its own thread. It does nothing if the URI, the
     * activity or the ringtone is missing.
     */
    private void PlayDing() {
        new Thread(new Runnable() {

            public void run() {
            /* 开新线程响铃 */

                Log.i(TAG, "PlayDing thread : "
                        + Thread.currentThread().getName());

                Uri noti = Settings.System.DEFAULT_NOTIFICATION_URI;
                if (noti != null && mActivity != null) {
                    Ringtone mp = RingtoneManager.getRingtone(
                            mActivity.getApplicationContext(), noti);

                    if (mp != null) {
                        mp.play();
                    }
                }
            }
        }).start();
    }

    /**
     * 用于生成listView的widget
     */
    class HorizontalRightsAdapter extends BaseAdapter {
        /**
         * The same list object as rightsList at the time the adapter was built.
         */
        private List<MainUnlockDoor> list;
        private Context ctx;
        private int itemWidth;

        class Holder {
            LinearLayout ll;
            ImageView iv;
            TextView tv;
        }

        HorizontalRightsAdapter(List<MainUnlockDoor> list, Context ctx, int itemWidth) {
            // Resets the outer successLock, so every rebuilt row starts with no door marked.
            successLock = new SparseIntArray();
            this.list = list;
            this.ctx = ctx;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            // Caps the row at three doors: five doors give 3 items, two give 2.
            return list.size() > 3 ? 3 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HorizontalRightsAdapter.Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.blue_home_unlock_item, parent, false);
                holder = new HorizontalRightsAdapter.Holder();
                holder.ll = convertView.findViewById(R.id.smart_home_item_video_ll);
                holder.iv = convertView.findViewById(R.id.smart_home_item_video_iv);
                holder.tv = convertView.findViewById(R.id.smart_home_item_video_tv);
                convertView.setTag(holder);
            } else {
                holder = (HorizontalRightsAdapter.Holder) convertView.getTag();
            }

            MainUnlockDoor door = list.get(position);
            holder.tv.setText(door.addr);
            // Each item is itemWidth wide with a fixed 500 px height, centered.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, 500);
            layoutParams.gravity = Gravity.CENTER;
            holder.ll.setLayoutParams(layoutParams);

            LvButtonListener buttonListener = new LvButtonListener(position);
            // Pressed shows the success mark from successLock, and selected marks Bluetooth doors.
            // A new listener on each bind keeps the position correct for recycled views.
            holder.iv.setPressed((successLock.get(position) == 1));
            holder.iv.setSelected(door.getIsBle());
            holder.iv.setOnClickListener(buttonListener);
            return convertView;
        }
    }

    /**
     * 用于跟踪 解锁状态，状态为解锁则给出相应的提示语
     */
    @SuppressLint("HandlerLeak")
    private class AccesssHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The tap lock is cleared before the resumed check, so even a dropped message frees
            // it.
            unlock = false;
            Log.i(TAG, "isDetached:" + isDetached() + ",isResumed:" + isResumed());
            if (isDetached() || !isResumed()) {
                Log.i(TAG, "is isDetached from Activity");
                return;
            }
            String toast = "";
            // Switches on the raw result. 1 and 2 mean success; 9, 3, 5, 65 and 66 show their
            // toasts; -1 and all other values show nothing.
            switch (msg.arg1) {
                case FMATACCESS_OPENLOCK_DIALOGSHOW:
                    break;
                case FMATACCESS_OPENLOCK_SUCCESS:
                case 1:
                    toast = getResources().getString(R.string.toast_openlockSuccess);
                    VibratorManager.vibratorSuccess();
                    // obj is set on every success message, since sendHandler is then called with a
                    // door position.
                    final int tempIndex = (int) msg.obj;
                    Log.i(TAG, "index :" + tempIndex);
                    PlayDing();

                    if (rightsAdapter != null) {
                        rightsAdapter.notifyDataSetChanged();
                    }
                    UnlockAnimUtil.stopAnima();

                    // After 3 seconds, if the activity still exists, the success mark is cleared
                    // and the door and path flags reset. The Runnable is posted on handler, and
                    // posted Runnables do not pass through its resumed check in handleMessage.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                Log.i(TAG, "tempIndex :" + tempIndex);
                                successLock.put(tempIndex, 0);
                                rightsAdapter.notifyDataSetChanged();
                                mDoor = null;
                                isNetUnlocking = false;
                                isBluUnlocking = false;
                            }
                        }
                    }, 3000);
                    break;
                case FMATACCESS_OPENLOCK_INVALID:
                    toast = getString(R.string.title_openlock_invalid);
                    break;
                case 3:
                    toast = mActivity.getResources().getString(R.string.toast_openlockFail_003);
                    break;
                case 5:
                    toast = mActivity.getResources().getString(R.string.toast_openlockFail_005);
                    break;
                case 65:
                    toast = mActivity.getResources().getString(R.string.toast_openlockFail_065);
                    break;
                case 66:
                    toast = mActivity.getResources().getString(R.string.toast_openlockFail_066);
                    break;

                default:
                    break;
            }
            if (!toast.equals("")) {
                SDToast.showToast("" + toast);
            }
        }
    }


    /**
     * Dismisses any previous dialog first, so mProgress tracks only one.
     */
    private void showMyDialog(String msg) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(mActivity);
        mProgress.setTextMsg(msg);
        mProgress.show();
    }

    /**
     * Does nothing when no dialog is showing.
     */
    private void dismissMyDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showTextToast(String msg) {
        try {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int THUMB_SIZE = 150;

    /**
     * 微信分享图片
     */
    private void wechatShare(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        IWXAPI wxapi = SDWxappPay.getInstance().getWXAPI();
        boolean isSupportWX = wxapi.isWXAppInstalled();
        if (!isSupportWX) {
            Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
                true);
        if (thumbBmp != bmp) {
            bmp.recycle();
        }
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    private byte[] bmpToByteArray(final Bitmap bmp,
                                  final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens an SMS composer with the text prefilled through the sms_body extra and the MMS-SMS
     * directory type. dealDataForQRCode catches any failure to start it.
     */
    private void smsShare(String text) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", text);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    /**
     * Portrait restores the unlock area only when the last model had res_code 2; when onPause has
     * cleared actModel, the error panel shows instead. Landscape hides both panels, and the call
     * view is resized in either orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (actModel != null && actModel.getRes_code() == 2) {
                errorRoot.setVisibility(View.GONE);
                unlockRoot.setVisibility(View.VISIBLE);
            } else {
                errorRoot.setVisibility(View.VISIBLE);
                unlockRoot.setVisibility(View.GONE);
            }
        } else {
            unlockRoot.setVisibility(View.GONE);
            errorRoot.setVisibility(View.GONE);
        }
        if (util != null) {
            util.updateVideoSize(newConfig.orientation);
        }
    }
}
