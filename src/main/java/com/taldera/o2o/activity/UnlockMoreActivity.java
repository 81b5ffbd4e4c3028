/*
 * Shows the user's door-access entries in a grid and opens the tapped door over the network, over
 * Bluetooth LE, or both at once. A tap records the door and its position, starts a button
 * animation and a 10-second timeout, then runs a network request on a worker thread. For
 * BLE-capable doors it also checks permissions and starts BleUnlockService, which reports back
 * through the "com.szIdeaComm.Viper.Unlock" broadcast. The isNetUnlocking and isBluUnlocking flags
 * decide which outcome is shown, and unlockSeq discards network results from older taps. Outcomes
 * are delivered as messages to the main-thread handler, which resets this shared state, stops the
 * animation and shows a toast; the list is filled first from cache, then from the network.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.utils.SDPackageUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.VibratorManager;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.BleManager;
import com.taldera.o2o.bluetooth.BluTipsDialog;
import com.taldera.o2o.bluetooth.action.BleUnlockService;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.MainUnlockDoor;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.MainUnlockMoreModel;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.UnlockAnimUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.UnlockManager;
import com.taldera.utils.ToastUtil;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlockMoreActivity extends CommonBaseActivity {


    /**
     * The FMATACCESS_* codes only label the action record written after a network attempt; the
     * handler is sent the raw UnlockManager code instead.
     */
    private final int FMATACCESS_OPENLOCK_SUCCESS = 0x02;
    private final int FMATACCESS_OPENLOCK_FAIL_0 = 0x0A;
    private final int FMATACCESS_OPENLOCK_FAIL_1 = 0x0B;
    private final int FMATACCESS_OPENLOCK_FAIL_2 = 0x0C;
    public static final String TAG = "UnlockActivity";

    private GridView gv;
    private List<MainUnlockDoor> rights;
    private AccessListAdapter mAccessAdapter;
    private FnAccess fnAccess = ViperApplication.getInstance().getFnAccess();
    private boolean mIsNetwork;
    private String versionName;
    /**
     * Maps a grid position to 1 while its success highlight is shown and to 0 once the highlight
     * is cleared two seconds later; getView presses the button only for 1.
     */
    private SparseIntArray successLock = new SparseIntArray();    // 存下所有解锁成功的item


    // 蓝牙部分
    private boolean isNetUnlocking;           // 是否是网络开锁
    private boolean isBluUnlocking;           // 是否是蓝牙开锁
    /**
     * Read on the worker thread started by unlock, so volatile makes the UI thread's increments
     * visible there.
     */
    private volatile int unlockSeq;           // 每次点击开锁递增，用于识别过期的网络开锁结果
    private int currentPosition;              // 当前点击开锁的位置
    private MainUnlockDoor mDoor;              // 当前点击开锁对象信息
    private boolean isRegNet = false;
    private String deviceName;
    private View animView;
    private BluTipsDialog bluTipsDialog;
    /**
     * Set from the tapped door on every click; the network thread reads it to decide whether a
     * failure is shown at once or left for the BLE outcome.
     */
    private boolean isBluSupport;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_more);
        initTitle(AppRuntimeWorker.getCurrentAreaModel() != null ? AppRuntimeWorker.getCurrentAreaModel().getName() + "小区门禁" : "小区门禁");
        gv = findViewById(R.id.gv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gv.setLayoutParams(params);
        // String.valueOf turns a null versionName into "null" instead of throwing.
        versionName = String.valueOf(SDPackageUtil.getCurrentPackageInfo().versionName);
        fnAccess.insertActionRecord("主界面", " android" + versionName);
        rights = new ArrayList<>();
        // The cache callback always continues into loadDataFromNet, so the network list replaces
        // the cached one when it arrives.
        loadDataFromCache();
        // Registered here and unregistered in onDestroy, so BLE results are handled only while the
        // activity exists.
        registerNet();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterNet();
    }


    /**
     * 注册广播 用于接收蓝牙开锁
     */
    private void registerNet() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.szIdeaComm.Viper.Unlock");
        mActivity.registerReceiver(net, intentFilter);
        isRegNet = true;
        Log.i(TAG, "注册广播");
    }

    /**
     * 注销广播
     */
    private void unRegisterNet() {
        if (net != null && isRegNet) {
            Log.i(TAG, "注销广播");
            try {
                // Exceptions from unregisterReceiver, such as for a receiver that is no longer
                // registered, are printed instead of ending teardown.
                mActivity.unregisterReceiver(net);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver net = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;
            Log.i(TAG, "action:" + action);
            if ("com.szIdeaComm.Viper.Unlock".equals(action)) {
                // A broadcast without the errorCode extra reads as 0 and so counts as success.
                int error_code = intent.getIntExtra("errorCode", 0);
                if (error_code == 0) {
                    // 开锁成功
                    bluLockSuccess();
                } else {
                    // 开锁失败
                    bluLockFail(error_code);
                }
            }
        }
    };

    /**
     * 从缓存读取门禁列表
     */
    private void loadDataFromCache() {
        CommonHttpUtil.getInstance().getUnlockCacheData(new CommonHttpUtil.OnRequestHttpDataListener() {
            @Override
            public void onSuccess(MainUnlockModel actModel) {
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    // The cache supplies normal_door_list while the network refresh uses
                    // more_door_list; a null cached list leaves the grid without an adapter until
                    // the network answers.
                    if (actModel.getNormal_door_list() != null) {
                        rights.clear();
                        rights.addAll(actModel.getNormal_door_list());
                        mAccessAdapter = new AccessListAdapter(rights);
                        gv.setAdapter(mAccessAdapter);
                    }
                }
                // 从缓存加载完数据之后就直接从网络刷新数据
                loadDataFromNet();
            }

            @Override
            public void onFailure() {
                loadDataFromNet();
            }
        });
    }

    /**
     * 从网络拉取最新的门禁列表
     */
    private void loadDataFromNet() {
        if (TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication())) {
            // Guests get no network list, so the grid keeps what the cache gave; with no adapter,
            // LvButtonListener ignores taps.
            if (AppHelper.isGuest())
                return;
            CommonHttpUtil.getInstance().getAllUnlockNetData(new CommonHttpUtil.OnCommonHttpDataListener<MainUnlockMoreModel>() {
                @Override
                public void onSuccess(MainUnlockMoreModel data) {
                    // rights is the same list object the adapter holds, so clearing and refilling
                    // it changes the adapter's data; setData then mainly triggers the redraw.
                    rights.clear();
                    rights.addAll(data.getMore_door_list());
                    // 缓存为空时适配器还未创建
                    if (mAccessAdapter == null) {
                        mAccessAdapter = new AccessListAdapter(rights);
                        gv.setAdapter(mAccessAdapter);
                    } else {
                        mAccessAdapter.setData(rights);
                    }
                    if (rights.size() == 0) {
                        Toast.makeText(mActivity, "门禁列表为空", Toast.LENGTH_LONG).show();
                    }
                }

                // A network failure leaves the cached list as it is.
                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * 检查门禁信息
     * 把门禁码转成蓝牙名称 开锁需要用到
     */
    private void checkBluUnlock() {
        // The name is "Mc" + the first 8 characters of addrset + the BleManager address part; e.g.
        // addrset "1234567890" contributes "Mc12345678", while a shorter addrset is used whole.
        String doorGroup = mDoor.addrset;
        String deviceNamePre = "Mc";      // 群组门禁名称最前面拼Mc
        // 前8位
        if (!TextUtils.isEmpty(doorGroup) && doorGroup.length() >= 8)
            doorGroup = doorGroup.substring(0, 8);

        deviceNamePre = deviceNamePre + doorGroup;
        deviceName = deviceNamePre + BleManager.getAddress(mDoor.usergroup_code, mDoor.doorGroup, mDoor.door_code);
        // A name of exactly "McMc" is treated as a configuration error; the attempt is not closed
        // here, so the animation stays until the network result or the 10-second timeout ends it.
        if (deviceName.equals("McMc")) {
            SDToast.showToast("配置信息出错");
            return;
        }
        // While a network attempt is in flight, the BLE start is deferred 800 ms through
        // delayRunnable; a network success in the meantime clears isBluUnlocking and removes the
        // runnable, so BLE never starts.
        if (isNetUnlocking) {
            isBluUnlocking = true;
            handler.postDelayed(delayRunnable, 800);
        } else {
            isBluUnlocking = true;
            actionBluUnlock(deviceName, mDoor);
        }

    }

    /**
     * 蓝牙开锁
     *
     * @param deviceName 蓝牙名称
     * @param door       开锁对象
     */
    private void actionBluUnlock(String deviceName, MainUnlockDoor door) {
        // When check() passes the service starts at once; otherwise the "完成" button runs check()
        // again and either starts the service or ends only the BLE side, leaving any network
        // attempt running. isBluUnlocking is tested each time because a network success or the
        // timeout may have cleared it meanwhile.
        bluTipsDialog = new BluTipsDialog(mActivity);

        if (bluTipsDialog.check()) {
            bluTipsDialog.dismiss();
            if (isBluUnlocking) {
                bluUnlock(deviceName, door);
            }
        } else {
            bluTipsDialog.setRightBtnText("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bluTipsDialog.stop();
                    if (bluTipsDialog.check()) {
                        if (isBluUnlocking) {
                            bluUnlock(deviceName, door);
                        }

                    } else {
                        if (isBluUnlocking) {
                            UnlockAnimUtil.stopAnima();
                            isBluUnlocking = false;
                        }
                        ToastUtil.show(mActivity, "没有权限，请到设置中打开定位和蓝牙权限！");
                    }
                }
            });

        }
    }

    /**
     * 启动服务
     */
    private void bluUnlock(String deviceName, MainUnlockDoor door) {
        isBluUnlocking = true;
        Log.i(TAG, "blu unlock start BluUnlock service, isNetUnlocking:" + isNetUnlocking);
        Intent intent = new Intent(mActivity, BleUnlockService.class);
        intent.putExtra("action", "unlock");
        intent.putExtra("name", deviceName);
        intent.putExtra("index", currentPosition);
        intent.putExtra("user_group_code", door.usergroup_code);
        intent.putExtra("door_group", door.doorGroup);
        intent.putExtra("door_code", door.door_code);
        // Phone number and unit fall back to empty strings when there is no local user.
        String currPhoneNum = "";
        String currUserUnit = "";
        if (AppHelper.getLocalUser() != null) {
            currPhoneNum = AppHelper.getLocalUser().getUser_mobile();
            currUserUnit = AppHelper.getLocalUser().getUser_unit();
        }
        intent.putExtra("currPhoneNum", currPhoneNum);
        intent.putExtra("currUserUnit", currUserUnit);
        // From API 26 the service is started with startForegroundService, which requires the
        // service to call startForeground shortly after it starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mActivity.startForegroundService(intent);
        else
            mActivity.startService(intent);
    }

    /**
     * 蓝牙解锁成功
     */
    private void bluLockSuccess() {
        Log.i(TAG, "blu unlock success end , isNetUnlocking:" + isNetUnlocking + " |isBluUnlocking:" + isBluUnlocking);
        // Acts only while an attempt is open, so a success after the handler or timeout has reset
        // the flags is ignored; a success while only the network flag is set still ends both
        // paths.
        if (isNetUnlocking || isBluUnlocking) {
            handler.removeCallbacks(timeout);
            isNetUnlocking = false;
            isBluUnlocking = false;
            if (successLock != null)
                successLock.put(currentPosition, 1);
            sendHandler(1, currentPosition);
        }
    }

    /**
     * 蓝牙开锁失败
     */
    private void bluLockFail(int error_code) {

        Log.i(TAG, "blu unlock fail end , isNetUnlocking:" + isNetUnlocking);
        // A failure that arrives when no BLE attempt is in flight is dropped.
        if (!isBluUnlocking) return;
        isBluUnlocking = false;
        // While the network attempt is still running, the BLE failure stays silent; because
        // isBluUnlocking is now false, the network thread sends its own outcome, which closes the
        // attempt.
        if (!isNetUnlocking) {
            handler.removeCallbacks(timeout);
            UnlockAnimUtil.stopAnima();
            sendHandler(3, currentPosition);
            // -1001 asks the system to turn Bluetooth on, and -1002 only advises turning on
            // location; every failure code also shows the generic failure toast for message 3.
            if (error_code == -1001) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1001);
                ToastUtil.show("蓝牙打开失败，请手动打开蓝牙后再试！");
            } else if (error_code == -1002) {
                ToastUtil.show("蓝牙开锁无效，请手动打开定位服务");
            }
        }
    }


    /**
     * 检索权限
     */
    private final static int PERMISSION_CODES = 1002;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };

    /**
     * 检查权限
     */
    private void checkPermission() {
        List<String> missedPermissions = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missedPermissions.add(permission);
            }
        }
        // Requests the whole PERMISSIONS array, not only the missing entries; below API 23 there
        // is no runtime request, so the code goes straight on to checkBluUnlock.
        if (missedPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.requestPermissions(PERMISSIONS, PERMISSION_CODES);
        } else {
            if (mDoor != null)
                checkBluUnlock();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODES) {
            // Only the first result, fine location, is tested; an empty array, as when the request
            // is cancelled, falls through to checkBluUnlock. On denial the attempt stays open
            // until the network result or the timeout.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                ToastUtil.show(mActivity, "没有权限，请到设置中打开定位和蓝牙权限！");
            } else if (mDoor != null) {
                // the 10 s timeout may have dropped the tapped door while the request was open
                checkBluUnlock();
            }
        }
    }


    /**
     * 开锁请求
     *
     * @param index 门禁索引
     */
    private void unlock(final int index, final String doorId) {
        Log.i(TAG, "点击的index：" + index);
        // Captured right after onClick incremented unlockSeq; a later tap increments it again,
        // which marks this thread's result as stale.
        final int seq = unlockSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when there is no local user, which the mapping below records as FAIL_1.
                int code = -1;
                if (AppHelper.getLocalUser() != null && mIsNetwork) {
                    code = UnlockManager.getInstance().unlock(rights.get(index).usergroup_code, AppHelper.getLocalUser().getUser_mobile(), doorId);
                }
                Log.i(TAG, "unlock for fragment ================" + code);
                int result = FMATACCESS_OPENLOCK_FAIL_1;
                // The mapping only feeds the action record: code 2 becomes SUCCESS, while code 5
                // falls to the FAIL_1 default yet is still sent raw to the handler, which shows
                // toast 005.
                if (code == 1 || code == 2) {
                    // 开锁成功
                    result = FMATACCESS_OPENLOCK_SUCCESS;
                } else if (code == 0) {
                    result = FMATACCESS_OPENLOCK_FAIL_0;
                } else if (code == -1) {
                    result = FMATACCESS_OPENLOCK_FAIL_1;
                } else if (code == -2) {
                    result = FMATACCESS_OPENLOCK_FAIL_2;
                }

                if (result != FMATACCESS_OPENLOCK_SUCCESS) {
                    fnAccess.insertActionRecord("开锁", "失败:" + result + "android" + versionName);
                } else {
                    fnAccess.insertActionRecord("开锁", "成功" + " android" + versionName);
                }


                try {
                    // The pause comes before the staleness check, so a new tap during it also
                    // discards this result.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "network unlock end , isBleUnlocking:" + isBluUnlocking);
                // A later tap has started a new attempt, so this result is dropped.
                if (seq != unlockSeq) return;
                isNetUnlocking = false;
                if (result == FMATACCESS_OPENLOCK_SUCCESS) {
                    handler.removeCallbacks(timeout);
                    if (successLock != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                successLock.put(index, 1);
                            }
                        });
                    // A network success cancels any BLE attempt: the deferred start is removed and
                    // the stop_bluUnlock broadcast is sent.
                    if (isBluUnlocking) {
                        isBluUnlocking = false;
                        handler.removeCallbacks(delayRunnable);
                        mActivity.sendBroadcast(new Intent("com.szIdeaComm.Viper.stop_bluUnlock"));
                    }
                    sendHandler(code, index);
                } else {
                    // 网络开锁失败，若设备不支持蓝牙开锁，则立即给出提示
                    if (!isBluSupport) {
                        // The raw code is sent; 0, -1 and -2 have no case in the handler, so they
                        // close the attempt without a toast.
                        sendHandler(code, index);
                    } else {
                        // 这里面处理，如果蓝牙开锁还没结束那就不需要提示
                        if (!isBluUnlocking) {
                            sendHandler(code, index);
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * 把开锁结果交给handler处理
     */
    private void sendHandler(int statue, int index) {
        if (handler != null) {
            // what carries the status code and arg1 the grid position.
            Message message = new Message();
            message.what = statue;
            message.arg1 = index;
            handler.sendMessage(message);
        }
    }

    /////////// 开锁过程中，若开锁时间过长，自动关闭///////////
    private Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Fires 10 s after the last tap; unlike the handler it shows no toast and leaves
            // unlockSeq unchanged, so a network result for the same tap that comes later is still
            // shown.
            if (UnlockAnimUtil.isLoading() || mDoor != null) {
                UnlockAnimUtil.stopAnima();
                if (animView != null)
                    animView.clearAnimation();
                mDoor = null;                 // 关联动画对象
                currentPosition = -1;         // 当前点击开锁的位置
                isNetUnlocking = false;       // 是否是网络开锁
                isBluUnlocking = false;          // 是否是蓝牙开锁
            }
        }
    };

    /////////// 跑到这，说明网络还在跑，等网络跑完再开锁///////////
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the deviceName and mDoor fields as checkBluUnlock left them; if isBluUnlocking
            // was cleared during the 800 ms, nothing starts.
            if (isBluUnlocking) actionBluUnlock(deviceName, mDoor);
        }
    };


    /**
     * Holds the adapter position of one cell; getView creates a new listener on each bind.
     */
    class LvButtonListener implements View.OnClickListener {

        private int index;

        LvButtonListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            if (mAccessAdapter == null) return;
            // Only one attempt runs at a time: while the animation runs, further taps are ignored.
            if (UnlockAnimUtil.isLoading()) return;       //已经开始开锁了
            MainUnlockDoor door = rights.get(index);
            isBluSupport = door.getIsBle();
            mIsNetwork = TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication());

            // A BLE-capable door can still be tried without a network.
            if (!mIsNetwork && !isBluSupport) {
                Log.i(TAG, "isNetworkAvailable is false, return");
                SDToast.showToast("网络不可用");
                return;
            }
            // The timeout is restarted before either path starts, so every attempt is bounded at
            // 10 s.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, 10000);  // 开锁时间超过10秒，自动停止
            mDoor = door;
            currentPosition = index;
            // Incremented before unlock() so the new thread captures the new value and any older
            // thread's result is dropped.
            unlockSeq++;
            animView = view;
            UnlockAnimUtil.startAnima(view);
            // Both paths may run for one tap; isNetUnlocking is set before checkPermission so
            // checkBluUnlock sees it and defers the BLE start.
            if (mIsNetwork) {
                isNetUnlocking = true;
                Log.i(TAG, "network unlock start");
                unlock(index, door.door_code);
            }
            if (isBluSupport) {
                checkPermission();    // 检测蓝牙与位置信息权限
            }
        }
    }

    //开锁结果处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created while the activity is constructed on the main thread, so results from the worker
        // thread and the receiver are all handled here. Each message closes the attempt by
        // resetting the animation, mDoor, the position and both flags, whatever its code.
        @Override
        public void handleMessage(Message msg) {
            String openLockStr = "";
            UnlockAnimUtil.stopAnima();
            if (animView != null) animView.clearAnimation();
            mDoor = null;                        // 关联动画对象
            currentPosition = -1;                // 当前点击开锁的位置
            isNetUnlocking = false;              // 是否是网络开锁
            isBluUnlocking = false;              // 是否是蓝牙开锁
            switch (msg.what) {
                // Codes 1 and 2 mean success; 3, 5, 65 and 66 pick failure strings; any other code
                // ends the attempt with no toast.
                case 1:
                case 2://开锁成功
                    openLockStr = getResources().getString(R.string.toast_openlockSuccess);
                    VibratorManager.vibratorSuccess();
                    final int tempIndex = msg.arg1;
                    PlayDing();
                    if (mAccessAdapter != null)
                        mAccessAdapter.notifyDataSetChanged();
                    // After 2 s the highlight is cleared by setting the position to 0; the check
                    // keeps this from touching a finishing or destroyed activity.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) return;
                            successLock.put(tempIndex, 0);
                            mAccessAdapter.notifyDataSetChanged();
                        }
                    }, 2000);
                    break;
                case 3:
                    openLockStr = getResources().getString(R.string.toast_openlockFail_003);
                    break;
                case 5:
                    openLockStr = getResources().getString(R.string.toast_openlockFail_005);
                    break;
                case 65:
                    openLockStr = getResources().getString(R.string.toast_openlockFail_065);
                    break;
                case 66:
                    openLockStr = getResources().getString(R.string.toast_openlockFail_066);
                    break;
            }
            if (!TextUtils.isEmpty(openLockStr))
                SDToast.showToast("" + openLockStr);
        }
    };


    /**
     * 检索开锁UI适配器
     */
    public class AccessListAdapter extends BaseAdapter {

        private List<MainUnlockDoor> unlockList;

        /**
         * Keeps the list by reference, which is the same rights list the activity refills.
         */
        AccessListAdapter(List<MainUnlockDoor> unlockList) {
            this.unlockList = unlockList;
        }

        void setData(List<MainUnlockDoor> unlockList) {
            this.unlockList = unlockList;
            notifyDataSetChanged();
        }

        public int getCount() {
            return unlockList.size();
        }

        public MainUnlockDoor getItem(int position) {
            return unlockList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_unlock_more, parent, false);
                holder.iv_btn = (ImageView) convertView.findViewById(R.id.iv_btn);
                holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MainUnlockDoor doorItem = unlockList.get(position);
            holder.tv_text.setText(doorItem.addr);
            LvButtonListener listener = new LvButtonListener(position);
            holder.iv_btn.setOnClickListener(listener);
            // Pressed only when successLock holds 1 for this position; a missing entry (-1) or 0
            // leaves it unpressed. Selected marks BLE-capable doors.
            holder.iv_btn.setPressed(successLock.get(position, -1) == -1 ? false : successLock.get(position) == 1);
            holder.iv_btn.setSelected(doorItem.getIsBle());
            // Cells are recycled, so the animation follows the position, not the view: if position
            // 3 is unlocking and its view is reused for position 10, the animation stops; when
            // position 3 is bound again, possibly to another view, it restarts there and animView
            // moves with it.
            if (mDoor != null) {
                if (holder.iv_btn == animView && currentPosition != position) {
                    UnlockAnimUtil.stopAnima();
                    animView.clearAnimation();
                }
                if (currentPosition == position) {
                    UnlockAnimUtil.startAnima(holder.iv_btn);
                    animView = holder.iv_btn;
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView iv_btn;
            TextView tv_text;
        }
    }

    /**
     * Plays the default notification sound on a new thread using the application context; nothing
     * plays if no ringtone is resolved.
     */
    private void PlayDing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "PlayDing thread : " + Thread.currentThread().getName());
                Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                if (uri != null && mActivity != null) {
                    Ringtone rt = RingtoneManager.getRingtone(mActivity.getApplicationContext(), uri);
                    if (rt != null) rt.play();

                }
            }
        }).start();
    }

}
