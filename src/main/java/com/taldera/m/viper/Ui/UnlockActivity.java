/*
 * Shows the current area's door entries as a grid of unlock buttons and opens a door over
 * Bluetooth LE or a network request when one is tapped. The constructor builds two main-thread
 * handlers. onCreate first lets mHandler load the cached door list, then asks the server for a
 * fresh one; both paths refill rights, attach an adapter once the grid has a measured height, and
 * save the BLE doors to the local database. A tap starts a looping animation and runs either the
 * BleDoor callback flow, with a timeout thread that can fall back to OpenLock, or OpenLock alone.
 * Every result reaches handler h as an UnlockManager code with the door index in arg1, and h shows
 * toasts, sound and the pressed state kept in successLock.
 */
package com.taldera.m.viper.Ui;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.utils.LogUtil;
import com.taldera.library.utils.SDPackageUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.R;
import com.taldera.m.viper.System.VibratorManager;
import com.taldera.m.viper.Util.UnlockAnimation;
import com.taldera.o2o.activity.CommonBaseActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.BleConnecter;
import com.taldera.o2o.ble.BleManager;
import com.taldera.o2o.ble.BleScanner;
import com.taldera.o2o.ble.DoorCache;
import com.taldera.o2o.ble.callback.IConnectBle;
import com.taldera.o2o.ble.callback.IScanBle;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.MainUnlockDoor;
import com.taldera.o2o.model.act.MainUnlockMoreModel;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.UnlockManager;
import com.taldera.utils.LogUtils;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class UnlockActivity extends CommonBaseActivity {

    public final static String UNLCOK_RIGHTS = "unlcok_rights";

    /**
     * Created only by the server or cache callbacks when gv has a nonzero height; click and unlock
     * code returns early while it is still null.
     */
    private AccessListAdapter mAccessAdapter;

    /**
     * Fetched in the constructor, so it is already set when onCreate records the screen visit.
     */
    private FnAccess fnAccess;
    private DBResolver resolver;

    /**
     * Loads the cached door list on the main thread; requestComments sends it message 1, and the
     * message code itself is never read.
     */
    Handler mHandler;
    /**
     * Receives unlock results from worker threads: what is an UnlockManager result code and arg1
     * is the grid position of the door.
     */
    Handler h;
    public static final String TAG = "UnlockActivity";
    private GridView gv;
    /**
     * Cell and button sizes in pixels, computed by setGVStyle from gvWidth and gvHeight, which are
     * read from the grid when a door list arrives.
     */
    private int GridViewItemWidth = 0;
    private int GridViewItemHeight = 0;
    private int ImageViewItemHeight = 0;
    private int gvHeight = 0;
    private int gvWidth = 0;
    /**
     * anim is true while the unlock animation runs and blocks further taps; unlock keeps that
     * animation looping until a result message or a config error clears it.
     */
    private boolean anim = false;
    private boolean unlock = false;
    boolean isFrist = true;
    private String versionName;


    MainUnlockMoreModel mainUnlockMore;

    /**
     * Local result codes written only into the action record by OpenLock. They are separate from
     * the UnlockManager codes that h receives.
     */
    private final int FMATACCESS_OPENLOCK_DIALOGSHOW = -1;
    private final int FMATACCESS_OPENLOCK_SUCCESS = 2;
    private final int FMATACCESS_OPENLOCK_INVALID = 9;
    private final int FMATACCESS_OPENLOCK_FAIL_0 = 10;
    private final int FMATACCESS_OPENLOCK_FAIL_1 = 11;
    private final int FMATACCESS_OPENLOCK_FAIL_2 = 12;


    /**
     * Maps grid position to 1 after a successful unlock, which draws the button pressed, and to 0
     * otherwise. Each new AccessListAdapter replaces it with an empty map.
     */
    private SparseArray<Integer> successLock;
    /**
     * The same list instance is handed to the adapter, so clear and addAll here change what the
     * grid shows once notifyDataSetChanged or a new adapter runs.
     */
    List<MainUnlockDoor> rights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlock);
        initTitle(AppRuntimeWorker.getCurrentAreaModel().getName() + "小区门禁");
        gv = (GridView) findViewById(R.id.gv);
        gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        versionName = String.valueOf(SDPackageUtil.getCurrentPackageInfo().versionName);
        // fnAccess must already exist here; the constructor assigns it before onCreate runs.
        fnAccess.insertActionRecord("主界面", " android" + versionName);
        // rights has to exist before requestComments, because mHandler and the HTTP callback both
        // clear and refill it.
        rights = new ArrayList<MainUnlockDoor>();
        requestComments();
    }

    public UnlockActivity() {
        fnAccess = ViperApplication.getInstance().getFnAccess();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Returns with nothing done when no list has been cached yet, for example on the
                // very first launch.
                MainUnlockMoreModel unlockMoreModel = DoorCache.getAllDoorBean(UnlockActivity.this);
                if (unlockMoreModel == null) return;
                if (unlockMoreModel != null && unlockMoreModel.getMore_door_list() != null) {
                    rights.clear();
                    rights.addAll(unlockMoreModel.getMore_door_list());
                    if (rights != null && rights.size() > 0) {
                        gvHeight = gv.getHeight();
                        gvWidth = gv.getWidth();
                        Log.e("UnlockActivity", "门禁个数=" + rights.size()
                                + "    gvHeight=" + gvHeight + "   gvWidth=" + gvWidth);
                        // Builds the adapter only once and only after the grid has been measured;
                        // with height 0 every cell would be sized 0 by setGVStyle.
                        if (mAccessAdapter == null && gvHeight != 0) {
                            mAccessAdapter = new AccessListAdapter(rights);
                            gv.setAdapter(mAccessAdapter);
                        }
                    } else {
                        Toast.makeText(UnlockActivity.this, "门禁列表为空", Toast.LENGTH_LONG)
                                .show();
                    }
                    // Runs even when the list is empty, so an empty list also empties the stored
                    // BLE device table.
                    updateBluUnlock();
                }
            }
        };

        h = new Handler() {
            @Override
            public void handleMessage(final Message msg) {

                String tip = "";
                // Any result message stops the looping click animation at the end of its current
                // cycle, see AnimListener.
                unlock = false;
                switch (msg.what) {

                    case UnlockManager.FMATACCESS_OPENLOCK_SUCC_001:
                        tip = getResources().getString(R.string.toast_openlockSuccess);
                        final int finalIndex = msg.arg1;
                        // Redraws at once so the button for arg1 shows pressed; OpenLock and
                        // endBleOpenLock post successLock.put(index, 1) to this looper before
                        // sending the message, so the entry is already set.
                        mAccessAdapter.notifyDataSetChanged();
                        PlayDing();
                        VibratorManager.vibratorSuccess();
                        // After 3000 ms the pressed state is cleared by writing 0 for that index.
                        // The isDestroyed check skips the reset once the activity has gone.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    successLock.put(finalIndex, 0);
                                    mAccessAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 3000);
                        break;
                    // The second success code is handled in exactly the same way as the first.
                    case UnlockManager.FMATACCESS_OPENLOCK_SUCC_002:
                        tip = getResources().getString(R.string.toast_openlockSuccess);
                        final int finalIndex1 = msg.arg1;
                        mAccessAdapter.notifyDataSetChanged();
                        PlayDing();
                        VibratorManager.vibratorSuccess();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed()) {
                                    successLock.put(finalIndex1, 0);
                                    mAccessAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 3000);
                        break;

                    case UnlockManager.FMATACCESS_OPENLOCK_FAIL_003:
                        tip = getResources().getString(R.string.toast_openlockFail_003);
                        break;

                    case UnlockManager.FMATACCESS_OPENLOCK_FAIL_005:
                        tip = getResources().getString(R.string.toast_openlockFail_005);
                        break;

                    case UnlockManager.FMATACCESS_OPENLOCK_FAIL_065:
                        tip = getResources().getString(R.string.toast_openlockFail_065);
                        break;

                    case UnlockManager.FMATACCESS_OPENLOCK_FAIL_066:
                        tip = getResources().getString(R.string.toast_openlockFail_066);
                        break;

                }
                // Result codes not listed above, such as -1 or 0 from a network unlock, leave tip
                // empty and show no toast.
                if (!TextUtils.isEmpty(tip)) SDToast.showToast("" + tip);
            }

        };
    }

    /**
     * Shows the cached list at once through mHandler, then replaces it with the server's list when
     * the request succeeds.
     */
    protected void requestComments() {
        mHandler.sendEmptyMessage(1);
        CommonHttpUtil.getInstance().getAllUnlockNetData(new CommonHttpUtil.OnCommonHttpDataListener<MainUnlockMoreModel>() {
            @Override
            public void onSuccess(MainUnlockMoreModel data) {
                try {
                    mainUnlockMore = data;
                    // The fresh list is cached before it is shown, so the next launch can show it
                    // through mHandler without waiting for the network.
                    DoorCache.setAllDoorBean(UnlockActivity.this, mainUnlockMore);//缓存数据
                    if (mainUnlockMore != null && mainUnlockMore.getMore_door_list() != null) {
                        rights.clear();
                        rights.addAll(mainUnlockMore.getMore_door_list());
                        if (rights != null && rights.size() > 0) {
                            gvHeight = gv.getHeight();
                            gvWidth = gv.getWidth();
                            Log.e("UnlockActivity", "门禁个数=" + rights.size()
                                    + "    gvHeight=" + gvHeight + "   gvWidth=" + gvWidth);
                            // Unlike mHandler, this path builds a new adapter on every success,
                            // which also resets successLock.
                            if (gvHeight != 0) {
                                mAccessAdapter = new AccessListAdapter(rights);
                                gv.setAdapter(mAccessAdapter);
                            }
                        } else {
                            Toast.makeText(UnlockActivity.this, "门禁列表为空", Toast.LENGTH_LONG)
                                    .show();
                        }
                        updateBluUnlock();

                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure() {
                showToast("网络出错！");
            }
        });
    }

    private void updateBluUnlock() {
        // Snapshot of the list so the worker thread is not affected when rights is later cleared
        // and refilled on the main thread.
        final List<MainUnlockDoor> doors = new ArrayList<MainUnlockDoor>(rights);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalUserModel localUserModel = AppHelper.getLocalUser();
                String user_mobile = "";
                String user_unit = "";
                if (localUserModel != null) {
                    user_mobile = AppHelper.getLocalUser().getUser_mobile();
                    user_unit = AppHelper.getLocalUser().getUser_unit();
                }

                String bName = null;
                ArrayList<BluDevice> bluDeviceList = new ArrayList<>();
                if (doors != null && doors.size() > 0) {
                    for (MainUnlockDoor door : doors) {
                        // Only BLE doors whose check name can be built are stored; doors whose
                        // name is rejected by createCheckName are skipped.
                        if (door.getIsBle()) {
                            bName = createCheckName(door);
                            if (!TextUtils.isEmpty(bName))
                                bluDeviceList.add(new BluDevice(bName, door.usergroup_code, door.doorGroup, door.door_code, user_mobile, user_unit));
                        }
                    }
                }

                // The resolver is created on first use from this worker thread and reused by later
                // refreshes.
                if (resolver == null) resolver = new DBResolver(mActivity);
                LogUtils.logF(TAG, "save BluUnlock device:" + bluDeviceList.size());
                // Writes the whole list each time, so the table follows the latest door list,
                // including an empty one.
                resolver.updateUnlock(bluDeviceList);
            }
        }).start();
    }

    /**
     * Builds the same BLE name as the click path: "Mc", at most the first 8 characters of addrset,
     * then the address from BleManager. For example addrset "ABCDEFGHIJ" gives "McABCDEFGH"
     * followed by that address. A result equal to "McMc" is treated as unusable and gives null.
     */
    public String createCheckName(MainUnlockDoor door) {
        String addrset = door.addrset;
        if (!TextUtils.isEmpty(addrset) && addrset.length() >= 8) addrset = addrset.substring(0, 8);
        String bleName = "Mc" + addrset;
        bleName += BleManager.getAddress(door.usergroup_code, door.doorGroup, door.door_code);
        if (("McMc").equals(bleName)) return null;
        return bleName;
    }


    /**
     * Network unlock run on a worker thread. It looks up the door by index in rights, logs the
     * outcome, and hands the raw UnlockManager code to h.
     */
    private void OpenLock(final int index, final String doorCode, final String doorAddr) {
        Log.i(TAG, "点击的index：" + index);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAccessAdapter == null) return;
                String user_mobile = "";
                if (AppHelper.getLocalUser() != null && !TextUtils.isEmpty(AppHelper.getLocalUser().getUser_mobile())) {
                    user_mobile = AppHelper.getLocalUser().getUser_mobile();
                }

                // Stays -1 when no local user is logged in, so no request is made and the outcome
                // is recorded as FAIL_1.
                int unlockResult = -1;
                if (AppHelper.getLocalUser() != null) {
                    Log.i(TAG, "尝试使用网络发送开锁命令==");
                    // usergroup_code comes from rights at the time this runs, while doorCode was
                    // captured when the door was tapped.
                    unlockResult = UnlockManager.getInstance().unlock(rights.get(index).usergroup_code, user_mobile, doorCode);
                }
                LogUtil.e("unlock for fragment ================" + unlockResult);
                // Maps the raw code to a local one: either success code gives SUCCESS, 0 gives
                // FAIL_0, -2 gives FAIL_2, and anything else, including -1, stays FAIL_1.
                int openDoorResult = FMATACCESS_OPENLOCK_FAIL_1;
                if (unlockResult == UnlockManager.FMATACCESS_OPENLOCK_SUCC_001 || unlockResult == UnlockManager.FMATACCESS_OPENLOCK_SUCC_002) {
                    openDoorResult = FMATACCESS_OPENLOCK_SUCCESS;
                    // Posted to the main looper ahead of the result message, so the pressed flag
                    // is stored before h redraws the grid.
                    if (successLock != null) h.post(new Runnable() {
                        @Override
                        public void run() {
                            successLock.put(index, 1);
                        }
                    });
                } else if (unlockResult == 0) {
                    openDoorResult = FMATACCESS_OPENLOCK_FAIL_0;
                } else if (unlockResult == -2) {
                    openDoorResult = FMATACCESS_OPENLOCK_FAIL_2;
                }
                if (openDoorResult != FMATACCESS_OPENLOCK_SUCCESS) {
                    fnAccess.insertActionRecord("开锁", "失败:" + openDoorResult + "android" + versionName);
                } else {
                    fnAccess.insertActionRecord("开锁", "成功 android" + versionName);
                }
                try {
                    // The 300 ms pause comes before the result is delivered to h.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The raw UnlockManager code is sent, not the local one, because h switches on
                // UnlockManager constants.
                sendHandler(unlockResult, index);
            }
        }).start();
    }

    /**
     * Builds a message carrying the result code in what and the grid position in arg1; nothing is
     * sent if h is null.
     */
    private void sendHandler(int what, int position) {
        if (h == null) return;
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = position;
        h.sendMessage(msg);
    }

    /**
     * Plays the device's default notification sound, and does nothing if no ringtone is available.
     */
    private void PlayDing() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.media.Ringtone mp = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (mp != null) mp.play();
    }

    /**
     * Keeps restarting the same animation on its view while unlock is true. Once unlock is false
     * it cancels the animation and clears anim, which lets the grid take taps again.
     */
    class AnimListener implements Animation.AnimationListener {

        private View v;

        public AnimListener(View v) {
            this.v = v;
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            if (unlock) {
                v.startAnimation(paramAnimation);
            } else {
                paramAnimation.cancel();
                anim = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation) {

        }

        @Override
        public void onAnimationStart(Animation paramAnimation) {

        }

    }

    /**
     * Holds the grid position given by getView and starts the unlock of the door at that position
     * in rights.
     */
    class LvButtonListener implements View.OnClickListener {
        private int clickPosition;

        LvButtonListener(int position) {
            this.clickPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mAccessAdapter == null) return;

            // Ignores taps while any door's unlock animation is still running.
            if (anim) {
                return;
            }
            final MainUnlockDoor door = rights.get(clickPosition);
            boolean isBle = door.getIsBle();
            boolean isNetwork = TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication());
            // A BLE door can still be tried without a network; a network-only door cannot.
            if (!isNetwork && !isBle) {
                Log.i(TAG, "isNetworkAvailable is false, return");
                SDToast.showToast("网络不可用");
                return;
            }
            // X and Y both use half the button size, the button's centre.
            float centerX = ImageViewItemHeight / 2.0F;
            float centerY = ImageViewItemHeight / 2.0F;
            // Fill-after keeps the last animation frame, and the listener restarts it each time it
            // ends.
            UnlockAnimation localUnlockAnimation = new UnlockAnimation(centerX, centerY, true);
            localUnlockAnimation.setAnimationListener(new AnimListener(v));
            localUnlockAnimation.setInterpolator(new LinearInterpolator());
            localUnlockAnimation.setFillAfter(true);
            unlock = true;
            anim = true;
            v.startAnimation(localUnlockAnimation);
            if (isBle) {
                String addrset = door.addrset;
                if (!TextUtils.isEmpty(addrset) && addrset.length() >= 8)
                    addrset = addrset.substring(0, 8);
                String bleName = "Mc" + addrset;
                // Result holder and callback target for this one attempt; the timeout thread below
                // polls its two flags.
                final BleDoor bleDoor = new BleDoor();
                bleName += BleManager.getAddress(door.usergroup_code, door.doorGroup, door.door_code);

                Log.i(TAG, "尝试使用蓝牙发送开锁命令,开锁指令:" + bleName);
                // The animation has already started, so clearing unlock lets it stop at the end of
                // the cycle; the listener then resets anim.
                if (("McMc").equals(bleName)) {
                    SDToast.showToast("配置信息出错");
                    unlock = false;
                    return;
                }
                // The click position stored here is read back in endBleOpenLock through
                // getCurrBle().clickIndex to tell h which button to update.
                BleManager.getInstance().setBleNameStart(bleName, clickPosition);
                BleManager.getInstance().setBleOpenLockParam(door.usergroup_code, door.doorGroup, door.door_code);
                BleManager.getInstance().initBLE(mActivity, bleDoor);
                // Scanning runs until onScanSucc or endBleOpenLock turns it off.
                BleScanner.getInstance().scanLeDevice(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int wait = 80;//80*100ms=8s
                        // wait begins at 80 and is decremented before each test, so the loop
                        // checks at most 80 times, 100 ms apart.
                        while (!bleDoor.hadOpenLockResult && --wait >= 0) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                        }//如果一段时间无结果，则结束蓝牙流程
                        // Forces a failed ending when no reply arrived in time. endBleOpenLock
                        // ignores repeat calls, so a late reply has no effect.
                        if (!bleDoor.hadOpenLockResult) bleDoor.endBleOpenLock(false);

                        // The fallback uses the network state read at tap time, not the state at
                        // timeout.
                        if (!bleDoor.isResultOK) {//开锁失败，网络可用，则使用网络开锁
                            if (isNetwork)
                                OpenLock(clickPosition, door.door_code, door.addr);
                        }
                    }
                }).start();
                // BLE doors stop here; their network attempt happens only through the fallback
                // above.
                return;
            }
            if (isNetwork)
                OpenLock(clickPosition, door.door_code, door.addr);
        }
    }

    /**
     * Grid adapter over the shared door list. It works out cell sizes from the door count and the
     * measured grid size, and draws each door's button state.
     */
    public class AccessListAdapter extends BaseAdapter {

        private List<MainUnlockDoor> unlockList;

        public AccessListAdapter(List<MainUnlockDoor> list) {
            // Every new adapter starts with an empty success map, so no button is drawn pressed
            // after a list refresh.
            successLock = new SparseArray<Integer>();
            unlockList = list;
            setGVStyle();
        }

        private class ViewHolder {
            ImageView iv_btn;
            TextView tv_text;
        }

        @Override
        public int getCount() {
            return unlockList.size();
        }

        @Override
        public MainUnlockDoor getItem(int paramInt) {
            return unlockList.get(paramInt);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            try {
                ViewHolder viewHolder;
                if (paramView == null) {
                    // Sizes are recalculated only when a new cell view is inflated; recycled views
                    // keep the sizes they were created with.
                    setGVStyle();
                    viewHolder = new ViewHolder();
                    paramView = LayoutInflater.from(UnlockActivity.this)
                            .inflate(R.layout.item, gv, false);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                            GridViewItemWidth, GridViewItemHeight);

                    paramView.setLayoutParams(param);
                    viewHolder.iv_btn = (ImageView) paramView.findViewById(R.id.iv_btn);
                    viewHolder.iv_btn.setLayoutParams(new LinearLayout.LayoutParams(
                            ImageViewItemHeight, ImageViewItemHeight));
                    viewHolder.tv_text = (TextView) paramView.findViewById(R.id.tv_text);
                    paramView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) paramView.getTag();
                }
                final MainUnlockDoor localMainUnlockDoor = unlockList.get(paramInt);
                viewHolder.tv_text.setText(localMainUnlockDoor.addr);
                // A new listener is bound on every call, so a recycled button always unlocks the
                // door at its current position.
                LvButtonListener localLvButtonListener = new LvButtonListener(
                        paramInt);
                viewHolder.iv_btn.setOnClickListener(localLvButtonListener);
                // Pressed means the last unlock of this position succeeded and has not yet been
                // reset; a missing entry counts as not pressed.
                viewHolder.iv_btn.setPressed(successLock.get(paramInt) != null && successLock.get(paramInt) == 1);
                // The selected state is used to mark BLE doors.
                viewHolder.iv_btn.setSelected(localMainUnlockDoor.getIsBle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramView;
        }


        private void setGVStyle() {
            // One door fills the grid. Two are stacked in one column at half height each. Three or
            // four form a 2x2 grid. Five or more use two columns at a third of the height each,
            // since the last branch is reached only when the count is 5 or more.
            if (unlockList.size() == 1) {
                gv.setNumColumns(1);
                GridViewItemWidth = gvWidth / 1;
                GridViewItemHeight = gvHeight / 1; // 高度
            } else if (unlockList.size() == 2) {
                gv.setNumColumns(1);
                GridViewItemWidth = gvWidth / 1;
                GridViewItemHeight = gvHeight / 2; // 高度
            } else if (unlockList.size() == 3 || unlockList.size() == 4) {
                gv.setNumColumns(2);
                GridViewItemWidth = gvWidth / 2;
                GridViewItemHeight = gvHeight / 2; // 高度
            } else if (unlockList.size() >= 3) {
                gv.setNumColumns(2);
                GridViewItemWidth = gvWidth / 2;
                GridViewItemHeight = gvHeight / 3; // 高度
            }


            // The round button is 57% of the smaller cell side; for example a 1080x1600 grid with
            // two doors gives 1080x800 cells and a button of (int)(800*0.57) = 456 pixels.
            ImageViewItemHeight = (int) (Math.min(GridViewItemHeight, GridViewItemWidth) * 0.57);
        }

    }

    /**
     * Callbacks for one BLE unlock attempt, covering scan hit, connect, sending the command and
     * the reply. It records the outcome in the two flags that the tap's timeout thread polls.
     */
    class BleDoor implements IScanBle, IConnectBle {
        /**
         * Set at most once, by endBleOpenLock; isResultOK is only meaningful after this is true.
         */
        public boolean hadOpenLockResult = false;
        public boolean isResultOK = false;

        @Override
        public void onScanSucc(BleScanner.BleDevInfos obj) {
            Log.i(TAG, "--已发现门口机蓝牙设备，开始尝试连接门口机蓝牙----");
            // The scan is stopped before connecting, and the device found by the scanner is the
            // one connected to.
            BleScanner.getInstance().scanLeDevice(false);
            BleConnecter.getInstance().tryConnectDevice(BleScanner.getInstance().getBleDevice(), mActivity, this);
        }

        @Override
        public void onConnChange(boolean state) {
            Log.i(TAG, "--已发现蓝牙onConnChange连接状态改变，当前：" + (state ? "已连接" : "已断开"));
            // Once connected, the open command is sent with the logged-in user's mobile and unit,
            // or empty strings when no user is stored.
            if (state) {
                String user_mobile = "";
                String user_unit = "";
                LocalUserModel localUserModel = AppHelper.getLocalUser();
                if (localUserModel != null) {
                    user_mobile = AppHelper.getLocalUser().getUser_mobile();
                    user_unit = AppHelper.getLocalUser().getUser_unit();
                }
                BleManager.getInstance().sendOpenLockCmd(user_mobile, user_unit);
            } else {
                // A disconnect before any result ends the attempt as a failure; later calls are
                // ignored.
                endBleOpenLock(false);
            }
        }

        @Override
        public void onReadReceive(byte[] data) {
            String dataStr = new String(data);
            // Only packets that begin with "Mc" are examined. An acknowledgement is only logged,
            // and an open-lock result packet ends the attempt with its success flag.
            if (dataStr.startsWith("Mc")) {
                Log.i(TAG, "--已收到蓝牙应答数据：" + dataStr);
                if (BleManager.isBleAck(data))
                    Log.i(TAG, "接收应答 len:" + BleManager.getBlePacketLen(data));
                if (BleManager.isBleOpenLockResult(data)) {
                    boolean result = BleManager.getOpenLockResult(data);
                    Log.i(TAG, "开锁" + (result ? "成功" : "失败"));
                    endBleOpenLock(result);
                }
            }
        }

        /**
         * Ends the attempt once: it stops scanning, disconnects, clears the saved device and UUID,
         * records the outcome for the button, then releases BLE.
         */
        private void endBleOpenLock(boolean result) {
            // Repeat endings from the timeout, a disconnect or a late reply return here without
            // doing anything.
            if (hadOpenLockResult) return;
            isResultOK = result;
            hadOpenLockResult = true;
            Log.i(TAG, "--主动停止蓝牙开锁流程,开锁结果：" + result);
            BleScanner.getInstance().scanLeDevice(false);
            BleConnecter.getInstance().disConn();
            BleScanner.getInstance().clearBleDevice();
            BleManager.getInstance().clearUUID();
            // Read before deinitBLE, while the current BLE entry still holds the position stored
            // at tap time.
            int clickIndex = BleManager.getInstance().getCurrBle().clickIndex;
            boolean isNetwork = TANetWorkUtil.isNetworkAvailable(ViperApplication.getApplication());
            final int lockIndex = clickIndex;
            final int lockState = result ? 1 : 0;
            // Stores 1 or 0 for the button on the main looper, ahead of the result message sent
            // below.
            if (successLock != null) h.post(new Runnable() {
                @Override
                public void run() {
                    successLock.put(lockIndex, lockState);
                }
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            BleManager.getInstance().deinitBLE(mActivity);
            // On success h gets SUCC_001. On failure without a network it gets FAIL_003. On
            // failure with a network no message is sent here, because the tap's timeout thread
            // calls OpenLock and that sends the final result.
            if (result) {
                sendHandler(UnlockManager.FMATACCESS_OPENLOCK_SUCC_001, clickIndex);
            } else if (!isNetwork) {
                sendHandler(UnlockManager.FMATACCESS_OPENLOCK_FAIL_003, clickIndex);
            }
        }
    }

}
