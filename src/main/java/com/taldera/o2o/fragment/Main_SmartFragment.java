package com.taldera.o2o.fragment;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.XfAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.o2o.adapter.InfraredDeviceAdapter;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.LoadingUtil;
import com.videogo.open.LoadingTextView;
import com.videogo.openapi.EZPlayer;
import java.util.ArrayList;

/**
 * Fragment for the smart-home screen. It receives UDP results, device-control requests,
 * context-handler messages and permission results through the interfaces it implements.
 */
public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {

    /**
     * Public so other classes can refer to the same push keys. The string behind JPUSH does not
     * match its name, so compare against the constant and never against a literal.
     */
    public static final String ALI_PUSH = "ALI_PUSH";
    public static final String JPUSH = "ZON_JPUSH";

    private static final String TAG = "Main_SmartFragment";

    /**
     * Message codes for the fragment's handler. Each must stay distinct from every other code
     * handled in the same switch. The sequence skips 10.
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
    private static final int MSG_NET_DISCONNECT = 17;//网络断开
    private static final int MSG_NET_CONNECT = 18;//网络连接
    private static final int MSG_PUSH_UPDATA = 19;
    private static final int STOP_CAMERA = 20;
    /**
     * 0x46 is 70, which is well clear of the 4 to 20 range used above.
     */
    private static final int XF_CONTROL_FAILED = 0x46;

    /**
     * 0x1B is 27, which is also outside the 4 to 20 range.
     */
    private static final int REFLASH_ACTION_DATA = 0x1B;

    //绑定设备的mac号
    public static String BIND_DEVICE_MAC;
    public static boolean bindDeviceSuccess;
    /**
     * These flags are static like the bind fields. Their state carries over when the fragment is
     * recreated within the same process.
     */
    private static boolean isHadLoadgetStatus;
    private static boolean needDealData;
    private static int itemWidth;
    private static int itemWidthXf;
    /**
     * Final with no initializer, so every constructor must assign it exactly once.
     */
    private final float touchLenght;
    public View.OnClickListener smRefreshClicked;
    private View viewRoot;
    private int height;
    private int width;
    private float touchStartX;
    private int currentOrder;
    private SmartHomeDBHelper dbHelper;
    private SmartHomeModel shm;
    /**
     * The list references are final and are never replaced. Refresh them by clearing and
     * refilling, so that adapters holding the same instance see the change.
     */
    private final ArrayList<ZigBeeDevice> lightList; // 灯列表
    private final ArrayList<ZigBeeDevice> curtainList; // 窗帘列表
    private final ArrayList<ZigBeeDevice> airList; // 空调列表
    private final ArrayList<ZigBeeDevice> tvList; // 电视列表
    private final ArrayList<Integer> lightStatus; // 灯的亮度列表
    private final ArrayList<ZigBeeDevice> plugList; // 插座列表
    private final ArrayList<ZigBeeDevice> infraredList; // 红外电器列表
    private final ArrayList<ZigBeeDevice> adjustList; // 可调设备列表
    private final ArrayList<ZigBeeDeviceProp> sceneList; // 情景列表
    /**
     * Final, so it is fixed for the lifetime of the fragment once the constructor sets it.
     */
    private final long IM_OUTTIME;
    private boolean isGetWlanData;
    private int defaultDeviceIMId;//默认设备的imid
    private String defaultDeviceMac;
    private SDDialogProgress mProgress;
    private EZPlayer mEZPlayer;
    private VideoMonitor videoMonitor;
    private String videoIP;
    private String videoPort;
    private String videoUS;
    private String videoPS;
    private int myselectroomIndex;
    private boolean isFullScreen;
    private RelativeLayout m_PlayView;
    private int myClickViewIndex;
    private int sceneClickIndex;
    private int xfSceneClickIndex;
    private boolean isDirectGetDeviceState;
    private boolean isPalying;
    private int deviceState;
    private int deviceStatus;
    private String myCurrentAreaId;

    private boolean isFirstRun;
    private boolean isFirstLoad;
    private final LoadingUtil loadingUtil;

    private boolean getDataSuccess;
    private Gson gson;
    private int sceneItemWidth;
    private Handler h;

    /**
     * Assigned once in the constructor and shared by the views that use it. Replacing the listener
     * means changing the constructor.
     */
    private final View.OnClickListener l;

    private final IAppliInitData blddhHandlerCallback;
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
    private View screenMaskView;
    private View screen_root;

    private TextView tvDeviceStatus;

    private Button addDevice;
    private View removeDevice;

    private TextView rightDeviceStatus;

    private Button btnDeviceStatus;
    private View deviceOfflineTips;
    private View deviceOfflineRemove;
    private View bottomRoot;
    private View cameraControlRoot;
    private View hasDataRoot;
    private View noDataRoot;
    private View noDeviceRoot;
    private LoadingTextView ltv;
    private ImageView ivPlay;
    private View iv_left;
    private View iv_right;
    private InfraredDeviceAdapter infraredAdapter;
    private GridView infraredListView;
    private View infrared_ll;

    private int[] resIds;
    private TextView tvTvName;
    private ImageView ivTvPower;
    private LinearLayout tv_ll;
    private LinearLayout zz_ll;
    private ImageView ivAirOpen;
    private ImageView ivAirClose;
    private MessageModel alarmingMode;
    private LinearLayout bodyLayout;
    private SwitchAdapterForFragment sAdapter;
    private ImageButton plug_ll_btn;
    private TextView plug_ll_power;
    private ImageView ivLightOpen;
    private ImageView ivLightClose;
    private View alarmAndManager;

    private String xq_id;
    /**
     * Package-private, so other classes in this package can read and change it directly.
     */
    boolean vibleToUser;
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

    /**
     * Has the same value as MSG_NET_DISCONNECT (17). Any code that checks both in one place cannot
     * tell them apart.
     */
    public static final int CAMERE_CODE = 17;

    private String door_code;
    private View cameraName;
    private View btnAppliOpen;
    private View btnAppliClose;
    private TextView recordMore;
    private View recordRoot;
    private LinearLayout jj_ll;
    private View maskView2;
    private View adjust_ll;
    private TextView adjust_name;
    private ImageButton adjust_switch;
    private TextView tvAdjustMore;
    private SeekBar adjust_seekbar;
    private View cameraControl;
    private ImageView ivArming;
    private ImageView ivControldisalarm;
    private TextView tvControldisalarm;
    private View llControldisalarm;
    private ImageView ivControlDefence;
    private TextView tvControlDefence;
    private View llControlDefence;
    private View llControlArming;
    private BaseQuickAdapter<ZigBeeDeviceProp, BaseViewHolder> sceneAdaper;
    private ImageView ivCurtainOpen;
    private ImageView ivCurtainClose;
    private View llTvPower;
    private View llAirOpen;
    private View llAirClose;
    private View llCurtainOpen;
    private View llCurtainClose;
    private View llCurtainPause;
    private View btnSenceItemsDN;
    private View btnSenceItemsXF;
    private View btnSenceItemsAir;
    private ImageView mIvDnAllOnOff;
    private ImageView mIvXfAllOnOff;
    private ImageView mIvAirAllOnOff;
    private boolean isIvDnSelect;
    private boolean isIvXfSelect;
    private boolean isIvAirSelect;
    private XfAdapterForFragment xfAdapter;
    private RecyclerView rl_switch_view;
    private HorizontalListView xfListView;

    MCTipsDialog dialogConfirm;

    /**
     * These failure codes are instance finals, not static constants, so they are set per instance
     * in the constructor. Keep them distinct from the MSG_ codes if they go through the same
     * handler.
     */
    private final int ALARM_FAILED;
    private final int DISALARM_FAILED;
    private final int CANCEL_ALARM_FAILED;
    private final int GET_ALARM_FAILED;
    private final int DEL_DEVICE_FAILED;
    private final int SEARCH_DEVICE_FAILED;
    private final int DEVICE_CONTROL_FAILED;
    private final int DEVICE_CONTROL_ZIGBEE;
    private final int SMART_CONTROL_FAIL;
    /**
     * Final, so the handler and receiver are created once per fragment instance. The receiver has
     * to be registered and unregistered with this same instance.
     */
    private final ContextHandler handler;
    private final BroadcastReceiver jPush;

}
