/*
 * Sets up app-wide services when the app process starts and holds state that activities share: a
 * device list kept in step with incoming state commands, lazily created helpers, two network
 * buffers and a connectivity flag. In the "com.taldera.m.viper" process, onCreate loads the server
 * addresses from FnSet and then runs four steps in order. init configures the UI library, the
 * network observer and settings. SystemInit sets up crash reporting, resources, buffers and the
 * database helper. ViperInit resets the device flags and schedules database checking, alert
 * scanning and the BLE unlock service 500 ms later. initWifiAir follows. Push setup runs in every
 * process. Static getInstance returns the instance that the constructor recorded.
 */
package com.taldera.o2o.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.taldera.calling.TalkHelper;
import com.taldera.component.AlipushHelper;
import com.taldera.library.SDLibrary;
import com.taldera.library.config.SDLibraryConfig;
import com.taldera.library.utils.LogUtil;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.CenterAlert.FnCenterAlert;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Fn.System.FnSystem;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.ScreenManager;
import com.taldera.m.viper.System.Verify;
import com.taldera.m.viper.Tk.TkNetBuffer;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Tk.TkViperDbHelper;
import com.taldera.m.viper.Ui.SmartHome.Dahua_Libs;
import com.taldera.m.viper.Util.SystemUtil;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.o2o.activity.BaseActivity;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.bluetooth.UserPresentReceiver;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.dao.LocalUserModelDao;
import com.taldera.o2o.dao.SettingModelDao;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RuntimeConfigModel;
import com.taldera.o2o.model.SettingModel;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.unlock.UnlockManager;
import com.taldera.utils.LogUtils;
import com.ta.util.netstate.TANetChangeObserver;
import com.ta.util.netstate.TANetWorkUtil;
import com.ta.util.netstate.TANetworkStateReceiver;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.sdk.HekrSDK;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdDevice;
import net.ralvolio.mobileimsdk.android.bean.CmdStateAir;
import net.ralvolio.mobileimsdk.android.bean.CmdStateDn;
import net.ralvolio.mobileimsdk.android.bean.CmdStateXf;
import net.ralvolio.mobileimsdk.android.utils.SettingUtil;

public class ViperApplication extends MultiDexApplication implements
		TANetChangeObserver {
	private static final String TAG = "ViperApplication";
	/**
	 * Set by the constructor and again in init, so the static accessors return the instance the
	 * framework created; getInstance builds its own only if called before that.
	 */
	private static ViperApplication mVipinst;
	private boolean isVerified = true;
	private boolean bRealExit = false;

	private FnSet mSet;
	private FnAccess mFnAccess;
	private FnCenterAlert mCenterAlert;
	private FnDevice mDevice;
	private FnSystem fnSystem;
	private AppLoadDelay appLoadDelay;
	private TkViperDbHelper dbHelper;
	private TkNetBuffer netBuffer;
	private TkNetBuffer lanNetBuffer;
	private Verify verify;
	public static Dahua_Libs dahua_libs;
	public static String localGateIP = "";
	public static int localGatePort = 7008;
	public static String strInnerIP = "";
	public static Resources viperRes;
	public static ScreenManager screenManager;
	private VideoMonitor mVideoMonitor;
	private LocalUserModel localUserModel;
	/**
	 * getDevices returns this live list, not a copy. Changes made by callers are seen by the type
	 * lookups, setDevAttrByCmdBase and saveDevices.
	 */
	private List<device> lstDevices = new ArrayList<device>();
	private AlipushHelper alipush;

	public ViperApplication() {
		mVipinst = this;
	}

	public List<device> getDevices() {
		return lstDevices;
	}

	public List<device> getDevicesAir() {
		return getDevicesByType(1);
	}

	public List<device> getDevicesXf() {
		return getDevicesByType(2);
	}

	public List<device> getDevicesDn() {
		return getDevicesByType(3);
	}

	public List<device> getDevicesLight() {
		return getDevicesByType(4);
	}

	/**
	 * Builds a new list on every call, keeping the order of lstDevices. For example, type 2 over
	 * devices of types [1,2,2] gives the last two entries. If nothing matches, the result is an
	 * empty list, not null.
	 */
	public List<device> getDevicesByType(int type) {
		List<device> ret = new ArrayList<device>();
		for (device dev : lstDevices) {
			if (dev.type == type) {
				ret.add(dev);
			}
		}
		return ret;
	}

	/**
	 * Linear scan that returns the first device matching both type and address, or null if none
	 * does.
	 */
	public device getDevByTypeAddr(int type, String addr) {
		for (device dev : lstDevices) {
			if (dev.type == type && dev.dev_addr.equals(addr)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Compares the whole key string with each device's getTypeAddr() value and returns the first
	 * match, or null.
	 */
	public device getDevByTypeAddr(String pkname) {
		for (device dev : lstDevices) {
			if (dev.getTypeAddr().equals(pkname)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Picks a branch by the command's runtime class, finds the device by the command's type and
	 * address, and copies only the fields that command carries. Commands for devices not in
	 * lstDevices are dropped; nothing is added to the list. The instanceof checks run in this
	 * order, so a command matching more than one class takes the first branch.
	 */
	public void setDevAttrByCmdBase(CmdBase cmdb) {
		device dev = null;
		int type = 0;
		String addr = "";
		if (cmdb instanceof CmdStateAir) {
			CmdStateAir air = (CmdStateAir) cmdb;
			type = air.type;
			addr = air.dev_addr;
			dev = getDevByTypeAddr(type, addr);
			if (null != dev) {
				dev.isOnline = air.isOnline;
				dev.isPowerOn = air.isPowerOn;
				dev.indoor_temp = air.indoor_temp;
				dev.set_temp = air.set_temp;
				dev.air_speed = air.air_speed;
				dev.air_mode = air.air_mode;
			}
		} else if (cmdb instanceof CmdStateXf) {
			CmdStateXf xf = (CmdStateXf) cmdb;
			type = xf.type;
			addr = xf.dev_addr;
			dev = getDevByTypeAddr(type, addr);
			if (null != dev) {
				dev.isOnline = xf.isOnline;
				dev.isPowerOn = xf.isPowerOn;
				dev.xf_speed = xf.xf_speed;
			}
		} else if (cmdb instanceof CmdStateDn) {
			CmdStateDn dn = (CmdStateDn) cmdb;
			type = dn.type;
			addr = dn.dev_addr;
			dev = getDevByTypeAddr(type, addr);
			if (null != dev) {
				dev.isOnline = dn.isOnline;
				dev.isPowerOn = dn.isPowerOn;
				dev.indoor_temp = dn.indoor_temp;
				dev.set_temp = dn.set_temp;
				dev.fd_mode = dn.fd_mode;
			}
		} else if (cmdb instanceof CmdDevice) {
			CmdDevice device = (CmdDevice) cmdb;
			type = device.type;
			addr = device.dev_addr;
			dev = getDevByTypeAddr(type, addr);
			if (null != dev) {
				dev.isOnline = device.isOnline;
				dev.isPowerOn = device.isPowerOn;
			}
		} else {
			getDevByTypeAddr(type, addr);
		}
	}

	/**
	 * The dbHelper assigned here must exist before the runnable that ViperInit schedules calls
	 * dbHelper.checkDatabase.
	 */
	private void SystemInit() {
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",
				false);
		viperRes = getResources();
		allocBufs();
		dbHelper = getDbHelper();
	}

	private void SystemDeinit() {
		CrashReport.closeBugly();
	}

	/**
	 * UnlockManager reads ApkConstant.DEFAULT_SERVERIP, which onCreate loads from FnSet just
	 * before, so this must run after that assignment.
	 */
	private void ViperInit() {
		TkNetSocketOpt.init();
		UnlockManager
				.initLock(ApkConstant.DEFAULT_SERVERIP, 11050, "YOUR_UNLOCK_KEY");
		// Marks every known device as offline and powered off until fresh state commands update it
		// through setDevAttrByCmdBase.
		for (device dev : lstDevices) {
			dev.isPowerOn = false;
			dev.isOnline = false;
		}
		appLoadDelay = AppLoadDelay.getInstance(this);
		TalkHelper.init(this, false,"YOUR_TALK_APP_KEY");

		// The Handler binds to the calling thread, here the main thread during onCreate, so the
		// runnable runs there after 500 ms. This keeps the database check and service start out of
		// the startup path.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The database check is wrapped in TkViperDbHelper's static lock and unlock so
				// that it is serialized with other code using the same lock.
				TkViperDbHelper.lock();
				dbHelper.checkDatabase();
				TkViperDbHelper.unLock();

				getDevice();
				getFnAccess();
				screenManager = new ScreenManager(getInstance());
				if (getFnSet().getReceiveCenterAlert()) {
					getFnCenterAlert().StartScanTask();
				} else {
					getFnCenterAlert().StopScanTask();
				}
				EzvizConfig.getInstance(getInstance()).init();
				if (getFnSet().getBLE_Enable()) {
					LogUtils.logF(TAG,
							"application start BluUnlock service");
					Intent intent = new Intent(getInstance(),
							BleUnlockService.class);
					intent.putExtra("action", "start");
					// From Android O (API 26), apps are restricted in starting background
					// services, so startForegroundService is used there. The started service must
					// then promote itself to the foreground promptly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						startForegroundService(intent);
					} else {
						startService(intent);
					}
				}
			}
		}, 500);

	}

	public AppLoadDelay getAppLoadDelay() {
		return appLoadDelay;
	}

	/**
	 * Stops all monitors before deinit. getVideoMonitor creates a monitor if none exists yet, so
	 * this never works on a null instance.
	 */
	public void ViperDeinit() {
		Log.i(TAG, "ViperDeinit");
		getVideoMonitor().stopAllMonitors();
		getVideoMonitor().deinit();
	}

	/**
	 * Creates and initializes the shared static Dahua_Libs on the first call only; later calls
	 * reuse it.
	 */
	public boolean isDahuaSdkInit() {
		if (dahua_libs == null) {
			dahua_libs = new Dahua_Libs();
			dahua_libs.init();
		}
		return true;
	}

	public void cleanDahuaSdk() {
		if (dahua_libs != null) {
			dahua_libs = null;
		}
	}

	/**
	 * Caches the DAO result. If the query returns null, the DAO is queried again on the next call.
	 */
	public LocalUserModel getmLocalUser() {
		if (localUserModel == null) {
			localUserModel = LocalUserModelDao.queryModel();
		}
		return localUserModel;
	}

	/**
	 * Passing null clears only the cached value and leaves the stored record in place;
	 * clearAppsLocalUserModel deletes the stored records as well.
	 */
	public void setmLocalUser(LocalUserModel localUserModel) {
		this.localUserModel = localUserModel;
		if (localUserModel != null) {
			LocalUserModelDao.insertModel(this.localUserModel);
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "app start application onCreate:" + System.currentTimeMillis());
		super.onCreate();


		// Application.onCreate runs in every process of the app, so the full setup is limited to
		// the main process, and other processes go straight to push setup.
		if(SystemUtil.getCurrentProcessName(this).equals("com.taldera.m.viper")) {

			// SCREEN_ON broadcasts are delivered only to receivers registered at runtime, which is
			// why this receiver is registered in code.
			if (mStatusReceive == null){
				mStatusReceive = new UserPresentReceiver();
				IntentFilter status_filter = new IntentFilter();
				status_filter.addAction(Intent.ACTION_SCREEN_ON);
				status_filter.addAction(Intent.ACTION_USER_PRESENT);
				registerReceiver(mStatusReceive,status_filter);
			}
			Log.i(TAG, "app start application onCreate 1:" + System.currentTimeMillis());

			ApkConstant.DEFAULT_SERVERIP = getFnSet().getLockServAddr();
			ApkConstant.DEFAULT_O2O_SERVERIP = getFnSet().getO2OServAddr();
			init();

			Log.i(TAG, "app start application onCreate 2:" + System.currentTimeMillis());
			SystemInit();

			Log.i(TAG, "app start application onCreate 3:" + System.currentTimeMillis());
			ViperInit();

			Log.i(TAG, "app start application onCreate 4:" + System.currentTimeMillis());
			initWifiAir();

			Log.i(TAG, "app start application onCreate 5:" + System.currentTimeMillis());
		}

		// Push setup is outside the process check and wrapped so that a thrown exception is logged
		// and does not stop the application from starting.
		try{
			initAlipush();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
    /**
     * Process-wide static values; this class neither sets nor stores them.
     */
    public static class BindAreaDev{

    	public static int defaultDeviceIMId;
    	public static String defaultDeviceMac;
    	public static int deviceStatus;
	}

	public void initWifiAir()
	{
		HekrSDK.init(ViperApplication.this, R.raw.config);
		HekrSDK.enableDebug(true);
	}

	/**
	 * aliInited becomes true only when onSuccess is called back; it stays false after a failure or
	 * until the callback arrives.
	 */
	private void initAlipush() {
		alipush = new AlipushHelper();

		Log.i("AlipushHelper","ali init ");
		alipush.init(this, new AlipushHelper.AliCallback() {
			@Override
			public void onSuccess(String deviceId) {
				Log.i("AlipushHelper","ali init success");
				aliInited = true;
			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {
				Log.i("AlipushHelper","ali init failed:"+errorCode);
			}
		});

	}

	private boolean aliInited = false;

	public AlipushHelper getAliPush(){
		return alipush;
	}

	public boolean isAliInited(){
		return aliInited;
	}


	public boolean isScreenOn = true;
	/**
	 * Ignores its argument and shares the same lazily created FnAccess as getFnAccess.
	 */
	public FnAccess getFnAccessA(Object object){
		if(mFnAccess == null)	mFnAccess = new FnAccess();
		return mFnAccess;
	}

	private UserPresentReceiver mStatusReceive;


	/**
	 * The connectivity flag is read here as well as registered for updates, so it is set before
	 * any onConnect or onDisConnect callback arrives.
	 */
	private void init() {
		mVipinst = this;
		initSDLibrary();
		// 添加网络状态监听
		TANetworkStateReceiver.registerObserver(this);
		networkConnected = TANetWorkUtil.isNetworkAvailable(this);
		// 初始化推送模块配置
		initSettingModel();
		// 设置登录状态==0时，不需要finish的activity
		addClassesNotFinishWhenLoginState0();
		// 开启调试日志
		LogUtil.isDebug = true;
	}

	/** 保存上一次有网络的状态 */
	public boolean networkConnected = false;
	public boolean isUsedCloud = false;

	/** 设置登录状态==0时，不需要finish的activity */
	public List<Class<? extends BaseActivity>> mListClassNotFinishWhenLoginState0 = new ArrayList<Class<? extends BaseActivity>>();

	/** 初始化推送模块配置 */
	private void initSettingModel() {
		// 保存pushSetting表到数据库中
		SettingModelDao.insertOrCreateModel(new SettingModel());
		// 更新运行时配置
		mRuntimeConfig.updateIsCanLoadImage();
		mRuntimeConfig.updateIsCanPushMessage();
	}

	/** 运行时配置 */
	public RuntimeConfigModel mRuntimeConfig = new RuntimeConfigModel();

	public static ViperApplication getApplication() {
		return getInstance();
	}

	/**
	 * Instance accessor used throughout the app and by the delayed runnable in ViperInit.
	 */
	public static ViperApplication getInstance() {
		if (mVipinst == null) {
			mVipinst = new ViperApplication();
		}
		return mVipinst;
	}

	/**
	 * The WAN and LAN buffers are separate instances with the same settings, so the two paths
	 * never share storage. Both stay null in processes that skip SystemInit, so getNetBuffer and
	 * getLanNetBuffer return null there.
	 */
	private void allocBufs() {
		netBuffer = new TkNetBuffer(0x5dc, 10);
		lanNetBuffer = new TkNetBuffer(0x5dc, 10);
	}

	/**
	 * Synchronized so that concurrent first callers create only one helper. The helper is built
	 * with the recorded instance as its context.
	 */
	public synchronized TkViperDbHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new TkViperDbHelper(mVipinst);

		}
		return dbHelper;
	}

	public Context getContext() {

		return mVipinst;
	}

	public VideoMonitor getVideoMonitor() {
		if (mVideoMonitor == null) {
			mVideoMonitor = new VideoMonitor(mVipinst);
		}
		return mVideoMonitor;
	}

	public FnSet getFnSet() {

		if (mSet == null) {
			mSet = new FnSet(this);
		}
		return mSet;
	}

	public FnAccess getFnAccess() {
		if (mFnAccess == null) {
			mFnAccess = new FnAccess();
		}

		return mFnAccess;
	}

	public FnCenterAlert getFnCenterAlert() {
		if (mCenterAlert == null) {
			mCenterAlert = new FnCenterAlert();
		}

		return mCenterAlert;
	}

	public FnDevice getDevice() {
		if (mDevice == null) {
			mDevice = new FnDevice(mVipinst);
		}

		return mDevice;
	}

	/**
	 * Always replaces the cached FnDevice with a newly built one. Callers still holding the old
	 * reference keep using the old object.
	 */
	public void updateDevice() {
		mDevice = new FnDevice(mVipinst);
	}

	public TkNetBuffer getNetBuffer() {
		return netBuffer;
	}

	public TkNetBuffer getLanNetBuffer() {
		return lanNetBuffer;
	}

	/**
	 * Once isVerified is true it stays true. While it is false, each call asks Verify.verifyId,
	 * and a result of 0 sets the flag.
	 */
	public synchronized boolean checkVerified() {
		if (!isVerified) {
			if (getViperVerify().verifyId() == 0) {
				isVerified = true;
			}
		}
		return isVerified;
	}

	public boolean checkSdcardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public Verify getViperVerify() {
		if (verify == null) {
			verify = new Verify(this);
		}
		return verify;
	}

	public FnSystem getFnSystem() {
		if (fnSystem == null) {
			fnSystem = new FnSystem();
		}
		return fnSystem;
	}

	public void setScreen(boolean screen_status) {
		this.isScreenOn = screen_status;
	}

	public boolean isRealExit() {
		return bRealExit;
	}

	public void setRealExit(boolean bRealExit) {
		this.bRealExit = bRealExit;
	}

	private void initSDLibrary() {
		// 初始化library
		SDLibrary.getInstance().init(getApplication());
		// 初始化library配置
		SDLibraryConfig config = new SDLibraryConfig();
		config.setmCornerRadiusResId(R.dimen.corner);
		config.setmGrayPressColorResId(R.color.gray_press);
		config.setmMainColorPressResId(com.taldera.calling.R.color.main_color_press);
		config.setmMainColorResId(com.taldera.calling.R.color.main_color);
		config.setmStrokeColorResId(R.color.stroke);
		config.setmStrokeWidth(SDViewUtil.dp2px(1));
		config.setmTitleColorResId(com.taldera.calling.R.color.transparent);
		config.setmTitleColorPressedResId(com.taldera.calling.R.color.transparent);
		config.setmTitleHeightResId(R.dimen.height_title_bar);
		SDLibrary.getInstance().initConfig(config);
	}

	/** 注册设置登录状态==0时，不需要finish的activity */
	private void addClassesNotFinishWhenLoginState0() {
		mListClassNotFinishWhenLoginState0.add(BlueMainActivity.class);
	}

	public void clearAppsLocalUserModel() {
		if (localUserModel != null) {
			localUserModel = null;
		}
		LocalUserModelDao.deleteAllModel();
	}

	/**
	 * In the ":channel" process this returns early, so that process skips onDestroy and crash
	 * reporting and video monitors are left running. Android only calls onTerminate in emulated
	 * environments, so this teardown does not run on ordinary devices.
	 */
	@Override
	public void onTerminate() {
		Log.i(TAG, "onTerminate");
		String currentProcessName = SystemUtil.getCurrentProcessName(this);
		if (currentProcessName.equals("com.taldera.m.viper:channel")) {
			Log.i(TAG, "守护进程，不反初始化");
			return;
		}
		// Deinitializes crash reporting first, then stops and deinitializes video monitoring.
		onDestroy();
		super.onTerminate();
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		SystemDeinit();
		ViperDeinit();
	}

	/**
	 * 保存设备数据到本地
	 */
	public void saveDevices() {
		Log.e("ME", "saveDevices 个数=" + lstDevices.size());
		// Writes the entire live device list at once through SettingUtil.putTreeMap.
		SettingUtil.putTreeMap(getApplicationContext(), false, lstDevices);
	}

	@Override
	public void onConnect(TANetWorkUtil.netType type) {
		// Together with onDisConnect, keeps networkConnected matching the last connectivity change
		// the observer reported.
		networkConnected = true;
	}

	@Override
	public void onDisConnect() {
		networkConnected = false;
	}

	/** 仅当SSID带引号时返回去掉引号的SSID，否则返回空串 */
	public String getSSID() {
		WifiManager wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		if (wifiManager != null) {
			try {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					String ssId = wifiInfo.getSSID();
					// Requires at least one character between the quotes. For example, "\"Home\""
					// gives Home, a bare "\"\"" gives "", and unquoted SSIDs give "". Any
					// exception from the Wi-Fi service also ends in "".
					if (ssId.length() > 2 && ssId.charAt(0) == '"' && ssId.charAt(ssId.length() - 1) == '"') {
						return ssId.substring(1, ssId.length() - 1);
					}
				}
			} catch (Exception e) {

			}
		}
		return "";
	}

	public boolean getVerified() {
		return true;
	}

}
