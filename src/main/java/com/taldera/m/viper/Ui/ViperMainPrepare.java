/*
 * Decides which unlock screen the signed-in user gets for the current community, and otherwise
 * walks them through applying for, verifying or revoking door rights. On the first window focus it
 * takes one of three paths: for a guest it builds a fixed three-door grid; when offline it tries
 * cached unlock data; otherwise it reads the locally stored rights and, if those do not settle it,
 * asks UnlockManager on a worker thread. Depending on the unlock type returned, it then forwards
 * to ViperMainFor15, UnlockActivity or BarcodeUnlockActivity. Worker threads and network callbacks
 * report back through runOnUiThread and two Handlers, and the message codes decide which tips
 * panel or the door grid is visible. A receiver registered in onCreate and unregistered in
 * onDestroy re-runs the lookup after a retry download, or jumps to barcode unlocking.
 */
package com.taldera.m.viper.Ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Fn.Access.AccessRecord;
import com.taldera.m.viper.Fn.Access.FnAccess;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.m.viper.Ui.view.RegisterDialog;
import com.taldera.m.viper.Ui.view.VerifyDialog;
import com.taldera.m.viper.Util.UnlockAnimation;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.CommonHttpUtil.OnRequestHttpDataListener;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.unlock.ErrorListing;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.mode.RightsRecord;
import com.taldera.unlock.mode.RightsResponseMode;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class ViperMainPrepare extends Activity {
    /**
     * Message codes for `handler`. Codes 1001–1004 come from the SMS code requests and 2001–2004
     * from pre-registration. Because every code above 2000 also closes the progress dialog after
     * the switch in handleMessage, the 2000s are handled with the dialog already gone.
     */
    private final int getVerifyCodeSucess = 1001;
    private final int getVerifyCodeFailed = 1002;
    private final int validVerifyCode = 1003;
    private final int invalidVerifyCode = 1004;
    private final int preRegisterSucess = 2001;
    private final int preRegisterOtherError = 2002;
    private final int preRegisterTimeout = 2004;
    /**
     * Static, so setMemo can be called without an instance of this activity. Handler case 25
     * passes it to registerAgain as the line under the rejection notice.
     */
    private static String memo;
    /**
     * The four panels are swapped by visibility. content holds the image, two tip lines and the
     * action button. content2 shows a status text as its first child. content3 holds the retry
     * button as its third child. content_main holds the door grid.
     */
    private LinearLayout content;
    private LinearLayout content2;
    private LinearLayout content3;
    private LinearLayout content_main;

    private TextView tv1, tv2, tv_unlock;
    private Button btn, btn_cancel, re_try;
    private ImageView iv, iv_back, imgTips;
    /**
     * Taken from the first record of the stored or fetched rights. When the fetched list is empty
     * the assignment fails inside a try, and the previous value is kept.
     */
    private String unlockId;

    /**
     * Stored rights for the current community. It stays null until getNativeRights or the guest
     * branch of onWindowFocusChanged fills it. register, registerAgain, show, showGv and handler
     * cases 2 and 3 all dereference it, so one of those two paths must run first.
     */
    private List<RightsRecord> nativeList;

    private String userPhone;
    private String communityId;
    private String userId;
    private VerifyDialog vd;
    private RegisterDialog rd;
    /**
     * Chooses what a valid SMS code leads to. When false, rights are fetched and show() routes the
     * user on. When true, the registration dialog opens instead. gain() sets it back to false
     * before each verification.
     */
    private boolean verification = false;
    /**
     * Server-side rights list. replaceAndShow writes it into the device store, and handler case 2
     * compares its size with nativeList to pick between register, replaceAndShow and gain.
     */
    private List<RightsRecord> cloudList = new ArrayList<RightsRecord>();

    /**
     * Grid position of the door tapped last. OpenLock sets it before its worker starts, and
     * AccesssHandler reads it to switch that cell's icon to the open image.
     */
    private int unlockIndex = 0;
    private SDDialogProgress mProgress;

    private FnDevice fnDevice;
    private FnSet fnset;
    /**
     * Initialised as a field, so `this` is passed before onCreate runs. Its access list is what
     * showGv hands to the grid adapter.
     */
    private FnAccess fnAccess = ViperApplication.getInstance().getFnAccessA(this);
    private GridView gv;

    /**
     * Cell and icon sizes computed by setGVStyle from the GridView's current pixel size. getView
     * uses them to size each cell and icon, and LvButtonListener uses them for the rotation
     * centre. They stay 0 until setGVStyle has run.
     */
    private int GridViewItemWidth = 0;
    private int GridViewItemHeight = 0;
    private int ImageViewItemHeight = 0;

    /**
     * True while a door tap's spin is running. It blocks further taps in LvButtonListener and
     * keeps AnimListener restarting the animation. It is cleared by AccesssHandler on the next
     * message it receives.
     */
    private boolean unlock = false;
    private boolean isDataChange = false;
    private Context mContext;
    private AccessListAdapter mAccessAdapter;

    /**
     * Fetched the same way as fnset in getNativeRights. The unlock id, OEM value and expiry date
     * are written through this field everywhere in this class.
     */
    private FnSet fnSet = ViperApplication.getInstance().getFnSet();
    /**
     * One Toast is kept and reused by showTextToast, so a new message replaces the text of the one
     * on screen rather than queueing behind it.
     */
    private Toast toast = null;
    /**
     * The only code AccesssHandler treats as an opened lock. Any other message only clears the
     * unlock flag and refreshes the grid.
     */
    private final int FMATACCESS_OPENLOCK_SUCCESS = 2;
    private AccesssHandler accessHandler;

    private MyReceiver mReceiver;
    /**
     * Broadcast actions that MyReceiver listens for. They are public so that senders outside this
     * activity can use the same strings.
     */
    public static final String REFRESH_ACTION = "refresh_action";
    public static final String BARCODE_UNLOCK = "barcode_unlock";

    /**
     * Plays the device's default notification sound as the cue for an opened door.
     */
    private void PlayDing() {
        Uri alert = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alert);
        if (r != null) // no default sound on this device
            r.play();
    }

    /**
     * The first call creates the toast with the application context. Later calls change its text
     * and show it again. Any exception is only printed, so a failed toast never interrupts the
     * caller.
     */
    private void showTextToast(String textmsg) {

        try {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), textmsg,
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(textmsg);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_bindarea);
        // context and mContext both point at this activity. Handler cases 3 and 2002 use context
        // for toasts, and the adapter uses mContext to inflate cells.
        context = this;
        mReceiver = new MyReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(REFRESH_ACTION);
        ifilter.addAction(BARCODE_UNLOCK);
        // Because registration happens here and unregistration in onDestroy, broadcasts are only
        // handled while this instance exists.
        registerReceiver(mReceiver, ifilter);
        mContext = this;
        accessHandler = new AccesssHandler();
        // No rights are loaded here. Loading starts on the first focused window in
        // onWindowFocusChanged.
        initView();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private Context context;

    /**
     * 初始化
     */
    private void initView() {
        // Binds the panels and widgets, shows the back arrow and the grid container, and wires the
        // retry button.
        imgTips = (ImageView) findViewById(R.id.unlock_img_tips);
        iv_back = (ImageView) findViewById(R.id.tips_title_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        content_main = (LinearLayout) findViewById(R.id.accessrecord_list);
        content_main.setVisibility(View.VISIBLE);
        gv = (GridView) findViewById(R.id.gv);
        content = (LinearLayout) findViewById(R.id.tips_content);
        content2 = (LinearLayout) findViewById(R.id.tips_content2);
        content3 = (LinearLayout) findViewById(R.id.tips_content3);
        iv = (ImageView) findViewById(R.id.tips_image);
        tv1 = (TextView) findViewById(R.id.tips_tv1);
        tv2 = (TextView) findViewById(R.id.tips_tv2);
        btn = (Button) findViewById(R.id.tips_btn);
        tv_unlock = (TextView) findViewById(R.id.tv_sleep);

        // The retry button is found by position as content3's third child, so reordering that
        // layout changes which view is cast here.
        re_try = (Button) content3.getChildAt(2);
        re_try.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With a network, switches to the loading panel, opens the progress dialog and
                // starts the global data download; MyReceiver picks up the finish. Without one, it
                // only shows a toast and leaves the panels as they are.
                if (isNetworkConnected()) {
                    content_main.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    content2.setVisibility(View.VISIBLE);
                    content3.setVisibility(View.GONE);
                    TextView tv = (TextView) content2.getChildAt(0);
                    showMyDialog("");
                    CdiNetGlobalCore.gbUploadData.downloadData();
                    tv.setText("获取权限中...");
                } else {
                    showTextToast("暂无网络,请重试");
                }
            }
        });
    }

    /**
     * 获取本地权限
     */
    private void getNativeRights() {

        // With no logged-in local user nothing is loaded, and the panels stay as initView left
        // them.
        if (AppHelper.getLocalUser() == null) {
            return;
        }

        fnDevice = ViperApplication.getInstance().getDevice();
        fnset = ViperApplication.getInstance().getFnSet();
        userPhone = AppHelper.getLocalUser().getUser_mobile();
        userId = AppHelper.getLocalUser().getUser_id() + "";
        // 获取小区权限
        communityId = AppRuntimeWorker.getArea_id() + "";
        // The current area id, turned into a string, becomes the community key. It is saved as the
        // local community and used to read this community's stored rights from the device.
        fnset.setLocalCommunityID(communityId);
        nativeList = fnDevice.getDeviceRightsList(communityId);
        // Fast path: when the first stored right has unlock model "15", the stored data is used
        // without a server call. Its unlock id, OEM value 11 and expiry go into settings,
        // OpenlockMode becomes 15, ViperMainFor15 starts and this screen finishes.
        if (nativeList != null && nativeList.size() > 0
                && nativeList.get(0).unlockModel.equals("15")) {
            unlockId = nativeList.get(0).unlockId;
            fnSet.setLocalUnlockID(nativeList.get(0).unlockId);
            fnSet.setLocalCommunityOEM(11);
            fnSet.setLocalCommunityExpDate(nativeList.get(0).ExpDate);// 设置权限过期时间
            Intent intentSetActivity = new Intent();
            FnSet.OpenlockMode = 15;
            intentSetActivity.setClass(ViperMainPrepare.this,
                    ViperMainFor15.class);
            startActivity(intentSetActivity);
            finish();
        } else {
            // Otherwise, the progress dialog and the loading panel are shown and the server is
            // asked on a worker thread, since getLockRights hands its result back directly.
            showMyDialog("");
            runOnUiThread(new Runnable() {
                public void run() {
                    content_main.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    content2.setVisibility(View.VISIBLE);
                    content3.setVisibility(View.GONE);
                    TextView tv = (TextView) content2.getChildAt(0);
                    tv.setText("获取权限中...");
                }
            });

            new Thread(new Runnable() {
                public void run() {
                    // The user and community id are read afresh inside the thread rather than
                    // taken from the fields set above.
                    LocalUserModel user = ViperApplication.getApplication()
                            .getmLocalUser();
                    String communityId = AppRuntimeWorker.getArea_id() + "";
                    final RightsResponseMode result = UnlockManager
                            .getInstance().getLockRights(user.getUser_mobile(),
                                    communityId, 0);

                    final ArrayList<RightsRecord> resultList = result
                            .getRights();

                    try {
                        unlockId = resultList.get(0).unlockId;
                    } catch (Exception e) {
                        LogUtil.e("开锁小区为空");
                    }

                    // Branches are checked in order. Type 15 with rights replaces the stored
                    // rights and opens ViperMainFor15. Type 16 with rights hands the list to
                    // UnlockActivity under the key "unlcok_rights". Type 17 with QR content opens
                    // BarcodeUnlockActivity. Anything else is handled by its error code.
                    if ((result.getErrorCode() == ErrorListing.SUCCESS)
                            && (result.getUnlockType() == 15) && resultList != null
                            && resultList.size() > 0) {
                        FnDevice fnDevice = ViperApplication.getInstance().getDevice();
                        // The community's old rights are deleted before each fetched record is
                        // inserted, so the store then holds exactly the fetched set. The values
                        // "", "0", 11 and 0 are passed in fixed argument positions.
                        fnDevice.delCommunityRights(communityId);
                        for (RightsRecord record : resultList) {
                            fnDevice.InsertCommunityRights(
                                    user.getUser_mobile(), "",
                                    record.communityId, record.DoorID,
                                    record.DoorName, record.ExpDate, "0",
                                    record.State, 11, record.version, 0,
                                    record.unlockModel, record.unlockId);
                        }
                        // The device store is reloaded after the inserts. The first record
                        // supplies the unlock id and expiry copied into settings.
                        fnDevice.init();
                        fnSet.setLocalUnlockID(resultList.get(0).unlockId);
                        fnSet.setLocalCommunityOEM(11);
                        fnSet.setLocalCommunityExpDate(resultList.get(0).ExpDate);// 设置权限过期时间
                        FnSet.OpenlockMode = 15;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissMyDialog();
                                Intent in = new Intent();
                                in.setClass(ViperMainPrepare.this,
                                        ViperMainFor15.class);
                                startActivity(in);
                                finish();

                            }
                        });
                    } else if ((result.getErrorCode() == ErrorListing.SUCCESS)
                            && (result.getUnlockType() == 16) && resultList != null
                            && resultList.size() > 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissMyDialog();
                                Intent in = new Intent();
                                in.setClass(ViperMainPrepare.this,
                                        UnlockActivity.class);
                                in.putExtra("unlcok_rights", resultList);
                                startActivity(in);
                                finish();

                            }
                        });
                    } else if ((result.getErrorCode() == ErrorListing.SUCCESS)
                            && (result.getUnlockType() == 17)
                            && !TextUtils.isEmpty(result.getQrCodeContent())) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissMyDialog();
                                Intent intent = new Intent(ViperMainPrepare.this,
                                        BarcodeUnlockActivity.class);
                                intent.putExtra(
                                        BarcodeUnlockActivity.BARCODE_UNLOCK_QRCODE_CONTENT,
                                        result.getQrCodeContent());
                                intent.putExtra(
                                        BarcodeUnlockActivity.BARCODE_UNLOCK_QRCODE_SHAREABLE,
                                        result.getShareable());
                                startActivity(intent);
                                finish();

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissMyDialog();
                                // Every failure first shows the error text. Then RIGHTS_NOT_FOUND
                                // or APPLY_REFUSE leads to the apply panel, AUDITIN to the
                                // pending-review panel with its revoke button, and any other code
                                // to the panel that starts SMS verification.
                                int errorCode = result.getErrorCode();
                                String errorMessage = ErrorListing
                                        .getErrorMessage(errorCode);
                                showTextToast(errorMessage);
                                if (errorCode == ErrorListing.RIGHTS_NOT_FOUND
                                        || errorCode == ErrorListing.APPLY_REFUSE) {
                                    register();
                                } else if (errorCode == ErrorListing.AUDITIN) {
                                    cancelRegister();
                                } else {
                                    gain();
                                }

                            }
                        });
                    }
                }
            }).start();
        }
    }

    // 获取网络权限
    private void getRights() {
        // Same server fetch as the fallback in getNativeRights, run after a valid SMS code. It
        // differs in three ways: unlockId is not set, type 17 also needs a non-empty share link,
        // and any other result only closes the dialog without changing panels.
        showMyDialog("");
        new Thread(new Runnable() {
            public void run() {
                LocalUserModel user = ViperApplication.getApplication()
                        .getmLocalUser();
                String communityId = AppRuntimeWorker.getArea_id() + "";
                final RightsResponseMode result = UnlockManager.getInstance()
                        .getLockRights(user.getUser_mobile(), communityId, 0);

                final ArrayList<RightsRecord> resultList = result.getRights();

                if ((result.getErrorCode() == ErrorListing.SUCCESS)
                        && (result.getUnlockType() == 15) && resultList != null
                        && resultList.size() > 0) {
                    FnDevice fnDevice = ViperApplication.getInstance().getDevice();
                    fnDevice.delCommunityRights(communityId);
                    for (RightsRecord record : resultList) {
                        fnDevice.InsertCommunityRights(
                                user.getUser_mobile(), "",
                                record.communityId, record.DoorID,
                                record.DoorName, record.ExpDate, "0",
                                record.State, 11, record.version, 0,
                                record.unlockModel, record.unlockId);
                    }
                    fnDevice.init();
                    fnSet.setLocalUnlockID(resultList.get(0).unlockId);
                    fnSet.setLocalCommunityOEM(11);
                    fnSet.setLocalCommunityExpDate(resultList.get(0).ExpDate);// 设置权限过期时间
                    FnSet.OpenlockMode = 15;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissMyDialog();
                            Intent in = new Intent();
                            in.setClass(ViperMainPrepare.this,
                                    ViperMainFor15.class);
                            startActivity(in);
                            finish();

                        }
                    });

                } else if ((result.getErrorCode() == ErrorListing.SUCCESS)
                        && (result.getUnlockType() == 16) && resultList != null
                        && resultList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissMyDialog();
                            Intent in = new Intent();
                            in.setClass(ViperMainPrepare.this,
                                    UnlockActivity.class);
                            in.putExtra("unlcok_rights", resultList);
                            startActivity(in);
                            finish();

                        }
                    });
                } else if ((result.getErrorCode() == ErrorListing.SUCCESS)
                        && (result.getUnlockType() == 17)
                        && !TextUtils.isEmpty(result.getQrCodeContent()) && !TextUtils.isEmpty(result.getQrCodeShareLink())) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissMyDialog();
                            Intent intent = new Intent(ViperMainPrepare.this,BarcodeUnlockActivity.class);
                            intent.putExtra(BarcodeUnlockActivity.BARCODE_UNLOCK_QRCODE_CONTENT, result.getQrCodeContent());
                            intent.putExtra(BarcodeUnlockActivity.BARCODE_UNLOCK_QRCODE_SHAREABLE, result.getShareable());
                            startActivity(intent);
                            finish();

                        }
                    });
                }
                // Runs after every branch. dismissMyDialog checks isShowing, so running it after a
                // branch has already dismissed the dialog does nothing.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissMyDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * 显示小区权限界面
     */
    private void showGv() {
        // Each stored door is added to fnAccess with the lock button drawable and the icons are
        // refreshed. The grid is then built from fnAccess's list: an empty list shows the retry
        // panel, otherwise the grid. The adapter is set in either case.
        for (RightsRecord rec : nativeList) {
            fnAccess.addInternetAccessRecord(11, communityId, rec.DoorID, rec.DoorName,
                    false, rec.index,
                    R.drawable.background_selector_for_btn_lock);
        }
        fnAccess.UpdateAllAccessIcon();
        ArrayList<AccessRecord> acrList = fnAccess.getAccessList();

        if (acrList.size() == 0) {
            content_main.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            content3.setVisibility(View.VISIBLE);
        } else {
            content_main.setVisibility(View.VISIBLE);
        }

        mAccessAdapter = new AccessListAdapter(acrList);
        gv.setAdapter(mAccessAdapter);
    }

    public static void setMemo(String memo) {
        ViperMainPrepare.memo = memo;
    }

    /**
     * 申请入驻
     */
    private void register() {
        // Deletes this community's stored rights, empties nativeList and shows the apply panel,
        // whose button opens the registration dialog. fnDevice, communityId and nativeList must
        // already have been set by getNativeRights.
        fnDevice.delCommunityRights(communityId);
        nativeList.clear();
        content_main.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        iv.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tips_unlock));
        tv1.setText("您还没有申请授权");
        tv1.setTextColor(getResources().getColor(R.color.base_333));
        tv2.setText("申请授权,即可体验开锁服务");
        btn.setText("申请授权");
        btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                entry();
            }
        });
    }

    /**
     * 重新申请
     * 
     * @param tips
     */
    private void registerAgain(String tips) {
        // Same as register, but the title is red and the second line is the given text, which
        // handler case 25 takes from memo.
        fnDevice.delCommunityRights(communityId);
        nativeList.clear();
        content_main.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        iv.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tips_unlock));
        tv1.setText("您的审核未通过，请重新申请授权");
        tv1.setTextColor(getResources().getColor(R.color.red));
        tv2.setText(tips);
        btn.setText("申请授权");
        btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                entry();
            }
        });
    }

    /**
     * 取消预入驻
     */
    private void cancelRegister() {
        // Shows the pending-review panel. Stored rights and nativeList are left untouched. The
        // button revokes the application through cancelPreRegister.
        content_main.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        iv.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tips_back));
        tv1.setText("授权审核中");
        tv1.setTextColor(getResources().getColor(R.color.main_color));
        tv2.setText("“撤销申请”将无法体验开锁服务");
        btn.setText("撤销申请");
        btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                cancelPreRegister();
            }
        });
    }

    /**
     * 获取授权
     */
    private void gain() {
        // Shows the panel whose button resets verification to false and opens the SMS code dialog,
        // so a valid code then leads to getRights and show().
        PreferenceManager.getDefaultSharedPreferences(this);

        content_main.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        iv.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tips_unlock));
        tv1.setText("您还没有获取授权");
        tv1.setTextColor(getResources().getColor(R.color.base_333));
        tv2.setText("获取授权,即可体验开锁服务");
        btn.setText("获取授权");
        btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                verification = false;
                verify();
            }
        });
    }

    /**
     * 替换并显示
     */
    private void replaceAndShow() {
        // Replaces the stored rights with cloudList, reloads the store and adds each door to
        // fnAccess. With at least one record it opens ViperMainFor15 with the boolean extra
        // "unlockModel_15", true when the first record's model is "15". With none, it falls back
        // to showGv over nativeList.
        fnDevice.delCommunityRights(communityId);
        for (RightsRecord record : cloudList) {
            fnDevice.InsertCommunityRights(userPhone, "",
                    record.communityId, record.DoorID, record.DoorName,
                    record.ExpDate, "0", record.State, 11, record.version, 0,
                    record.unlockModel, record.unlockId);
        }

        fnDevice.init();

        for (RightsRecord rec : cloudList) {
            fnAccess.addInternetAccessRecord(11, communityId, rec.DoorID, rec.DoorName,
                    false, rec.index,
                    R.drawable.background_selector_for_btn_lock);
        }

        fnAccess.UpdateAllAccessIcon();
        if (cloudList.size() > 0) {
            Intent intentSetActivity = new Intent(ViperMainPrepare.this,
                    ViperMainFor15.class);
            intentSetActivity.putExtra("unlockModel_15",
                    cloudList.get(0).unlockModel.equals("15"));
            startActivity(intentSetActivity);
            finish();
        } else {
            showGv();
        }
    }

    /**
     * 操作本地权限
     */
    private void show() {
        // nativeList must be non-null here. When the first model is "16", fnAccess's list is
        // cleared and rebuilt from the stored doors. For example, two stored doors with model "16"
        // give a two-entry list, OpenlockMode 16 and UnlockActivity. Any model other than "15"
        // takes the 16 route.
        if (nativeList.size() > 0 && (nativeList.get(0).unlockModel.equals("16"))) {
            fnAccess.accessListClear();
            for (RightsRecord rec : nativeList) {
                fnAccess.addInternetAccessRecord(11, communityId, rec.DoorID, rec.DoorName,
                        false, rec.index,
                        R.drawable.background_selector_for_btn_lock);
            }
            fnAccess.UpdateAllAccessIcon();
        }
        if (nativeList.size() > 0) {
            fnSet.setLocalUnlockID(nativeList.get(0).unlockId);
            fnSet.setLocalCommunityOEM(11);
            fnSet.setLocalCommunityExpDate(nativeList.get(0).ExpDate);// 设置权限过期时间
            Intent intentSetActivity = new Intent();
            if (nativeList.get(0).unlockModel.equals("15")) {
                FnSet.OpenlockMode = 15;
                intentSetActivity.setClass(ViperMainPrepare.this,
                        ViperMainFor15.class);
            } else {
                FnSet.OpenlockMode = 16;
                intentSetActivity.setClass(ViperMainPrepare.this,
                        UnlockActivity.class);
            }
            startActivity(intentSetActivity);
            finish();
        } else {
            showGv();
        }
    }

    /**
     * 验证码界面
     */
    private void verify() {
        // Builds the verification dialog and wires its three buttons. Code-sending and checking
        // results come back later as handler messages 1001–1004.
        vd = new VerifyDialog(ViperMainPrepare.this);
        // Numbers shorter than four characters are shown unmasked. For example,
        // "12345678901" becomes "123****8901".
        String maskedPhone = TextUtils.isEmpty(userPhone) ? "" : userPhone;
        if (maskedPhone.length() >= 4) {
            // Both substrings use userPhone, which matches maskedPhone whenever that is non-empty.
            // With five or six characters the kept head and tail overlap: "12345" becomes
            // "123****2345".
            String pre = userPhone.substring(0, 3);
            String tail = userPhone.substring(userPhone.length() - 4,
                    userPhone.length());
            maskedPhone = pre + "****" + tail;
        }
        vd.phone_tips.setText("您绑定的手机号为:" + maskedPhone);
        vd.btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                vd.msg.setText("");
                // The status line is cleared first so an earlier result does not linger. A code is
                // only requested when a phone number is bound.
                if (TextUtils.isEmpty(userPhone)) {
                    Toast.makeText(ViperMainPrepare.this, "你还没有绑定手机号码",
                            Toast.LENGTH_LONG).show();
                } else {
                    sendVerifyCode(userPhone);
                }
            }
        });

        vd.leftBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The countdown is stopped before the dialog is cancelled. vd is then set to null,
                // so later handler messages skip their dialog updates.
                if (vd != null && vd.timer != null) {
                    vd.timer.cancelMyself();
                }
                if (vd != null) {
                    vd.cancel();
                    vd = null;
                }
            }
        });

        vd.rightBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // An empty entry is rejected without a request. Otherwise the entered text is sent
                // for checking as it is.
                if (TextUtils.isEmpty(vd.et.getText().toString())) {
                    showTextToast("验证码为空");
                } else {
                    checkVerifyCode(vd.et.getText().toString());
                }
            }
        });
    }

    /**
     * 入驻界面
     */
    private void entry() {
        // The right button resets the hint text, then calls getAndBindContacts and
        // resetContacts(0), and goes on only when showNativeErrors() returns true. The first
        // contact's name becomes the applicant and is removed from the list, so contacts [A, B, C]
        // give name A and contacts [B, C].
        rd = new RegisterDialog(ViperMainPrepare.this);
        rd.rightBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (rd != null && rd.isShowing()) {
                    rd.msg.setText("(请填写真实信息,以便物业审核)");
                    rd.msg.setTextColor(getResources().getColor(
                            R.color.main_color));
                }
                rd.getAndBindContacts();
                rd.resetContacts(0);
                if (rd.showNativeErrors()) {
                    showMyDialog("");
                    List<DialogContacts> contactList = rd.getContacts();
                    String username = contactList.get(0).name;
                    contactList.remove(0);
                    preRegister(username, contactList);
                }

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String number) {
        // Asks for a code of type 0. Status 1 posts the success code. Any other status, or a
        // failed request, posts the failure code, which the handler ignores. The listener's start
        // and finish open and close the progress dialog.
        CommonInterface.requestValidateCode(number, 0,
                new RequestValidateCodeListener() {

                    @Override
                    public void onSuccess(
                            String responseString,
                            Sms_send_sms_codeActModel sms_send_sms_codeActModel) {
                        if (sms_send_sms_codeActModel.getStatus() == 1) {
                            Message message = new Message();
                            message.what = getVerifyCodeSucess;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = getVerifyCodeFailed;
                            handler.sendMessage(message);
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
                        Message message = new Message();
                        message.what = getVerifyCodeFailed;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 检测验证码
     * 
     * @param code
     */
    private void checkVerifyCode(String code) {
        // The number is read from the local user, not from userPhone, and posted as ctl "user",
        // act "verify_sms". Status 1 is valid; another status or a request failure is invalid. A
        // response that parses to a null model posts no message at all.
        String number = AppHelper.getLocalUser().getUser_mobile();
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("verify_sms");
        model.put("mobile", TextUtils.isEmpty(number) ? "" : number);
        model.put("sms_verify", code);
        RequestCallBack<String> callback = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                User_dologinActModel user_dologinActModel = JsonUtil
                        .json2Object(arg0.result, User_dologinActModel.class);
                if (!SDInterfaceUtil.isActModelNull(user_dologinActModel)) {
                    if (user_dologinActModel.getStatus() == 1) {
                        Message message = new Message();
                        message.what = validVerifyCode;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = invalidVerifyCode;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                Message message = new Message();
                message.what = invalidVerifyCode;
                handler.sendMessage(message);
            }
        };
        InterfaceServer.getInstance().requestInterface(model, callback);
    }

    /**
     * 预登记数据
     * 
     * @param name 用户名
     * @param contacts 联系人
     */
    private void preRegister(String name, List<DialogContacts> contacts) {
        // entry() has already opened a progress dialog. showMyDialog dismisses it before creating
        // this one, so only one stays on screen.
        showMyDialog("");
        new Thread(new Runnable() {
            public void run() {
                Message message = new Message();
                // The current area model supplies building, unit, floor, room and id and must be
                // non-null. The call runs on the worker thread because applyForRightsForMulty
                // returns its result directly.
                BindAreaModel tmpModel = AppRuntimeWorker.getCurrentAreaModel();
                int threadResult = UnlockManager
                        .getInstance()
                        .applyForRightsForMulty(
                                userPhone,
                                name,
                                tmpModel.getBuilding(),
                                tmpModel.getUnit(),
                                tmpModel.getFloor(),
                                tmpModel.getRoom(),
                                tmpModel.getId() + "",
                                "", contacts);
                // Only ErrorListing.SUCCESS counts as success. Any other result is passed on in arg1 with
                // preRegisterOtherError.
                if (threadResult == ErrorListing.SUCCESS) {
                    message.what = preRegisterSucess;
                    handler.sendMessage(message);
                } else {
                    message.what = preRegisterOtherError;
                    message.arg1 = threadResult;
                    handler.sendMessage(message);
                }
            }

        }).start();
    }

    /**
     * Revokes the application on a worker thread. Success posts 3002, which shows the apply panel
     * again; failure posts 3003, a toast. Both codes are above 2000, so the progress dialog closes
     * after either.
     */
    private void cancelPreRegister() {
        showMyDialog("");
        new Thread(new Runnable() {
            public void run() {
                int result = UnlockManager.getInstance()
                        .revokeApplyForRights(userPhone, communityId);
                if (result == ErrorListing.SUCCESS) {
                    handler.sendEmptyMessage(3002);
                } else {
                    handler.sendEmptyMessage(3003);
                }
            }
        }).start();
    }

    /**
     * Created in onCreate on the main thread, so its messages are handled there. Every message
     * clears unlock, which ends AnimListener's restart loop. The success code also plays the
     * sound, marks the tapped cell's icon as open and shows a toast.
     */
    private class AccesssHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            unlock = false;
            if (msg.what == FMATACCESS_OPENLOCK_SUCCESS) {
                PlayDing();
                mAccessAdapter.tmpSlaveList.get(unlockIndex).imageID = R.drawable.btn_lock_open;
                mAccessAdapter.notifyDataSetChanged();
                showTextToast("开锁成功");
            }
            if (mAccessAdapter != null) {
                mAccessAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 开锁
     * 
     * @param position
     */
    private void OpenLock(int position) {
        // Shows the status text and records the tapped position before the worker starts. The
        // worker returns without posting anything when there are no stored doors or no adapter.
        tv_unlock.setVisibility(View.VISIBLE);
        unlockIndex = position;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (nativeList.size() == 0 || mAccessAdapter == null) {
                    return;
                }
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 延时后按开锁成功处理
                accessHandler.sendEmptyMessage(FMATACCESS_OPENLOCK_SUCCESS);
            }
        }).start();
    }

    /**
     * Wraps the given list without copying it, so the icon change in AccesssHandler edits that
     * same list. The constructor sizes the columns from the grid's current size.
     */
    public class AccessListAdapter extends BaseAdapter {
        private ArrayList<AccessRecord> tmpSlaveList;

        /**
         * Returns the index of the first record holding the largest position above 0, or 0 when
         * none is above 0. For example, positions [0, 3, 3, 1] give index 1.
         */
        public int getFirstIndex() {
            int index = 0;
            int pos = 0;
            for (int i = 0; i < tmpSlaveList.size(); i++) {
                int posTemp = tmpSlaveList.get(i).position;
                if (pos < posTemp) {
                    pos = posTemp;
                    index = i;
                }
            }
            return index;
        }

        public AccessListAdapter(ArrayList<AccessRecord> slaveList) {
            tmpSlaveList = slaveList;
            setGVStyle();
        }

        @Override
        public int getCount() {
            return tmpSlaveList.size();
        }

        @Override
        public AccessRecord getItem(int position) {
            return tmpSlaveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // A new cell re-runs setGVStyle to read the grid's current size, then inflates the
                // cell and fixes its width, height and square icon size. A recycled cell reuses
                // its holder and keeps the sizes it was inflated with.
                if (convertView == null) {

                    setGVStyle();
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.item, gv, false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            GridViewItemWidth, GridViewItemHeight));
                    holder.iv_btn = (ImageView) convertView
                            .findViewById(R.id.iv_btn);
                    holder.iv_btn.setLayoutParams(new LinearLayout.LayoutParams(
                            ImageViewItemHeight, ImageViewItemHeight));
                    holder.tv_text = (TextView) convertView
                            .findViewById(R.id.tv_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                AccessRecord item = getItem(position);
                String accessName = item.DoorName;
                if (accessName == null) {
                    return null;
                }
                holder.tv_text.setText(item.DoorName);
                // A new listener is made on every bind and carries the current position, so a
                // recycled cell always opens the door it now shows.
                LvButtonListener listener = new LvButtonListener(position);
                holder.iv_btn.setImageResource(item.imageID);
                holder.iv_btn.setOnClickListener(listener);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class LvButtonListener implements OnClickListener {
            private int clickPostion = 0;

            LvButtonListener(int position) {
                clickPostion = position;
            }

            public void onClick(View v) {
                // Taps are ignored with no adapter or while a spin runs. The rotation pivots at
                // half the icon size on both axes because the icon is square; for an icon of 171
                // px the pivot is 85.5. unlock is set before the animation and OpenLock, so a
                // second tap is already blocked.
                if (mAccessAdapter == null) {
                    return;
                }

                if (unlock) {
                    return;
                }
                final float centerX = ImageViewItemHeight / 2.0f;
                final float centerY = ImageViewItemHeight / 2.0f;

                UnlockAnimation rotateAnimation = new UnlockAnimation(
                        centerX, centerY, true);
                rotateAnimation.setAnimationListener(new AnimListener(v));
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setFillAfter(true);
                unlock = true;
                v.startAnimation(rotateAnimation);
                OpenLock(clickPostion);
            }
        }

        class AnimListener implements AnimationListener {
            private View v;

            public AnimListener(View v) {
                this.v = v;
            }

            /**
             * While unlock is true, each time the animation ends it is started again, so the icon
             * keeps spinning. Once AccesssHandler clears the flag, the next end hides the status
             * text and cancels the animation.
             */
            public void onAnimationEnd(Animation animation) {
                if (unlock) {
                    v.startAnimation(animation);
                } else {
                    unlock = false;
                    tv_unlock.setVisibility(View.GONE);
                    animation.cancel();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        }

        // 设置gridview样式
        private void setGVStyle() {
            // Items per layout: 1 gives one column at full height; 2 gives one column at half
            // height; 3 or 4 give two columns at half height; 5 or more give two columns at a
            // third of the height. For a 600 x 900 grid with 3 items: 300 x 450, icon 0.57 x 300 =
            // 171.
            if (tmpSlaveList.size() == 1) {
                gv.setNumColumns(1);
                GridViewItemWidth = gv.getWidth() / 1;
                GridViewItemHeight = gv.getHeight() / 1;
            } else if (tmpSlaveList.size() == 2) {
                gv.setNumColumns(1);
                GridViewItemWidth = gv.getWidth() / 1;
                GridViewItemHeight = gv.getHeight() / 2;
            } else if (tmpSlaveList.size() == 3 || tmpSlaveList.size() == 4) {
                gv.setNumColumns(2);
                GridViewItemWidth = gv.getWidth() / 2;
                GridViewItemHeight = gv.getHeight() / 2;
            } else if (tmpSlaveList.size() >= 3) {
                gv.setNumColumns(2);
                GridViewItemWidth = gv.getWidth() / 2;
                GridViewItemHeight = gv.getHeight() / 3;
            }
            // The icon takes 57 percent of the cell's shorter side. With an empty list no branch
            // runs, and the icon size is recomputed from the previous cell sizes. A grid that has
            // not been laid out yet reports 0, which makes every size 0.
            ImageViewItemHeight = (int) (0.57 * Math.min(GridViewItemHeight, GridViewItemWidth));
        }
    }

    /**
     * Holds a cell's icon and label so recycled cells skip findViewById. It is stored as the
     * cell's tag.
     */
    private class ViewHolder {
        ImageView iv_btn;
        TextView tv_text;
    }

    /**
     * Set to false by whichever focus branch runs first, so guest setup, the cache lookup or the
     * rights lookup happens at most once per instance.
     */
    private boolean isFirst = true;

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A guest gets three fixed records with unlock model "16", shown through showGv without
        // any network or stored-rights lookup.
        if (hasFocus && AppHelper.isGuest() && isFirst) {
            isFirst = false;
            nativeList = new ArrayList<RightsRecord>();
            RightsRecord firstDoor = null;
            firstDoor = new RightsRecord("9999", "测试门禁一", "", 0, "", 0, "16", "9999",
                    "9999");
            RightsRecord secondDoor = null;
            secondDoor = new RightsRecord("9999", "测试门禁二", "", 0, "", 0, "16", "9999",
                    "9999");
            RightsRecord thirdDoor = null;
            thirdDoor = new RightsRecord("9999", "测试门禁三", "", 0, "", 0, "16", "9999",
                    "9999");
            nativeList.add(firstDoor);
            nativeList.add(secondDoor);
            nativeList.add(thirdDoor);
            showGv();
        } else if (hasFocus && isFirst) { // 只在程序初始化的时候 加载一次
            isFirst = false;
            // Offline, cached unlock data is tried: success opens UnlockActivity and finishes;
            // failure changes nothing on screen. The method returns in both cases, so no
            // stored-rights lookup happens offline.
            if (!TANetWorkUtil.isNetworkAvailable(ViperApplication
                    .getApplication())) {
                CommonHttpUtil.getInstance().getUnlockCacheData(
                        new OnRequestHttpDataListener() {

                            @Override
                            public void onSuccess(MainUnlockModel resultModel) {
                                startActivity(new Intent(
                                        ViperMainPrepare.this,
                                        UnlockActivity.class));
                                finish();

                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                return;
            }
            // Online, rights are looked up only while no grid adapter exists yet.
            if (mAccessAdapter == null) {
                getNativeRights();
            }
        }

    }

    /**
     * 判断当前手机是否有网络连接
     * 
     * @return
     */
    private boolean isNetworkConnected() {
        // True only when an active network exists and reports itself available; with no active
        // network the result is false. Only the retry button uses this check; onWindowFocusChanged
        // uses TANetWorkUtil instead.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 展示正在加载动画
     * 
     * @Title: showMyDialog
     * @return: void
     */
    private void showMyDialog(String message) {
        // Any previous dialog is dismissed before a new one is created, so at most one progress
        // dialog is referenced. Every caller in this class passes an empty message.
        if (mProgress != null) {
            mProgress.dismiss();
        }
        mProgress = new SDDialogProgress(this);
        mProgress.setTextMsg(message);
        mProgress.show();
    }

    /**
     * 取消正在加载
     * 
     * @Title: dismissMyDialog
     * @return: void
     */
    private void dismissMyDialog() {
        // Does nothing when no dialog exists or it is already hidden, so it can be called more
        // than once for one request.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so worker
     * threads and network callbacks post to the main looper.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            // With an empty cloudList the apply panel is shown whatever nativeList holds. When
            // both lists have entries, the cloud list replaces the stored one. When the cloud list
            // has entries but nativeList is empty, the verification panel is shown.
            case 2:
                if (cloudList.size() == 0) {
                    register();
                } else if (cloudList.size() > 0 && nativeList.size() > 0) {
                    replaceAndShow();
                } else if (cloudList.size() >= 0 && nativeList.size() == 0) {
                    gain();
                }
                break;
            // With no stored rights, a toast appears and the retry panel is shown; otherwise
            // show() routes by the first stored record.
            case 3:
                if (nativeList.size() == 0) {
                    Toast.makeText(
                            ViperApplication.getInstance(),
                            context.getResources().getString(
                                    R.string.set_right_failgettips),
                            Toast.LENGTH_SHORT).show();
                    content_main.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    content2.setVisibility(View.GONE);
                    content3.setVisibility(View.VISIBLE);
                } else {
                    show();
                }
                break;
            case 4:
                show();
                break;
            // Case 24 shows the pending-review panel, case 25 the rejection panel with memo, and
            // case 51 switches to barcode unlocking and closes this screen.
            case 24:
                cancelRegister();
                break;
            case 25:
                registerAgain(memo);
                break;
            case 51:
                startActivity(new Intent(ViperMainPrepare.this, BarcodeUnlockActivity.class));
                finish();
                break;
            case getVerifyCodeSucess:
                // 验证码发送成功
                if (vd != null) {
                    // Starts the resend countdown on the open dialog. With no dialog open, nothing
                    // happens.
                    vd.countDown();
                    // Same masking as verify(). A code is sent only to a full mobile number, so
                    // userPhone has at least four characters here.
                    String pre = userPhone.substring(0, 3);
                    String tail = userPhone.substring(
                            userPhone.length() - 4, userPhone.length());
                    String phone = pre + "****" + tail;
                    vd.msg.setText("我们给您的手机" + phone + "已经发送了一条短信,请查收");
                }
                break;
            case getVerifyCodeFailed:
                // 验证码发送失败
                break;
            case validVerifyCode:
                // 有效的验证码
                AppHelper.setGetRightsResultForSp(24);
                // getRights only starts its worker here. The dialog closes next, and then show()
                // routes by nativeList on the main thread while the fetch is still running.
                if (!verification) {
                    getRights();
                }
                if (vd != null && vd.timer != null) {
                    vd.timer.cancelMyself();
                }
                if (vd != null) {
                    vd.dismiss();
                    vd = null;
                }
                if (verification) {
                    entry();
                    return;
                }
                show();
                break;
            case invalidVerifyCode:
                // 无效的验证码
                Toast.makeText(ViperMainPrepare.this, "无效的验证码",
                        Toast.LENGTH_LONG).show();
                break;
            case preRegisterSucess:
                dismissMyDialog();
                AppHelper.setGetRightsResultForSp(24);
                if (rd != null) {
                    rd.dismiss();
                    rd = null;
                }
                cancelRegister();
                break;
            // The failing result code sits in arg1, but only a generic retry toast is shown.
            case preRegisterOtherError:
                dismissMyDialog();
                Toast.makeText(context, "注册失败，请重试", Toast.LENGTH_LONG)
                        .show();
                break;
            case preRegisterTimeout:
                dismissMyDialog();
                Toast.makeText(ViperMainPrepare.this, "连接超时,请重试",
                        Toast.LENGTH_LONG).show();
                break;
            case 3002:
                register();
                break;
            case 3003:
                Toast.makeText(ViperMainPrepare.this, "取消失败,请重试",
                        Toast.LENGTH_LONG).show();
                break;
            case 3004:
                Toast.makeText(ViperMainPrepare.this, "取消失败,请重试",
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
            // Runs after the switch for codes above 2000. The early return in the valid-code case
            // skips it, but 1003 is below 2000 anyway.
            if (msg.what > 2000) {
                dismissMyDialog();
            }
        };
    };

    /**
     * A receiver registered with registerReceiver(receiver, filter) runs on the main thread, so it
     * can change views and start activities directly.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // REFRESH_ACTION (end of the retry's rights download) asks for the rights again while
            // no door grid is shown. BARCODE_UNLOCK switches to BarcodeUnlockActivity and closes
            // this screen.
            if (action.equals(REFRESH_ACTION) && mAccessAdapter == null) { // the retry's download ended: ask again
                // The retry's progress dialog is closed before the lookup, which may open a new
                // one.
                dismissMyDialog();
                getNativeRights();
            } else if (action.equals(BARCODE_UNLOCK)) {
                startActivity(new Intent(context, BarcodeUnlockActivity.class));
                finish();
            }
        }
    }

}
