/*
 * Drives a smart-home dashboard whose whole page is inflated once into viewRoot and shown as the
 * single row of a RecyclerView. requestComments loads a SmartHomeModel over HTTP, fetches the
 * ZigBee list when it is missing, then posts SEARCH_DEVICE_FAILED + 2 to h, whose dealData call
 * fills every panel from shm and the shared type lists. Taps go through smartHomeControl,
 * statusControl or Scene, which wait for the IM link on an OperateAsyncTask thread and then call
 * SmartHomeImHelper.sendData with a base message code. Replies come back through the dealDataFor
 * methods and blddhHandlerCallback, which post base plus reply state to h or handler.
 */
package com.taldera.o2o.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.util.netstate.TANetWorkUtil;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeContextualModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.XfAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.netvideo.util.EZUtils;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.MySmarthomeCaptureActivity;
import com.taldera.o2o.activity.SmartHomeAdjustActivity;
import com.taldera.o2o.activity.SmartHomeInfraredActivity;
import com.taldera.o2o.activity.SmartHomeInfraredKeyActivity;
import com.taldera.o2o.activity.SmartHomeLightActivity;
import com.taldera.o2o.activity.SmartHomeMoreActivity;
import com.taldera.o2o.activity.SmartHomePlugActivity;
import com.taldera.o2o.activity.SmartHomeRecordListActivity;
import com.taldera.o2o.activity.WifiAirDeviceListActivity;
import com.taldera.o2o.adapter.InfraredDeviceAdapter;
import com.taldera.o2o.adapter.SmartHomeAlarmAdapter;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.custom.RecyclerViewScrollHelper;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.dialog.CommonDialog;
import com.taldera.o2o.dialog.DeviceAddDialog;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.event.AddDevEvent;
import com.taldera.o2o.fragment.blddh.BlueAppliSettings;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.utils.wifiair.AirInfoBean;
import com.taldera.o2o.utils.wifiair.DevBean;
import com.taldera.o2o.utils.wifiair.DevCache;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.DisplayUtil;
import com.taldera.utils.LoadingUtil;
import com.taldera.utils.NetworkUtils;
import com.taldera.utils.ToastUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.InnerException;
import com.videogo.open.LoadingTextView;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.ralvolio.mobileimsdk.android.NetDispatcher;
import net.ralvolio.mobileimsdk.android.bean.CmdAlerm;
import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdDevice;
import net.ralvolio.mobileimsdk.android.bean.CmdDeviceList;
import net.ralvolio.mobileimsdk.android.bean.CmdPower;
import net.ralvolio.mobileimsdk.android.bean.CmdSceneSelect;
import net.ralvolio.mobileimsdk.android.bean.CmdStateAir;
import net.ralvolio.mobileimsdk.android.bean.CmdStateDn;
import net.ralvolio.mobileimsdk.android.bean.CmdStateXf;
import net.ralvolio.mobileimsdk.android.bean.CmdWarning;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.MediaPlayer.PlayM4.Player;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the smart-home screen. It receives UDP results, device-control requests,
 * context-handler messages and permission results through the interfaces it implements.
 *
 * Smart-home dashboard fragment. The whole page is inflated once into viewRoot and then hosted as
 * the only row of a RecyclerView, so it scrolls as a single block.
 *
 * Smart-home tab. It shows the camera list and playback, the alarm records and arming controls,
 * fresh-air entries and ZigBee curtain, air, TV and plug buttons.
 *
 * Smart-home page. UDP replies arrive through the UDPHandler callbacks and are turned into message
 * codes on h. Video and player events go to the separate ContextHandler handler instead.
 *
 * Smart-home tab: shows device state, lighting, scenes and camera video, all driven by numbered
 * messages arriving through handleMessage.
 */
public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {

    /**
     * Broadcast action names; registerJpush adds the same literals to its filter. onReceive
     * reloads the alarm records for ALI_PUSH. A ZON_JPUSH broadcast reaches onReceive too but
     * matches no case, so it falls to the default branch and changes nothing.
     */
    public static final String ALI_PUSH = "ALI_PUSH";
    public static final String JPUSH = "ZON_JPUSH";

    private static final String TAG = "Main_SmartFragment";

    /**
     * Codes for the ContextHandler path, read by the else-if chain at the end of handleMessage.
     * They share that method with the base-plus-state switch above it, so 11 is also
     * DISALARM_FAILED + 1 and takes that case before reaching the UI section; any value added here
     * has to be checked against those codes. Every code here that does not end in 0 also clears
     * needDealData on arrival.
     */
    private static final int MSG_START_DEFAULT_CAMERA = 4;
    private static final int MSG_HIDE_CAMERA_NAME = 5;
    private static final int MSG_SHOW_SCREEN_MASK_VIEW = 6;
    private static final int MSG_HIDE_SCREEN_MASK_VIEW = 7;
    private static final int MSG_LOGIN_SUCCED = 8;
    private static final int MSG_MONITOR_FAILED = 9;
    private static final int MSG_MONITOR_FAILED_SDK_NOT_INIT = 11;
    private static final int MSG_SHOW_PLAY_VIEW = 12;

    private static final int MSG_HIDE_PLAY_VIEW = 13;
    private static final int MSG_SET_SELECT_VIDEO = 14;
    private static final int MSG_SHOW_LOAD_VIEW = 15;
    private static final int MSG_HIDE_LOAD_VIEW = 16;
    private static final int MSG_NET_DISCONNECT = 17; //网络断开
    private static final int MSG_NET_CONNECT = 18; //网络连接
    private static final int MSG_PUSH_UPDATA = 19;
    /**
     * Posted from the video-list click thread once the previous EZVIZ camera is stopped. arg1
     * carries the newly clicked list id, and handleMessage stops the monitor and then selects that
     * index, all on the handler's thread.
     */
    private static final int STOP_CAMERA = 20;

    /**
     * Base code for Xf scene control, 0x46 = 70. dealDataForXfControl posts 70 + state and
     * dealDataForXFSync posts 70 + child type, so a 71 from either one applies the pending
     * xfSceneClickIndex to the Xf adapter.
     */
    private static final int XF_CONTROL_FAILED = 0x46;

    /**
     * 0x1B is 27, the value both message switches handle by calling requestComments to reload the
     * whole page.
     */
    private static final int REFLASH_ACTION_DATA = 0x1B;

    //绑定设备的mac号
    public static String BIND_DEVICE_MAC;
    public static boolean bindDeviceSuccess;

    /**
     * Static, so it outlives this fragment instance. It is set from the result field of a status
     * reply; while it stays false, every dealData pass with an online device calls silenceGetState
     * again to ask for status.
     */
    private static boolean isHadLoadgetStatus;

    /**
     * Static flag raised by onResume and sendIMData and lowered by onPause and by any handled
     * message whose code does not end in 0, which covers every success code.
     */
    private static boolean needDealData;
    /**
     * Shared item widths for the horizontal lists, set in init: a quarter of the screen width less
     * 20dp for switches and videos, and a fifth for the Xf list.
     */
    private static int itemWidth;
    private static int itemWidthXf;
	/**
	 * Maximum horizontal travel, in pixels, between press and release on the play view for the
	 * gesture to count as a tap rather than a swipe.
	 */
	private final float touchLenght = 50.0F;

	/**
	 * Public listener that requests a status refresh. deviceStatus above 0 passes this check, but
	 * smartHomeControl still sends nothing unless deviceStatus is exactly 1; a status of 0 only
	 * shows the toast saying no device is bound or it is disconnected.
	 */
	public View.OnClickListener smRefreshClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (deviceStatus > 0) {
				smartHomeControl(SmartHomeImHelper.STATUS_CONTROL_DDH,
						new String[] { "" });
			} else {
				Toast.makeText(mActivity, "未绑定设备或当前设备已断开",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
    private View viewRoot;
    /**
     * Current size of the video area. init sets the portrait values, and onConfigurationChanged
     * switches between portrait and full-screen sizes before calling updateVideoSize to apply
     * them.
     */
    private int height;
    private int width;
	private float touchStartX = 0.0F;
	private int currentOrder = -1;
    private SmartHomeDBHelper dbHelper;

	/**
	 * 智能家居数据
	 */
    private SmartHomeModel shm;

	/**
	 * One list per ZigBee device type. loadZigbeeData clears and refills them on every dealData
	 * pass. They are final because adapters, click listeners and intent extras keep references to
	 * these same instances, so a new list would leave those holders on stale data.
	 */
	private final ArrayList<ZigBeeDevice> lightList = new ArrayList<>(); // 灯列表
	private final ArrayList<ZigBeeDevice> curtainList = new ArrayList<>(); // 窗帘列表
	private final ArrayList<ZigBeeDevice> airList = new ArrayList<>(); // 空调列表
	private final ArrayList<ZigBeeDevice> tvList = new ArrayList<>(); // 电视列表
	/**
	 * Pending status for the first five lights at most, in lightList order. dealLight seeds it
	 * from each light's current status, the light adapter's control callback overwrites an entry
	 * with the requested value, and a type 0 confirmation copies the entries back into lightList.
	 */
	private final ArrayList<Integer> lightStatus = new ArrayList<>(); // 灯的亮度列表
	private final ArrayList<ZigBeeDevice> plugList = new ArrayList<>(); // 插座列表
	private final ArrayList<ZigBeeDevice> infraredList = new ArrayList<>(); // 红外电器列表
	private final ArrayList<ZigBeeDevice> adjustList = new ArrayList<>(); // 可调设备列表
	/**
	 * Scene entries taken from the properties of type 10000 devices. A non-empty list makes
	 * dealSence show the RecyclerView scene strip instead of the old switch list.
	 */
	private final ArrayList<ZigBeeDeviceProp> sceneList = new ArrayList<>(); // 情景列表

	private final long IM_OUTTIME = 5 * 1000l; // 连接超时
	/**
	 * Set once the HTTP data has been applied through SEARCH_DEVICE_FAILED + 2. After that, a
	 * SEARCH_DEVICE_FAILED + 1 message no longer rebuilds the page.
	 */
	private boolean isGetWlanData = false; //是否获取过wlan数据

	/**
	 * Session id of the default device, -1 until requestComments finds one. Scene refuses to send
	 * over IM while it is still -1 or defaultDeviceMac is empty.
	 */
	private int defaultDeviceIMId = -1; //默认设备的imid

	/**
	 * 当前默认设备的mac
	 */
	private String defaultDeviceMac = "";
    private SDDialogProgress mProgress;
    /**
     * The EZVIZ player for the current network camera, or null. It is created in surfaceChanged
     * and set back to null only by releasePlayer.
     */
    private EZPlayer mEZPlayer;
    /**
     * Guards mEZPlayer across releasePlayer, player creation in surfaceChanged and the
     * cover-capture thread, so a frame is never captured from a player in the middle of being
     * released.
     */
    private final Object playerLock = new Object();
    private VideoMonitor videoMonitor; // 监控model

	// 初始化参数
	private String videoIP = "";
	/**
	 * Address and port of the last camera started through VideoMonitor. stopMonitor uses them to
	 * stop that stream only when the port is all digits.
	 */
	private String videoPort = "";
	private String videoUS = ""; // 用户名
	private String videoPS = ""; // 密码
	/**
	 * Index of the last started video; MSG_MONITOR_FAILED reselects it in the list so the failed
	 * camera stays highlighted.
	 */
	private int myselectroomIndex = 0;

	//是否是全屏状态
	private boolean isFullScreen = false;
	private RelativeLayout m_PlayView = null; // 播放部分

	/**
	 * Starts at -1. monitor and MSG_SET_SELECT_VIDEO update it. A tap on the play view while
	 * nothing plays starts this index, and stopAllMonitors uses it to pick the camera whose cover
	 * is saved.
	 */
	private int myClickViewIndex = -1; // 点击的是哪一个视频

	// 情景切换时所需的参数
	private int sceneClickIndex = -1;
	/**
	 * Index of the last scene (sceneClickIndex) and Xf entry requested. Each is recorded before
	 * the command is sent and applied to its adapter only when the matching base + 1 confirmation
	 * arrives, so a failed command leaves the old selection on screen.
	 */
	private int xfSceneClickIndex = -1;
	// 在点击布放防 和 撤防时，不再重新赋值
	private boolean isDirectGetDeviceState = false; // 不经过撤防指令，直接获取当前设备状态

	/**
	 * 是否在播放中
	 */
	private boolean isPalying = false; // 视频播放成功
	/**
	 * Arming state shown by setDeviceUI: 1 and 2 drive the defence and disarm buttons, 3 the alarm
	 * display. It is set from the server device in dealAlarm, from status replies and from arm or
	 * disarm confirmations, and it decides which command statusControl sends.
	 */
	private int deviceState = 0;

	/**
	 * 当前设备的状态，为0表示设备没有绑定
	 */
	private int deviceStatus = 0; //IM设备连接状态
	/**
	 * Area id as text, used as the key under which O2oConfig stores the last default-device MAC.
	 */
	private String myCurrentAreaId = "";

    /**
     * Set in onViewCreated and cleared after the first type 4 ZigBee entry triggers a UDP
     * device-list request, so that request happens once per view creation.
     */
    private boolean isFirstRun;
    /**
     * Set in onCreate so that the first onResume skips requestComments; every later resume
     * reloads.
     */
    private boolean isFirstLoad;
	private final LoadingUtil loadingUtil = new LoadingUtil();

	/**
	 * 是否已经获取到智能家居数据的标志
	 */
	private boolean getDataSuccess = false;
	private Gson gson = new Gson();

	//每个item的宽度
    private int sceneItemWidth;

	/**
	 * Handler for IM and UDP command results. Created without a Looper, it uses the looper of the
	 * thread that constructs the fragment. Senders post a base code plus the reply state, so base
	 * + 1 is the success branch and the bare base is the failure.
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first closes the progress dialog opened by sendIMData or
			// OperateAsyncTask, so no branch below needs to.
			dismissMyDialog();
			Log.i("Main_SmartFragment", "h handleMessage, msg:" + msg.what);
			// SMART_CONTROL_FAIL (90) returns before the switch, so it only shows the
			// control-failed toast, and only while the fragment is added.
			if(msg.what == SMART_CONTROL_FAIL){//场景控制失败
				Log.i("Main_SmartFragment", "当前的是室内机控制不成功：90");
				dismissMyDialog();
				if(isAdded())
					ToastUtil.show(mActivity, mActivity.getString(R.string.smart_home_control_failed));
				return;
			}
			Log.i("Main_SmartFragment", "needDealData==" + needDealData
					+ "-------msg.what===" + msg.what);
			// Base codes all end in 0, so this clears needDealData for every result except a bare
			// failure code; for example 61 clears it and 60 leaves it.
			if (msg.what % 10 != 0) {
				needDealData = false;
			}
			Log.i("Main_SmartFragment", "needDealData==" + needDealData
					+ "-------msg.what===" + msg.what);
			switch (msg.what) {
				// Arm, disarm and cancel confirmations set deviceState directly: arm gives 1,
				// disarm and cancel give 2. Cancel also closes the alarm dialog built for
				// GET_ALARM_FAILED + 1.
				case ALARM_FAILED + 1:
					deviceState = 1;
					setDeviceUI();
					break;
				case DISALARM_FAILED + 1:
					deviceState = 2;
					setDeviceUI();
					break;
				case CANCEL_ALARM_FAILED + 1:
					deviceState = 2;
					setDeviceUI();
					if (dialogConfirm != null) {
						dialogConfirm.cancel();
						dialogConfirm = null;
					}
					break;
				// 27 is REFLASH_ACTION_DATA; it reloads everything from the server.
				case 27:
					requestComments();
					break;
				// Alarm query result: obj is the text taken from the reply in
				// dealDataForGetArming. The dialog lists it in red and offers a button to cancel
				// the alarm.
				case GET_ALARM_FAILED + 1:
					String content = (String) msg.obj;
					dialogConfirm = new MCTipsDialog(mActivity);
					dialogConfirm.setCancelable(true);
					dialogConfirm.title.setText("报警提示");
					// Each comma-separated entry gets the alarm suffix and a line break: "A,B"
					// first becomes "A,B," and then A and B each appear followed by the suffix on
					// a line of their own.
					dialogConfirm.msg.setText((content + ",").replace(",", "正在报警\n"));
					dialogConfirm.msg.setLineSpacing(0, 2.0f);
					dialogConfirm.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
					dialogConfirm.rightBtn.setText("撤销报警");
					dialogConfirm.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The cancel waits for the IM link on an OperateAsyncTask worker
							// thread, then goes out over IM to the default device when netStatus
							// is 1, and through cancelAlarmByLan otherwise.
							new OperateAsyncTask(){
								@Override
								protected void onPostExecute(Integer s) {
									super.onPostExecute(s);
									dismissMyDialog();
									//通过Im撤销
									List<SmartHomeDevice> devices = shm.getDevices();
									if (devices != null && devices.size() > 0) {
										SmartHomeDevice device = null;
										if (!sendIMData())
											return;
										device = getDefaultDevice(devices);
										if (IMUtil.netStatus == 1) {
											if (sendIMData()) {
												SmartHomeImHelper.sendData(h, CANCEL_ALARM_FAILED, device.getDevSessionId(), device.getDeviceId());
											}
										}else {
											showMyDialog("请稍后...");
											cancelAlarmByLan(device);
										}
									}
								}
							}.execute();
					}});
				break;
				// No break: a delete failure shows its toast and falls into the success case, so
				// either result reloads the page.
				case DEL_DEVICE_FAILED:
					SDToast.showToast("删除设备失败，请重试");
				case DEL_DEVICE_FAILED + 1:
					requestComments();
					break;
				// A search failure only matters before any data has arrived; it then builds the
				// page from an empty model, which ends in the no-device or no-data view.
				case SEARCH_DEVICE_FAILED:
					if (!getDataSuccess) {
						shm = new SmartHomeModel();
						dealData(false);
					}
					break;
				// 51 rebuilds the page only if the HTTP result has not been applied yet. 52 is
				// what requestComments and getZigbeeListNew post once shm holds fresh data, and it
				// always rebuilds.
				case SEARCH_DEVICE_FAILED + 1:
					if (!isGetWlanData) {
						dealData(true);
					}
					break;
				case SEARCH_DEVICE_FAILED + 2:
					isGetWlanData = true;
					dealData(true);
					break;
				// Scene switch confirmed: apply the index recorded when the command was sent.
				case DEVICE_CONTROL_FAILED + 1:
					sAdapter.setIndex(sceneClickIndex);
					break;
				case XF_CONTROL_FAILED + 1:
					if(xfAdapter != null){
						xfAdapter.setIndex(xfSceneClickIndex);
					}
					break;
				case DEVICE_CONTROL_ZIGBEE:
					if(mActivity!=null&&!mActivity.isFinishing()){
						Toast.makeText(mActivity,"控制失败!",Toast.LENGTH_SHORT).show();
					}
					break;
				// arg1 1 is the on request and arg2 1 is success. The main light buttons change
				// only on success, and a failure toast appends obj when it is present.
				case 84:
					LogUtil.e("灯光控制 POWER_CONTROL_DDH");
					if(msg.arg2 == 1){
						btnAppliOpen.setSelected(msg.arg1 == 1);
						btnAppliClose.setSelected(msg.arg1 != 1);
					}
					Toast.makeText(mActivity, String.format("%s%s!%s",msg.arg1 == 1 ? "恢复照明" : "关闭照明", msg.arg2 == 1 ? "成功" : "失败", msg.arg2 != 1&&msg.obj!=null ? "\n"+msg.obj.toString() : ""),Toast.LENGTH_SHORT).show();
					break;
				// In this handler arg1 is the call result and arg2 the switch state; the buttons
				// follow arg2 only when arg1 is 1. dealDataForBLDDHControl posts 85 to handler,
				// not to h.
				case 85:
					LogUtil.e("灯光控制 STATUS_CONTROL_DDH");
					if(msg.arg1 == 1){
						btnAppliOpen.setSelected(msg.arg2 == 1);
						btnAppliClose.setSelected(msg.arg2 == 1 ? false : true);
					}
					setDeviceUI();
					break;
				// 86, 82 and 83 come from sendMsg, with arg2 as the reply result. The on or off
				// wording is read from the current isIv…Select flag at the time the message is
				// handled.
				case 86:
					Toast.makeText(mActivity,String.format("空调%s控制%s", isIvAirSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				case 82:
					Toast.makeText(mActivity, String.format("新风%s控制%s", isIvXfSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				case 83:
					Toast.makeText(mActivity, String.format("地暖%s控制%s", isIvDnSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				// ZigBee control confirmed. obj is the device type from dealDataForZigbeeControl
				// and arg1 its state; a null obj leaves status at -1, which matches no branch.
				case DEVICE_CONTROL_ZIGBEE + 1:
					int status = -1;
					if (msg.obj != null){
						status = (int) msg.obj;
					}
					// Lights: copy the requested values in lightStatus onto the first five lights
					// at most, the same cap dealLight used when seeding it, then redraw the grid.
					if (status == 0) {
						int ceil = lightList.size() > 5 ? 5 : lightList.size();
						for (int i = 0; i < ceil; i++) {
							ZigBeeDevice zigBeeDevice = lightList.get(i);
							zigBeeDevice.setStatus(lightStatus.get(i));
							lightList.set(i, zigBeeDevice);
						}
						if (smartHomeLightAdapter != null)
							smartHomeLightAdapter.notifyDataSetChanged();
					} else if (status == 1) {
						Log.d("Main_SmartFragment", "handler type 1");
					} else if (status == 2 || status == 3) {
						Log.d("Main_SmartFragment", "handler type 2 || 3");
					} else if (status == 5) {
						// Plug: the reply path has already stored elect and power, so only the
						// on/off status is flipped locally before the panel is redrawn.
						if (plugList.size() > 0) {
							ZigBeeDevice zigBeeDevice = plugList.get(0);
							zigBeeDevice.setStatus(zigBeeDevice.getStatus() == 1 ? 0 : 1);
							dealPlug();
						}
					} else if (status > 5 && status < 15) {
					} else if (status == 20 || status == 107) {
						// Adjustable device (type 20 or 107). arg1 of 1 toggles the first
						// property's status. A larger arg1 is a level: for example 54 turns the
						// property on and stores "54" in its first action, which dealAdjust turns
						// into seek-bar step 1.
						if (adjustList.size() > 0) {
							ZigBeeDevice zigBeeDevice = adjustList.get(0);
							List<ZigBeeDeviceProp> property = zigBeeDevice.getProperty();
							if (property != null && property.size() > 0) {
								ZigBeeDeviceProp zigBeeDeviceProp = property.get(0);
								int st = zigBeeDeviceProp.getStatus();
								int arg1 = msg.arg1;
								if (arg1 == 1) {
									if (st == 0) {
										zigBeeDeviceProp.setStatus(1);
									} else {
										zigBeeDeviceProp.setStatus(0);
									}
								} else {
									if (arg1 > 1) {
										zigBeeDeviceProp.setStatus(1);
										List<ZigBeeDevicePropAct> actions = zigBeeDeviceProp.getActions();
										ZigBeeDevicePropAct zigBeeDevicePropAct = actions.get(0);
										zigBeeDevicePropAct.setStatus(arg1 + "");
									}
								}
								dealAdjust();
							}
						}
					} else if (status == 10000) {
						// Scenes: dealDataForZigbeeControl has already marked the active scene in
						// sceneList, so the adapter is simply given the list again.
						if (sceneAdaper != null) {
							sceneAdaper.setNewData(sceneList);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Click handler shared by the fixed buttons wired in init; the switch is on the clicked view's
	 * id.
	 */
	private final View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// All-on/off for air: the new state is the inverse of the icon's selection. Every
				// air device gets the same state, with addresses and states joined by "|"; for
				// example two devices a1 and a2 switching on give "a1|a2" and "1|1". The Dn and Xf
				// cases below follow the same pattern.
				case R.id.iv_sence_items_air_allonoff: {
					isIvAirSelect = !view.isSelected();
					view.setSelected(isIvAirSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesAir()) {
						addrs.add(dev.dev_addr);
						states.add(isIvAirSelect ? "1" : "0");
					}
					smartHomeControl(SmartHomeImHelper.AIR_CONTROL_DDH, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				case R.id.iv_sence_items_dn_allonoff: {
					isIvDnSelect = !view.isSelected();
					view.setSelected(isIvDnSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesDn()) {
						addrs.add(dev.dev_addr);
						states.add(isIvDnSelect ? "1" : "0");
					}
					smartHomeControl(SmartHomeImHelper.DN_CONTROL_DDH, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				case R.id.iv_sence_items_xf_allonoff: {
					isIvXfSelect = !view.isSelected();
					view.setSelected(isIvXfSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesXf()) {
						addrs.add(dev.dev_addr);
						states.add(isIvXfSelect ? "1" : "0");
					}
					smartHomeControl(SmartHomeImHelper.XF_CONTROL_DDH, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				// The main light switch off and on buttons each open a CommonDialog. Only the
				// right button sends POWER_CONTROL_DDH, with "0" for off and "1" for on, which
				// smartHomeControl sends after the fixed "7".
				case R.id.ll_smart_control_all_appli_close: {
					final CommonDialog dClose = new CommonDialog(mActivity);
					dClose.setTitle("操作确认");
					dClose.setMsg("是否确定要关闭照明(总闸)\n");
					dClose.setChecked(false, false);
					dClose.leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							dClose.cancel();
						}
					});
					dClose.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							smartHomeControl(SmartHomeImHelper.POWER_CONTROL_DDH, new String[] { "0" });
							dClose.cancel();
						}
					});
					break;
				}
				case R.id.ll_smart_control_all_appli_open: {
					final CommonDialog dOpen = new CommonDialog(mActivity);
					dOpen.setTitle("操作确认");
					dOpen.setMsg("是否确定要打开照明(总闸)\n");
					dOpen.setChecked(false, false);
					dOpen.leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							dOpen.cancel();
						}
					});
					dOpen.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							smartHomeControl(SmartHomeImHelper.POWER_CONTROL_DDH, new String[] { "1" });
							dOpen.cancel();
						}
					});
					break;
				}
				// The record list screen is filtered by the current default device MAC.
				case R.id.ll_smart_record_more: {
					Intent intent = new Intent(mActivity, SmartHomeRecordListActivity.class);
					intent.putExtra("record_device_id", defaultDeviceMac);
					startActivity(intent);
					break;
				}
				// When Main_HomeFragment.type is 1 this button opens device management. Otherwise
				// a DeviceAddDialog appears: guests are sent to login, and other users go to the
				// camera scanner with the chosen position as its type.
				case R.id.main_smart_home_add_device: {
					if (Main_HomeFragment.type == 1) {
						Intent intent = new Intent(mActivity, DeviceManagerActivity.class);
						mActivity.startActivityForResult(intent, BlueMainActivity.ACTION_DEVICE_MANAGER);
						break;
					}
					final DeviceAddDialog deviceAddDialog = new DeviceAddDialog(getContext());
					deviceAddDialog.setAddListenter(new DeviceAddDialog.AddListenter() {
						@Override
						public void addListenter(int position) {
							if (O2oConfig.isGuest()) {
								if (mActivity != null)
									LoginActivity.startActivity(mActivity);
							} else {
								requestCamerePermission(position);
								deviceAddDialog.dismiss();
							}
						}
					});
					break;
				}
				// Each More button passes the default device's IM id, status and MAC and the whole
				// list as parcelables. SmartHomeMoreActivity serves curtains, air and TV, told
				// apart by the type extra 1, 2 and 3.
				case R.id.main_smart_home_adjust_more: {
					Intent intent = new Intent(mActivity, SmartHomeAdjustActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", adjustList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_air_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 2);
					intent.putParcelableArrayListExtra("list", airList);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.main_smart_home_curtain_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", curtainList);
					mActivity.startActivity(intent);
					break;
				}
				// Both remove buttons first ask the default device for its UDP device list, then
				// open device management for a result that the activity receives.
				case R.id.main_smart_home_device_offline_remove_device:
				case R.id.remove_device: {
					NetDispatcher.getInstance().getUdpDevList(defaultDeviceIMId);
					Intent intent = new Intent(getContext(), DeviceManagerActivity.class);
					mActivity.startActivityForResult(intent, BlueMainActivity.ACTION_DEVICE_MANAGER);
					break;
				}
				case R.id.main_smart_home_infrared_more: {
					Intent intent = new Intent(mActivity, SmartHomeInfraredActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", infraredList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_light_more: {
					Log.i("Main_SmartFragment", "点击灯光更多按钮");
					Intent intent = new Intent(mActivity, SmartHomeLightActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putParcelableArrayListExtra("list", lightList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_plug_more: {
					Intent intent = new Intent(mActivity, SmartHomePlugActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", plugList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_tv_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 3);
					intent.putParcelableArrayListExtra("list", tvList);
					mActivity.startActivity(intent);
					break;
				}
				// The area id is refreshed before reloading, since the stored last-device MAC is
				// kept per area.
				case R.id.retry_btn:
					myCurrentAreaId = "" + AppRuntimeWorker.getArea_id();
					requestComments();
					break;
				// Toggles the camera list. The camera name comes back only while nothing is
				// playing, so it does not cover live video.
				case R.id.smart_home_camera_control:
					if (videoListView.getVisibility() == View.VISIBLE) {
						cameraControl.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.smart_home_camera_expand));
						cameraName.setVisibility(View.GONE);
						videoListView.setVisibility(View.GONE);
						break;
					}
					videoListView.setVisibility(View.VISIBLE);
					if (!isPalying) {
						cameraName.setVisibility(View.VISIBLE);
					}
					cameraControl.setBackground(mActivity.getResources()
							.getDrawable(R.drawable.smart_home_camera_close));
					break;
				// BlueAppliSettings is opened with from 0 for air, 2 for Dn and 1 for Xf.
				case R.id.tv_sence_items_air: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					intent.putExtra("from", 0);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.tv_sence_items_dn: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					intent.putExtra("from", 2);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.tv_sence_items_xf: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					intent.putExtra("from", 1);
					mActivity.startActivity(intent);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Callbacks for the blddh replies, registered in onResume and removed in onPause. They update
	 * the shared device list in ViperApplication and post view changes through runOnUiThread.
	 */
	private final IAppliInitData blddhHandlerCallback = new IAppliInitData() {
		@Override
		public void initData(device dev) {
			Log.i("Main_SmartFragment", "initData ");
		}

		@Override
		public void onRcvAppliState(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvAppliState ");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			// hasResult is set on SmartHomeImHelper before the reply is applied; the other result
			// callbacks below do the same, except onRcvSceneSelect and onRcvOnline.
			SmartHomeImHelper.hasResult = true;
			ViperApplication.getInstance().setDevAttrByCmdBase(base);
			// A CmdDevice of type 4 drives only the main light buttons; the air, Xf and Dn state
			// types update the matching device in the shared list instead.
			if (base instanceof CmdDevice) {
				final CmdDevice state = (CmdDevice) base;
				if (state.type == 4) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btnAppliOpen.setSelected(state.isPowerOn);
							btnAppliClose.setSelected(!state.isPowerOn);
						}
					});
				}
			} else {
				if (base instanceof CmdStateAir) {
					CmdStateAir air = (CmdStateAir) base;
					// The ArrayList copy is shallow, so setting isPowerOn changes the shared
					// device object itself. A match needs both the address and the type to agree.
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(air.dev_addr) && air.type == dev.type) {
							dev.isPowerOn = air.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				if (base instanceof CmdStateXf) {
					CmdStateXf xf = (CmdStateXf) base;
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(xf.dev_addr) && xf.type == dev.type) {
							dev.isPowerOn = xf.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				if (base instanceof CmdStateDn) {
					CmdStateDn dn = (CmdStateDn) base;
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(dn.dev_addr) && dn.type == dev.type) {
							dev.isPowerOn = dn.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				// Persist the shared list, then redraw the air, Xf and Dn sections and recompute
				// each all-on icon from the updated flags.
				ViperApplication.getInstance().saveDevices();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dealBLDDH();
						setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
						setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
						setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
					}
				});
			}
		}

		// Reconciles the shared device list with the reply. Devices found by type and address are
		// updated, reply entries with no local device are skipped, and local devices missing from
		// the reply are removed. For example local A, B, C and reply A, C, D leave A and C
		// updated, D ignored and B removed. An empty reply clears the list.
		@Override
		public void onRcvDeviceList(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvDeviceList");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			CmdDeviceList deviceList = (CmdDeviceList) base;
			if (deviceList.devList.size() > 0) {
				// 本地有而返回列表中没有的设备需要移除
				List<device> staleDevices = new ArrayList<>(ViperApplication.getInstance().getDevices());
				for (CmdDevice cmdDevice : deviceList.devList) {
					device devByTypeAddr = ViperApplication.getInstance()
							.getDevByTypeAddr(cmdDevice.type, cmdDevice.dev_addr);
					if (devByTypeAddr == null) {
						continue;
					}
					devByTypeAddr.dev_addr = cmdDevice.dev_addr;
					devByTypeAddr.dev_name = cmdDevice.dev_name;
					devByTypeAddr.isOnline = cmdDevice.isOnline;
					devByTypeAddr.isPowerOn = cmdDevice.isPowerOn;
					staleDevices.remove(devByTypeAddr);
				}
				if (staleDevices.size() > 0) {
					for (device dev : staleDevices) {
						ViperApplication.getInstance().getDevices().remove(dev);
					}
				}
			} else {
				ViperApplication.getInstance().getDevices().clear();
			}
			ViperApplication.getInstance().saveDevices();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dealBLDDH();
					setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
					setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
					setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
				}
			});
		}

		// Alarm power state maps to deviceState 1 when on and 2 when off, then the status area is
		// redrawn.
		@Override
		public void onRcvAlerm(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvAlerm");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdAlerm) {
				if (((CmdAlerm) base).isPowerOn) {
					deviceState = 1;
				} else {
					deviceState = 2;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDeviceUI();
					}
				});
			}
		}

		// Selects the reported scene index in the old switch adapter, if that adapter has been
		// created.
		@Override
		public void onRcvSceneSelect(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvSceneSelect");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			if (base instanceof CmdSceneSelect) {
				final CmdSceneSelect cmdSceneSelect = (CmdSceneSelect) base;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (sAdapter != null) {
							sAdapter.setIndex(cmdSceneSelect.index);
						}
					}
				});
			}
		}

		// Only a cleared warning changes state, to 2; an active warning just redraws with the
		// current state.
		@Override
		public void onRcvWarning(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvWarning");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdWarning) {
				if (!((CmdWarning) base).isWarning) {
					deviceState = 2;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDeviceUI();
					}
				});
			}
		}

		// dev_addr may hold several addresses separated by ";". Each known one gets the reported
		// power state, and a type 4 device also moves the main light buttons.
		@Override
		public void onRcvPower(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvPower");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdPower) {
				final CmdPower state = (CmdPower) base;
				for (String addr : state.dev_addr.split(";")) {
					device devByTypeAddr = ViperApplication.getInstance().getDevByTypeAddr(addr);
					if (devByTypeAddr != null) {
						devByTypeAddr.isPowerOn = state.isPowerOn;
						if (devByTypeAddr.type == 4) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnAppliOpen.setSelected(state.isPowerOn);
									btnAppliClose.setSelected(!state.isPowerOn);
								}
							});
						}
					}
				}
			}
		}

		@Override
		public void onRcvOnline(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvOnline");
			dismissMyDialog();
		}

		// s names the command this reply belongs to. The content fields are read by position from
		// the reply model.
		@Override
		public void dealDataForBLDDHControl(String s, ISO8583BaseResultModel model) {
			Log.i("Main_SmartFragment", "dealDataForBLDDHControl");
			dismissMyDialog();
			SmartHomeImHelper.hasResult = true;
			switch (s) {
				// Status reply: field 0 is the result, 2 the arming state and 3 the ZigBee switch.
				// It marks deviceState as coming straight from the device, so dealAlarm stops
				// overwriting it, and sets isHadLoadgetStatus when the result is 1.
				case "29": {
					int result = Integer.parseInt(model.getContent().get(0));
					deviceState = Integer.parseInt(model.getContent().get(2));
					int zigbeeSwitch = Integer.parseInt(model.getContent().get(3));
					isDirectGetDeviceState = true;
					Log.i("Main_SmartFragment",
							String.format("-jdoe--receive STATUS_CONTROL_DDH 状态获取 调用返回:%s 撤布防:%s Zigbee开关:%s",
									Integer.valueOf(result), Integer.valueOf(deviceState),
									Integer.valueOf(zigbeeSwitch)));
					isHadLoadgetStatus = result == 1;
					// Posted to handler as 85 after dropping any queued 85, so only the newest
					// status is handled; handleMessage then sets the buttons and reloads the page.
					Message message = Message.obtain(handler);
					message.what = 85;
					message.arg1 = result;
					message.arg2 = zigbeeSwitch;
					handler.removeMessages(85);
					handler.sendMessage(message);
					break;
				}
				// Commands 4, 5 and 6 are the air, Xf and Dn all-on/off replies, posted to h as
				// 86, 82 and 83.
				case "4":
					sendMsg(model, 86, "Air_CONTROL_DDH", "空调全开/关控制");
					break;
				case "5":
					sendMsg(model, 82, "XF_CONTROL_DDH", "新风全开/关控制");
					break;
				case "6":
					sendMsg(model, 83, "DN_CONTROL_DDH", "地暖全开/关控制");
					break;
				// Any other command is read as a main light switch reply: field 3 is the action
				// and field 4 a description, and the buttons follow the action only when field 0
				// is 1.
				default: {
					int result = Integer.parseInt(model.getContent().get(0));
					final int actions = Integer.parseInt(model.getContent().get(3));
					String desc = model.getContent().get(4);
					Log.i("Main_SmartFragment",
							String.format("-jdoe--receive POWER_CONTROL_DDH 开关控制:%s 返回状态:%s 错误描述:%s",
									Integer.valueOf(actions), Integer.valueOf(result), desc));
					if (result == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnAppliOpen.setSelected(actions == 1);
								btnAppliClose.setSelected(actions != 1);
							}
						});
					}
					break;
				}
			}
		}

		// Posts the reply to h with arg1 as the action reduced to 1 or 0, arg2 as the result and
		// obj as the address list, replacing any queued message of the same code.
		private void sendMsg(ISO8583BaseResultModel model, int what, String tag, String desc) {
			int result = Integer.parseInt(model.getContent().get(0));
			int action = Integer.parseInt(model.getContent().get(3));
			String addrs = model.getContent().get(2);
			String detail = model.getContent().get(4);
			Message message = Message.obtain(h);
			message.what = what;
			message.arg1 = action == 1 ? 1 : 0;
			message.arg2 = result;
			message.obj = addrs;
			h.removeMessages(what);
			h.sendMessage(message);
			Log.i("Main_SmartFragment",
					String.format("-jdoe--receive " + tag + " " + desc + ":%s 返回状态:%s 描述:%s",
							Integer.valueOf(action), Integer.valueOf(result), detail));
			// On success every listed address is marked online with power matching the action; for
			// example "a1;a2" with action 1 turns both on. Then the matching all-on icon is
			// recomputed.
			if (result == 1) {
				for (String addr : addrs.split(";")) {
					device devByTypeAddr = ViperApplication.getInstance().getDevByTypeAddr(addr);
					if (devByTypeAddr != null) {
						devByTypeAddr.isOnline = true;
						devByTypeAddr.isPowerOn = action == 1;
					}
				}
				if (what == 86) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
				} else if (what == 82) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
				} else if (what == 83) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
				}
			}
		}

		@Override
		public void setContainer(BlueAppliSettings settings) {
		}
	};
    private ImageView iv_loading;
    private View view_loading;

    private SurfaceView surfaceView;

    private HorizontalListView switchListView;

    private GridView lightGv;
    private SmartHomeLightAdapter smartHomeLightAdapter;

    private HorizontalListView videoListView;
    private EZVIZVideoAdapter vAdapter;

    private LinearLayout myFuncBut;

    private int videoW_P;
    private int videoH_P;
    private int videoW_H;
    private int videoH_H;
    private View screenMaskView; // 视频默认背景视图
    private View screen_root;

    private TextView tvDeviceStatus;

    private Button addDevice;
    private View removeDevice;

    private TextView rightDeviceStatus;

    private Button btnDeviceStatus;
    private View deviceOfflineTips; // 设备隔绝提示
    private View deviceOfflineRemove;
    private View bottomRoot;

    // 智能家居视频
    private View cameraControlRoot; // 摄像头控制界面
    private View hasDataRoot;
    private View noDataRoot;
    private View noDeviceRoot;
    private LoadingTextView ltv;
    private ImageView ivPlay; // 中间的播放按钮
    private View iv_left;
    private View iv_right;
    private InfraredDeviceAdapter infraredAdapter;
    private GridView infraredListView;

    // 红外
    private View infrared_ll;

	/**
	 * Scene icons. getSceneImageResource maps scene types 0 to 11 onto the first twelve and 20000
	 * and 20001 onto the last two.
	 */
	private int[] resIds = new int[] { R.drawable.selector_scene_tea, R.drawable.selector_scene_film,
			R.drawable.selector_scene_meal, R.drawable.selector_scene_out, R.drawable.selector_scene_home,
			R.drawable.selector_scene_book, R.drawable.selector_scene_play, R.drawable.selector_scene_party,
			R.drawable.selector_scene_leisure, R.drawable.selector_scene_sleep, R.drawable.selector_scene_getup,
			R.drawable.selector_scene_movie, R.drawable.selector_scene_on, R.drawable.selector_scene_off };
    private TextView tvTvName;
    private ImageView ivTvPower;
    private LinearLayout tv_ll;
    private LinearLayout zz_ll;
    private ImageView ivAirOpen;
    private ImageView ivAirClose;
    private MessageModel alarmingMode; // 未查看的报警消息，不为null时弹窗提示用户查看
    private LinearLayout bodyLayout;
    /**
     * Adapter for the old switch list; dealSence creates it only when the scene list is empty.
     */
    private SwitchAdapterForFragment sAdapter;
    private ImageButton plug_ll_btn;
    private TextView plug_ll_power;
    private ImageView ivLightOpen;
    private ImageView ivLightClose;
    private View alarmAndManager;

    /**
     * Set by getXqId from the area id, or from the model id when the area id is empty.
     */
    private String xq_id; // 所属小区id

    /**
     * Package-private, so other classes in this package can read and change it directly.
     */
	//是否可见
    boolean vibleToUser;

    // plug
    private LinearLayout plug_ll;

    private TextView tvAirName;
    private View iv_refresh;
    private View ll_wifiair;
    private TextView tv_temp;
    private TextView tv_pm25;
    private TextView tv_wet;
    private View tv_wifiair_more;
    private View ll_old_list;
    private View ll_new_list;
    private TextView tvAirOpen;
    private TextView tvAirClose;
    private TextView tvAirMore;
    private LinearLayout xf_ll;
    private LinearLayout light_ll;
    private LinearLayout air_ll;
    private LinearLayout curtain_ll;

    //scence
    private LinearLayout switch_ll;
    private TextView tvTvPower;
    private TextView tvTvMore;
    private LinearLayout record;
    private TextView tvLightOpen;
    private TextView tvLightClose;
    private TextView tvLightMore;
    private TextView tvCurtainName;
    private TextView tvCurtainOpen;
    private TextView tvCurtainClose;
    private TextView tvCurtainMore;
    private TextView plug_ll_elect;
    private TextView plug_ll_name;
    private TextView plug_ll_more;
    private TextView tvInfraredMore;

    public static final int CAMERE_CODE = 17;

    /**
     * Zero-padded building, unit, floor and room code built by getXqId.
     */
    private String door_code; // 所属房间号
    private View cameraName;
    private View btnAppliOpen;
    private View btnAppliClose;
    private TextView recordMore;
    private View recordRoot;
    private LinearLayout jj_ll;
    private View maskView2; // 回放的播放按钮背景

    // 调参
    private View adjust_ll;
    private TextView adjust_name;
    private ImageButton adjust_switch;
    private TextView tvAdjustMore;
    private SeekBar adjust_seekbar;
    private View cameraControl;
    private ImageView ivArming;
    private ImageView ivControldisalarm;
    private TextView tvControldisalarm;
    private View llControldisalarm; // 撤防按钮
    private ImageView ivControlDefence;
    private TextView tvControlDefence;
    private View llControlDefence; // 布防按钮
    private View llControlArming;
    /**
     * Adapter for the scene strip, created again by every initSceneListView call.
     */
    private BaseQuickAdapter<ZigBeeDeviceProp, BaseViewHolder> sceneAdaper;
    private ImageView ivCurtainOpen;
    private ImageView ivCurtainClose;
    private View llTvPower;
    private View llAirOpen; // 电视，空调控件
    private View llAirClose;
    private View llCurtainOpen; // 窗帘控件
    private View llCurtainClose;
    private View llCurtainPause;
    private View btnSenceItemsDN;
    private View btnSenceItemsXF;
    private View btnSenceItemsAir;
    private ImageView mIvDnAllOnOff;
    private ImageView mIvXfAllOnOff;
    private ImageView mIvAirAllOnOff;
    /**
     * Whether the Dn, Xf and air all-on icons are selected. The icon click and setSelectOnOff set
     * them, and the result toasts read them for their wording.
     */
    private boolean isIvDnSelect; //地暖是否是开的
    private boolean isIvXfSelect; //新风是否是开的
    private boolean isIvAirSelect; //空调是否是开的
    private XfAdapterForFragment xfAdapter;
    private RecyclerView rl_switch_view;
    private HorizontalListView xfListView;

    /**
     * Alarm dialog built for GET_ALARM_FAILED + 1, kept so a cancel confirmation can close it.
     */
    MCTipsDialog dialogConfirm;

	// 失败类消息的基准值，各自加 1 的值为对应的处理消息
	private final int ALARM_FAILED = 0;
	/**
	 * Bases are ten apart, so base + state stays unique while the state is 0 to 9, and a code
	 * ending in 0 tells the handlers that a message is a bare failure.
	 */
	private final int DISALARM_FAILED = 10;
	private final int CANCEL_ALARM_FAILED = 20;
	private final int GET_ALARM_FAILED = 30;
	private final int DEL_DEVICE_FAILED = 40;
	private final int SEARCH_DEVICE_FAILED = 50;
	private final int DEVICE_CONTROL_FAILED = 60;
	/**
	 * DEVICE_CONTROL_ZIGBEE (80) is both the ZigBee command type for smartHomeControl and the
	 * failure code; any positive reply state becomes 81.
	 */
	private final int DEVICE_CONTROL_ZIGBEE = 80;
	private final int SMART_CONTROL_FAIL = 90;

    /**
     * Final, so the handler and receiver are created once per fragment instance. The receiver has
     * to be registered and unregistered with this same instance.
     */
    //获取handler
	private final ContextHandler handler = new ContextHandler(this);

	/**
	 * Receives the actions added in registerJpush. Network changes are routed through handler, so
	 * the reload or the no-network view runs in handleMessage.
	 */
	private final BroadcastReceiver jPush = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			Log.i("Main_SmartFragment", "action:" + action);
			switch (action) {
				case "net_connect":
					Log.i("Main_SmartFragment", "NET_CONNECT");
					// Network changes go to the context handler as MSG_NET_CONNECT and
					// MSG_NET_DISCONNECT.
					handler.sendEmptyMessage(MSG_NET_CONNECT);
					break;
				case "net_disconnect":
					Log.i("Main_SmartFragment", "NET_DISCONNECT");
					handler.sendEmptyMessage(MSG_NET_DISCONNECT);
					break;
				// A push reloads the alarm records, which may switch the status area to the alarm
				// display.
				case "ALI_PUSH":
					dealRecordsFromDatabase();
					break;
				default:
					break;
			}
		}
	};


    /**
     * Holder for the single row; it wraps viewRoot as it is.
     */
    class ItemView extends RecyclerView.ViewHolder {

        ItemView(View itemView) {
            super(itemView);
        }


    }


    /**
     * Inflates the real page into viewRoot without attaching it and binds all its views, then
     * returns only the RecyclerView layout; onViewCreated attaches viewRoot as the row. mActivity
     * must already be set by onAttach.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("Main_SmartFragment", "onCreateView");
        viewRoot = LayoutInflater.from(mActivity).inflate(R.layout.blue_main_home_smarthome, container, false);
        init(viewRoot);
        return inflater.inflate(R.layout.content_rv, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLoad = true;
    }


    /**
     * Installs a one-item adapter whose holder is viewRoot, so the page scrolls as one block.
     * onBindViewHolder is empty because the deal methods update viewRoot directly.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("Main_SmartFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ItemView(viewRoot);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder virewhorder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        // Allows one UDP device-list request in loadZigbeeData per view creation. The receiver
        // registered just after is unregistered in onDestroy.
        isFirstRun = true;
        dealRecordsFromDatabase();
        registerJpush();
    }


    /**
     * Finds and sizes the page's views and attaches click listeners. It runs once per
     * onCreateView, before any data arrives.
     */
    private void init(View v) {
        cameraControlRoot = v.findViewById(R.id.smart_home_camera_root);
        record = (LinearLayout) v.findViewById(R.id.ll_smart_record);
        TextView more = (TextView) v.findViewById(R.id.ll_smart_record_more);
        more.setOnClickListener(l);


        iv_refresh = v.findViewById(R.id.scrollView_refresh_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_refresh.getLayoutParams();
        // The refresh image keeps a 1080:1298 ratio to the screen width; for example 720 px wide
        // gives (int)(720 / 1080 * 1298) = 865 px. The loading view below uses the same ratio.
        layoutParams.height = (int) (1.0 * DisplayUtil.getScreenWidth(mActivity) / 1080 * 1298);
        iv_refresh.setLayoutParams(layoutParams);
        Button retry = (Button) v.findViewById(R.id.retry_btn);
        retry.setOnClickListener(l);

        view_loading = v.findViewById(R.id.scrollView_loading_iv);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_loading.getLayoutParams();
        layoutParams2.height = (int) (1.0 * DisplayUtil.getScreenWidth(mActivity) / 1080 * 1298);
        view_loading.setLayoutParams(layoutParams2);

        bodyLayout = (LinearLayout) v.findViewById(R.id.bodyLayout);
        // The application-wide VideoMonitor, also used by onStop and onDestroy, which stop its
        // monitors on a background thread.
        videoMonitor = ViperApplication.getInstance().getVideoMonitor();
        removeDevice = v.findViewById(R.id.remove_device);
        removeDevice.setOnClickListener(l);
        bottomRoot = v.findViewById(R.id.blue_main_home_bottom_root);
        hasDataRoot = v.findViewById(R.id.has_data_root);
        noDataRoot = v.findViewById(R.id.not_data_root);
        noDeviceRoot = v.findViewById(R.id.main_smart_home_no_device);
        alarmAndManager = v.findViewById(R.id.ll_alarm_and_device_manager);
        ivPlay = (ImageView) v.findViewById(R.id.smart_home_item_video_play);
        maskView2 = v.findViewById(R.id.screen_mask2);
        deviceOfflineTips = v.findViewById(R.id.main_smart_home_device_offline);
        deviceOfflineRemove = v.findViewById(R.id.main_smart_home_device_offline_remove_device);
        deviceOfflineRemove.setOnClickListener(l);
        rightDeviceStatus = (TextView) v.findViewById(R.id.main_smart_home_device_status);
        cameraName = v.findViewById(R.id.smart_home_camera_name);
        cameraControl = v.findViewById(R.id.smart_home_camera_control);
        cameraControl.setOnClickListener(l);
        lightGv = (GridView) v.findViewById(R.id.smart_home_light_listview);

        llCurtainOpen = v.findViewById(R.id.ll_smart_control_device_curtain_open);
        llCurtainClose = v.findViewById(R.id.ll_smart_control_device_curtain_close);
        llCurtainPause = v.findViewById(R.id.ll_smart_control_device_curtain_pause);
        llAirOpen = v.findViewById(R.id.ll_smart_control_device_air_open);
        llAirClose = v.findViewById(R.id.ll_smart_control_device_air_close);
        llTvPower = v.findViewById(R.id.ll_smart_control_device_tv);
        tvLightMore = (TextView) v.findViewById(R.id.main_smart_home_light_more);
        tvLightMore.setOnClickListener(l);
        tvCurtainMore = (TextView) v.findViewById(R.id.main_smart_home_curtain_more);
        tvCurtainMore.setOnClickListener(l);
        plug_ll_more = (TextView) v.findViewById(R.id.main_smart_home_plug_more);
        plug_ll_more.setOnClickListener(l);
        tvAirMore = (TextView) v.findViewById(R.id.main_smart_home_air_more);
        tvAirMore.setOnClickListener(l);
        tvTvMore = (TextView) v.findViewById(R.id.main_smart_home_tv_more);
        tvTvMore.setOnClickListener(l);
        tvInfraredMore = (TextView) v.findViewById(R.id.main_smart_home_infrared_more);
        tvInfraredMore.setOnClickListener(l);
        tvAdjustMore = (TextView) v.findViewById(R.id.main_smart_home_adjust_more);
        tvAdjustMore.setOnClickListener(l);

        tvCurtainName = (TextView) v.findViewById(R.id.tv_curtain_name);
        tvAirName = (TextView) v.findViewById(R.id.tv_air_name);
        tvTvName = (TextView) v.findViewById(R.id.tv_tv_name);
        ivCurtainOpen = (ImageView) v.findViewById(R.id.iv_smart_control_device_curtain_open);
        ivCurtainClose = (ImageView) v.findViewById(R.id.iv_smart_control_device_curtain_close);
        tvCurtainOpen = (TextView) v.findViewById(R.id.tv_smart_control_device_curtain_open);
        tvCurtainClose = (TextView) v.findViewById(R.id.tv_smart_control_device_curtain_close);
        ivAirOpen = (ImageView) v.findViewById(R.id.iv_smart_control_device_air_open);
        ivAirClose = (ImageView) v.findViewById(R.id.iv_smart_control_device_air_close);
        tvAirOpen = (TextView) v.findViewById(R.id.tv_smart_control_device_air_open);
        tvAirClose = (TextView) v.findViewById(R.id.tv_smart_control_device_air_close);

        llControlArming = v.findViewById(R.id.ll_smart_control_device_alarm);
        llControlDefence = v.findViewById(R.id.ll_smart_control_device_defence);
        llControldisalarm = v.findViewById(R.id.ll_smart_control_device_disarming);
        ivControlDefence = (ImageView) v.findViewById(R.id.iv_smart_control_device_defence);
        ivControldisalarm = (ImageView) v.findViewById(R.id.iv_smart_control_device_disarming);
        tvControlDefence = (TextView) v.findViewById(R.id.tv_smart_control_device_defence);
        tvControldisalarm = (TextView) v.findViewById(R.id.tv_smart_control_device_disarming);

        ivArming = (ImageView) v.findViewById(R.id.iv_smart_home_device_status);
        tvDeviceStatus = (TextView) v.findViewById(R.id.tv_smart_home_device_status);
        btnDeviceStatus = (Button) v.findViewById(R.id.btn_smart_home_device_status);

        ll_wifiair = (View) v.findViewById(R.id.ll_wifiair);
        tv_wifiair_more = (View) v.findViewById(R.id.tv_wifiair_more);
        tv_pm25 = (TextView) v.findViewById(R.id.tv_pm25);
        tv_temp = (TextView) v.findViewById(R.id.tv_temp);
        tv_wet = (TextView) v.findViewById(R.id.tv_wet);

        tv_wifiair_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WifiAirDeviceListActivity.startActivity(mActivity);
            }
        });
        screenMaskView = v.findViewById(R.id.smart_home_screen_mask);
        myCurrentAreaId = "" + AppRuntimeWorker.getArea_id();
        // Keeps the activity's screen on; this file adds the flag and never clears it.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        O2oConfig.setAutoPlayVideo(true);

        dbHelper = SmartHomeDBHelper.getInstence(mActivity);


        screen_root = v.findViewById(R.id.screen_root);
        ltv = (LoadingTextView) v.findViewById(R.id.realplay_loading);
        videoListView = (HorizontalListView) v.findViewById(R.id.smart_home_video_listview);
        switchListView = (HorizontalListView) v.findViewById(R.id.smart_home_switch_listview);
        ll_old_list = v.findViewById(R.id.ll_old_list);
        ll_new_list = v.findViewById(R.id.ll_new_list);
        rl_switch_view = (RecyclerView) v.findViewById(R.id.rl_switch_view);
        iv_left = v.findViewById(R.id.iv_left);
        iv_right = v.findViewById(R.id.iv_right);
        infraredListView = (GridView) v.findViewById(R.id.smart_home_infrared_listview);
        switch_ll = (LinearLayout) v.findViewById(R.id.smart_home_switch_ll);
        infrared_ll = v.findViewById(R.id.smart_home_infrared_ll);
        adjust_ll = v.findViewById(R.id.smart_home_adjust_ll);
        adjust_name = (TextView) v.findViewById(R.id.adjust_name);
        adjust_seekbar = (SeekBar) v.findViewById(R.id.adjust_seekbar);
        adjust_switch = (ImageButton) v.findViewById(R.id.adjust_switch);
        light_ll = (LinearLayout) v.findViewById(R.id.smart_home_light_ll);
        curtain_ll = (LinearLayout) v.findViewById(R.id.smart_home_curtain_ll);
        plug_ll = (LinearLayout) v.findViewById(R.id.smart_home_plug_ll);
        plug_ll_power = (TextView) v.findViewById(R.id.tv_power);
        plug_ll_elect = (TextView) v.findViewById(R.id.tv_elect);
        plug_ll_name = (TextView) v.findViewById(R.id.tv_plug_name);
        plug_ll_btn = (ImageButton) v.findViewById(R.id.btn_switch);
        air_ll = (LinearLayout) v.findViewById(R.id.smart_home_air_ll);
        tv_ll = (LinearLayout) v.findViewById(R.id.smart_home_tv_ll);
        xfListView = (HorizontalListView) v.findViewById(R.id.xf_home_switch_listview);
        xf_ll = (LinearLayout) v.findViewById(R.id.xf_home_switch_ll);
        myFuncBut = (LinearLayout) v.findViewById(R.id.BottomRect);
        zz_ll = (LinearLayout) v.findViewById(R.id.smart_home_all_sence);
        jj_ll = (LinearLayout) v.findViewById(R.id.smart_home_sence_items);

        TextView sence_items_air_change = (TextView) v.findViewById(R.id.tv_sence_items_air);
        TextView sence_items_xf_change = (TextView) v.findViewById(R.id.tv_sence_items_xf);
        TextView sence_items_dn_change = (TextView) v.findViewById(R.id.tv_sence_items_dn);
        sence_items_air_change.setOnClickListener(l);
        sence_items_xf_change.setOnClickListener(l);
        sence_items_dn_change.setOnClickListener(l);

        btnAppliOpen = v.findViewById(R.id.ll_smart_control_all_appli_open);
        btnAppliClose = v.findViewById(R.id.ll_smart_control_all_appli_close);
        btnSenceItemsAir = v.findViewById(R.id.rl_smart_control_sence_items_air);
        btnSenceItemsXF = v.findViewById(R.id.rl_smart_control_sence_items_xf);
        btnSenceItemsDN = v.findViewById(R.id.rl_smart_control_sence_items_dn);
        btnAppliOpen.setOnClickListener(l);
        btnAppliClose.setOnClickListener(l);

        m_PlayView = (RelativeLayout)v.findViewById(R.id.smart_home_screen);
        v.findViewById(R.id.main_smart_home_add_device).setOnClickListener(l);
        addDevice = (Button) v.findViewById(R.id.main_smart_home_add_device);
        addDevice.setOnClickListener(l);
        // Example: a 1080 px screen at density 3 gives (1080 - 60) / 4 = 255 px and (1080 - 60) /
        // 5 = 204 px, and for scenes (1080 - 150) / 4 = 232 px.
        itemWidth = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(20)) / 4;
        itemWidthXf = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(20)) / 5;

        sceneItemWidth = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(50)) / 4;
        videoW_P = SDViewUtil.getScreenWidth();
        // Portrait video is 720/1280 of the screen width, for example 1080 * 720 / 1280 = 607 px.
        // The landscape pair swaps screen width and height.
        videoH_P = videoW_P * 720 / 1280;
        videoH_H = SDViewUtil.getScreenWidth();
        videoW_H = SDViewUtil.getScreenHeight();
        width = videoW_P;
        height = videoH_P;
        updateVideoSize();
        // 剩余高度=屏幕高度-视频高度-固定栏高度-状态栏
        int innerHeight = videoW_H - videoH_P - SDViewUtil.dp2px(48) - SDViewUtil.dp2px(90) - SDViewUtil.dp2px(48) - SDViewUtil.getStatusBarHeight();
        // Example: height 1920, video 607, 48 + 90 + 48 dp = 558 px at density 3 and a 72 px
        // status bar give 1920 - 607 - 558 - 72 = 683 px for the no-device and offline panels.
        ViewGroup.LayoutParams layoutParams3 = noDeviceRoot.getLayoutParams();
        layoutParams3.height = innerHeight;
        noDeviceRoot.setLayoutParams(layoutParams3);
        ViewGroup.LayoutParams layoutParams4 = deviceOfflineTips.getLayoutParams();
        layoutParams4.height = innerHeight;
        deviceOfflineTips.setLayoutParams(layoutParams4);

        mIvAirAllOnOff = (ImageView) v.findViewById(R.id.iv_sence_items_air_allonoff);
        mIvXfAllOnOff = (ImageView) v.findViewById(R.id.iv_sence_items_xf_allonoff);
        mIvDnAllOnOff = (ImageView) v.findViewById(R.id.iv_sence_items_dn_allonoff);
        mIvAirAllOnOff.setOnClickListener(l);
        mIvXfAllOnOff.setOnClickListener(l);
        mIvDnAllOnOff.setOnClickListener(l);

        // A placeholder surface; monitor replaces it with a new SurfaceView for each EZVIZ camera
        // it starts.
        surfaceView = new SurfaceView(mActivity);
    }


    /**
     * Shows the scroll arrows only when there are at least five scenes, since four items of
     * sceneItemWidth fill the row. The left arrow hides when item 0 is fully visible and the right
     * one when the last item is.
     */
    private void refreshArrow() {
        if (sceneList.size() < 5) {
            iv_left.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        } else {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rl_switch_view.getLayoutManager());
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first == 0) {
                iv_left.setVisibility(View.INVISIBLE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
            }
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            if (last == totalItemCount - 1) {
                iv_right.setVisibility(View.INVISIBLE);
            } else {
                iv_right.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Mask and play-button changes go through handler, so they can be requested from the worker
     * threads that stop and start cameras.
     */
    private void showScreenMaskView() {
        handler.sendEmptyMessage(MSG_SHOW_SCREEN_MASK_VIEW);
    }


    private void hideScreenMaskView() {
        handler.sendEmptyMessage(MSG_HIDE_SCREEN_MASK_VIEW);
    }


    /**
     * arg1 carries the video index, though handleMessage only toggles the shared play button and
     * its background.
     */
    private void showPlayView(int pro) {
        Message msg = new Message();
        msg.what = MSG_SHOW_PLAY_VIEW;
        msg.arg1 = pro;
        handler.sendMessage(msg);
    }


    private void hidePlayView(int pro) {
        Message msg = new Message();
        msg.what = MSG_HIDE_PLAY_VIEW;
        msg.arg1 = pro;
        handler.sendMessage(msg);
    }


	/**
	 * Builds the horizontal scene strip over sceneList and wires the arrow buttons.
	 */
	private void initSceneListView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rl_switch_view.setLayoutManager(linearLayoutManager);

		rl_switch_view.setItemAnimator(new DefaultItemAnimator());
		rl_switch_view.setHasFixedSize(false);
		sceneAdaper = new BaseQuickAdapter<ZigBeeDeviceProp, BaseViewHolder>(R.layout.smart_home_scene_item) {
			@Override
			protected void convert(BaseViewHolder helper, ZigBeeDeviceProp item) {

				// Each item is sceneItemWidth by 90dp so that four fit across; the selected look
				// mirrors a status of 1.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sceneItemWidth, SDViewUtil.dp2px(90.0F));
				helper.itemView.setLayoutParams(params);
				helper.setText(R.id.tv_smart_home_item_switch, item.getName());
				helper.setImageResource(R.id.iv_smart_home_item_switch,getSceneImageResource(item.getType()));
				helper.itemView.setSelected(item.getStatus()==1);
			}
		};
		// A scene tap sends a ZigBee command with action "1" and type "10000", so the reply takes
		// the scene branch in dealDataForZigbeeControl, which marks the active scene.
		sceneAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position > -1 && position < sceneList.size()) {
					ZigBeeDeviceProp deviceProp = sceneList.get(position);
					if (deviceProp != null) {
						smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[]{deviceProp.getName(), deviceProp.getDevid(), "1", "10000"});
					}
				}
			}
		});
		sceneAdaper.setNewData(sceneList);
		rl_switch_view.setAdapter(sceneAdaper);

		rl_switch_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				refreshArrow();
			}
		});
		refreshArrow();
		// Left steps to one before the first fully visible item, floored at 0. Right steps one
		// past the first fully visible item unless the last item is already shown, and then jumps
		// to the final position.
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayoutManager manager = (LinearLayoutManager) rl_switch_view.getLayoutManager();
				int postion = manager.findFirstCompletelyVisibleItemPosition();
				manager.findLastCompletelyVisibleItemPosition();
				if (postion > 0) {
					postion -= 1;
				} else {
					postion = 0;
				}
				RecyclerViewScrollHelper.scrollToPosition(rl_switch_view, postion);
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayoutManager manager = (LinearLayoutManager) rl_switch_view.getLayoutManager();
				int postion = manager.findFirstCompletelyVisibleItemPosition();
				int postionLast = manager.findLastCompletelyVisibleItemPosition();
				if (postionLast < (manager.getItemCount() - 1)) {
					postion += 1;
				} else {
					postion = manager.getItemCount() - 1;
				}
				RecyclerViewScrollHelper.scrollToPosition(rl_switch_view, postion);
			}
		});
	}


	/**
	 * Opens the key screen for an infrared device; dealInfrared calls it only when the device has
	 * learned keys.
	 */
	private void showPopWindow(ZigBeeDevice device) {
		Intent intent = new Intent(mActivity, SmartHomeInfraredKeyActivity.class);//跳Activity
		intent.putExtra("device",device);
		startActivity(intent);
	}


	/**
	 * Shortcut used by callbacks that arrive off the main thread.
	 */
	private void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}


	/**
	 * Example: type 3 gives resIds[3], 20000 gives resIds[12] and 20001 gives resIds[13]; 12, -1
	 * or any other value fall back to resIds[0].
	 */
	private int getSceneImageResource(int type) {
		if (type > -1 && type < 12) {
			return resIds[type];
		} else if (type == 20000) {
			return resIds[12];
		}else if(type==20001){
			return 	resIds[13];
		}
		return resIds[0];
	}


	/**
	 * Applies width and height to the video container and the play view. screen_root gets
	 * LinearLayout params and m_PlayView RelativeLayout params, which must match their parents'
	 * layout types.
	 */
	private void updateVideoSize() {
		// 更新上面视频的高度
		LinearLayout.LayoutParams mLp1 = new LinearLayout.LayoutParams(width,
				height);
		screen_root.setLayoutParams(mLp1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				 height);
		m_PlayView.setLayoutParams(params);

		Log.i("Main_SmartFragment", "updatevide size:"+width+"/"+height);
	}


	/**
	 * Portrait restores the control panels and the portrait size; any other orientation hides them
	 * and fills the screen. While playing in portrait, sensor rotation is requested again, with
	 * fixed portrait if that request throws.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e("Main_SmartFragment","onConfigurationChanged()=========="+newConfig.orientation);
		if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			bottomRoot.setVisibility(View.VISIBLE);
			cameraControlRoot.setVisibility(View.VISIBLE);
			width = videoW_P;
			height = videoH_P;
			isFullScreen = false;
			if (isPalying) {
				try {
					ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} catch (Exception e) {
					ViewUtil.setRequestedOrientation(mActivity,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}else {
			bottomRoot.setVisibility(View.GONE);
			cameraControlRoot.setVisibility(View.GONE);
			width = SDViewUtil.getScreenWidth();
			height = SDViewUtil.getScreenHeight();
			isFullScreen = true;
		}
		updateVideoSize();
	}


	/**
	 * Starts the loading animation, hands this fragment and blddhHandlerCallback to
	 * ChatTransDataEventImpl, and reloads except on the first resume. needDealData is raised
	 * before the all-on icons are recomputed from the shared device lists.
	 */
	@Override
	public void onResume() {
		Log.i("Main_SmartFragment", "onResume");
		super.onResume();
		loadingUtil.startRotate(mActivity,iv_loading);
		ChatTransDataEventImpl.setmUdpHandler(Main_SmartFragment.this);
		ChatTransDataEventImpl.setmUdpHandler(blddhHandlerCallback);
		if (Main_HomeFragment.type ==1){
			addDevice.setText("设备管理");
		}else {
			addDevice.setText("立即添加");
		}
		screenMaskView.setBackgroundResource(R.drawable.smart_no_video);
		showScreenMaskView();
		IMUtil.getInternetStatus();  // 首先更新当前的网络状态值
		if (!isFirstLoad) {
			requestComments();
		}
		isFirstLoad = false;
		needDealData = true;
		Log.i("Main_SmartFragment", "IMUtil.netStatus : " + IMUtil.netStatus);
		setSelectOnOff(ViperApplication.getInstance().getDevicesAir(),mIvAirAllOnOff);
		setSelectOnOff(ViperApplication.getInstance().getDevicesXf(),mIvXfAllOnOff);
		setSelectOnOff(ViperApplication.getInstance().getDevicesDn(),mIvDnAllOnOff);
	}


	/**
	 * Updates the icon only when every device is on or the icon is currently selected, so it can
	 * be selected or cleared but is never touched when both are false. Example: air devices one on
	 * and one off with isIvAirSelect true give flag false, so the icon is cleared and
	 * isIvAirSelect becomes false.
	 */
	private void setSelectOnOff(List<device> devices, final ImageView mIv) {
		final boolean flag = checkIsAllOpen(devices);
		boolean select = mIv.equals(mIvAirAllOnOff)?isIvAirSelect:false;
		select = mIv.equals(mIvXfAllOnOff)?isIvXfSelect:select;
		select = mIv.equals(mIvDnAllOnOff)?isIvDnSelect:select;
		if(flag||select){
			if(mActivity!=null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mIv.setSelected(flag);
						if (mIv.equals(mIvAirAllOnOff)) isIvAirSelect = flag;
						if (mIv.equals(mIvXfAllOnOff)) isIvXfSelect = flag;
						if (mIv.equals(mIvDnAllOnOff)) isIvDnSelect = flag;
					}
				});
			}
		}
	}


	/**
	 * True only for a non-empty list in which every device is both online and powered on.
	 */
	private boolean checkIsAllOpen(List<device> devices) {
		if(devices==null) return false ;
		if(devices.size()<=0) return false;
		for (device d : devices){
			if(!d.isOnline){
				return false;
			}else {
				if(!d.isPowerOn){
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * vibleToUser gates auto-selection of a camera in dealVideos.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		vibleToUser = isVisibleToUser;
		Log.i("Main_SmartFragment", "isVisibleToUser");
	}


	/**
	 * Only blddhHandlerCallback is removed here. Queued video messages are dropped first, then
	 * playback stops, which saves an EZVIZ cover and releases the player.
	 */
	@Override
	public void onPause() {
		Log.i("Main_SmartFragment", "onPause");
		ChatTransDataEventImpl.delmBLDDHHandler(blddhHandlerCallback);
		removeAllHandlerMessages();
		stopAllMonitors();
		needDealData = false;
		vibleToUser = false;
		super.onPause();
	}


	/**
	 * Saving mask drawables and stopping all VideoMonitor streams runs on a new thread so onStop
	 * is not blocked.
	 */
	@Override
	public void onStop() {
		Log.i("Main_SmartFragment", "onStop");
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoMonitor.saveMaskDrawable();
				videoMonitor.stopAllMonitors();
			}
		}).start();
		super.onStop();
	}


	/**
	 * Clears only the listed MSG codes; STOP_CAMERA, MSG_PUSH_UPDATA and everything queued on h
	 * stay queued.
	 */
	private void removeAllHandlerMessages(){
		handler.removeMessages(MSG_START_DEFAULT_CAMERA);
		handler.removeMessages(MSG_HIDE_CAMERA_NAME);
		handler.removeMessages(MSG_SHOW_SCREEN_MASK_VIEW);
		handler.removeMessages(MSG_HIDE_SCREEN_MASK_VIEW);
		handler.removeMessages(MSG_LOGIN_SUCCED);
		handler.removeMessages(MSG_MONITOR_FAILED);
		handler.removeMessages(MSG_MONITOR_FAILED_SDK_NOT_INIT);
		handler.removeMessages(MSG_SHOW_PLAY_VIEW);
		handler.removeMessages(MSG_HIDE_PLAY_VIEW);
		handler.removeMessages(MSG_SET_SELECT_VIDEO);
		handler.removeMessages(MSG_SHOW_LOAD_VIEW);
		handler.removeMessages(MSG_HIDE_LOAD_VIEW);
		handler.removeMessages(MSG_NET_DISCONNECT);
		handler.removeMessages(MSG_NET_CONNECT);
	}


	/**
	 * Unregisters the receiver registered in onViewCreated; unregisterReceiver throws
	 * IllegalArgumentException if the receiver is not registered.
	 */
	@Override
	public void onDestroy() {
		Log.i("Main_SmartFragment", "onDestroy");
		removeAllHandlerMessages();
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoMonitor.stopAllMonitors();
			}
		}).start();
		unRegisterJpush();
		super.onDestroy();
	}


	/**
	 * 展示对话框
	 */
	private void showDialog(){
		// Shows the LoadingTextView over the video through handler; this is separate from the
		// progress dialog of showMyDialog.
		Message msg = new Message();
		msg.what = MSG_SHOW_LOAD_VIEW;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}


	/**
	 * 关闭对话框
	 */
	private void dismissDialog(){
		// Hides the LoadingTextView through handler; handleMessage checks it for null first.
		Message msg = new Message();
		msg.what = MSG_HIDE_LOAD_VIEW;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}


	/**
	 * 情景切换控制
	 */
	private void Scene(final int ctl) {
		// Scene switch for the old switch list, reached through control(int). The worker thread
		// waits for the IM link, records the index and then picks a path.
		OperateAsyncTask operateAsyncTask = new OperateAsyncTask() {
			@Override
			protected void onPostExecute(Integer currentDevCount) {
				super.onPostExecute(currentDevCount);
				sceneClickIndex = ctl;
				boolean isSend = sendIMData();
				if (!isSend) {
					return;
				}
				// When the IM link is not 1 or the device status is not 1, the command goes
				// straight to CdiNetGlobalCore on a new thread, which posts DEVICE_CONTROL_FAILED
				// + 1 on success and the bare base on failure. sendIMData has already ruled out
				// netStatus 0.
				if (IMUtil.netStatus != 1 || deviceStatus != 1) {
					// 不走IM通道时直接控制设备
					Thread t0 = new Thread(new Runnable() {
						public void run() {
							if (CdiNetGlobalCore.control.deviceControl(defaultDeviceMac,ctl)) {
								h.sendEmptyMessage(DEVICE_CONTROL_FAILED + 1);
							} else {
								h.sendEmptyMessage(DEVICE_CONTROL_FAILED);
							}
						}
					});
					t0.start();
				} else {
					// The IM path needs both the session id and the MAC; without them it only
					// closes the dialog.
					if(defaultDeviceIMId ==-1|| TextUtils.isEmpty(defaultDeviceMac)){
						dismissMyDialog();
						return;
					}
					SmartHomeImHelper.sendData(h, DEVICE_CONTROL_FAILED,
							defaultDeviceIMId, defaultDeviceMac, ctl+"");
				}
			}
		};
		operateAsyncTask.execute();
	}


	/**
	 * 获取首页上面的列表数据
	 */
	private void requestComments() {
		// Loads the home model. Without a network it shows the refresh view and stops; otherwise
		// the callbacks below decide what is drawn.
		Log.i("Main_SmartFragment", "requestComments");
		if (!TANetWorkUtil.isNetworkAvailable(ViperApplication.getInstance())) {
			iv_refresh.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			loadingUtil.stopRotate(iv_loading);
			view_loading.setVisibility(View.GONE);
			SDToast.showToast("没有网络，请重试");
			return;
		}
		CommonHttpUtil.getInstance().getSmartHomeData(new CommonHttpUtil.OnCommonHttpDataListener<SmartHomeModel>() {
			@Override
			public void onSuccess(SmartHomeModel result) {

				// Results arriving after the activity is finishing or destroyed are dropped.
				if(mActivity==null||mActivity.isFinishing()||mActivity.isDestroyed())return ;
				loadingUtil.stopRotate(iv_loading);
				view_loading.setVisibility(View.GONE);
				if (result != null) {
					// The default device sets defaultDeviceMac and defaultDeviceIMId; a null
					// result keeps the previous values.
					SmartHomeDevice device  =getDefaultDevice(result.getDevices());
					defaultDeviceMac = (device==null?"":device.getDeviceId());
					defaultDeviceIMId = (device==null?-1:device.getDevSessionId());
				}
				// If a MAC was stored for this area and differs, the new one is stored and the
				// request runs again; for example stored A and default B store B, and the second
				// pass matches and continues.
				String mac =  O2oConfig.getLastDeviceMac(myCurrentAreaId);
				if(!TextUtils.isEmpty(mac)&&!TextUtils.equals(mac,defaultDeviceMac)){
					O2oConfig.setLastDeviceMac(defaultDeviceMac,myCurrentAreaId);
					requestComments();
					return;
				}
				shm = result;
				getDataSuccess = true;
				// Without a ZigBee list it is fetched first. Either way the page is built by
				// SEARCH_DEVICE_FAILED + 2, and a queued bare failure is dropped so it cannot
				// replace the fresh data.
				if(shm!=null&&shm.getZigbeelist()==null&&!TextUtils.isEmpty(defaultDeviceMac)){
					getZigbeeListNew(defaultDeviceMac);
				}else{
					h.removeMessages(SEARCH_DEVICE_FAILED);
					h.sendEmptyMessage(SEARCH_DEVICE_FAILED + 2);
				}
			}

			@Override
			public void onFailure() {
				if(mActivity==null||mActivity.isFinishing()||mActivity.isDestroyed())return ;
				loadingUtil.stopRotate(iv_loading);
				view_loading.setVisibility(View.GONE);
				// A failure after any earlier success keeps the last page on screen; before that
				// it shows the refresh view.
				if (!getDataSuccess) {
					iv_refresh.setVisibility(View.VISIBLE);
					bodyLayout.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * 从服务器获取ZigBee设备列表
	 */
	private void getZigbeeListNew(String deviceMac){
		// Fetches the ZigBee list for one MAC, parses it with a Gson TypeToken for
		// List<ZigBeeDevice>, stores it on shm and builds the page. Only the success callback is
		// overridden here.
		String url = ApkConstant.ZIGBEE_LIST+deviceMac;
		InterfaceServer.getInstance().requestGet(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Type type = new TypeToken<List<ZigBeeDevice>>(){}.getType();
				List<ZigBeeDevice> result  = gson.fromJson(responseInfo.result,type);
				shm.setZigbeelist(result);
				h.removeMessages(SEARCH_DEVICE_FAILED);
				h.sendEmptyMessage(SEARCH_DEVICE_FAILED + 2);
			}
		});
	}



	/**
	 * 添加网络摄像头
	 *
	 * @param smartHomeVideos smartHomeVideos
	 */
	private void addNetworkCamera(List<SmartHomeVideo> smartHomeVideos) {
		// No server videos: the list is built only from EZVIZ devices of type "1" and stored on
		// shm. An empty EZVIZ device list returns early and leaves the videos null.
		if (smartHomeVideos == null) {
			LogUtil.d("Main_SmartFragment", "当前没有任何其他监控区域");
			List<CameraDeviceInfo> list = EzvizConfig.getInstance(mActivity.getApplication()).getDeviceInfoList();
			if (list == null || list.size() == 0) {
				return;
			}
			smartHomeVideos = new ArrayList<>(5);
			for (int i = 0; i < list.size(); i++) {
				CameraDeviceInfo cameraDeviceInfo = list.get(i);
				LogUtil.d("Main_SmartFragment", "cameraDeviceInfo:" + cameraDeviceInfo.toString());
				if ("1".equals(cameraDeviceInfo.getTYPE())) {
					SmartHomeVideo video = new SmartHomeVideo();
					video.setSort("EZVIZ_NETWORK_CAMERA");
					video.setId(cameraDeviceInfo.getDEVICESERIAL());
					video.setName(cameraDeviceInfo.getName());
					smartHomeVideos.add(video);
				}
			}
			shm.setVideos(smartHomeVideos);
			return;
		}

		// Server list present: EZVIZ entries are dropped from shm's list (dealVideos passes that
		// same list), walking backwards so removal skips nothing, then the current type "1"
		// devices are appended. Example: [NVR, EZ abc] with config abc of type 1 and def of type 2
		// ends as [NVR, EZ abc].
		for (int i = smartHomeVideos.size() - 1; i >= 0; i--) {
			SmartHomeVideo video = smartHomeVideos.get(i);
			if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {
				shm.getVideos().remove(video);
				LogUtil.d("Main_SmartFragment", "删除");
			}
		}

		List<CameraDeviceInfo> list = EzvizConfig.getInstance(mActivity.getApplication()).getDeviceInfoList();
		if (list != null) {
			{
				Log.d("Main_SmartFragment", "Camera 个数：" + list.size());
				for (int i = 0; i < list.size(); i++) {
					CameraDeviceInfo cameraDeviceInfo = list.get(i);
					if ("1".equals(cameraDeviceInfo.getTYPE())) {
						Log.d("Main_SmartFragment", "增加摄像头");
						// Removing any entry with the same serial first keeps each network camera
						// in the list once.
						deleteExistNetworkCamera(cameraDeviceInfo.getDEVICESERIAL(), smartHomeVideos);
						SmartHomeVideo video = new SmartHomeVideo();
						video.setSort("EZVIZ_NETWORK_CAMERA");
						video.setId(cameraDeviceInfo.getDEVICESERIAL());
						video.setName(cameraDeviceInfo.getName());
						smartHomeVideos.add(video);
					}
				}
			}
		}
		Log.d("Main_SmartFragment", "smartHomeVideos.size:" + smartHomeVideos.size());
	}


	/**
	 * 删除时先判断摄像头是否存在，如果存在的话就将其删除掉。
	 *
	 * @param id 摄像头ID
	 * @param existsNetworkCameras
	 */
	private void deleteExistNetworkCamera(String id, List<SmartHomeVideo> existsNetworkCameras) {
		// Removes entries whose id equals the given serial; a null or empty list is left alone.
		if (existsNetworkCameras == null || existsNetworkCameras.size() == 0) {
			return;
		}
		for (int i = 0; i < existsNetworkCameras.size(); i++) {
			SmartHomeVideo video = existsNetworkCameras.get(i);
			if (video.getId().equals(id)) {
				existsNetworkCameras.remove(video);
			}
		}
	}


	/**
	 * 停止网络摄像头播放
	 * 
	 * @param index
	 * @param isStopCurrent 是否停止当前的播放
	 */
	private void stopNetworkCamera(int index, boolean isStopCurrent) {
		// Only a live EZVIZ player is stopped: its cover is saved first, then it is released.
		if (mEZPlayer != null) {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is not null");
		} else {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is null");
		}

		LogUtil.d("Main_SmartFragment", "stopNetworkCamera index :" + index);
		if (mEZPlayer != null) {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is not null");
			storeCameraCover(index, isStopCurrent);
			releasePlayer();
		} else {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is null");
		}
	}

	/** Stops and releases the EZVIZ player, under the lock its capture thread takes too. */
	private void releasePlayer() {
		// Java monitors are reentrant, so surfaceChanged can call this while it already holds
		// playerLock.
		synchronized (playerLock) {
			if (mEZPlayer != null) {
				mEZPlayer.stopRealPlay();
				mEZPlayer.release();
				mEZPlayer = null;
			}
		}
	}



	/**
	 * Marks the unviewed alarm as shown, saves it and clears alarmingMode, so the next setDeviceUI
	 * no longer shows the alarm state. The zone name comes from the alarm JSON; data that does not
	 * parse leaves a single space.
	 */
	private void showTips() {
		if (alarmingMode == null) {
			return;
		}
		String alarmData = alarmingMode.getAlarm_data();
		String msg = " ";
		try {
			JSONObject obj = new JSONObject(alarmData);
			msg = obj.getString("ZONENAME");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		alarmingMode.setShowed(true);
		MessageModelDao.updateModel(alarmingMode);
		alarmingMode = null;
		MCTipsDialog dialog = new MCTipsDialog(mActivity);
		dialog.setCancelable(true);
		dialog.title.setText("报警提示");
		dialog.msg.setText(msg + "正在报警");
		dialog.msg.setLineSpacing(0, 2);
		dialog.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
		dialog.rightBtn.setText("确定");
		dialog.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}



	/**
	 * Builds door_code by zero-padding the building to 4 digits and unit, floor and room to 2,
	 * using zeros for a missing part. Example: building 3, unit 1, floor 12, room 5 give
	 * 0003011205. Values longer than their width are appended unpadded.
	 */
	private void getXqId(BindAreaModel model) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(model.getBuilding())) {
			//楼
			String building = model.getBuilding();
			if (building.length() == 1) {
				sb.append("000");
			} else if (building.length() == 2) {
				sb.append("00");
			} else if (building.length() == 3) {
				sb.append("0");
			}
			sb.append(building);
		} else {
			sb.append("0000");
		}

		if (!TextUtils.isEmpty(model.getUnit())) {
			String unit = model.getUnit();
			if (unit.length() == 1) {
				sb.append("0");
			}
			sb.append(unit);
		} else {
			sb.append("00");
		}

		if (!TextUtils.isEmpty(model.getFloor())) {
			//层
			String floor = model.getFloor();
			if (floor.length() == 1) {
				sb.append("0");
			}
			sb.append(floor);
		} else {
			sb.append("00");
		}

		if (!TextUtils.isEmpty(model.getRoom())) {
			//户
			String room = model.getRoom();
			if (room.length() == 1) {
				sb.append("0");
			}
			sb.append(room);
		} else {
			sb.append("00");
		}

		xq_id = model.getArea_id();
		if (TextUtils.isEmpty(xq_id)) {
			xq_id = model.getId();
		}
		door_code = sb.toString();

		Log.d("Test", "小区： " + xq_id + "  房间：" + sb.toString());
	}


	/**
	 * Redraws at most five alarm records, only while the record view exists and the activity is
	 * alive. Records are listed only when a current area is bound, which also sets xq_id and
	 * door_code.
	 */
	private void dealRecordsFromDatabase() {
		if (record != null && mActivity != null && !mActivity.isFinishing()) {
			List<MessageModel> modelList = MessageModelDao.queryModelsByType("2");
			if (modelList == null) {
				return;
			}

			BindAreaModel areaModel = AppRuntimeWorker.getCurrentAreaModel();
			List<MessageModel> models = new ArrayList<MessageModel>();

			if (areaModel != null) {
				getXqId(areaModel);
				models.addAll(modelList);
			}

			int size = 5;
			if (models.size() <= 5) {
				size = models.size();
			}
			// The query order is reversed before display, and the first record after reversal is
			// the one checked for an unviewed alarm.
			Collections.reverse(models);
			SmartHomeAlarmAdapter adapter = new SmartHomeAlarmAdapter(models, mActivity);
			record.removeAllViews();
			for (int i = 0; i < size; i++) {
				View view = adapter.getView(i, null, null);
				// The divider is hidden on the last row when there is more than one row.
				if (i != 0 && i == size - 1) {
					View item_line = view.findViewById(R.id.item_smart_home_record_line);
					if (item_line != null) {
						item_line.setVisibility(View.GONE);
					}
				}
				record.addView(view);
			}
			record.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bind_area_list_item_bg_normal));
			if (models.size() > 0) {
				MessageModel model = models.get(0);
				if (!model.isShowed()) {
					alarmingMode = model;
					alarming();
				}
			}
		}
	}


	/**
	 * 处理视频：初始化适配器及点击、触摸事件
	 * 
	 */
	private void dealVideos() {
		// Merges EZVIZ cameras into the video list and shows the camera panel only when at least
		// one camera exists, then sets up selection, auto-selection and tap handling.
		List<SmartHomeVideo> videos = shm.getVideos();
		cameraControlRoot.setVisibility(View.VISIBLE);


		addNetworkCamera(videos);

		List<SmartHomeVideo> smartHomeVideos = shm.getVideos();
		if (smartHomeVideos == null) {
			cameraControlRoot.setVisibility(View.GONE);
			smartHomeVideos = new ArrayList<>();
		}

		// 如果没有任何的摄像头，则控制面板也不显示。
		if (smartHomeVideos.size() == 0) {
			cameraControlRoot.setVisibility(View.GONE);
		}

		vAdapter = new EZVIZVideoAdapter(smartHomeVideos, mActivity, itemWidth);
		videoListView.setAdapter(vAdapter);
		// A click only stops and selects; playback starts from a later tap on the play view
		// through myClickViewIndex. A different id stops the previous EZVIZ camera on a worker
		// thread and then posts STOP_CAMERA with the new id, while the same id stops it and
		// reselects it.
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (id != lastVideoSelectIndex) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									stopNetworkCamera(lastVideoSelectIndex, false);
									Message message = handler.obtainMessage(STOP_CAMERA);
									message.arg1 = (int) id;
									handler.sendMessage(message);
								}
							}).start();
						} else {
							stopMonitor((int) id, true);
							setVideoAdapterIndex((int) id);
						}
					}
				}).start();
			}
		});

		// Auto-play only selects: lastVideoSelectIndex is clamped to 0 when out of range, and
		// setVideoAdapterIndex shows that camera's cover as the mask.
		if (vibleToUser == true && shm.getVideos() != null && shm.getVideos().size() > 0) {
			if (O2oConfig.getAutoPlayVideo()) {
				if (lastVideoSelectIndex < 0 || lastVideoSelectIndex >= shm.getVideos().size()) {
					lastVideoSelectIndex = 0;
				}
				setVideoAdapterIndex(lastVideoSelectIndex);
			} else {
				O2oConfig.isNotShowDialog();
			}
		}

		// ACTION_DOWN records the start and ACTION_UP within touchLenght counts as a tap. Every
		// other action triggers performClick, and every event is consumed.
		m_PlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					if (vAdapter == null) {
						return true;
					}
					float touchEndX = event.getX();
					// A release within 50 pixels of the press, either way, counts as
					// a tap. While playing it toggles orientation; otherwise it starts the last
					// clicked video.
					if (touchStartX - touchEndX < touchLenght && touchStartX - touchEndX > -touchLenght) {
						Log.i("Main_SmartFragment", "touch setRequestedOrientation isFullScreen:" + isFullScreen);
						if (isPalying) {
							if (isFullScreen) {
								ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						} else {
							videoItemOnclick(myClickViewIndex);
						}
					}
					break;
				default:
					m_PlayView.performClick();
				}
				return true;
			}
		});
	}


	/**
	 * Takes status and arming state from the default device, publishes them, and wires the arming
	 * buttons to that device.
	 */
	private void dealAlarm(List<SmartHomeDevice> devices) {
		final SmartHomeDevice device = getDefaultDevice(devices);
		if (device != null) {
			if (!isDirectGetDeviceState) {
				deviceState = device.getArmingState();
				// A server state of 3 is shown as 1 here; the alarm display comes from
				// alarmingMode or a later state 3. The whole step is skipped once a direct status
				// reply has set deviceState.
				if (deviceState == 3) {
					deviceState = 1;
				}
			}

			deviceStatus = device.getUserState();
		}

		Log.d("Main_SmartFragment", "当前室内机deviceStatus :" + deviceStatus + " deviceState:" + deviceState + " default device:"
				+ defaultDeviceMac);
		// Publishes the default device to ViperApplication.BindAreaDev so other screens can read
		// it.
		ViperApplication.BindAreaDev.defaultDeviceMac = defaultDeviceMac;
		ViperApplication.BindAreaDev.defaultDeviceIMId = defaultDeviceIMId;
		ViperApplication.BindAreaDev.deviceStatus = deviceStatus;

		setDeviceUI();

		btnDeviceStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTips();
				setDeviceUI();
			}
		});
		// Defence is ignored when the state is already 1 and disarm when it is already 2.
		// statusControl sends the command for the current state, so defence from 2 arms and disarm
		// from 1 disarms.
		llControlDefence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceState == 1) {
					return;
				}
				statusControl(device);
			}
		});
		llControldisalarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceState == 2) {
					return;
				}
				statusControl(device);
			}
		});

		noDataRoot.setVisibility(View.GONE);
		noDeviceRoot.setVisibility(View.GONE);
		deviceOfflineTips.setVisibility(View.GONE);
		hasDataRoot.setVisibility(View.VISIBLE);
		myFuncBut.setVisibility(View.VISIBLE);
		alarmAndManager.setVisibility(View.VISIBLE);
	}



	/**
	 * Shows the Xf list when the model has entries. A tap sends the entry's sort value as the
	 * command, and the first device's xinfengid, when all digits, preselects an entry.
	 */
	private void dealXinFeng() {
		List<SmartHomeContextualModel> xinfeng = shm.getXinfeng();
		if (xinfeng != null && xinfeng.size() > 0) {
			xf_ll.setVisibility(View.VISIBLE);
			xfAdapter = new XfAdapterForFragment(xinfeng, mActivity, itemWidthXf);
			xfAdapter.setDeviceControl(new XfAdapterForFragment.DeviceControl() {
				@Override
				public void control(int position) {
					List<SmartHomeContextualModel> xinfeng = shm.getXinfeng();
					if (xinfeng != null && xinfeng.size() > 0) {
						// getSort must hold an integer, since Integer.valueOf throws otherwise.
						int value = Integer.valueOf(xinfeng.get(position).getSort());
						smartHomeControl(XF_CONTROL_FAILED, new String[] { value + "" });
					}
				}
			});
			xfListView.setAdapter(xfAdapter);

			String xinfengid = shm.getDevices().get(0).getXinfengid();
			if (!TextUtils.isEmpty(xinfengid) && TextUtils.isDigitsOnly(xinfengid)) {
				int index = Integer.parseInt(xinfengid);
				xfAdapter.setIndex(index);
			}
		} else {
			xf_ll.setVisibility(View.GONE);
		}
	}



	/**
	 * Curtain, air and TV controls always act on index 0 of their list; their sections are hidden
	 * when the list is empty. Curtains send 1 to open, 0 to close and 2 to pause and set the local
	 * status at once; TV sends 3.
	 */
	private void dealZigbeeListener() {
		llCurtainOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "1",
						device.getType() + "" });
				device.setStatus(1);
			}
		});

		llCurtainClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "0",
						device.getType() + "" });
				device.setStatus(0);
			}
		});


		llCurtainPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "2",
						device.getType() + "" });
				device.setStatus(0);
			}
		});


		// The plug asks for the opposite of its current status; the local value flips only when
		// the confirmation arrives.
		plug_ll_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plugList.size() > 0) {
					ZigBeeDevice device = plugList.get(0);
					String statu = device.getStatus() == 1 ? "0" : "1";
					smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), statu,
							device.getType() + "" });
				}
			}
		});

		llAirOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = airList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "1",
						device.getType() + "" });
			}
		});

		llAirClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = airList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "0",
						device.getType() + "" });
			}
		});

		llTvPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = tvList.get(0);
				smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[] { device.getName(), device.getDevid(), "3",
						device.getType() + "" });
			}
		});
	}


    /**
     * loadZigbeeData must run first, since every section below reads the lists it refills.
     */
    private void dealZigbeeData() {
        if(shm.getZigbeelist() != null && shm.getZigbeelist().size()>0){
            loadZigbeeData();
            dealLight();
            dealPlug();
            dealCurtain();
            dealAir();
            dealTv();
            dealBLDDH();
            dealInfrared();
            dealAdjust();
            dealScene();
        }else {
            light_ll.setVisibility(View.GONE);
            plug_ll.setVisibility(View.GONE);
            curtain_ll.setVisibility(View.GONE);
            air_ll.setVisibility(View.GONE);
            tv_ll.setVisibility(View.GONE);
            zz_ll.setVisibility(View.GONE);
            jj_ll.setVisibility(View.GONE);
            infrared_ll.setVisibility(View.GONE);
            adjust_ll.setVisibility(View.GONE);
        }
    }


    /**
     * When a device has been added and the model is loaded, the air-box list is reloaded and the
     * air panel redrawn from its first device.
     */
    public void onEventMainThread(AddDevEvent event){
        if(event.isAddDev() && shm !=null) {
            DevCache.getDevListInfo(new DevCache.ResultListener() {
                @Override
                public void suc() {
                    final List<DevBean> airIDS = DevCache.getAirIDS();
                    if(airIDS!=null && airIDS.size()>0) {
                        DevCache.getMachineInfo(true, airIDS.get(0).getDeviceID(), new DevCache.InfoListener() {
                            @Override
                            public void beforeInfo() {}

                            @Override
                            public void afterInfo() {
                                dealWifiAir(airIDS.get(0).getDeviceID());
                            }
                        });
                    }else{
                        dealWifiAir(null);
                    }
                }

                @Override
                public void fail() {
                    dealWifiAir(null);
                }
            });
        }
    }


    /**
     * Sorts shm's ZigBee devices into the type lists; for most types the first property supplies
     * the device id and status.
     */
    private void loadZigbeeData() {
        Log.i("Main_SmartFragment","zigBeeDeviceList:"+shm.getZigbeelist().size());
        List<ZigBeeDevice> zigBeeDeviceList = shm.getZigbeelist();
        Log.i("Main_SmartFragment","zigBeeDeviceList:"+zigBeeDeviceList.size());
        //初始化list
        lightList.clear();
        curtainList.clear();
        airList.clear();
        tvList.clear();
        lightStatus.clear();

        plugList.clear();
        infraredList.clear();
        adjustList.clear();
        sceneList.clear();

        for (int j = 0; j < zigBeeDeviceList.size(); j++) {
            ZigBeeDevice zd = zigBeeDeviceList.get(j);
            List<ZigBeeDeviceProp> zigBeeDeviceProps = zd.getProperty();
            // Types 0 to 3 go to lights, curtains, air and TV, 5 to plugs, 6 to 14 to infrared, 20
            // to adjustable devices and 10000 to scenes; other types are ignored.
            switch (zd.getType()) {
                case 0:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    lightList.add(zd);
                    break;
                case 1:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    curtainList.add(zd);
                    break;
                case 2:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    airList.add(zd);
                    break;
                case 3:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    tvList.add(zd);
                    break;
                case 4:
                    List<ZigBeeDeviceProp> props = zd.getProperty();
                    if (props != null && props.size() > 0) {
                        // register each switch key as a device if it is not known yet
                        for(ZigBeeDeviceProp prop : props) {
                            int type;
                            // Each property of a type 4 device is added to the shared device list
                            // if it is not there yet; property types 2, 5 and 6 become 1, 2 and 3,
                            // and every other type becomes 4.
                            if (prop.getType() == 2) {
                                type = 1;
                            } else if (prop.getType() == 5) {
                                type = 2;
                            } else if (prop.getType() == 6) {
                                type = 3;
                            } else {
                                type = 4;
                            }
                            device bean = ViperApplication.getInstance().getDevByTypeAddr(type,prop.getDevid());
                            if(null == bean) {
                                ViperApplication.getInstance()
                                        .getDevices().add(new device(type,
                                                prop.getDevid(),
                                                prop.getName()));
                            }
                        }
                    }
                    // Once per view: a worker thread asks for the UDP device list if the IM check
                    // passes and deviceStatus, already set by dealAlarm, is 1.
                    if(isFirstRun){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(!sendIMData()) {
                                    Log.e("Main_SmartFragment","sendIMData false, return");
                                    return;
                                }
                                if(deviceStatus != 1) {
                                    Log.e("Main_SmartFragment","deviceStatus :"+deviceStatus);
                                    return;
                                }
                                NetDispatcher.getInstance().getUdpDevList(defaultDeviceIMId);
                            }
                        }).start();
                        isFirstRun = false;
                    }
                    break;
                // Plugs also take elect, power and voltage from the named actions of the first
                // property; unnamed actions are skipped.
                case 5:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                        List<ZigBeeDevicePropAct> actions = zigBeeDeviceProps.get(0).getActions();
                        if (actions != null && actions.size() > 0) {
                            for (ZigBeeDevicePropAct act : actions) {
                                String name = act.getName();
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                switch (name) {
                                    case "elect":
                                        zd.setElect(act.getStatus());
                                        break;
                                    case "power":
                                        zd.setPower(act.getStatus());
                                        break;
                                    case "voltage":
                                        zd.setVoltage(act.getStatus());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    plugList.add(zd);
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    infraredList.add(zd);
                    break;
                case 20:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    adjustList.add(zd);
                    break;
                // Scene properties are added as they are, and the case ends in the default
                // branch's break.
                case 10000:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        sceneList.addAll(zigBeeDeviceProps);
                    }
                default:
                    break;
            }
        }
        Log.i("Main_SmartFragment","" +
                "curtainList:"+curtainList.size()
                +"    airList:"+airList.size()
                +"    tvList:"+tvList.size()
                +"    adjust:"+adjustList.size()
                +"    infraredList:"+infraredList.size());
    }


    /**
     * TV, air and curtain panels show only the first device's name, with a More link when there
     * are several.
     */
    private void dealTv() {
        if (tvList.size() > 0) {
            tv_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = tvList.get(0);
            String zbDevName = "电视控制（" + zb.getName() + "）";
            tvTvName.setText(zbDevName);
            if (tvList.size() > 1) {
                tvTvMore.setVisibility(View.VISIBLE);
            } else {
                tvTvMore.setVisibility(View.GONE);
            }
        } else {
            tv_ll.setVisibility(View.GONE);
        }
    }


    private void dealAir() {
        if (airList.size() > 0) {
            air_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = airList.get(0);
            String zbDevName = "空调控制（" + zb.getName() + "）";
            tvAirName.setText(zbDevName);
            if (airList.size() > 1) {
                tvAirMore.setVisibility(View.VISIBLE);
            } else {
                tvAirMore.setVisibility(View.GONE);
            }
        } else {
            air_ll.setVisibility(View.GONE);
        }
    }


    /**
     * elect is divided by 1000 and both values are formatted to two decimals in the default
     * locale; for example elect "2500" gives 2.50 and power "15" gives 15.00, and some locales
     * print a comma.
     */
    private void dealPlug() {
        if (plugList.size() > 0) {
            plug_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = plugList.get(0);
            String temp_elect = zb.getElect();
            String temp_elect_final = "0.0";
            if (!TextUtils.isEmpty(temp_elect)) {
                float electValue = Float.parseFloat(temp_elect);
                electValue = electValue / 1000;
                temp_elect_final = String.format(Locale.getDefault(), "%.2f", electValue);
            }

            String temp_power = zb.getPower();
            String temp_power_final = "0.0";
            if (!TextUtils.isEmpty(temp_power)) {
                float power_varValue = Float.parseFloat(temp_power);
                temp_power_final = String.format(Locale.getDefault(), "%.2f",
                        power_varValue);
            }

            String zbDevName = "智能插座（" + zb.getName() + ")";
            plug_ll_name.setText(zbDevName);
            plug_ll_elect.setText(getString(R.string.vensi_plug_state_elect, temp_elect_final));
            plug_ll_power.setText(getString(R.string.vensi_plug_state_power, temp_power_final));
            if (zb.getStatus() == 1) {
                plug_ll_btn.setImageResource(R.drawable.btn_open);
            } else {
                plug_ll_btn.setImageResource(R.drawable.btn_close);
            }
            if (plugList.size() > 1) {
                plug_ll_more.setVisibility(View.VISIBLE);
            } else {
                plug_ll_more.setVisibility(View.GONE);
            }
        } else {
            plug_ll.setVisibility(View.GONE);
        }
    }


    private void dealCurtain() {
        if (curtainList.size() > 0) {
            curtain_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = curtainList.get(0);
            String zbDevName = "窗帘控制（" + zb.getName() + "）";
            tvCurtainName.setText(zbDevName);
            if (curtainList.size() > 1) {
                tvCurtainMore.setVisibility(View.VISIBLE);
            } else {
                tvCurtainMore.setVisibility(View.GONE);
            }
        } else {
            curtain_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Shows at most five lights. lightStatus must be empty on entry, which loadZigbeeData ensures
     * by clearing it.
     */
    private void dealLight() {
        if (lightList.size() > 0) {
            Log.i("Main_SmartFragment", "lightList.size():"+lightList.size());
            light_ll.setVisibility(View.VISIBLE);
            int num;
            if (lightList.size() > 5) {
                num = 5;
            } else {
                num = lightList.size();
            }
            for (int a = 0; a < num; a++) {
                ZigBeeDevice zb = lightList.get(a);
                lightStatus.add(zb.getStatus());
            }
            smartHomeLightAdapter = new SmartHomeLightAdapter(lightList, mActivity, num);
            smartHomeLightAdapter.setDeviceControl(new SmartHomeLightAdapter.DeviceControl() {

                // A tap asks for the opposite status and stores it in lightStatus until the
                // confirmation; a status other than 0 or 1 sends nothing.
                @Override
                public void control(int position) {
                    ZigBeeDevice dev = lightList.get(position);
                    if (dev.getStatus() == 0) {
                        lightStatus.set(position, 1);
                        smartHomeControl(DEVICE_CONTROL_ZIGBEE,
                                new String[]{dev.getName(), dev.getDevid(), 1 + "", dev.getType() + ""});
                    } else if (dev.getStatus() == 1) {
                        lightStatus.set(position, 0);
                        smartHomeControl(DEVICE_CONTROL_ZIGBEE,
                                new String[]{dev.getName(), dev.getDevid(), 0 + "", dev.getType() + ""});
                    }
                }
            });
            lightGv.setAdapter(smartHomeLightAdapter);
        } else {
            light_ll.setVisibility(View.GONE);
        }

        if (lightList.size() > 5) {
            tvLightMore.setVisibility(View.VISIBLE);
        } else {
            tvLightMore.setVisibility(View.GONE);
        }
    }


    /**
     * Visibility comes from the shared device lists: the main switch row needs a light device, and
     * the row below needs any air, Xf or Dn device, with one button per non-empty list.
     */
    private void dealBLDDH() {
        List<device> lightDevice = ViperApplication.getInstance().getDevicesLight(); //照明
        List<device> airDevice = ViperApplication.getInstance().getDevicesAir(); //空调
        List<device> xfDevice = ViperApplication.getInstance().getDevicesXf(); //新风
        List<device> dnDevice = ViperApplication.getInstance().getDevicesDn(); //地暖
        zz_ll.setVisibility(lightDevice.size() > 0 ? View.VISIBLE : View.GONE);
        if(airDevice.size() >0 || xfDevice.size() >0 || dnDevice.size()>0) {
            jj_ll.setVisibility(View.VISIBLE);
            btnSenceItemsAir.setVisibility(airDevice.size()>0 ?  View.VISIBLE : View.GONE);
            btnSenceItemsXF.setVisibility(xfDevice.size()>0 ?  View.VISIBLE : View.GONE);
            btnSenceItemsDN.setVisibility(dnDevice.size()>0 ?  View.VISIBLE : View.GONE);
        }else {
            jj_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Status 0 shows the offline tips. Status 1 with switches or scenes shows the scene strip when
     * scenes exist, otherwise the old switch list preselected from the default device. Any other
     * status hides the switch area.
     */
    private void dealSence(List<SmartHomeDevice> defaultDevices) {
        if(deviceStatus == 0){
            deviceOfflineTips.setVisibility(View.VISIBLE);
            myFuncBut.setVisibility(View.GONE);
        }else {
            if (deviceStatus == 1 ){
               if((shm.getSwitchs() != null && shm.getSwitchs().size() > 0) || sceneList.size() > 0) {
                   deviceOfflineTips.setVisibility(View.GONE);
                   myFuncBut.setVisibility(View.VISIBLE);
                   switch_ll.setVisibility(View.VISIBLE);
                   if (sceneList.size() > 0) {
                       ll_old_list.setVisibility(View.GONE);
                       ll_new_list.setVisibility(View.VISIBLE);
                       initSceneListView();
                   } else {
                       ll_old_list.setVisibility(View.VISIBLE);
                       ll_new_list.setVisibility(View.GONE);
                       sAdapter = new SwitchAdapterForFragment(shm.getSwitchs(), mActivity, itemWidth);
                       sAdapter.setmDeviceControl(new SwitchAdapterForFragment.DeviceControl() {

                           @Override
                           public void control(int postion) {
                               smartHomeControl(DEVICE_CONTROL_FAILED, new String[]{postion + ""});
                           }
                       });
                       switchListView.setAdapter(sAdapter);
                       if (defaultDevices != null && defaultDevices.size() > 0) {
                           Log.i("Main_SmartFragment", "当前选中的情景为：" + defaultDevices.get(0).getSmarthomeId());
                           SmartHomeDevice smartHomeDevice = getDefaultDevice(defaultDevices);
                           sAdapter.setIndex(smartHomeDevice.getSmarthomeId());
                       }
                   }
               }else{
                   deviceOfflineTips.setVisibility(View.GONE);
                   myFuncBut.setVisibility(View.VISIBLE);
                   switch_ll.setVisibility(View.GONE);
               }
            }else {
                deviceOfflineTips.setVisibility(View.GONE);
                myFuncBut.setVisibility(View.VISIBLE);
                switch_ll.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the air-box panel from cached data for the given id, or for the first cached device
     * when the id is empty; no model, device or cache entry hides it.
     */
    private void dealWifiAir(String id) {
        if(shm == null){
           ll_wifiair.setVisibility(View.GONE);
           return;
        }
        String deviceID = id;
        if(TextUtils.isEmpty(deviceID)){
            List<DevBean> airIDS = DevCache.getAirIDS();
            if(airIDS == null || airIDS.size() == 0){
                ll_wifiair.setVisibility(View.GONE);
                return;
            }
            deviceID = airIDS.get(0).getDeviceID();
        }
        AirInfoBean airInfo = DevCache.getAirInfoCache(deviceID);
        if(airInfo != null) {
            AirInfoBean.SnapshotBean snapshotBean = airInfo.getSnapshot();
            // A missing snapshot returns without changing the panel's visibility.
            if(snapshotBean == null){
                return;
            }
            AirInfoBean.SnapshotBean.CurrPM25Bean currPM25 = snapshotBean.getCurrPM25();
            if(currPM25!=null) {
                tv_pm25.setText("" + currPM25.getCurrentValue());
            }else{
                tv_pm25.setText("--");
            }
            if(snapshotBean.getCurrTempInt() != null && snapshotBean.getCurrTempFlo() != null) {
                int temp = snapshotBean.getCurrTempInt().getCurrentValue();
                // An integer part above 40 is reduced by 40 before the decimal digit is appended;
                // for example 65 and 5 give "25.5", and 23 and 5 give "23.5".
                temp =  temp > 40 ? temp-40 : temp;
                String temp_all =temp+"."+snapshotBean.getCurrTempFlo().getCurrentValue();
                tv_temp.setText(temp_all + "");
            }else{
                tv_temp.setText("--");
            }
            AirInfoBean.SnapshotBean.CurrHumBean currHum = snapshotBean.getCurrHum();
            if(currHum!= null) {
                tv_wet.setText("" + currHum.getCurrentValue());
            }else{
                tv_wet.setText("--");
            }
            ll_wifiair.setVisibility(View.VISIBLE);
        }else{
            ll_wifiair.setVisibility(View.GONE);
        }
    }


    // 红外
    private void dealInfrared() {
        // The grid shows up to four devices, with a More link above four. A tap opens the key
        // screen only if the first property has learned actions.
        if (infraredList.size() > 0) {
            infrared_ll.setVisibility(View.VISIBLE);
            infraredAdapter = new InfraredDeviceAdapter(infraredList, mActivity,
                    infraredList.size() < 4 ? infraredList.size() : 4);
            infraredAdapter.setmDeviceControl(new InfraredDeviceAdapter.DeviceControl() {

                @Override
                public void control(int postion) {
                    ZigBeeDevice connectedDevice = infraredList.get(postion);
                    List<ZigBeeDeviceProp> props = connectedDevice.getProperty();
                    if (props != null && props.size() > 0) {
                        ZigBeeDeviceProp prop = props.get(0);
                        List<ZigBeeDevicePropAct> temp_actions = prop.getActions();
                        if (temp_actions != null && temp_actions.size() > 0) {
                            showPopWindow(connectedDevice);
                        } else {
                            Toast.makeText(mActivity, "没有学习按键！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            infraredListView.setAdapter(infraredAdapter);
            if (infraredList.size() > 4) {
                tvInfraredMore.setVisibility(View.VISIBLE);
            } else {
                tvInfraredMore.setVisibility(View.GONE);
            }
        } else {
            infrared_ll.setVisibility(View.GONE);
        }
    }


    private void dealAdjust() {
        if (adjustList.size() > 0) {
            adjust_ll.setVisibility(View.VISIBLE);
            if (adjustList.size() > 1) {
                tvAdjustMore.setVisibility(View.VISIBLE);
            } else {
                tvAdjustMore.setVisibility(View.GONE);
            }
            // Only the first device's first property is shown and controlled. A first device
            // without properties shows nothing. tvAdjustMore is the only sign that there are more
            // devices.
            List<ZigBeeDeviceProp> firstProps = adjustList.get(0).getProperty();
            ZigBeeDeviceProp prop = firstProps != null && firstProps.size() > 0 ? firstProps.get(0) : null;
            if (prop != null) {
                adjust_name.setText(prop.getName());
                if (prop.getStatus() == 1) {
                    adjust_switch.setImageResource(R.drawable.btn_open);
                    adjust_seekbar.setEnabled(true);
                } else {
                    adjust_switch.setImageResource(R.drawable.btn_close);
                    adjust_seekbar.setEnabled(false);
                }
                adjust_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click reads the first property at click time and asks for the
                        // opposite status.
                        ZigBeeDeviceProp current = adjustList.get(0).getProperty().get(0);
                        int newStatus = current.getStatus() == 0 ? 1 : 0;
                        smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[]{current.getName(), current.getDevid(), "" + newStatus, "" + current.getType()});
                    }
                });
                adjust_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        ZigBeeDeviceProp current = adjustList.get(0).getProperty().get(0);
                        // progress steps map to levels 29, 54, 79, ...
                        int level = bar.getProgress() * 25 + 29;
                        smartHomeControl(DEVICE_CONTROL_ZIGBEE, new String[]{current.getName(), current.getDevid(), "" + level, "" + current.getType()});
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }
                });
                ArrayList<ZigBeeDevicePropAct> actions = prop.getActions();
                if (actions != null && actions.size() > 0) {
                    for (ZigBeeDevicePropAct act : actions) {
                        if (TextUtils.equals("level", act.getName())) {
                            String status = act.getStatus();
                            try {
                                int level = Integer.parseInt(status);
                                int progress;
                                // Reverse of the send mapping with integer division: level 79
                                // gives step 2, 60 gives step 1 (sent back as 54), and below 29
                                // gives 0. A level that does not parse is logged and leaves the
                                // bar as it was.
                                if (level < 29) {
                                    progress = 0;
                                } else {
                                    progress = (level - 29) / 25;
                                }
                                adjust_seekbar.setProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            adjust_ll.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the whole page from shm. A refresh also reloads the air box and saves the devices to
     * the local database.
     */
    private void dealData(boolean isRefresh) {
        IMUtil.getInternetStatus();
        if (shm != null) {
            if (isRefresh) {
                DevCache.getDevListInfo(new DevCache.ResultListener() {
                    @Override
                    public void suc() {
                        final List airIDS = DevCache.getAirIDS();
                        if (airIDS != null && airIDS.size() > 0) {
                            DevCache.getMachineInfo(true, ((DevBean) airIDS.get(0)).getDeviceID(), new DevCache.InfoListener() {
                                @Override
                                public void afterInfo() {
                                    dealWifiAir(((DevBean) airIDS.get(0)).getDeviceID());
                                }

                                @Override
                                public void beforeInfo() {
                                }
                            });
                        } else {
                            dealWifiAir(null);
                        }
                    }

                    @Override
                    public void fail() {
                        com.taldera.library.utils.LogUtil.e("请求获取空气盒子失败");
                        dealWifiAir(null);
                    }
                });
            }
            iv_refresh.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.VISIBLE);
            if (isRefresh) {
                dbHelper.insert(shm.getDevices(), mActivity);
            }
            try {
                // Order matters: dealAlarm sets deviceStatus and deviceState before dealZigbeeData
                // and dealSence read them.
                dealVideos();
                List<SmartHomeDevice> devices = shm.getDevices();
                if (devices != null && devices.size() > 0) {
                    dealDeviceView();
                    dealAlarm(devices);
                    dealXinFeng();
                    dealZigbeeListener();
                    dealZigbeeData();
                    dealSence(devices);
                    // Status polling starts only while no status reply has succeeded.
                    if (deviceStatus > 0 && !isHadLoadgetStatus) {
                        silenceGetState();
                    }
                } else {
                    dealNotDeviceView();
                }
            } catch (Exception e) {
                // Any exception while building switches to the no-data view.
                e.printStackTrace();
                dealNotDataView();
            }
        } else {
            dealNotDataView();
        }
    }


    private void dealDeviceView() {
        noDataRoot.setVisibility(View.GONE);
        noDeviceRoot.setVisibility(View.GONE);
        deviceOfflineTips.setVisibility(View.GONE);
        hasDataRoot.setVisibility(View.VISIBLE);
        myFuncBut.setVisibility(View.VISIBLE);
        alarmAndManager.setVisibility(View.VISIBLE);
    }


    /**
     * With internet the no-device panel shows inside the data area; without it, the no-data view
     * replaces it.
     */
    private void dealNotDeviceView() {
        if (NetworkUtils.isConnectInternet(mActivity)) {
            hasDataRoot.setVisibility(View.VISIBLE);
            noDeviceRoot.setVisibility(View.VISIBLE);
            deviceOfflineTips.setVisibility(View.GONE);
            noDataRoot.setVisibility(View.GONE);
            myFuncBut.setVisibility(View.GONE);
            alarmAndManager.setVisibility(View.GONE);
            infrared_ll.setVisibility(View.GONE);
            adjust_ll.setVisibility(View.GONE);
        } else {
            noDataRoot.setVisibility(View.VISIBLE);
            hasDataRoot.setVisibility(View.GONE);
        }
    }


    private void dealNotDataView() {
        iv_refresh.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.GONE);
        noDataRoot.setVisibility(View.VISIBLE);
        hasDataRoot.setVisibility(View.GONE);
        xf_ll.setVisibility(View.GONE);
        infrared_ll.setVisibility(View.GONE);
        adjust_ll.setVisibility(View.GONE);
        ll_wifiair.setVisibility(View.GONE);
    }


    /**
     * Stops the current camera of either kind, resets the overlays and clears the list selection.
     * It is called both from handleMessage and from the video-click worker thread, so view work
     * goes through handler or runOnUiThread.
     */
    private void stopMonitor(int index, boolean isStopCurrent) {
        Log.i("Main_SmartFragment", "stopMonitor");
        if (!TextUtils.isEmpty(videoPort) && TextUtils.isDigitsOnly(videoPort)) {
            videoMonitor.stopMonitor(videoIP, Integer.valueOf(videoPort));
        }
        if (mEZPlayer != null) {
            storeCameraCover(index, isStopCurrent);
            releasePlayer();
        }
        dismissMyDialog();
        dismissDialog();
        isPalying = false;
        showPlayView(myClickViewIndex);
        showScreenMaskView();
        setVideoAdapterIndex(-1);
    }


    /**
     * Like stopMonitor, but it leaves VideoMonitor streams to onStop and onDestroy and saves the
     * cover of myClickViewIndex.
     */
    private void stopAllMonitors() {
        Log.i("Main_SmartFragment", "stopAllMonitors");
        dismissMyDialog();
        dismissDialog();
        isPalying = false;
        showPlayView(myClickViewIndex);
        showScreenMaskView();
        if (mEZPlayer != null) {
            storeCameraCover(myClickViewIndex, true);
            releasePlayer();
        }
        setVideoAdapterIndex(-1);
    }


    /**
     * Only EZVIZ items save a cover. A thread grabs a frame under playerLock, saves it using a
     * temporary path and the cover path for that serial, and recycles the bitmap in finally.
     */
    private void storeCameraCover(int index, final boolean isStopCurrent) {
        SmartHomeVideo item = (SmartHomeVideo) vAdapter.getItem(index);
        if ("EZVIZ_NETWORK_CAMERA".equals(item.getSort())) {
            final String deviceSerial = item.getId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap;
                    synchronized (playerLock) {
                        if (mEZPlayer == null) {
                            return;
                        }
                        bitmap = mEZPlayer.capturePicture();
                    }
                    if (bitmap == null) {
                        Log.d("Main_SmartFragment", "capturePicture is null");
                        return;
                    }
                    try {
                        Log.d("Main_SmartFragment", "cover: width:" + bitmap.getWidth() + "; height:" + bitmap.getHeight());
                        String cameraCoverPathForTmp = EZUtils.getCameraCoverPathForTmp(mActivity, deviceSerial);
                        LogUtil.d("Main_SmartFragment", "path:" + cameraCoverPathForTmp);
                        if (TextUtils.isEmpty(cameraCoverPathForTmp)) {
                            return;
                        }
                        EZUtils.saveCapturePictrue(cameraCoverPathForTmp, EZUtils.getCameraCoverPath(mActivity, deviceSerial), bitmap);
                        LogUtil.d("Main_SmartFragment", "run 18...");
                        // Reselecting the last index makes the mask show the freshly saved cover.
                        if (isStopCurrent) {
                            setVideoAdapterIndex(lastVideoSelectIndex);
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        // any other failure while saving the cover is ignored
                    } finally {
                        bitmap.recycle();
                    }
                }
            }).start();
            // give the capture thread a moment before the player is released
            try {
                // The caller releases the player right after this returns; the pause gives the
                // capture thread a chance to take playerLock first, otherwise it finds null and
                // saves nothing.
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Common send path. On the worker thread it checks the IM link, device status 1 and a known
     * MAC, then sends by controlType; an unknown type only closes the dialog.
     */
    private void smartHomeControl(final int controlType, final String[] smart) {
        new OperateAsyncTask() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (!sendIMData()) {
                    Log.e("Main_SmartFragment", "sendIMData false, return");
                    dismissMyDialog();
                    return;
                }
                if (deviceStatus != 1) {
                    Log.e("Main_SmartFragment", "deviceStatus :" + deviceStatus);
                    dismissMyDialog();
                    return;
                }
                if (!TextUtils.isEmpty(defaultDeviceMac)) {
                    Log.e("Main_SmartFragment", "defaultDeviceMac：" + defaultDeviceMac);
                    // The scene index is parsed from smart[0] and kept for the confirmation, so
                    // smart[0] must be an integer.
                    if (controlType == DEVICE_CONTROL_FAILED) {
                        sceneClickIndex = Integer.parseInt(smart[0]);
                        SmartHomeImHelper.sendData(h, DEVICE_CONTROL_FAILED, defaultDeviceIMId, defaultDeviceMac, smart[0]);
                    } else if (controlType == XF_CONTROL_FAILED) {//新风控制
                        xfSceneClickIndex = Integer.parseInt(smart[0]);
                        Log.i("xinfeng", "XF_CONTROL_FAILED 点击了新风：" + smart[0]);
                        SmartHomeImHelper.sendData(h, XF_CONTROL_FAILED, defaultDeviceIMId, defaultDeviceMac, smart[0]);
                    } else if (controlType == DEVICE_CONTROL_ZIGBEE) {//调光灯
                        SmartHomeImHelper.sendData(h, DEVICE_CONTROL_ZIGBEE, defaultDeviceIMId, smart);
                    } else if (controlType == SmartHomeImHelper.POWER_CONTROL_DDH) {
                        Log.i("-limd--", "POWER_CONTROL_DDH 点击了总闸：" + smart[0]);
                        // The main switch is sent with the fixed "7" before the on/off value.
                        SmartHomeImHelper.sendData(h, SmartHomeImHelper.POWER_CONTROL_DDH, defaultDeviceIMId, "7", smart[0]);
                    } else if (controlType == SmartHomeImHelper.STATUS_CONTROL_DDH) {
                        Log.i("-limd--", "STATUS_CONTROL_DDH 点击了刷新按钮");
                        SmartHomeImHelper.sendData(h, SmartHomeImHelper.STATUS_CONTROL_DDH, defaultDeviceIMId, "");
                    } else if (controlType == SmartHomeImHelper.AIR_CONTROL_DDH) {
                        Log.i("-limd--", "AIR_CONTROL_DDH 点击了空调全开/全关按钮");
                        SmartHomeImHelper.sendData(h, SmartHomeImHelper.AIR_CONTROL_DDH, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else if (controlType == SmartHomeImHelper.XF_CONTROL_DDH) {
                        Log.i("-limd--", "XF_CONTROL_DDH 点击了新风全开/全关按钮");
                        SmartHomeImHelper.sendData(h, SmartHomeImHelper.XF_CONTROL_DDH, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else if (controlType == SmartHomeImHelper.DN_CONTROL_DDH) {
                        Log.i("-limd--", "DN_CONTROL_DDH 点击了地暖全开/全关按钮");
                        SmartHomeImHelper.sendData(h, SmartHomeImHelper.DN_CONTROL_DDH, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else {
                        dismissMyDialog();
                    }
                }
            }
        }.execute();
    }


    private void statusControl(final SmartHomeDevice bean) {
        new OperateAsyncTask() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // An offline device (status 0) sends nothing.
                if (deviceStatus == 0) {
                    return;
                }
                showMyDialog("请稍后...");
                if (!sendIMData()) {
                    dismissMyDialog();
                    return;
                }
                // deviceState selects the command: 1 sends 0x0a and 2 sends 0x0 to the device,
                // while 3 sends 0x1e with id 0 and the session id as text. Any other value sends
                // nothing and closes the dialog.
                if (deviceState == 1) {
                    SmartHomeImHelper.sendData(h, DISALARM_FAILED, bean.getDevSessionId(), bean.getDeviceId());
                } else if (deviceState == 2) {
                    SmartHomeImHelper.sendData(h, ALARM_FAILED, bean.getDevSessionId(), bean.getDeviceId());
                } else if (deviceState == 3) {
                    SmartHomeImHelper.sendData(h, GET_ALARM_FAILED, 0, "" + bean.getDevSessionId());
                } else {
                    dismissMyDialog();
                }
            }
        }.execute();
    }


    /**
     * Shows the unviewed alarm state. The frame animation starts from a post so it runs after the
     * view is laid out.
     */
    private void alarming() {
        Log.d("Main_SmartFragment", "ali_push alarming in smart fragment model:" + alarmingMode.getPush_time());
        llControlArming.setVisibility(View.VISIBLE);
        btnDeviceStatus.setVisibility(View.VISIBLE);
        ivArming.setVisibility(View.VISIBLE);
        rightDeviceStatus.setText("当前状态：报警");
        tvDeviceStatus.setText("当前安防状态：报警");
        tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));
        btnDeviceStatus.setText("查看报警");
        final AnimationDrawable frameAnimation = (AnimationDrawable) ivArming.getBackground();
        ivArming.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }


	/**
	 * 设备的在线和离线状态
	 */
	private void setDeviceUI() {

		// Offline hides the alarm controls unless an alarm is unviewed. Online, an unviewed alarm
		// takes precedence over deviceState.
		if (deviceStatus == 0) {
			tvDeviceStatus.setText("当前设备处于离线状态");
			tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_999));
			if (alarmingMode == null) {
				btnDeviceStatus.setVisibility(View.GONE);
				ivArming.setVisibility(View.GONE);
			}
			Log.d("Main_SmartFragment", "室内机设备 当前离线");
		} else {

			Log.d("Main_SmartFragment", "室内机设备 当前在线");

			if (alarmingMode != null) {
				alarming();
			} else {
				llControlArming.setVisibility(View.GONE);

				switch (deviceState) {
					case 1:// 布防
						llControlArming.setVisibility(View.GONE);
						llControlDefence.setSelected(true);
						llControldisalarm.setSelected(false);
						rightDeviceStatus.setText("当前状态：布防");
					break;

					case 2:// 撤防
						llControlArming.setVisibility(View.GONE);
						llControlDefence.setSelected(false);
						llControldisalarm.setSelected(true);
						rightDeviceStatus.setText("当前状态：撤防");
					break;

					case 3:// 报警
						llControlArming.setVisibility(View.VISIBLE);
						btnDeviceStatus.setVisibility(View.VISIBLE);
						ivArming.setVisibility(View.VISIBLE);
						rightDeviceStatus.setText("当前状态：报警");
						tvDeviceStatus.setText("当前安防状态：报警");
						tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));

						// In state 3 the button offers viewing when IM is 1 and cancelling
						// otherwise.
						if (IMUtil.netStatus == 1) {
							btnDeviceStatus.setText("查看报警");
						} else {
							btnDeviceStatus.setText("撤销报警");
						}

						final AnimationDrawable frameAnimation = (AnimationDrawable) ivArming.getBackground();
						ivArming.post(new Runnable() {
							@Override
							public void run() {
								frameAnimation.start();
							}
						});

						break;

					default:
						break;
				}
			}
		}

	}


	/**
	 * At most one progress dialog: one already showing is kept and the new text ignored.
	 */
	private void showMyDialog(final String msg) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgress != null && mProgress.isShowing()) {
					return;
				}
				mProgress = new SDDialogProgress(mActivity);
				mProgress.setTextMsg(msg);
				mProgress.setCancelable(true);
				mProgress.setCanceledOnTouchOutside(true);
				mProgress.show();
			}
		});
	}


	private void dismissMyDialog() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		});
	}


	/**
	 * Returns the first device flagged as default, else the first device, else null for a null or
	 * empty list.
	 */
	private SmartHomeDevice getDefaultDevice(List<SmartHomeDevice> devices) {
		if (devices == null || devices.size() == 0) {
			return null;
		}

		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).isIs_default()) {
				return devices.get(i);
			}
		}

		return devices.get(0);
	}


	/**
	 * 局域网 撤销报警
	 *
	 */
	private void cancelAlarmByLan(SmartHomeDevice device) {

		needDealData = true;
	}



	/**
	 * mActivity is set here, so every later callback can use it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}


	/**
	 * Sends nothing itself: it returns true when IMUtil.netStatus is not 0, after showing the
	 * progress dialog; otherwise it shows a toast and returns false.
	 */
	private boolean sendIMData() {

		if (IMUtil.netStatus != 0) {
			showMyDialog("请稍后...");
			needDealData = true;
			return true;
		} else {
			SDToast.showToast("网络未连接");
		}

		return false;
	}



	/**
	 * The switch adapter's control callback goes to Scene.
	 */
	@Override
	public void control(int index) {
		Scene(index);
	}



	/**
	 * Posts GET_ALARM_FAILED + 1 with field 0 as the dialog text.
	 */
	@Override
	public void dealDataForGetArming(ISO8583BaseResultModel result) {

		Message msg = Message.obtain(h);
		msg.what = GET_ALARM_FAILED + 1;
		msg.obj = result.getContent().get(0);
		h.sendMessage(msg);
	}


	/**
	 * Field 0 is the sync type: 2 posts 70 + field 1 for the Xf list, 3 confirms disarm when field
	 * 1 is 1 and arm otherwise, and 1 is only logged.
	 */
	@Override
	public void dealDataForXFSync(ISO8583BaseResultModel result) {
		int zig_type = Integer.parseInt(result.getContent().get(0));
		if (zig_type == 1) {
			Log.d("Main_SmartFragment", "dealDataForXFSync type:" + zig_type);
		} else if (zig_type == 2) {
			int childType = Integer.parseInt(result.getContent().get(1));
			h.removeMessages(XF_CONTROL_FAILED);
			h.sendEmptyMessage(XF_CONTROL_FAILED+childType);
		} else if (zig_type == 3) {
			int childType = Integer.parseInt(result.getContent().get(1));
			if (childType == 1) {
				h.sendEmptyMessage(DISALARM_FAILED + 1);
			} else {
				h.sendEmptyMessage(ALARM_FAILED + 1);
			}
		}
	}


	/**
	 * A cancel reply always posts the success code.
	 */
	@Override
	public void dealDataForCancelArming(ISO8583BaseResultModel result) {
		h.sendEmptyMessage(CANCEL_ALARM_FAILED + 1);
	}


	/**
	 * Field 0 is the state; for example 1 posts 11 and 0 posts 10. A queued bare failure is
	 * dropped first.
	 */
	@Override
	public void dealDataForDisArming(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		System.err.println("dealDataForDisArming=========state====" + state);
		h.removeMessages(DISALARM_FAILED);
		Message msg = Message.obtain(h);
		msg.what = DISALARM_FAILED + state;
		msg.obj = DISALARM_FAILED;
		h.sendMessage(msg);
	}


	/**
	 * Field 0 is the state; for example 1 posts 1, which sets deviceState to 1, and 0 posts the
	 * bare failure.
	 */
	@Override
	public void dealDataForArming(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		System.err.println("dealDataForArming=========state====" + state);
		h.removeMessages(ALARM_FAILED);
		Message msg = Message.obtain(h);
		msg.what = ALARM_FAILED + state;
		msg.obj = ALARM_FAILED;
		h.sendMessage(msg);
	}


	/**
	 * Posts 40 + state; either outcome reloads the page.
	 */
	@Override
	public void dealDataForDelDevice(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		h.removeMessages(DEL_DEVICE_FAILED);
		h.sendEmptyMessage(DEL_DEVICE_FAILED + state);
	}


	/**
	 * Posts 60 + state; 61 applies sceneClickIndex.
	 */
	@Override
	public void dealDataForDeviceControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		h.removeMessages(DEVICE_CONTROL_FAILED);
		h.sendEmptyMessage(DEVICE_CONTROL_FAILED + state);
	}


	/**
	 * Posts 70 + state; 71 applies xfSceneClickIndex.
	 */
	@Override
	public void dealDataForXfControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		Log.e("Main_SmartFragment", "dealDataForXfControl=========state====" + state);
		h.removeMessages(XF_CONTROL_FAILED);
		h.sendEmptyMessage(XF_CONTROL_FAILED + state);
	}


	/**
	 * Fields: 0 state, 1 device type, 2 device id or payload. Plugs update from the payload,
	 * scenes mark the active entry, then h gets 81 for a positive state or 80 otherwise.
	 */
	@Override
	public void dealDataForZigbeeControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		int type = Integer.parseInt(result.getContent().get(1));

		final String deviceId = result.getContent().get(2);

		if (type == 5) {
			String deviceList = result.getContent().get(2);
			if (!TextUtils.isEmpty(deviceList)) {
				// The type 5 payload is Base64-encoded JSON with id, elect and power, applied to
				// the plug with that id.
				deviceList = new String(Base64.decode(deviceList.getBytes(), Base64.DEFAULT));
				Log.i("Main_SmartFragment", "deviceList:" + deviceList);
				try {
					JSONObject object = new JSONObject(deviceList);
					String id = object.getString("id");
					String elect = object.getString("elect");
					String power = object.getString("power");
					if (plugList.size() > 0) {
						for (ZigBeeDevice device : plugList) {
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
		} else if (type == 105) {
			// Type 105 stores field 3 as elect and field 4 as power on the matching plug.
			String deviceid = result.getContent().get(2);
			String voltage = result.getContent().get(3);
			String electricity = result.getContent().get(4);
			if (plugList.size() > 0) {
				for (ZigBeeDevice device : plugList) {
					if (TextUtils.equals(deviceid, device.getDevid())) {
						device.setElect(voltage);
						device.setPower(electricity);
						break;
					}
				}
			}
		}  	else if (type == 10000) {
			// A positive state marks the matching scene 1 and every other scene 0.
			if (state > 0) {
				for (ZigBeeDeviceProp deviceProp : sceneList) {
					if (TextUtils.equals(deviceId, deviceProp.getDevid())) {
						deviceProp.setStatus(1);
					} else {
						deviceProp.setStatus(0);
					}
				}
			}
		}


		Log.i("Main_SmartFragment", "zigstate:" + state + " zigtype:" + type);
		Message msg = Message.obtain(h);
		// arg1 is the state and obj the type; for example state 54 for type 20 becomes 81, which
		// stores 54 as the adjust level.
		if (state > 0) {
			msg.what = DEVICE_CONTROL_ZIGBEE + 1;
		} else {
			msg.what = DEVICE_CONTROL_ZIGBEE;
		}
		msg.arg1 = state;
		msg.obj = type;
		h.removeMessages(DEVICE_CONTROL_ZIGBEE);
		h.sendMessage(msg);
	}


	/**
	 * 监控
	 */

	@Override
	public void videoItemOnclick(final int index) {
		// Plays when connected and either on Wi-Fi or with cellular allowed; otherwise it asks,
		// and confirming allows cellular for the session, or permanently when the box is checked.
		Log.i("Main_SmartFragment", "videoItemOnclick,index:" + index);
		super.videoItemOnclick(index);
		if (NetworkUtils.isConnectInternet(mActivity)) {
			if (O2oConfig.playVideoByCellularNetwork || NetworkUtils.isWifi(mActivity) || O2oConfig.getPlayVideoByCellularNetwork()) {
				monitor(index);
			} else {
				final CommonDialog d = new CommonDialog(mActivity);
				d.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						d.cancel();
					}
				});
				d.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						O2oConfig.playVideoByCellularNetwork = true;
						if (d.mCheckBox.isChecked()) {
							O2oConfig.setPlayVideoByCellularNetwork(true);
						}
						monitor(index);
						d.cancel();
					}
				});

			}
		} else {
			SDToast.showToast("当前无网络,请打开网络");
		}
	}


	/**
	 * 启动该index摄像头的监控
	 * 
	 * @param index
	 */

	private synchronized void monitor(final int index) {
		// Starts the camera at index, treating a negative index as 0. Synchronized so two starts
		// cannot overlap; a hidden fragment or an empty video list does nothing.
		Log.i("Main_SmartFragment", "monitor index:" + index);
		if(isHidden()){
			return;
		}

		if (shm.getVideos() == null || shm.getVideos().size() == 0) {
			return;
		}

		showScreenMaskView();
		hidePlayView(index);
		int position = index < 0 ? 0 : index;
		showDialog();
		final SmartHomeVideo video = shm.getVideos().get(position);
		// 当前点击的是萤石网络摄像头
		if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {
			LogUtil.d("Main_SmartFragment", "当前点击的是网络摄像头");
			m_PlayView.removeAllViews();

			final int changedIndex = position;


			// Each EZVIZ start puts a fresh full-size SurfaceView in the play view; the player is
			// created when that surface reports its size.
			m_PlayView.removeView(surfaceView);
			surfaceView = null;

			if (surfaceView == null) {
				surfaceView = new SurfaceView(mActivity);
			}
			m_PlayView.addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
				}

				// Can run more than once for a surface; each run releases any existing player and
				// creates a new one under playerLock before starting real play.
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					myClickViewIndex = changedIndex;
					myselectroomIndex = changedIndex;
					setVideoAdapterIndex(myselectroomIndex);
					holder.setFixedSize(width, height);
					final String devicSerial = shm.getVideos().get(changedIndex).getId();
					final int cameraNo = 1;
					com.videogo.util.LogUtil.d("Main_SmartFragment", "devicSerial:" + devicSerial + "; cameraNo:" + cameraNo);
					synchronized (playerLock) {
						releasePlayer();
						mEZPlayer = EZOpenSDK.getInstance().createPlayer(devicSerial, cameraNo);
					}
					mEZPlayer.setHandler(handler);
					mEZPlayer.setSurfaceHold(holder);
					// A stored verification code for the serial is applied before play starts.
					String playVerifyCode = EzvizConfig.getInstance(null).getDeviceValidateCode(devicSerial);
					if (!TextUtils.isEmpty(playVerifyCode)) {
						mEZPlayer.setPlayVerifyCode(playVerifyCode);
					}
					mEZPlayer.startRealPlay();
					isPalying = true;
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			});

			return;
		}


		// Other cameras go through VideoMonitor with address, port and credentials; the port must
		// be numeric for Integer.valueOf.
		videoIP = video.getAddr().trim();
		videoPort = video.getPort();
		String videoUS = video.getUsername().trim();
		String videoPS = video.getUserpwd().trim();
		Log.i("Main_SmartFragment", "login video ip:" + videoIP + ",videoUS:" + videoUS);
		myClickViewIndex = position;
		myselectroomIndex = position;
		setVideoAdapterIndex(myselectroomIndex);
		int port = Integer.valueOf(videoPort);

		// Listener events become handler messages: display start hides the mask and the name,
		// login success posts MSG_LOGIN_SUCCED, and the two listed failure codes post their
		// failure messages.
		videoMonitor.startMonitor(mActivity, videoIP, port, videoUS, videoPS, m_PlayView, position, new VideoMonitor.OnMonitorListener() {
			
			@Override
			public void onPrepare(int index, String videoIp, int videoPort) {
			}
			
			@Override
			public void onSetRealDataSucced(int index, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onSetRealDataSucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onStartRealPlaySucced(int index, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onStartRealPlaySucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onStartDisplay(int index, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onStartDisplay, videoIp:" + videoIp + ",videoPort:" + videoPort);
				hideScreenMaskView();
				handler.sendEmptyMessage(MSG_HIDE_CAMERA_NAME);
			}
			
			@Override
			public void onRelogin(int index, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onRelogin, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onMonitorFailed(int index, String videoIp, int videoPort, int errorCode) {
				Log.i("Main_SmartFragment", "onMonitorFailed, videoIp:" + videoIp + ",videoPort:" + videoPort + ",errorCode:" + errorCode);
				switch (errorCode) {
				case VideoMonitor.RESULT_FAILED_AFTER_ANYTRY:
					handler.sendEmptyMessage(MSG_MONITOR_FAILED);
					break;
				case VideoMonitor.RESULT_NOT_INIT_SDK:
					handler.sendEmptyMessage(MSG_MONITOR_FAILED_SDK_NOT_INIT);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onLoginSucced(int index, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onLoginSucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
				handler.sendEmptyMessage(MSG_LOGIN_SUCCED);
			}
		});

	}


	/**
	 * Posts the selection so it runs in handleMessage; -1 clears it.
	 */
	private void setVideoAdapterIndex(int index) {
		Log.i("Main_SmartFragment", "setVideoAdapterIndex position:" + index + ",lastVideoSelectIndex:" + lastVideoSelectIndex);
		Message msg = new Message();
		msg.what = MSG_SET_SELECT_VIDEO;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}


    /**
     * ContextHandler messages: first the same base-plus-state switch as h, then a UI section that
     * runs only while added, attached and resumed.
     */
    @Override
    public void handleMessage(Message msg) {
        Log.i("Main_SmartFragment", "handler handleMessage, msg:" + msg.what + "isDetached:" + isDetached() + ",isResumed:" + isResumed());

        // SMART_CONTROL_FAIL returns before both the state switch and the UI section, so nothing in this
        // method reacts to it.
        if (msg.what == SMART_CONTROL_FAIL) {
            Log.i("Main_SmartFragment", "当前的是室内机控制不成功：90");
            return;
        }
        Log.i("Main_SmartFragment", "needDealData==" + needDealData + "-------msg.what===" + msg.what);
        if (msg.what % 10 != 0) {
            needDealData = false;
        }
        Log.i("Main_SmartFragment", "needDealData==" + needDealData + "-------msg.what===" + msg.what);
        switch (msg.what) {
            case ALARM_FAILED + 1:
                deviceState = 1;
                setDeviceUI();
                break;
            case DISALARM_FAILED + 1:
                deviceState = 2;
                setDeviceUI();
                break;
            case CANCEL_ALARM_FAILED + 1:
                deviceState = 2;
                setDeviceUI();
                if (dialogConfirm != null){
                    dialogConfirm.cancel();
                    dialogConfirm = null;
                }
                break;
            case 27:
            case DEL_DEVICE_FAILED + 1:
                requestComments();
                break;
            case DEL_DEVICE_FAILED:
                SDToast.showToast("删除设备失败，请重试");
                requestComments();
                break;
            // Same alarm dialog as in h, but the cancel is sent only over IM and its result posts
            // to handler.
            case GET_ALARM_FAILED + 1:
                final String obj = (String) msg.obj;
                dialogConfirm = new MCTipsDialog(mActivity);
                dialogConfirm.setCancelable(true);
                dialogConfirm.title.setText("报警提示");
                String msg1 = (obj + ",").replace(",", "正在报警\n");
                dialogConfirm.msg.setText(msg1);
                dialogConfirm.msg.setLineSpacing(0,2f);
                dialogConfirm.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
                dialogConfirm.rightBtn.setText("撤销报警");
                dialogConfirm.rightBtn.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View v) {
                        new OperateAsyncTask() {
                            @Override
                            protected void onPostExecute(Integer result) {
                                List<SmartHomeDevice> devices = shm.getDevices();
                                if (devices != null && devices.size() > 0) {
                                    if (!sendIMData()) {
                                        return;
                                    }
                                    final SmartHomeDevice device = getDefaultDevice(devices);
                                    if (IMUtil.netStatus == 1) {
                                        if (!sendIMData()) {
                                            return;
                                        }
                                        SmartHomeImHelper.sendData(handler, CANCEL_ALARM_FAILED, device.getDevSessionId(), device.getDeviceId());
                                    }
                                }
                            }
                        }.execute();
                    }
                });
                break;
            case SEARCH_DEVICE_FAILED:
                if (!getDataSuccess) {
                    shm = new SmartHomeModel();
                    dealData(false);
                }
                break;
            case SEARCH_DEVICE_FAILED + 1:
                if (!isGetWlanData) {
                    dealData(true);
                }
                break;
            case XF_CONTROL_FAILED:
                break;
            case XF_CONTROL_FAILED + 1:
                if (xfAdapter != null) {
                    xfAdapter.setIndex(xfSceneClickIndex);
                }
                break;
            case DEVICE_CONTROL_FAILED:
                break;
            case DEVICE_CONTROL_FAILED + 1:
                sAdapter.setIndex(sceneClickIndex);
                break;
            case SEARCH_DEVICE_FAILED + 2:
                isGetWlanData = true;
                dealData(true);
                break;
            // Only lights are restored here; a null obj counts as type 5, which has no case in
            // this switch.
            case DEVICE_CONTROL_ZIGBEE + 1:
                int systemType = msg.obj != null ? (int) msg.obj : 5;
                switch (systemType) {
                    case 0:
                        int count = lightList.size();
                        count = count > 5 ? 5 : count;
                        for (int i = 0; i < count; i++) {
                            ZigBeeDevice light = lightList.get(i);
                            light.setStatus(lightStatus.get(i));
                            lightList.set(i, light);
                        }
                        if (smartHomeLightAdapter != null) {
                            smartHomeLightAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        Log.d("Main_SmartFragment", "zigbee type 1");
                        break;
                    case 2:
                    case 3:
                        Log.d("Main_SmartFragment", "zigbee type 2 || 3");
                        break;
                }
                break;
            case 82://新风点击
                String switchRes = !isIvXfSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("新风%s控制%s", switchRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
            case 83://地暖点击
                String airheaterRes = !isIvDnSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("地暖%s控制%s", airheaterRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
            case 84:
                if (msg.arg2 == 1) {
                    btnAppliOpen.setSelected(msg.arg1 == 1);
                    btnAppliClose.setSelected(msg.arg1 != 1);
                }
                String msgRes = msg.arg1 == 1 ? "恢复照明" : "关闭照明";
                Toast.makeText(mActivity, String.format("%s%s!%s", msgRes, msg.arg2 == 1 ? "成功" : "失败",msg.arg2 != 1 && msg.obj!=null?"\n"+msg.obj.toString():""), Toast.LENGTH_SHORT).show();
                break;
            // Here 85 reloads the page after setting the buttons.
            case 85:
                if (msg.arg1 == 1) {
                    btnAppliOpen.setSelected(msg.arg2 == 1);
                    btnAppliClose.setSelected(msg.arg2 != 1);
                }
                requestComments();
                break;
            case 86://空调点击
                String airRes = !isIvAirSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("空调%s控制%s", airRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
        }
        if (!isAdded()) {
            return;
        }
        // The UI section below is skipped when detached or not resumed.
        if (isDetached() || !isResumed()) {
            Log.i("Main_SmartFragment", "is isDetached from Activity");
            return;
        }
        if (msg.what == MSG_HIDE_CAMERA_NAME) {
            cameraName.setVisibility(View.GONE);
            dismissDialog();
        } else if (msg.what == STOP_CAMERA) {
            int showIndex = msg.arg1;
            stopMonitor(showIndex, true);
            setVideoAdapterIndex(showIndex);
        } else if (msg.what == MSG_SHOW_SCREEN_MASK_VIEW) {
            screenMaskView.setVisibility(View.VISIBLE);
        } else if (msg.what == MSG_HIDE_SCREEN_MASK_VIEW) {
            screenMaskView.setVisibility(View.INVISIBLE);
        } else if (msg.what == MSG_LOGIN_SUCCED) {
            try {
                ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } catch (Exception e) {
                ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Log.i("Main_SmartFragment", "myClickViewIndex=========" + myClickViewIndex);
            setVideoAdapterIndex(myClickViewIndex);
            isPalying = true;
        } else if (msg.what == MSG_MONITOR_FAILED) {
            dismissDialog();
            screenMaskView.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            setVideoAdapterIndex(myselectroomIndex);
        } else if (msg.what == MSG_MONITOR_FAILED_SDK_NOT_INIT) {
            dismissDialog();
            screenMaskView.setVisibility(View.VISIBLE);
            setVideoAdapterIndex(-1);
            Toast.makeText(mActivity, "当前手机Android版本不支持视频播放，请升级系统到Android4.4以上", Toast.LENGTH_LONG).show();
        } else if (msg.what == MSG_START_DEFAULT_CAMERA) {
            if (shm != null && shm.getVideos() != null
                    && shm.getVideos().size() > 0) {
                videoItemOnclick(lastVideoSelectIndex);
            }
        } else if (msg.what == MSG_SHOW_PLAY_VIEW) {
            ivPlay.setVisibility(View.VISIBLE);
            maskView2.setVisibility(View.VISIBLE);//回放的播放按钮背景
        } else if (msg.what == MSG_HIDE_PLAY_VIEW) {
            ivPlay.setVisibility(View.INVISIBLE);
            maskView2.setVisibility(View.INVISIBLE);//回放的播放按钮背景
        } else if (msg.what == MSG_SET_SELECT_VIDEO) {
            // Selects index and sets the mask: address cameras get VideoMonitor's saved frame,
            // EZVIZ cameras their stored cover, and others the default image.
            int index = msg.arg1;
            if (vAdapter != null) {
                myClickViewIndex = index;
                vAdapter.setIndex(index);
                if (index >= 0) {
                    SmartHomeVideo video = (SmartHomeVideo) vAdapter.getItem(index);
                    if (!TextUtils.isEmpty(video.getAddr())) {
                        String addr = video.getAddr().trim();
                        int port = Integer.valueOf(video.getPort());
                        Drawable nullDrawable = mActivity.getResources().getDrawable(
                                R.drawable.smart_no_video);
                        Drawable maskDrawable = videoMonitor.getMaskDrawable(addr, port, nullDrawable);
                        screenMaskView.setBackground(maskDrawable);
                    } else {
                        Drawable nullDrawable = getResources().getDrawable(
                                R.drawable.smart_no_video);
                        if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {// 萤石云
                            String path = video.getId();
                            Drawable coverDrawable = EZUtils.getCoverDrawable(mActivity,
                                    path, nullDrawable);
                            screenMaskView.setBackground(coverDrawable);
                        } else {
                            screenMaskView.setBackground(nullDrawable);
                        }
                    }
                }
            }
        } else if (msg.what == MSG_SHOW_LOAD_VIEW) {// 显示loading
            ltv.setVisibility(View.VISIBLE);
        } else if (msg.what == MSG_HIDE_LOAD_VIEW) {// 隐藏loading
            if (ltv != null) {
                ltv.setVisibility(View.GONE);
            }
        } else if (msg.what == 102) {
            // Message 102 with a live player hides the loading view and mask and posts
            // MSG_LOGIN_SUCCED.
            showDecodeType();//硬解码或者软解码
            if (mEZPlayer != null) {
                dismissDialog();
                hideScreenMaskView();//隐藏图片
                handler.sendEmptyMessage(MSG_LOGIN_SUCCED);//开启监控
            }
        } else if (msg.what == MSG_NET_CONNECT) {
            Log.i("Main_SmartFragment", "MSG_NET_CONNECT");
            requestComments();
        } else if (msg.what == MSG_NET_DISCONNECT) {
            Log.i("Main_SmartFragment", "MSG_NET_DISCONNECT");
            iv_refresh.setVisibility(View.VISIBLE);
            bodyLayout.setVisibility(View.GONE);
            SDToast.showToast("没有网络，请重试");
        } else if (msg.what == MSG_PUSH_UPDATA) {
            Log.i("Main_SmartFragment", "MSG_PUSH_UPDATA");
            requestComments();
        } else if (msg.what == 103) {
            // Message 103 carries an ErrorInfo; the listed codes stay silent and any other code is
            // shown in a toast.
            if (msg.obj != null) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                int error = errorInfo.errorCode;
                com.videogo.util.LogUtil.debugLog("Main_SmartFragment", "handlePlayFail:" + errorInfo.errorCode);
                if (error == 321022 || error == 395547|| error == 321016) {// 这些错误码不提示
                } else {
                    SDToast.showToast("视频播放出错：(" + error + ")");
                }
            }
        }
    }


    private void showDecodeType() {
        if (mEZPlayer == null || (mEZPlayer.getPlayPort() < 0)) {
            return;
        }
        String type = Player.getInstance().getDecoderType(mEZPlayer.getPlayPort()) == 1 ? "hard" : "soft";
        String text = "decode type: " + type;
    }


    /**
     * Pairs with registerJpush, which is called from onViewCreated.
     */
    private void unRegisterJpush() {
        Log.i("Main_SmartFragment", "注销广播");
        mActivity.unregisterReceiver(jPush);
    }


    /**
     * The filter holds the actions jPush looks at, plus ZON_JPUSH.
     */
    private void registerJpush() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ZON_JPUSH");
        filter.addAction("net_connect");
        filter.addAction("net_disconnect");
        filter.addAction("ALI_PUSH");
        mActivity.registerReceiver(jPush, filter);
        Log.i("Main_SmartFragment", "注册广播");
    }


    /**
     * Requests a status reply only when IM is not 0, the device status is 1 and a MAC is known;
     * the reply returns as command 29 in blddhHandlerCallback.
     */
    private void silenceGetState() {
        if (IMUtil.netStatus != 0 && deviceStatus==1 && !TextUtils.isEmpty(defaultDeviceMac)) {
            TkNetSocketOpt.ViperLogI("Main_SmartFragment", "-xyz--开始60秒一次的撤布防和照明状态扫描");
            SmartHomeImHelper.sendData(handler, SmartHomeImHelper.STATUS_CONTROL_DDH, defaultDeviceIMId, "");
        }
    }


    /**
     * code is the DeviceAddDialog position and is passed to the scanner as its type.
     */
    public void requestCamerePermission(int code) {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(mActivity, permission)) {
            captureClick(code);//打开扫码
        } else {
            // CAMERE_CODE matches @AfterPermissionGranted(CAMERE_CODE) on captureClick, which ties the
            // grant to opening the scanner.
            PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, permission);
        }
    }


    /**
     * The scanner result goes to the activity under request code 10001.
     */
    @AfterPermissionGranted(CAMERE_CODE)
    public void captureClick(int code) {
        Intent intent = new Intent(mActivity, MySmarthomeCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", code);
        intent.putExtras(bundle);
        if (mActivity != null)
            mActivity.startActivityForResult(intent, 10001);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to PermissionUtils
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // 允许后执行上面注解里的方法
    }


    /**
     * A toast appears only for a permanent denial.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtil.show(PermissionUtils.notifyMessage(perms));
        }
    }


    private void dealScene() {
    }


    /**
     * Thread shaped like AsyncTask. The constructor runs onPreExecute on the creating thread,
     * while run does the work and onPostExecute on the worker thread, so overrides must not touch
     * views directly.
     */
    class OperateAsyncTask extends Thread {

        void execute(){
            start();
        }

        OperateAsyncTask() {
            onPreExecute();
        }

        public void run() {
            Integer result = doInBackground();
            onPostExecute(result);
            Log.d("Main_SmartFragment", "do in background result:" + result);
        }

        protected void onPreExecute() {
            showMyDialog("请稍后...");
        }

        /**
         * Returns -1 when the app reports no network; otherwise it logs in if needed and polls
         * netStatus at most 10 times, 200 ms apart (about 2 s), returning the last value.
         */
        Integer doInBackground() {
            if (!ViperApplication.getInstance().networkConnected) {
                return -1;
            }
            if (IMUtil.netStatus == 0) {
                IMUtil.login();
            }
            int i = 10;
            while (IMUtil.netStatus == 0 && i-- > 0) {
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return IMUtil.netStatus;
        }

        void onPostExecute(Integer result) {
        }

    }


    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel shm) {
    }
}
