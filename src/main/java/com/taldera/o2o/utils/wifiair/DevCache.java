/*
 * Keeps the air-device login token, the device ID list and per-device status snapshots in
 * ConfigManager string settings, and fills them from the network. getDevListInfo runs first. It
 * takes the first device of the current area's smart-home model, asks the server for the air
 * devices tied to it, and stores the response message as the token and the device list as JSON.
 * upWifiAirInfos then reads that list and queues one getMachineInfo call per device on a single
 * shared worker thread. getMachineInfo needs the stored token and caches the first snapshot object
 * under a key built from the device ID, which getAirInfoCache reads back.
 */
package com.taldera.o2o.utils.wifiair;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.common.ConfigManager;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.UrlConstant;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class DevCache {

    //登录的token
    public static final String DEV_LOGIN_TOKEN = "dev_login_token";

    public static final String ANJIER_CACHE = "anjier_cache";

    /**
     * Returns the token saved from the last successful getDevListInfo response, or an empty string
     * when none is saved; getMachineInfo sends no request while it is empty.
     */
    public static String getDevLoginToken() {
        return ConfigManager.getConfig().getString(DEV_LOGIN_TOKEN, "");
    }

    public static void setDevLoginToken(String token) {
        Log.e("ME", "设置登录token");
        ConfigManager.getConfig().setString(DEV_LOGIN_TOKEN, token);
    }

    public static final String AIR_CACHE = "air_cache";
    public static final String DEV_AIR_ID = "dev_air";
    public static final String DEV_AIR_IDS = "dev_airs";
    public static final String DEV_ANJIER_ID = "dev_anjier";


    /**
     * Shared by upWifiAirInfos, so snapshot fetches for all devices start one after another on one
     * worker thread, not on the caller's thread.
     */
    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private static void setAirID(int postion, String id) {
        ConfigManager.getConfig().setString(postion + "_" + DEV_AIR_ID, id);
    }


    /**
     * Reports the outcome of getDevListInfo: suc after the device list is stored, fail when the
     * area or device ID is missing or the request fails.
     */
    public interface ResultListener {
        public void suc();

        public void fail();
    }

    //首先走网络获取列表和设备的ID
    public static void getDevListInfo(final ResultListener listener) {

        // An area ID of -1 is treated as no area selected, so fail is reported and nothing is
        // requested.
        String areaId = AppRuntimeWorker.getArea_id() + "";

        LogUtil.e("当前小区id=" + areaId);

        if (areaId.equals("-1")) {
            if (listener != null)
                listener.fail();
            return;
        }


        String ID = null;

        SmartHomeDBHelper smartHomeDBHelper = SmartHomeDBHelper.getInstence(ViperApplication.getInstance());
        SmartHomeModel model = smartHomeDBHelper.findModel(AppRuntimeWorker.getArea_id() + "", ViperApplication.getInstance());

        // Only the first device of the area's model is used as the indoor device in the query;
        // with no model or no devices, ID stays null and fail is reported.
        if (model != null && model.getDevices() != null && model.getDevices().size() > 0) {
            ID = model.getDevices().get(0).getDeviceId();
        }


        if (TextUtils.isEmpty(ID)) {
            if (listener != null)
                listener.fail();
            return;
        }


        RequestModel requestModel = new RequestModel(true);
        requestModel.setmIsNeedCheckLoginState(false);
        // Builds the query, e.g. ID "d1" gives communityID=&inDoorDeviceID=d1&devType= followed by
        // the air type constant.
        StringBuffer sb = new StringBuffer();
        sb.append("communityID" + "=&");
        sb.append("inDoorDeviceID" + "=" + ID + "&");
        sb.append("devType" + "=" + UrlConstant.AIR_TYPE);

        RequestCallBack<String> callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                ResponseBean<List<DevBean>> dev = new Gson().fromJson(responseInfo.result,
                        new TypeToken<ResponseBean<List<DevBean>>>() {
                        }.getType());

                // The response's msg field is kept as the bearer token for later snapshot
                // requests, and it is stored before the data is checked.
                setDevLoginToken(dev.getMsg());

                // A missing data list still counts as success; the saved list is reset to an empty
                // JSON array.
                if (dev.getData() == null) {
                    saveDevIDS(null);
                    if (listener != null)
                        listener.suc();
                    return;
                }

                saveDevIDS(dev.getData());

                if (listener != null)
                    listener.suc();


            }

            @Override
            public void onFailure(Exception e, String s) {
                if (listener != null)
                    listener.fail();
            }
        };
        InterfaceServer instance = InterfaceServer.getInstance();
        instance.requestGet(UrlConstant.GET_DEVICE_ID + "?" + sb.toString(), requestModel, callBack);
    }

    /**
     * Null or empty input is stored as "[]", so getAirIDS then reads an empty list.
     */
    public static void saveDevIDS(List<DevBean> ids) {

        if (ids != null && ids.size() > 0) {
            ConfigManager.getConfig().setString(DEV_AIR_IDS, JsonUtil.object2Json(ids));
        } else {
            ConfigManager.getConfig().setString(DEV_AIR_IDS, "[]");
        }

    }


    public static List<DevBean> getAirIDS() {

        return JsonUtil.json2List(ConfigManager.getConfig().getString(DEV_AIR_IDS, "[]"), DevBean.class);

    }


    /**
     * Stores the bean as JSON under air_cache_ plus the device ID; a null bean stores an empty
     * string in place of the entry.
     */
    public static void setAirInfoCache(String devId, AirInfoBean bean) {
        if (bean != null) {
            String json = JsonUtil.object2Json(bean);
            ConfigManager.getConfig().setString(AIR_CACHE + "_" + devId, json);
        } else {
            ConfigManager.getConfig().setString(AIR_CACHE + "_" + devId, "");
        }

    }

    /**
     * Returns null for an empty device ID, and also when parsing the stored JSON throws.
     */
    public static AirInfoBean getAirInfoCache(String devId) {
        AirInfoBean bean = null;

        if (TextUtils.isEmpty(devId)) {
            return bean;
        }

        try {
            String json = ConfigManager.getConfig().getString(AIR_CACHE + "_" + devId, "");
            bean = JsonUtil.json2Object(json, AirInfoBean.class);
        } catch (Exception e) {

        }
        return bean;
    }

    /**
     * beforeInfo is called at the start of every getMachineInfo call, even when no request is
     * sent; afterInfo is called only after a snapshot has been cached.
     */
    public interface InfoListener {
        public void beforeInfo();

        public void afterInfo();
    }

    public static void upWifiAirInfos(final InfoListener listener) {

        // Reads the list saved by getDevListInfo, so that call must have completed first for any
        // device to be queried.
        List<DevBean> ids = getAirIDS();

        for (int i = 0; i < ids.size(); i++) {
            final String deviceId = ids.get(i).getDeviceID();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread, so listener.beforeInfo is called on that thread
                    // too.
                    getMachineInfo(true, deviceId, listener);
                }
            });

        }
    }


    public static void getMachineInfo(final boolean auto, String devIds, final InfoListener listener) {
        final String token = getDevLoginToken();
        final String deviceID = devIds;

        if (listener != null) {
            listener.beforeInfo();
        }


        // auto must be true and both the device ID and the stored token must be non-empty;
        // otherwise only beforeInfo has run.
        if (!TextUtils.isEmpty(deviceID) && !TextUtils.isEmpty(token) && auto) {

            RequestModel requestModel = new RequestModel(true);
            requestModel.setmIsNeedCheckLoginState(false);

            HashMap<String, String> heart = new HashMap<>();
            heart.put("Authorization", "Bearer " + token);
            heart.put("Content-Type", "application/json");
            heart.put("Accept", "application/json");

            RequestCallBack<String> callBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {

                        // The response is a JSON array. An empty array leaves the cache unchanged
                        // and skips afterInfo, and only the first element is parsed and cached.
                        // Any parse error is swallowed, which also skips afterInfo.
                        JSONArray js = new JSONArray(responseInfo.result);
                        if (js.length() == 0) return;
                        AirInfoBean code = JsonUtil.json2Object(js.getJSONObject(0).toString(), AirInfoBean.class);

                        DevCache.setAirInfoCache(deviceID, code);

                        if (listener != null) {
                            listener.afterInfo();
                        }

                    } catch (Exception e) {
                    }
                }
            };
            InterfaceServer instance = InterfaceServer.getInstance();
            instance.requestGet("https://user-openapi.hekr.me/devSnapshot" + "?devTid=" + deviceID, requestModel, heart, callBack);

        }
    }
}
