/*
 * Wraps the app's server calls for login, logout, account data, bound houses, home-page data, door
 * unlocking, QR codes, SMS checks and face registration. Each public method fills a RequestModel
 * with a ctl/act pair and fields, attaches a callback, and hands both to InterfaceServer through
 * requestPost, requestInterface or upLoadFile. The callbacks turn the reply text into a model with
 * JsonUtil and report through one of four listener interfaces. The unlock data is the one piece of
 * shared state: getUnlockNetData or getUnlockCacheData fills it, and getAllUnlockNetData merges
 * more doors into it. Background tasks then turn its BLE doors into database rows and write it to
 * a per-mobile cache file, and clearCacheData drops the in-memory copy.
 */
package com.taldera.o2o.http;

import android.text.TextUtils;
import android.util.Log;

import com.taldera.cloudtalk.CloudTalkUtil;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Util.SystemUtil;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.BleManager;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.bluetooth.db.bean.BluDevice;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.model.AreaRolesBean;
import com.taldera.o2o.model.BindAreaCreateModel;
import com.taldera.o2o.model.BindAreaListModel;
import com.taldera.o2o.model.DeviceManagerModel;
import com.taldera.o2o.model.MainUnlockDoor;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.FaceCommitActModel;
import com.taldera.o2o.model.act.FaceInfoActModel;
import com.taldera.o2o.model.act.FaceListActModel;
import com.taldera.o2o.model.act.MainUnlockModel;
import com.taldera.o2o.model.act.MainUnlockMoreModel;
import com.taldera.o2o.model.act.User_center_indexActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.FileUtils;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ThreadPoolUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.LogUtils;
import com.sunday.eventbus.SDEventManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************************************************************************************************************************
 *                                                       首页和setting界面和动态码的网络请求
 **************************************************************************************************************************************************/

public class CommonHttpUtil {

    /**
     * Log tag used by Log.i, Log.e and LogUtils.logF calls below.
     */
    private static final String TAG = "HttpDataUtil";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CommonHttpUtil instance;
    /**
     * Lock held when unlockFragmentData is assigned, when its door list is merged and when that
     * list is read to build BLE devices.
     */
    private final Object object = new Object();
    /**
     * Resolved once, when the singleton is built, because it is an instance field initialiser;
     * getUnlockFragmentDataCachePath appends "/<mobile>.cache" to it.
     */
    private final String APP_FILES_DIR = ViperApplication.getApplication().
            getApplicationContext().getFilesDir().getAbsolutePath();
    /**
     * Last unlock page model, from the cache file or the server; null until one of them loads it,
     * and again after clearCacheData.
     */
    private MainUnlockModel unlockFragmentData;

    /**
     * The whole check-and-create runs under the class lock, so two threads calling at once still
     * get one shared instance; every call pays for the lock.
     */
    public static CommonHttpUtil getInstance() {
        synchronized (CommonHttpUtil.class) {
            if (instance == null) {
                instance = new CommonHttpUtil();
            }
        }
        return instance;
    }

    /**
     * Only the in-memory copy is dropped; the cache file stays, so the next getUnlockCacheData
     * call reads it back from disk.
     */
    public void clearCacheData() {
        synchronized (object) {
            unlockFragmentData = null;
        }
    }

    // 我的账户
    public void requestMyAccount(final OnCommonHttpDataListener<User_center_indexActModel> listener) {
        // Sends ctl=user_center plus the user fields from putUser. The listener gets whatever
        // JsonUtil returns for the reply, with no check on null or status.
        Log.i("OKHTTP", "requestMyAccount");
        RequestModel model = new RequestModel();
        model.putCtl("user_center");
        model.putUser();

        RequestCallBack requestCallback = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                User_center_indexActModel actModel = JsonUtil.json2Object(arg0.result, User_center_indexActModel.class);
                if (listener != null) {
                    listener.onSuccess(actModel);
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallback);
    }

    // 二维码请求登陆
    public void login(String mobile, final OnCommonHttpDataListener<User_dologinActModel> listener) {
        // Phone-number login with act=dophlogin, forcedlogin=1 and the device model and id. The
        // progress dialog shown in onStart is dismissed inside onSuccess and onFailure, because
        // onFinish here is empty.
        Log.i("OKHTTP", "loginByQr");
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("dophlogin");
        model.put("mobile", mobile);
        model.put("sms_verify", "YOUR_SMS_VERIFY_TOKEN");
        model.put("forcedlogin", 1);
        model.put("dev_type", SystemUtil.getModel());
        model.put("devid", SystemUtil.getDeviceId());

        RequestCallBack requestCallback = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                SDDialogManager.dismissProgressDialog();
                // An empty body, or the literal "ok", carries no login model, so it is reported as
                // a failure before any parsing is tried.
                if (TextUtils.isEmpty(arg0.result) || arg0.result.equals("ok")) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                User_dologinActModel actModel = JsonUtil.json2Object(arg0.result, User_dologinActModel.class);
                if (listener != null) {
                    listener.onSuccess(actModel);
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                SDDialogManager.dismissProgressDialog();
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallback);
    }

    /**
     * Same dophlogin request as the overload above, but with the SMS code the caller passes in. It
     * goes through requestInterface rather than requestPost, and the dialog is closed in onFinish
     * instead of in each branch.
     */
    public void login(String mobile, String sms_verify, final OnCommonHttpDataListener<User_dologinActModel> listener) {
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("dophlogin");
        model.put("mobile", mobile);
        model.put("sms_verify", sms_verify);
        model.put("forcedlogin", 1);
        model.put("dev_type", SystemUtil.getModel());
        model.put("devid", SystemUtil.getDeviceId());

        RequestCallBack requestCallback = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // A reply that parses to null is a failure; any parsed model, whatever its status,
                // goes to onSuccess for the caller to inspect.
                User_dologinActModel actModel = JsonUtil.json2Object(arg0.result,
                        User_dologinActModel.class);
                if (actModel != null) {
                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, requestCallback);
    }

    // 登陆
    public void login(String accoutName, String accoutPwd, boolean isforce,
                      final OnLoginHttpDataListener listener) {
        // Account-and-password login (act=dologin). forcedlogin is added only when isforce is
        // true, so a plain login omits the field entirely rather than sending 0.
        Log.i("OKHTTP", "login");
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("dologin");
        model.put("user_key", accoutName);
        model.put("user_pwd", accoutPwd);
        if (isforce) {
            model.put("forcedlogin", 1);
        }
        model.put("dev_type", SystemUtil.getModel());
        model.put("devid", SystemUtil.getDeviceId());

        RequestCallBack requestCallback = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The dialog is closed first, so it is gone before the listener reacts to either
                // outcome.
                SDDialogManager.dismissProgressDialog();
                User_dologinActModel actModel = JsonUtil.json2Object(arg0.result,
                        User_dologinActModel.class);
                Log.i(TAG, "actModel:" + arg0);
                // Only a reply that parses to null counts as failure here; a reply whose status is
                // not 1 still goes to onSuccess below.
                if (actModel == null) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                // 登录成功保存的状态; other statuses (a message, or an SMS check for a new phone)
                // still reach the listener
                if (actModel.getStatus() == 1) {
                    // Guest mode is cleared only on status 1, so a reply that asks for more steps
                    // leaves the app still in guest mode.
                    AppHelper.setGuest(false);
                }

                if (listener != null) {
                    listener.onSuccess(actModel);
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                SDDialogManager.dismissProgressDialog();
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallback);
    }

    // 注销
    public void loginOut() {
        // Logs out on the server (act=loginout). Local teardown and the logout event happen only
        // in onSuccess, so a failed request leaves the session and the UI as they were. The dialog
        // closes in onFinish on both paths.
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("loginout");
        RequestCallBack requestCallback = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                CloudTalkUtil.loginOut();

                // The event carries the enum ordinal as an int, so subscribers must compare
                // against REQUEST_LOGOUT.ordinal().
                SDEventManager.post(EnumEventTag.REQUEST_LOGOUT.ordinal());
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallback);
    }

    /**
     * 获取已绑定房号列表
     */
    public void getBindAreaList(final OnCommonHttpDataListener<BindAreaListModel> listener) {
        // Loads the user's bound houses with act=load_user_area.
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("load_user_area");
        model.putUser();
        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                // Empty or "ok" bodies count as failure. Any other body is parsed and passed on
                // even if parsing yields null, so listeners may get a null model.
                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {
                    BindAreaListModel model = JsonUtil.json2Object(arg0.result, BindAreaListModel.class);
                    if (listener != null) {
                        listener.onSuccess(model);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 设置默认房号
     *
     * @param areaId 房号id
     */
    public void saveDefaultArea(String areaId, final OnCommonHttpDataListener<BaseActModel> listener) {
        // Makes the given house the default with act=toggle_default and id=areaId. Like the other
        // house calls below, it turns the model's mIsNeedCheckLoginState flag off.
        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);
        model.putCtl("user");
        model.putAct("toggle_default");
        model.put("id", areaId);
        model.putUser();
        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {

                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {
                    BaseActModel model = JsonUtil.json2Object(arg0.result, BaseActModel.class);
                    if (listener != null) {
                        listener.onSuccess(model);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {

                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 请求首页数据
     */
    public void getData(final OnCommonHttpDataListener<SmartHomeModel> listener) {
        RequestModel model = new RequestModel();
        // Concatenation turns the runtime area id into a string (for example 12 becomes "12").
        // That same string picks the stored last device MAC and is sent as area_id.
        final String areaID = AppRuntimeWorker.getArea_id() + "";
        String device_id = O2oConfig.getLastDeviceMac(areaID);
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("indexN");
        model.putAct("smarthome");

        // device_id is sent only when a MAC has been stored for this area; otherwise the request
        // carries area_id alone.
        if (!TextUtils.isEmpty(device_id)) {
            model.put("device_id", device_id);
        }
        model.put("area_id", areaID);
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {
                    SmartHomeModel model = JsonUtil.json2Object(arg0.result, SmartHomeModel.class);
                    if (listener != null) {
                        listener.onSuccess(model);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 删除房屋
     *
     * @param id 房屋id
     */
    public void deleteArea(String id, final OnCommonHttpDataListener<BaseActModel> listener) {
        // Removes a bound house (act=remove). onSuccess fires only when SDInterfaceUtil accepts
        // the model and its status is 1; every other outcome is onFailure.
        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("user");
        model.putAct("remove");
        model.put("id", id);
        model.putUser();
        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                BaseActModel actModel = JsonUtil.json2Object(arg0.result, BaseActModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)
                        && actModel.getStatus() == 1) {
                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, requestCallBack);
    }

    /**
     * 编辑 ,创建 房屋
     */
    public void bindOrEditArea(String building, String unit, String floor, String room, int area_id, String uname, boolean isUpData,
                               String id, final OnCommonHttpDataListener<BindAreaCreateModel> listener) {
        // Serves both creating and editing a house, with the progress dialog shown for the whole
        // request.
        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("user");

        // isUpData picks the action. For example, false sends act=bind_u_area with no id field,
        // while true sends act=chg_u_area plus id=id, so id is ignored when creating.
        if (isUpData) {
            model.put("id", id);
            model.putAct("chg_u_area");
        } else {
            model.putAct("bind_u_area");
        }
        // The server expects the short keys b, u, f and r for building, unit, floor and room. a_id
        // is sent as the int area id and uname as the name.
        model.put("b", building);
        model.put("u", unit);
        model.put("f", floor);
        model.put("r", room);

        model.put("a_id", area_id);
        model.put("uname", uname);
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                BindAreaCreateModel actModel = JsonUtil.json2Object(arg0.result, BindAreaCreateModel.class);
                // Success needs a model accepted by SDInterfaceUtil and status 1; anything else,
                // including a parsed reply with another status, reaches the listener only as
                // onFailure.
                if (!SDInterfaceUtil.isActModelNull(actModel)
                        && actModel.getStatus() == 1) {
                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override

            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, requestCallBack);
    }

    /**
     * 获取视频对讲首页信息
     */
    public void getVideoHomeData(final OnCommonHttpDataListener<SmartHomeModel> listener) {
        // Video-intercom home data (act=villageMonitor). The reply is parsed into the same
        // SmartHomeModel type that getData uses, with the same empty/"ok" failure rule.
        Log.i("OKHTTP", "getVideoHomeData");
        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("indexN");
        model.putAct("villageMonitor");
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {
                    SmartHomeModel actModel = JsonUtil.json2Object(arg0.result, SmartHomeModel.class);

                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 获取设备列表
     */
    public void getAreaDevice(String area_id, String uid,
                              final OnCommonHttpDataListener<DeviceManagerModel> listener) {
        // Device list for one house: ctl=devm, act=index, with area_id and the uid sent as
        // account. It goes through requestInterface, and like the other non-dialog calls it shows
        // no progress.
        Log.i("OKHTTP", "getAreaDevice");
        RequestModel model = new RequestModel();

        model.putCtl("devm");
        model.putAct("index");
        model.put("area_id", area_id);
        model.put("account", uid);
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {
                    DeviceManagerModel actModel = JsonUtil.json2Object(arg0.result, DeviceManagerModel.class);

                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        };
        InterfaceServer.getInstance().requestInterface(model, requestCallBack);
    }

    /**
     * Builds the same indexN/smarthome request as getData, from the same area id and stored MAC,
     * and additionally logs the device_id it used.
     */
    public void getSmartHomeData(final OnCommonHttpDataListener<SmartHomeModel> listener) {
        Log.i("OKHTTP", "getSmartHomeData");
        RequestModel model = new RequestModel();
        final String areaID = AppRuntimeWorker.getArea_id() + "";
        String device_id = O2oConfig.getLastDeviceMac(areaID);
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("indexN");
        model.putAct("smarthome");

        if (!TextUtils.isEmpty(device_id)) {
            model.put("device_id", device_id);
        }
        Log.i("OKHTTP", "getSmartHomeData:" + device_id);
        model.put("area_id", areaID);
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (!TextUtils.isEmpty(arg0.result) && !arg0.result.equals("ok")) {

                    SmartHomeModel model = JsonUtil.json2Object(arg0.result, SmartHomeModel.class);

                    if (listener != null) {
                        listener.onSuccess(model);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }
    /**************************************************************************************************************************************************
     *                                                       首页和setting界面和动态码的网络请求
     **************************************************************************************************************************************************/

    /**************************************************************************************************************************************************
     *                                                       首页的开门网络请求
     **************************************************************************************************************************************************/

    public MainUnlockModel getUnlockMemoryData() {
        // Returns the field without taking the lock; the result is null until data has loaded.
        return unlockFragmentData;
    }

    /**
     * True only when the loaded data reports bind status 1 and has a default area; false whenever
     * no unlock data is in memory.
     */
    public boolean isBindArea() {
        if (unlockFragmentData != null) {
            return unlockFragmentData.getUser_bind_sq_status() == 1 && unlockFragmentData.getDefault_area() != null;
        } else {
            return false;
        }
    }

    /**
     * Answers from memory when it can. In that case the listener runs at once on the caller's
     * thread; otherwise the file is read on a pool thread and the listener runs there.
     */
    public void getUnlockCacheData(final OnRequestHttpDataListener listener) {
        if (unlockFragmentData == null) {
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    String path = getUnlockFragmentDataCachePath();
                    // No path exists without a local user who has a mobile number, so there is no
                    // cache to read.
                    if (path == null) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        return;
                    }

                    byte[] bytes = FileUtils.read(path);
                    if (bytes != null && bytes.length > 0) {
                        String cacheStr = new String(bytes);
                        // Checked again under the lock, so a model that getUnlockNetData stored
                        // while the file was being read is kept and not replaced by the older file
                        // contents.
                        synchronized (object) {
                            if (unlockFragmentData == null) {
                                unlockFragmentData = JsonUtil.json2Object(cacheStr, MainUnlockModel.class);
                            }
                        }

                        // The module flags are recomputed from whatever the field now holds, which
                        // may be the network model if that one won the race.
                        setModuleAvailability(unlockFragmentData);

                        // The field is passed as it stands; it is null if the file text did not
                        // parse.
                        if (listener != null) {
                            listener.onSuccess(unlockFragmentData);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onSuccess(unlockFragmentData);
            }
        }
    }

    /**
     * Fetches the first unlock page (ctl=indexN, act=index) with the device id, and on success
     * replaces the in-memory model, refreshes the module flags, and queues the database and
     * cache-file updates.
     */
    public void getUnlockNetData(final OnRequestHttpDataListener listener) {
        Log.i("OKHTTP", "getUnlockNetData");

        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);
        model.putCtl("indexN");
        model.putAct("index");
        model.putUser();
        model.put("devid", SystemUtil.getDeviceId());
        RequestCallBack requestCallBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final ResponseInfo<String> response) {
                // A body of exactly "ok" leaves the field unchanged and calls neither listener
                // method.
                if (!response.result.equals("ok")) {
                    Log.i("OKHTTP", "unlock net get Data response");
                    // The field is replaced even when parsing gives null, which clears the
                    // previous model before the failure is reported.
                    synchronized (object) {
                        unlockFragmentData = JsonUtil.json2Object(response.result, MainUnlockModel.class);
                    }
                    if (unlockFragmentData == null) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    } else {
                        setModuleAvailability(unlockFragmentData);

                        if (listener != null) {
                            listener.onSuccess(unlockFragmentData);
                        }

                        // Runs after the listener has been told. It rebuilds the BLE rows with
                        // replaceUnlock (isClear true), so doors missing from this page are
                        // dropped, and stores the raw reply as the cache file.
                        ThreadPoolUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<BluDevice> list = getBluDeviceList();
                                saveData(list, true);
                                FileUtils.write(getUnlockFragmentDataCachePath(), response.result.getBytes());

                                // 门禁超过3个时再拉取全部门禁
                                if (unlockFragmentData != null && unlockFragmentData.getDoor_sum() > 3) {
                                    Log.i("OKHTTP", "unlock net get Data more");
                                    // Called with no listener, so the merged doors reach callers
                                    // only through the shared field and the rewritten cache file.
                                    getAllUnlockNetData(null);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Exception e, String s) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 获取全部门禁
     */
    public void getAllUnlockNetData(final OnCommonHttpDataListener<MainUnlockMoreModel> listener) {
        // Fetches the extra doors (act=door_more) and appends the new ones to the normal door list
        // held in unlockFragmentData. It sets ctl and act through plain put rather than putCtl and
        // putAct.
        Log.i("OKHTTP", "getAllUnlockNetData");
        RequestModel model = new RequestModel();
        model.put("ctl", "indexN");
        model.put("act", "door_more");
        model.putUser();
        model.put("devid", SystemUtil.getDeviceId());

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Parsing and merging share one try, so an exception anywhere in them becomes
                // onFailure instead of onSuccess.
                try {
                    MainUnlockMoreModel actModel = JsonUtil.json2Object(arg0.result, MainUnlockMoreModel.class);
                    if (actModel != null) {
                        if (actModel.getMore_door_list() != null) {
                            List<MainUnlockDoor> tempList = actModel.getMore_door_list();
                            if (tempList != null && tempList.size() > 0) {
                                if (unlockFragmentData != null) {
                                    // The copy is what gets trimmed, so the list inside actModel
                                    // that the listener receives is left intact.
                                    List<MainUnlockDoor> more_list = new ArrayList<>(tempList);
                                    List<MainUnlockDoor> param_list = unlockFragmentData.getNormal_door_list();
                                    if (param_list != null) {
                                        // 去掉已存在的门禁后合并
                                        synchronized (object) {
                                            // A fetched door is dropped when all five keys equal
                                            // those of some normal door. TextUtils.equals counts
                                            // two nulls as equal, so doors with the same missing
                                            // values also match.
                                            for (int j = 0; j < param_list.size(); j++) {
                                                MainUnlockDoor temp1 = param_list.get(j);
                                                for (int l = 0; l < more_list.size(); l++) {
                                                    MainUnlockDoor temp2 = more_list.get(l);
                                                    if (TextUtils.equals(temp1.door_id, temp2.door_id)
                                                            && TextUtils.equals(temp1.addrset, temp2.addrset)
                                                            && TextUtils.equals(temp1.usergroup_code, temp2.usergroup_code)
                                                            && TextUtils.equals(temp1.doorGroup, temp2.doorGroup)
                                                            && TextUtils.equals(temp1.door_code, temp2.door_code)) {
                                                        more_list.remove(temp2);
                                                    }
                                                }
                                            }
                                            // Appends in place to the model's own list, so anyone
                                            // holding the object from getUnlockMemoryData sees the
                                            // added doors.
                                            param_list.addAll(more_list);
                                        }

                                        // isClear false makes saveData use updateUnlock, so
                                        // existing BLE rows are kept and the merged set is applied
                                        // on top. The cache is rewritten by serialising the merged
                                        // model rather than from the raw reply.
                                        ThreadPoolUtil.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                ArrayList<BluDevice> list = getBluDeviceList();
                                                saveData(list, false);

                                                String path = getUnlockFragmentDataCachePath();
                                                if (unlockFragmentData != null) {
                                                    FileUtils.write(path, JsonUtil.object2Json(unlockFragmentData).getBytes());
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    // The listener gets the parsed model whether or not a merge took place,
                    // including when it is null.
                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    /**
     * 授权软件码
     *
     * @param type 为1时 mode 传1，否则传0
     */
    public void requestCommentsForQRCode(int type, final OnRequestHttpDataListener listener) {
        // Requests an authorisation QR code. mode is 1 only when type is 1 (for example, type 2
        // sends mode 0), and validity_date is always sent as 5.
        RequestModel model = new RequestModel();
        model.setmIsNeedCheckLoginState(false);

        model.putCtl("indexN");
        model.putAct("qrcode");
        model.put("mode", type == 1 ? 1 : 0);
        model.put("validity_date", 5);
        model.putUser();

        RequestCallBack requestCallBack = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("正在加载...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The reply is parsed as a MainUnlockModel and handed to the listener only; it
                // never replaces unlockFragmentData.
                MainUnlockModel actModel = JsonUtil.json2Object(arg0.result,
                        MainUnlockModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    if (listener != null) {
                        listener.onSuccess(actModel);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Exception arg0, String arg1) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestPost(model, requestCallBack);
    }

    public void checkVerifyCode(String verifyCode, final OnRequestHttpDataListener listener) {

        // Without a local user no request is sent; the listener hears onFailure straight away.
        if (AppHelper.getLocalUser() == null) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            String mobile = AppHelper.getLocalUser().getUser_mobile();
            RequestModel model = new RequestModel();
            model.putCtl("user");
            model.putAct("verify_sms");
            // A user with no mobile number sends an empty mobile field instead of omitting it.
            model.put("mobile", TextUtils.isEmpty(mobile) ? "" : mobile);
            model.put("sms_verify", verifyCode);
            RequestCallBack requestCallBack = new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    User_dologinActModel actModel = JsonUtil.json2Object(arg0.result, User_dologinActModel.class);
                    if (actModel != null && actModel.getStatus() == 1) {
                        if (listener != null) {
                            // Success carries no model, so callers must not read the argument.
                            listener.onSuccess(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                }

                @Override
                public void onFailure(Exception arg0, String arg1) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

                @Override
                public void onFinish() {
                    SDDialogManager.dismissProgressDialog();
                }
            };
            InterfaceServer.getInstance().requestPost(model, requestCallBack);
        }
    }
/**************************************************************************************************************************************************
 *                                                       首页的开门网络请求
 **************************************************************************************************************************************************/


    //==============================================================================================>
    //===========>数据库
    // 遍历当前门禁，生成要保存到数据库的蓝牙设备
    private ArrayList<BluDevice> getBluDeviceList() {
        // Builds database rows for BLE doors only: each door flagged by getIsBle that also yields
        // a non-null check name. Every row carries the user's mobile and unit, which are empty
        // strings when there is no local user.
        ArrayList<BluDevice> blueUnlockList = new ArrayList<>();

        String mobile = "";
        String userUnit = "";
        if (AppHelper.getLocalUser() != null) {
            mobile = AppHelper.getLocalUser().getUser_mobile();
            // 用户单元
            userUnit = AppHelper.getLocalUser().getUser_unit();
        }

        // The null checks run outside the lock, and the list is walked inside it, so the walk does
        // not overlap a merge in getAllUnlockNetData.
        if (unlockFragmentData != null && unlockFragmentData.getNormal_door_list() != null) {
            synchronized (object) {
                List<MainUnlockDoor> normal_door_list = unlockFragmentData.getNormal_door_list();
                for (int i = 0; i < normal_door_list.size(); ++i) {
                    MainUnlockDoor door = normal_door_list.get(i);
                    if (door.getIsBle()) {
                        String checkName = createCheckName(door);
                        if (!TextUtils.isEmpty(checkName)) {
                            blueUnlockList.add(new BluDevice(checkName, door.usergroup_code, door.doorGroup, door.door_code, mobile, userUnit));
                        }
                    }
                }
            }
        }
        return blueUnlockList;
    }

    // 根据门禁地址生成蓝牙设备名
    private String createCheckName(MainUnlockDoor device) {
        // The name is "Mc", then the first 8 characters of addrset (or the whole of it when
        // shorter), then the BleManager address. For example, addrset "ABCDEFGH12" contributes
        // "ABCDEFGH". A null addrset is concatenated as the text "null".
        String addrset = device.addrset;
        String macHeader2 = addrset;
        if (!TextUtils.isEmpty(addrset) && addrset.length() >= 8) {
            macHeader2 = addrset.substring(0, 8);
        }
        String macHeader1 = "Mc";
        macHeader1 = macHeader1 + macHeader2;
        String macM = BleManager.getAddress(device.usergroup_code, device.doorGroup, device.door_code);
        String checkName = macHeader1 + macM;
        // Null is returned only when the whole name is "McMc". That happens, for example, when
        // addrset is empty and BleManager returns "Mc", and it keeps such doors out of the device
        // list.
        if (checkName.equals("McMc")) {
            return null;
        }
        return checkName;
    }

    // 把设备保存到数据库
    private void saveData(ArrayList<BluDevice> bluDevices, boolean isClear) {
        // A new DBResolver is made for each save. isClear true replaces the stored unlock rows
        // with this list; false updates them with it.
        DBResolver dbResolver = new DBResolver(ViperApplication.getInstance());
        LogUtils.logF(TAG, "save BluUnlock device:" + bluDevices.size() + " clearData:" + isClear);
        if (isClear) {
            dbResolver.replaceUnlock(bluDevices);
        } else {
            dbResolver.updateUnlock(bluDevices);
        }
    }

    /**
     * One cache file per account, for example "<files dir>/<mobile>.cache", so switching users
     * never reads another user's unlock data. Returns null when there is no user or no mobile.
     */
    private String getUnlockFragmentDataCachePath() {
        if (AppHelper.getLocalUser() != null) {
            if (AppHelper.getLocalUser().getUser_mobile() != null) {
                return APP_FILES_DIR + "/" + AppHelper.getLocalUser().getUser_mobile() + ".cache";
            }
        }
        return null;
    }

    /**
     * Sets the six static module flags on BlueMainActivity from the model's area roles. All flags
     * are reset to false first, so a role missing from the new data turns its module off, and a
     * null model leaves every flag false.
     */
    private void setModuleAvailability(MainUnlockModel mainModel) {
        BlueMainActivity.isLoadJk = false;
        BlueMainActivity.isLoadJj = false;
        BlueMainActivity.isLoadHj = false;
        BlueMainActivity.isLoadSq = false;
        BlueMainActivity.isLoadWy = false;
        BlueMainActivity.isLoadKs = false;

        if (mainModel != null) {
            if (mainModel.getArea_roles() != null) {
                // The roles are copied first, and the loop walks the copy.
                List<AreaRolesBean> modelList = new ArrayList<>();
                modelList.clear();
                modelList.addAll(mainModel.getArea_roles());
                for (int i = 0; i < modelList.size(); i++) {
                    int index = -1;
                    // Maps each role key to a slot: sqgl→Sq, wygl→Wy, sqks→Ks, sqjk→Jk, znjj→Jj,
                    // qqhj→Hj. Any other key leaves index at -1, which matches no case in the
                    // second switch, so it is ignored.
                    switch (modelList.get(i).getKey()) {
                        case "sqgl":
                            index = 0;
                            break;
                        case "wygl":
                            index = 1;
                            break;
                        case "sqks":
                            index = 2;
                            break;
                        case "sqjk":
                            index = 3;
                            break;
                        case "znjj":
                            index = 4;
                            break;
                        case "qqhj":
                            index = 5;
                            break;
                    }

                    switch (index) {
                        case 0:
                            BlueMainActivity.isLoadSq = true;
                            break;
                        case 1:
                            BlueMainActivity.isLoadWy = true;
                            break;
                        case 2:
                            BlueMainActivity.isLoadKs = true;
                            break;
                        case 3:
                            BlueMainActivity.isLoadJk = true;
                            break;
                        case 4:
                            BlueMainActivity.isLoadJj = true;
                            break;
                        case 5:
                            BlueMainActivity.isLoadHj = true;
                            break;
                    }
                }
            }
        }

        // The log lists the flags in the order Jk, Jj, Hj, Sq, Wy, Ks, which differs from the
        // order they are reset in.
        String log = "MODULE:"
                + BlueMainActivity.isLoadJk + ","
                + BlueMainActivity.isLoadJj + ","
                + BlueMainActivity.isLoadHj + ","
                + BlueMainActivity.isLoadSq + ","
                + BlueMainActivity.isLoadWy + ","
                + BlueMainActivity.isLoadKs;
        Log.i(TAG, log);
    }
    //===========>数据库
    //==============================================================================================>

    //==============================================================================================>
    //===========>人脸登记 (ctl=face)

    private static final String FACE_FAIL_TIP = "网络异常，请稍后再试";

    /**
     * Face records of a house: act=index with house_id and face_type (1 residents, 2 visitors).
     * The listener gets the reply when status is 1, otherwise the server message.
     */
    public void getFaceList(String houseId, int faceType, final OnCommonHttpListener<FaceListActModel> listener) {
        // Uses FaceCallBack with needStatusOk true, so empty or "ok" bodies and parse errors end
        // as onFailure with FACE_FAIL_TIP.
        RequestModel model = new RequestModel();
        model.putCtl("face");
        model.putAct("index");
        model.put("house_id", houseId);
        model.put("face_type", faceType);
        model.putUser();
        InterfaceServer.getInstance().requestPost(model,
                new FaceCallBack<FaceListActModel>(FaceListActModel.class, true, listener));
    }

    /**
     * Registers (or re-registers) a face: act=commit with every value of params and the pictures
     * as multipart "file[]". Any parsed reply goes to onSuccess, whatever its status; the caller
     * reads status, info and the record id.
     */
    public void commitFace(HashMap<String, Object> params, List<File> files,
                           final OnCommonHttpListener<FaceCommitActModel> listener) {
        // Each params entry is copied into the request before putUser. Null params or files simply
        // skip that part, and every picture is attached under the same key "file[]", so the server
        // receives them as one array.
        RequestModel model = new RequestModel();
        model.putCtl("face");
        model.putAct("commit");
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                model.put(entry.getKey(), entry.getValue());
            }
        }
        model.putUser();
        if (files != null) {
            for (File file : files) {
                model.putMultiFile("file[]", file);
            }
        }
        // Sent with upLoadFile rather than requestPost, because of the attached pictures.
        InterfaceServer.getInstance().upLoadFile(model,
                new FaceCallBack<FaceCommitActModel>(FaceCommitActModel.class, false, listener));
    }

    /**
     * Withdraws a registration (act=cancel, id); onSuccess only for status 1.
     */
    public void cancelCommitFace(int id, final OnCommonHttpDataListener<BaseActModel> listener) {
        // Unlike the other face calls, this one reports through OnCommonHttpDataListener, so
        // failures carry no message.
        RequestModel model = new RequestModel();
        model.putCtl("face");
        model.putAct("cancel");
        model.put("id", id);
        model.putUser();
        InterfaceServer.getInstance().requestPost(model, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseActModel actModel = null;
                // A parse exception is only logged; actModel stays null and the reply is treated
                // as a failure below.
                try {
                    actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
                } catch (Exception e) {
                    Log.e(TAG, "cancelCommitFace parse error:" + e.getMessage());
                }
                if (listener == null) {
                    return;
                }
                if (actModel != null && actModel.getStatus() == 1) {
                    listener.onSuccess(actModel);
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * One face record (act=info, id); onSuccess when status is 1.
     */
    public void getFaceInfo(int id, final OnCommonHttpListener<FaceInfoActModel> listener) {
        // Follows the same callback path as getFaceList, with status 1 required for onSuccess.
        RequestModel model = new RequestModel();
        model.putCtl("face");
        model.putAct("info");
        model.put("id", id);
        model.putUser();
        InterfaceServer.getInstance().requestPost(model,
                new FaceCallBack<FaceInfoActModel>(FaceInfoActModel.class, true, listener));
    }

    /**
     * Parses a face reply as clazz. With needStatusOk a status other than 1 is a failure carrying
     * the server's info.
     */
    private static class FaceCallBack<T extends BaseActModel> extends RequestCallBack<String> {
        /**
         * The model type JsonUtil parses the reply into.
         */
        private final Class<T> clazz;
        /**
         * When true, a parsed reply whose status is not 1 is turned into a failure; commitFace
         * passes false so that it receives every status.
         */
        private final boolean needStatusOk;
        /**
         * May be null; the callback then parses the reply and stops without calling anything.
         */
        private final OnCommonHttpListener<T> listener;

        FaceCallBack(Class<T> clazz, boolean needStatusOk, OnCommonHttpListener<T> listener) {
            this.clazz = clazz;
            this.needStatusOk = needStatusOk;
            this.listener = listener;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            T actModel = null;
            try {
                // Empty or "ok" bodies are not parsed, so actModel stays null and the listener
                // gets FACE_FAIL_TIP.
                if (!TextUtils.isEmpty(responseInfo.result) && !"ok".equals(responseInfo.result)) {
                    actModel = JsonUtil.json2Object(responseInfo.result, clazz);
                }
            } catch (Exception e) {
                Log.e(TAG, "face reply parse error:" + e.getMessage());
            }
            if (listener == null) {
                return;
            }
            if (actModel == null) {
                listener.onFailure(FACE_FAIL_TIP);
            } else if (needStatusOk && actModel.getStatus() != 1) {
                // The server's info is preferred. For example, status 0 with info "" yields
                // FACE_FAIL_TIP, while status 0 with a non-empty info passes that text on.
                listener.onFailure(TextUtils.isEmpty(actModel.getInfo()) ? FACE_FAIL_TIP : actModel.getInfo());
            } else {
                listener.onSuccess(actModel);
            }
        }

        @Override
        public void onFailure(Exception error, String msg) {
            // The transport error and its message are dropped; the listener always gets the same
            // fixed tip.
            if (listener != null) {
                listener.onFailure(FACE_FAIL_TIP);
            }
        }
    }

    //==============================================================================================>
    //===========>接口回调方法

    public interface OnRequestHttpDataListener {
        /**
         * Used by the unlock, QR-code and SMS-check calls; checkVerifyCode calls onSuccess with
         * null.
         */
        public void onSuccess(MainUnlockModel model);

        public void onFailure();
    }

    /**
     * Generic result listener whose failure carries no detail; the account, house, home-page and
     * cancel calls use it.
     */
    public interface OnCommonHttpDataListener<T> {
        public void onSuccess(T t);

        public void onFailure();
    }

    /**
     * Like OnCommonHttpDataListener, but a failure carries a message to show.
     */
    public interface OnCommonHttpListener<T> {
        public void onSuccess(T t);

        public void onFailure(String msg);
    }

    /**
     * Used by the password login; onSuccess receives the parsed model for any status, so the
     * caller must check getStatus itself.
     */
    public interface OnLoginHttpDataListener {
        public void onSuccess(User_dologinActModel t);

        public void onFailure();
    }


}
