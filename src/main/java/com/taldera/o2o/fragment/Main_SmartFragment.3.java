package com.taldera.o2o.fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.o2o.activity.WifiAirDeviceListActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.DisplayUtil;
import com.videogo.open.LoadingTextView;
import java.util.ArrayList;

/**
 * Smart-home dashboard fragment. The whole page is inflated once into viewRoot and then hosted as
 * the only row of a RecyclerView, so it scrolls as a single block.
 */
public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler,
        SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler,
        PermissionUtils.PermissionCallbacks {

    // 智能家居视频
    private View cameraControlRoot;
    private LoadingTextView ltv;
    private RelativeLayout m_PlayView;
    private View cameraName;
    private View cameraControl;
    private LinearLayout record;
    private LinearLayout bodyLayout;
    private ImageView ivPlay;
    private View maskView2;
    private GridView lightGv;
    private TextView tvLightMore, tvCurtainMore, plug_ll_more, tvAirMore, tvTvMore, tvAdjustMore, tvInfraredMore;
    private View llCurtainOpen, llCurtainClose, llCurtainPause, llAirOpen, llAirClose, llTvPower;
    private TextView tvCurtainName, tvAirName, tvTvName;
    private ImageView ivAirOpen, ivAirClose, ivCurtainOpen, ivCurtainClose;
    private TextView tvCurtainOpen, tvCurtainClose, tvAirOpen, tvAirClose;
    private View llControlArming, llControlDefence, llControldisalarm;
    private ImageView ivControlDefence, ivControldisalarm, ivArming;
    private TextView tvDeviceStatus, tvControlDefence, tvControldisalarm;
    private Button btnDeviceStatus;

    private View ll_wifiair;
    private View tv_wifiair_more;
    private TextView tv_pm25;
    private TextView tv_temp;
    private TextView tv_wet;

    private View viewRoot;
    private boolean isFirstRun;
    private boolean isFirstLoad;

    private View screenMaskView;
    private SmartHomeDBHelper dbHelper;

    private View screen_root;
    private RecyclerView rl_switch_view;
    private HorizontalListView videoListView, switchListView;
    private int sceneItemWidth;
    private View iv_left, iv_right;
    private VideoMonitor videoMonitor;
    private View ll_old_list, ll_new_list;
    private GridView infraredListView;
    private LinearLayout switch_ll, zz_ll, jj_ll;
    private View infrared_ll, alarmAndManager, noDataRoot, hasDataRoot,
            noDeviceRoot, deviceOfflineTips,
            btnAppliOpen, btnAppliClose,
            btnSenceItemsAir, btnSenceItemsDN, btnSenceItemsXF;
    private View bottomRoot;
    private View adjust_ll;
    private TextView adjust_name;
    private SeekBar adjust_seekbar;
    private ImageButton adjust_switch;

    private LinearLayout air_ll, myFuncBut, curtain_ll, plug_ll, light_ll;
    private ImageButton plug_ll_btn;
    private TextView plug_ll_power, plug_ll_elect, plug_ll_name;
    private View removeDevice, deviceOfflineRemove;
    private TextView rightDeviceStatus;
    private static int itemWidth, itemWidthXf;
    private LinearLayout tv_ll, xf_ll;
    private HorizontalListView xfListView;
    private Button addDevice;

    private ImageView mIvAirAllOnOff, mIvXfAllOnOff, mIvDnAllOnOff;
    private SurfaceView surfaceView;
    private int videoW_P, videoH_P, videoW_H, videoH_H;
    private int width, height;

    private String myCurrentAreaId;

    private View iv_refresh;
    private View view_loading;
    private ImageView iv_loading;

    private final ArrayList<ZigBeeDeviceProp> sceneList;
    private final View.OnClickListener l;
    private final ContextHandler handler;

    /**
     * Holder with no bound fields; its only item view is the prebuilt viewRoot, already wired up
     * in init.
     */
    class ItemView extends RecyclerView.ViewHolder {

        ItemView(View itemView) {
            super(itemView);
        }


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("Main_SmartFragment", "onCreateView");
        // The real page is inflated here and kept in viewRoot. The container is passed only for
        // layout params, since attachToRoot is false; the RecyclerView attaches it later.
        viewRoot = LayoutInflater.from(mActivity).inflate(R.layout.blue_main_home_smarthome, container, false);
        // All view lookups and listeners are set up before onCreateView returns, so they exist by
        // the time onViewCreated runs.
        init(viewRoot);
        // The returned view is only the RecyclerView shell; the dashboard is placed inside it as
        // its single item.
        return inflater.inflate(R.layout.content_rv, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only in onCreate, so it survives view recreation. isFirstRun, by contrast, is reset
        // in every onViewCreated.
        isFirstLoad = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("Main_SmartFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The layout manager must stay a LinearLayoutManager: refreshArrow casts rl_switch_view's
        // manager the same way, and this list uses the same pattern.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every holder wraps the same viewRoot instance. This works only because exactly
                // one holder is ever created; a second one would try to give viewRoot a second
                // parent.
                return new ItemView(viewRoot);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder virewhorder, int position) {
            }

            @Override
            public int getItemCount() {
                // Must stay 1, because there is only one viewRoot to show.
                return 1;
            }
        });
        // Set on every view creation, before the database records are processed.
        isFirstRun = true;
        dealRecordsFromDatabase();
        registerJpush();
    }

    private void init(View v) {
        cameraControlRoot = v.findViewById(R.id.smart_home_camera_root);
        record = (LinearLayout) v.findViewById(R.id.ll_smart_record);
        TextView more = (TextView) v.findViewById(R.id.ll_smart_record_more);
        more.setOnClickListener(l);


        iv_refresh = v.findViewById(R.id.scrollView_refresh_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_refresh.getLayoutParams();
        // Height keeps a 1080:1298 ratio to the screen width, for example 1080 px wide gives 1298
        // and 720 px gives 865. The 1.0 forces floating-point division; without it, widths under
        // 1080 would give 0.
        layoutParams.height = (int) (1.0 * DisplayUtil.getScreenWidth(mActivity) / 1080 * 1298);
        iv_refresh.setLayoutParams(layoutParams);
        Button retry = (Button) v.findViewById(R.id.retry_btn);
        retry.setOnClickListener(l);

        view_loading = v.findViewById(R.id.scrollView_loading_iv);
        iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view_loading.getLayoutParams();
        // Same 1080:1298 ratio as the refresh image, so the loading and retry views are the same
        // height.
        layoutParams2.height = (int) (1.0 * DisplayUtil.getScreenWidth(mActivity) / 1080 * 1298);
        view_loading.setLayoutParams(layoutParams2);

        bodyLayout = (LinearLayout) v.findViewById(R.id.bodyLayout);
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
        // The area id is captured as a string once, when the view is built.
        myCurrentAreaId = "" + AppRuntimeWorker.getArea_id();
        // The flag goes on the host activity's window, so it applies to the whole activity, not
        // just this fragment, until it is cleared.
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
        // These widths are static, so every instance shares them and the last one built sets them.
        // Example: a 1080 px screen at density 3 gives (1080 - 60) / 4 = 255 and (1080 - 60) / 5 =
        // 204.
        itemWidth = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(20)) / 4;
        itemWidthXf = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(20)) / 5;

        // Four scene items per row with 50dp of total margin. Example: 1080 px at density 3 gives
        // (1080 - 150) / 4 = 232.
        sceneItemWidth = (SDViewUtil.getScreenWidth() - SDViewUtil.dp2px(50)) / 4;
        videoW_P = SDViewUtil.getScreenWidth();
        // 16:9 portrait video height. Multiplying before dividing keeps precision: 1080 * 720 /
        // 1280 = 607.
        videoH_P = videoW_P * 720 / 1280;
        // Landscape size is the portrait screen size with width and height swapped, so these
        // values are right only when init runs in portrait.
        videoH_H = SDViewUtil.getScreenWidth();
        videoW_H = SDViewUtil.getScreenHeight();
        // The current video size starts at the portrait size before updateVideoSize is called.
        width = videoW_P;
        height = videoH_P;
        updateVideoSize();
        // 剩余高度=屏幕高度-视频高度-固定栏高度-状态栏
        int innerHeight = videoW_H - videoH_P - SDViewUtil.dp2px(48) - SDViewUtil.dp2px(90) - SDViewUtil.dp2px(48) - SDViewUtil.getStatusBarHeight();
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

        surfaceView = new SurfaceView(mActivity);
    }

    private void refreshArrow() {
        // With fewer than 5 scenes, both arrows stay hidden whatever the scroll position.
        if (sceneList.size() < 5) {
            iv_left.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        } else {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rl_switch_view.getLayoutManager());
            // Returns -1 when no item is fully visible, which leaves the left arrow shown.
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first == 0) {
                iv_left.setVisibility(View.INVISIBLE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
            }
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            // The adapter's item count is used here, not sceneList, so the two must agree for the
            // right arrow to hide at the end.
            int totalItemCount = layoutManager.getItemCount();
            if (last == totalItemCount - 1) {
                iv_right.setVisibility(View.INVISIBLE);
            } else {
                iv_right.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showScreenMaskView() {
        // The mask change is posted as message 6 instead of being done here; the handler's case
        // for 6 does the view work. hideScreenMaskView pairs with it through message 7.
        handler.sendEmptyMessage(6);
    }

    private void hideScreenMaskView() {
        handler.sendEmptyMessage(7);
    }

    /**
     * Message 12 carries pro in arg1; hidePlayView sends the matching message 13 with the same
     * arg1 layout.
     */
    private void showPlayView(int pro) {
        Message msg = new Message();
        msg.what = 12;
        msg.arg1 = pro;
        handler.sendMessage(msg);
    }

    private void hidePlayView(int pro) {
        Message msg = new Message();
        msg.what = 13;
        msg.arg1 = pro;
        handler.sendMessage(msg);
    }
}
