/*
 * Hosts the main tabbed screen for a signed-in user, filling it first from cached unlock data and
 * then from the network, and answers cloud-talk calls that arrive by intent. onCreate reads the
 * cache through loadCachedAllHomeFragmentModel, whose callback goes on to loadDataFromNet whether
 * or not the cache load succeeds. Both success paths end in updateView, which on the UI thread
 * picks the tips fragment or the home fragment and, when it first creates the home fragment,
 * starts requestCloudTalkData. Tab clicks go through MyOnClick, and showFragment swaps fragments
 * by hiding and showing them, tracks currentFragment and discards the loading overlay the first
 * time it runs. A timer turns an overlay that is still visible into a retry prompt, and
 * isRequsting keeps call checks from overlapping.
 */
package com.taldera.o2o.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.calling.CallBack;
import com.taldera.calling.TalkHelper;
import com.taldera.library.common.SDActivityManager;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.StartScRoot;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.Main_CircumFragment;
import com.taldera.o2o.fragment.Main_HomeFragment;
import com.taldera.o2o.fragment.Main_TenementFragment;
import com.taldera.o2o.fragment.MyAccountFragment;
import com.taldera.o2o.fragment.TipsFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.utils.LoadingUtil;
import com.taldera.utils.LogUtils;
import com.taldera.utils.ToastUtil;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;

import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueMainActivity extends BaseActivity {

    /**
     * Values that updateView stores in dataFrom: 1 when the latest refresh came from a network
     * response, 2 when it came from the cache.
     */
    public static final int DATA_FROM_REQUEST = 1;
    public static final int DATA_FROM_LOAD_CACHE = 2;
    public static final String NET_CONNECT = "net_connect";
    public static final String NET_DISCONNECT = "net_disconnect";
    /**
     * Written at the end of each updateView run, so after the cache load and then the network
     * response it holds DATA_FROM_REQUEST; this class never reads it.
     */
    public static int dataFrom;

    private static final String TAG = "BlueMainActivity";
    private LinearLayout tabs;
    private ImageView iv_loading;
    private View mainContext;
    private View mainLoading;
    private Fragment currentFragment;
    private Main_HomeFragment mMain_homeFragment;
    private Main_CircumFragment mMain_circumFragment;
    private Main_TenementFragment mMain_tenementFragment;
    private MyAccountFragment mMyaccountFragment;
    private TipsFragment mTipsFragment;
    private Button btnSq;
    private Button btnWy;
    private VideoMonitor videoMonitor;

    /**
     * Static feature flags that this class only reads: isLoadSq and isLoadWy decide the two button
     * visibilities in isLoad, and isLoadJj or isLoadJk makes updateView start the video monitor.
     */
    public static boolean isLoadSq = false;
    public static boolean isLoadWy = false;
    public static boolean isLoadJj = false;
    public static boolean isLoadKs = false;
    public static boolean isLoadJk = false;
    public static boolean isLoadHj = false;
    private Activity activity = this;
    /**
     * Set on entry to requestCloudTalkData and cleared when the check finishes, fails or is
     * skipped; on the path that calls startTalk, that method's delayed task clears it instead.
     */
    private boolean isRequsting;//是否正在请求连云信息
    /**
     * Request codes matched in onActivityResult after masking to the low 16 bits; ACTION_LOGIN is
     * not matched there.
     */
    public static final int ACTION_DEVICE_MANAGER = 10001;
    public static final int ACTION_CHANGE_AREA = 10002;
    public static final int ACTION_LOGIN = 10003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "app start main activity onCreate:" + System.currentTimeMillis());
        // The window flags are added before super.onCreate, so from its first frame the window
        // keeps the screen on, turns it on and dismisses the keyguard.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        mIsNeedSlideFinishLayout = false;
        // Without a local user the activity opens login and finishes before any layout is set, so
        // bind stays false and onDestroy skips the unbind.
        if (ViperApplication.getApplication ().getmLocalUser() == null) {
            LoginActivity.startActivity(this);
            this.finish();
            return;
        }
        setContentView(R.layout.blue_main);
        SDActivityManager.getInstance().addActivity(this);
        btnSq = (Button) findViewById(R.id.btn_sq);
        btnWy = (Button) findViewById(R.id.btn_wy);
        mainContext = findViewById(R.id.main_content);
        mainLoading = findViewById(R.id.scrollView_loading_iv);
        // initLoadingView starts the spinner and the 10 second timeout, and initTabs must come
        // before the cache load below, whose callback uses tabs.
        initLoadingView();
        initTabs();
        ViperApplication.getInstance().getAppLoadDelay().logined();

        Log.i(TAG, "onCreate load cathe");
        // The cache is read first so the screen can fill before the network answers; the callback
        // then requests network data either way.
        loadCachedAllHomeFragmentModel();
        // Sends the BLE unlock service action "restart", which stops it while no door is connected.
        stopService();
        Intent intent = new Intent(this, StartScRoot.class);
        // bind becomes true once the bind request succeeds, and onDestroy unbinds only in that
        // case.
        bind = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean bind;
    /**
     * Keeps the StartScRoot binding for the activity's lifetime; disconnects are ignored.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bind = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private LoadingUtil loadingUtil = new LoadingUtil();
    private TextView tv_loading;
    private TextView tv_retry;
    private Handler handler = new Handler();
    /**
     * Timeout for the loading overlay. Once showFragment has run, mainLoading is null and nothing
     * happens; otherwise the spinner becomes an error image and the whole overlay becomes a retry
     * button.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mainLoading == null || mainLoading.getVisibility() != View.VISIBLE) {
            } else {
                loadingUtil.stopRotate(iv_loading);
                iv_loading.setImageResource(R.drawable.network_error);
                tv_loading.setText(R.string.network_error);
                tv_retry.setVisibility(View.VISIBLE);
                mainLoading.setClickable(true);
                mainLoading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The overlay stops taking clicks until the timeout fires again, so
                        // repeated taps during a retry send no extra requests.
                        mainLoading.setClickable(false);
                        tv_retry.setVisibility(View.GONE);
                        iv_loading.setImageResource(R.drawable.main_loding);
                        tv_loading.setText(R.string.loading_data);
                        loadingUtil.startRotate(mActivity, iv_loading);
                        loadDataFromNet();
                        // The same runnable is re-armed with a longer 15 second wait, so each
                        // failed retry offers the retry prompt again.
                        handler.postDelayed(runnable, 15000);
                    }
                });
            }
        }
    };

    private void initLoadingView() {
        iv_loading = (ImageView) mainLoading.findViewById(R.id.iv_loading);
        tv_loading = (TextView) mainLoading.findViewById(R.id.tv_loading);
        tv_retry = (TextView) mainLoading.findViewById(R.id.tv_retry);
        loadingUtil.startRotate(mActivity, iv_loading);
        // The first timeout is 10 seconds; if data arrives sooner, showFragment removes the
        // overlay and the runnable finds nothing to do.
        handler.postDelayed(runnable, 10000);

    }

    private void loadDataFromNet() {
        // Network data is fetched only for a signed-in user; without one, a non-guest is sent to
        // login while a guest requests nothing.
        if (AppHelper.getLocalUser() != null ) {
            CommonHttpUtil.getInstance().getUnlockNetData(new CommonHttpUtil.OnRequestHttpDataListener() {
                @Override
                public void onSuccess(MainUnlockModel model) {
                    // A network result refreshes the view, signs in to IM and then posts
                    // MESSAGE_INDEX_DATA_UPDATE for other listeners.
                    Log.i(TAG, "load from request onFinish");
                    updateView(BlueMainActivity.DATA_FROM_REQUEST);
                    IMUtil.login(); // the default house is in memory now: sign in to the cloud-talk IM
                    SDEventManager.post(EnumEventTag.MESSAGE_INDEX_DATA_UPDATE.ordinal());
                }

                @Override
                public void onFailure() {
                }
            });
        }else if(!O2oConfig.isGuest()){
            LogUtil.ee( "当前O2oConfig.isGuest()=" + O2oConfig.isGuest());
            LoginActivity.startActivity(this);
        }
    }

    private void stopService() {
        // Runs only when the BLE feature is on; from Android O a service started this way must use
        // startForegroundService.
        if (ViperApplication.getInstance().getFnSet().getBLE_Enable()) {
            LogUtils.logF(TAG, "stop BluUnlock service");
            Intent intent = new Intent(this, BleUnlockService.class);
            intent.putExtra("action", "restart");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * 打电话或video call 处理
     */
    private void requestCloudTalkData() {
        if (ViperApplication.getInstance().getmLocalUser() == null) return;
        if (isRequsting) return;
        isRequsting = true;
        Log.i(TAG, "cloud_talk requestCloudTalkData");
        // A push_time extra that is less than 500 ms old is answered straight from the launch
        // intent, with no server check. With push_time 1000 and now 1300 the difference 300 is
        // answered; at 1600 it is 600 and falls through to the server check. A non-numeric value
        // is logged and also falls through.
        final String push_time = getIntent().getStringExtra("push_time");
        if (!TextUtils.isEmpty(push_time)) {
            try {
                long push = Long.parseLong(push_time);
                long now_diff = System.currentTimeMillis() - push;
                if (now_diff > 0 && now_diff < 500) {
                    showMainHome();
                    mMain_homeFragment.answerCall(activity, getIntent());
                    isRequsting = false;
                    return;
                }
            } catch (Exception e) {
                Log.i(TAG, "parse push time error");
            }
        }
        String user_mobile = ViperApplication.getInstance().getmLocalUser().getUser_mobile();
        String msg_id = getIntent().getStringExtra("msg_id");
        if (msg_id == null) {
            msg_id = "";
        }
        // Clearing the extra makes a later check on this same intent send an empty msg_id.
        getIntent().putExtra("msg_id", "");

        TalkHelper.HELPER.checkTalkMsg( user_mobile, msg_id, 1, new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "cloud_talk checkTalkMsg:" + data);
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    JSONObject extParameters = jsonObj.getJSONObject("ext_parameters");
                    // Only a recent message starts a call: server_time 1000 and push_time 970 give
                    // 30, under 60, so startTalk runs, while push_time 930 gives 70 and only
                    // releases the guard.
                    long diff = jsonObj.getLong("server_time") - extParameters.getLong("push_time");
                    if (diff < 60) {
                        // isRequsting stays set on this path; startTalk's delayed task clears it.
                        startTalk(extParameters);
                    } else {
                        isRequsting = false;
                        Log.d(TAG, "cloud_talk somebody stop talk:" + data);
                    }
                } catch (JSONException e) {
                    isRequsting = false;
                    Log.d(TAG, "cloud talk report to server json parse error:" + data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isRequsting = false;
                Log.d(TAG, "cloud talk report to server fail:" + msg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on to the home fragment when it exists.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mMain_homeFragment != null) {
            mMain_homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Device management (10001) and the house list (10002) are started by the tabs' fragments.
        int code = requestCode & 0xffff;
        // Requests started from a support fragment carry that fragment's index above the low 16
        // bits, so the mask recovers the code: 75537 (10001 + 65536) gives 10001. Device
        // management always reloads; the area change reloads only when it returns RESULT_OK.
        if (code == ACTION_DEVICE_MANAGER || (code == ACTION_CHANGE_AREA && resultCode == RESULT_OK)) {
            loadDataFromNet();
        }
    }

    private void startTalk(final JSONObject ext_parameters) {
        Log.i(TAG, "cloud_talk ready to start talk");
        // The answer is delayed 500 ms on processHandler; the JSON fields are read inside the
        // task, so a missing one is caught and logged there.
        processHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                try {
                    String last_msg_id = TalkHelper.HELPER.getSpString(
                            "msg_id");
                    // A msg_id equal to the one TalkHelper has stored is not answered again.
                    if (ext_parameters.getString("msg_id").equals(last_msg_id)) {
                        isRequsting = false;
                        Log.i(TAG, "cloud_talk isRequsting false");
                        return;
                    }

                    // Each of these keys must be present; a missing one throws JSONException,
                    // skips the answer and falls through to clearing the guard.
                    intent.putExtra("push_time", "" + ext_parameters.getString("push_time"));
                    intent.putExtra("msg_id", ext_parameters.getString("msg_id"));
                    intent.putExtra("area_id", ext_parameters.getString("area_id"));
                    intent.putExtra("door_code", ext_parameters.getString("door_code"));
                    intent.putExtra("chat_room", ext_parameters.getString("chat_room"));
                    intent.putExtra("from_addr", ext_parameters.getString("from_addr"));
                    intent.putExtra("chat_type", ext_parameters.getString("chat_type"));
                    intent.putExtra("peerId", ext_parameters.getString("peerId"));
                    intent.putExtra("channel_profile", ext_parameters.getString("channel_profile"));


                    // The title is the current area's name, or an empty string when no area model
                    // is available.
                    BindAreaModel am = AppRuntimeWorker.getCurrentAreaModel();
                    String title = "";
                    if (am == null) {
                        title = "";
                    } else {
                        title = am.getName();
                    }
                    String user_mobile = ViperApplication.getInstance().getmLocalUser().getUser_mobile();
                    intent.putExtra("title", title);
                    intent.putExtra("user_mobile", user_mobile);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The home tab is brought forward first so the fragment that answers the call
                    // is the one on screen.
                    showMainHome();
                    mMain_homeFragment.answerCall(activity, intent);
                } catch (JSONException e) {
                    Log.d(TAG, "json parse error:" + e.toString());
                }

                isRequsting = false;
            }
        }, 500);
    }

    private void showMainHome() {
        // The click runs MyOnClick for tab 0, which shows the home or tips fragment and updates
        // the tab states; nothing happens when home is already current.
        if (currentFragment == null
                || !(currentFragment instanceof Main_HomeFragment)) {
            tabs.getChildAt(0).performClick();
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
        if (mMain_homeFragment != null) {
            // The home fragment's call is paused with the activity; onStop stops it.
            mMain_homeFragment.pauseCall();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because requestCloudTalkData reads its extras through getIntent.
        setIntent(intent);
        Log.i(TAG, "onNewIntent intent:" + intent + ",order:" + intent.hasExtra("order") + ",action:" + intent.hasExtra("action"));
        // An "order" extra also lets the window show over the lock screen, wake the screen and
        // dismiss the keyguard.
        if (intent.hasExtra("order")) {
            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            win.setAttributes(params);
        }
        // Before the home fragment exists the check is left to updateView, which runs it once
        // right after creating that fragment.
        if (mMain_homeFragment != null) {
            requestCloudTalkData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged,hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        Log.i(TAG, "onApplyThemeResource");
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void onResumeFragments() {
        Log.i(TAG, "onResumeFragments");
        super.onResumeFragments();
    }

    private void initTabs() {
        tabs = (LinearLayout) findViewById(R.id.main_tab);
        // Each child of main_tab is the tab for its index; a disabled child marks the selected
        // tab, so tab 0 starts selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setOnClickListener(new MyOnClick(i));
            tabs.getChildAt(i).setEnabled(true);
        }
        // 选中首页
        tabs.getChildAt(0).setEnabled(false);
    }

    private void showFragment(Fragment fragment) {
        // The first call reveals the content area and drops the loading overlay; setting
        // mainLoading to null makes the timeout runnable and later calls skip it.
        if (mainLoading != null) {
            mainContext.setVisibility(View.VISIBLE);
            loadingUtil.stopRotate(iv_loading);
            mainLoading.setVisibility(View.GONE);
            mainLoading = null;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Fragments are added once and then hidden or shown, so each keeps its view state across
        // tab switches.
        if (!fragment.isAdded()) {
            ft.add(R.id.main_content, fragment);
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // commitAllowingStateLoss lets the switch go through even if it runs after the activity's
        // state has been saved.
        ft.show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Starts at -1 so the first tap always proceeds; updateView sets it to 0 when it shows tips
     * but leaves it unchanged when it shows home.
     */
    private int lastPositon = -1;

    class MyOnClick implements android.view.View.OnClickListener {

        private int position;

        MyOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the tab that is already current does nothing. lastPositon is recorded
            // only when the tapped tab becomes the selected one.
            if (lastPositon == position) return;

            // Stays true except when a guest taps tab 3: login opens, and the previous tab stays
            // selected with lastPositon unchanged, so a later tap tries again. A position beyond 3
            // only updates the tab states.
            boolean showHjTab = true;
            switch (position) {
                case 0:
                    // Until an area is bound, tab 0 shows the tips fragment instead of home.
                    if (!CommonHttpUtil.getInstance().isBindArea()) {
                        if (mTipsFragment == null) {
                            mTipsFragment = new TipsFragment();
                        }
                        showFragment(mTipsFragment);
                    } else {
                        Log.i(TAG, "app start show " + "mMain_homeFragment:" + System.currentTimeMillis());
                        if (mMain_homeFragment == null) {
                            mMain_homeFragment = new Main_HomeFragment();
                        }
                        showFragment(mMain_homeFragment);
                    }
                    break;
                case 1:
                    if (mMain_circumFragment == null) {
                        mMain_circumFragment = new Main_CircumFragment();
                    }

                    showFragment(mMain_circumFragment);
                    showHjTab = true;
                    break;
                case 2:
                    if (mMain_tenementFragment == null) {
                        mMain_tenementFragment = new Main_TenementFragment();
                    }
                    showFragment(mMain_tenementFragment);
                    showHjTab = true;
                    break;
                case 3:
                    if (O2oConfig.isGuest()) {
                        LoginActivity.startActivity(activity);
                        showHjTab = false;
                    } else {
                        if (mMyaccountFragment == null) {
                            mMyaccountFragment = new MyAccountFragment();
                        }
                        showFragment(mMyaccountFragment);
                        showHjTab = true;
                    }
                    break;
                default:
                    break;
            }
            if (showHjTab) {
                lastPositon = position;
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    tabs.getChildAt(i).setEnabled(true);
                }
                tabs.getChildAt(position).setEnabled(false);
            }
        }

    }

    /**
     * Time of the back press that showed the exit hint; 0 at first, so the first press always
     * shows it.
     */
    private long lastPressed = 0L;

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait. Otherwise two presses within 1000 ms exit:
        // a press at 5000 shows the hint, one at 5800 exits and calls the application's
        // onTerminate, and one at 6200 shows the hint again and restarts the window.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewUtil.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if (System.currentTimeMillis() - lastPressed < 1000L) {
            super.onBackPressed();
            ViperApplication.getInstance().onTerminate();
        } else {
            lastPressed = System.currentTimeMillis();
            ToastUtil.show("再按一次退出!");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged:" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        // Portrait shows the tab bar and leaves fullscreen; landscape goes fullscreen and hides
        // the tabs.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tabs.setVisibility(View.VISIBLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            tabs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        Log.i(TAG, "onAttachFragment");
        super.onAttachFragment(fragment);
    }

    public void loadCachedAllHomeFragmentModel() {
        Log.i(TAG, "app start OKHTTP load unlock from cache:" + System.currentTimeMillis());
        CommonHttpUtil.getInstance().getUnlockCacheData(new CommonHttpUtil.OnRequestHttpDataListener() {
            @Override
            public void onSuccess(MainUnlockModel model) {
                Log.i(TAG, "app start OKHTTP  load unlock from cache onSuccess:" + System.currentTimeMillis());
                BlueMainActivity.this.updateView(DATA_FROM_LOAD_CACHE);
                IMUtil.login();
                loadDataFromNet();
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "OKHTTP load unlock from cache onFailure");
                loadDataFromNet();
            }
        });
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        super.onEventMainThread(event);
        int tagInt = event.getTagInt();
        // A REQUEST_INDEX_DATA_UPDATE event from elsewhere triggers a fresh network load.
        if (tagInt == EnumEventTag.REQUEST_INDEX_DATA_UPDATE.ordinal()) {
            loadDataFromNet();
        }
    }


    private void updateView(final int dataFrom) {
        Log.i(TAG, "updateView dataFrom:" + dataFrom);
        // The work is run on the UI thread because the listeners may call back from another
        // thread; created is checked there so nothing is shown after the activity is gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!created) {
                    Log.i(TAG, " isDestroyed");
                    return;
                }
                // The video monitor is fetched and initialised only once, the first time either
                // flag is set.
                if (isLoadJk || isLoadJj) {
                    if (videoMonitor == null) {
                        videoMonitor = ViperApplication.getApplication().getVideoMonitor();
                        videoMonitor.init();
                    }
                    Log.i(TAG, "videoMonitor init");
                }
                isLoad();
                try {
                    // Without a bound area the tips fragment is shown and tab 0 marked selected,
                    // with lastPositon set to 0 so another tap on tab 0 is ignored.
                    if (!CommonHttpUtil.getInstance().isBindArea()) {
                        Log.i(TAG, "show tip fragment");
                        if (mTipsFragment == null) mTipsFragment = new TipsFragment();
                        showFragment(mTipsFragment);
                        for (int i = 0; i < tabs.getChildCount(); i++) {
                            tabs.getChildAt(i).setEnabled(true);
                        }
                        tabs.getChildAt(0).setEnabled(false);
                        lastPositon = 0;
                    } else {
                        // Home is created once, and that first creation runs the pending call
                        // check. Later refreshes switch to home only while tips is showing, so the
                        // tab the user chose stays on screen.
                        if (mMain_homeFragment == null) {
                            Log.i(TAG, "app start show main fragment:" + System.currentTimeMillis());
                            mMain_homeFragment = new Main_HomeFragment();
                            showFragment(mMain_homeFragment);
                            requestCloudTalkData();
                        } else {
                            if (currentFragment == mTipsFragment) {
                                showFragment(mMain_homeFragment);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.i(TAG, "show fragment exception");
                }

                BlueMainActivity.dataFrom = dataFrom;
            }
        });
    }

    private void isLoad() {
        // Each service button is shown only while its flag is set, and the home and account
        // fragments, if created, apply their own visibility.
        if (isLoadSq) btnSq.setVisibility(View.VISIBLE);
        else btnSq.setVisibility(View.GONE);

        if (isLoadWy) btnWy.setVisibility(View.VISIBLE);
        else btnWy.setVisibility(View.GONE);
        if (mMain_homeFragment != null) {
            mMain_homeFragment.isLoad();
        }
        if (mMyaccountFragment != null) {
            mMyaccountFragment.isLoad();
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        // The global upload runs each time the activity stops, before the home fragment's call is
        // stopped.
        CdiNetGlobalCore.gbUploadData.UploadData();
        super.onStop();
        if (mMain_homeFragment != null) {
            mMain_homeFragment.stopCall();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The service is unbound only if binding succeeded in onCreate.
        if (bind) {
            unbindService(mConnection);
        }
        super.onDestroy();
        O2oConfig.autoPlayVideo = true;

        if (mMain_homeFragment != null) {
            mMain_homeFragment.destroy();
        }
        // All fragments are removed in one transaction and their references cleared; the
        // loss-allowing commit is used because state may already be saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mMain_homeFragment != null) {
            ft.remove(mMain_homeFragment);
            mMain_homeFragment = null;
        }
        if (mMain_circumFragment != null) {
            ft.remove(mMain_circumFragment);
            mMain_circumFragment = null;
        }
        if (mMain_tenementFragment != null) {
            ft.remove(mMain_tenementFragment);
            mMain_tenementFragment = null;
        }
        if (mMyaccountFragment != null) {
            ft.remove(mMyaccountFragment);
            mMyaccountFragment = null;
        }
        if (mTipsFragment != null) {
            ft.remove(mTipsFragment);
            mTipsFragment = null;
        }
        ft.commitAllowingStateLoss();

        // When the BLE feature is off, a broadcast with the unlock_destroy action is sent.
        if (!ViperApplication.getInstance().getFnSet().getBLE_Enable()) {
            sendBroadcast(new Intent("com.szIdeaComm.Viper.unlock_destroy"));
        }

        IMUtil.deinit();

    }


    /**
     * Does nothing when the activity is null.
     */
    public static void startActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, BlueMainActivity.class));
        }
    }
}
