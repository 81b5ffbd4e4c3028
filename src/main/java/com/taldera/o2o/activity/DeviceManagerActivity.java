/*
 * Shows the devices bound to the current user in the current area (indoor units, air units and
 * network cameras) and lets the user add or unbind them. Indoor and air devices come from one
 * "devm/index" request in getDevice and are shown through two single-row adapters. Cameras come
 * from EzvizServerUtil; GetCameraInfoTask then asks EZOpenSDK for each serial's EZDeviceInfo and
 * fills mCameraDeviceInfoMap and the camera adapter. The handler h2 ties the steps together: it
 * starts the info task, redraws the camera section, reloads the device list after an unbind and
 * reports delete failures. Indoor unbinds go out through SmartHomeImHelper and come back through
 * the UDPHandler callback, which is registered in onCreate and removed in onDestroy; air unbinds
 * use an HTTP request.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.EzvizServerUtil;
import com.taldera.netvideo.adapter.NetworkCameraAdapter;
import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.netvideo.http.WebServiceResponseBase;
import com.taldera.netvideo.ui.EZDeviceSettingActivity;
import com.taldera.netvideo.ui.EZRealPlayActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dialog.DeviceAddDialog;
import com.taldera.o2o.dialog.UnBindDialog;
import com.taldera.o2o.fragment.Main_HomeFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.BindAirModel;
import com.taldera.o2o.model.DeviceManagerModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.wifiair.DevBean;
import com.taldera.o2o.utils.wifiair.DevCache;
import com.taldera.o2o.utils.wifiair.ResponseBean;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.UrlConstant;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class DeviceManagerActivity extends BaseActivity implements ISO8583Constant.UDPHandler, PermissionUtils.PermissionCallbacks {

    public static final int CAMERE_CODE = 10;

    private final String TAG = "DeviceManagerActivity_";
    /**
     * Base code for delete results: dealDataForDelDevice posts state + 40, so 40 is the failure
     * case and 41 triggers a reload in h2.
     */
    private final int DEL_DEVICE_FAILED = 40;

    private ImageView titleBack, titleAdd;
    DeviceManagerModel deviceModel;
    RecyclerView recyDoor, recyAir;

    private FrameLayout flDoor;//门挂
    private FrameLayout flAir;//新风

    private String userPhone = "";

    DoorAdapter mDoorAdapter;
    AirAdapter mAirAdapter;

    /**
     * Values passed back by DeviceAddDialog; every value except the air-box one is stored in
     * addType and forwarded to the scanner screen.
     */
    public static final int TYPE_FOR_ADD_DEVICE_INDOOR = 0;
    public static final int TYPE_FOR_ADD_DEVICE_AIR_BOX = 1;
    public static final int TYPE_FOR_ADD_DEVICE_NETWORK_CAMERA = 2;
    /**
     * Last chosen add type, kept so clickQrcode can read it even when it runs after a permission
     * prompt.
     */
    private int addType;
    /**
     * Read once when the activity is constructed; initUserInfo does not refresh it, so getDevice
     * keeps using this value.
     */
    String areaId = "" + AppRuntimeWorker.getArea_id();
    /**
     * Id of the current area model, refreshed by initUserInfo and sent as area_id when an air
     * device is unbound.
     */
    String cummmitId = "";

    FrameLayout mFlNetworkCameraTitle;
    RecyclerView mRecyViewNetworkCamera;
    private NetworkCameraAdapter mNetworkCameraAdapter;
    /**
     * Raw camera list from the server; GetCameraInfoTask reads it and onActivityResult updates
     * entries in it by serial.
     */
    private List<CameraDeviceInfo> mCameraDeviceList;
    /**
     * Camera details keyed by device serial. GetCameraInfoTask fills it on a background thread
     * inside a synchronized block, and the adapter is rebuilt from it.
     */
    private HashMap<String, EZDeviceInfo> mCameraDeviceInfoMap;

    /**
     * h2 message codes for the camera flow. They share values with the activity request codes
     * below, but the two sets are never compared with each other.
     */
    public static final int NETWORK_CAMERA_GET_DEVICE_INFO = 254;
    public static final int NETWORK_CAMERA_FRESH_UI = 255;
    /**
     * Shared across GetCameraInfoTask runs so a failed fetch is retried only a limited number of
     * times; it is reset on success and after the last retry.
     */
    private int retryCountGetNetworkCameraInfo;

    /**
     * Nothing in this class sets this back to true, so onResume reloads devices and cameras on the
     * first resume only.
     */
    private boolean isFreshen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_device_manager);
        initUserInfo();
        // Registers this activity for UDP results so delete-device replies reach
        // dealDataForDelDevice.
        ChatTransDataEventImpl.setmUdpHandler(this);
        initData();
        // The device lists themselves are loaded later, in onResume.
        getDevListInfo();
    }

    private void getDevListInfo() {
        // Each early return here skips the request silently: no mobile number, no area selected
        // (-1), or no local indoor device.
        if (TextUtils.isEmpty(AppHelper.getLocalUser().getUser_mobile()))
            return;
        String mCurrentAreaId = "" + AppRuntimeWorker.getArea_id();
        LogUtil.e("当前小区id="+mCurrentAreaId);
        if (mCurrentAreaId.equals("-1"))
            return;

        // 获取门挂
        String inDoorDeviceID = null;
        SmartHomeModel mLocalModel = SmartHomeDBHelper.getInstence(this)
                .findModel("" + AppRuntimeWorker.getArea_id(), this);
        // Only the first device stored for this area is used as the indoor device id.
        if (mLocalModel != null && mLocalModel.getDevices() != null
                && mLocalModel.getDevices().size() > 0) {
                inDoorDeviceID = mLocalModel.getDevices().get(0).getDeviceId();
        }
        if (TextUtils.isEmpty(inDoorDeviceID))
            return;

        RequestModel model = new RequestModel(true);
        // Login checking is turned off for this request.
        model.setmIsNeedCheckLoginState(false);
        //1 创建请求参数
        StringBuffer params = new StringBuffer();
        // Builds a query such as "communityID=12&inDoorDeviceID=abc&devType=" followed by
        // UrlConstant.AIR_TYPE, which is appended to GET_DEVICE_ID after "?".
        params.append("communityID=" + mCurrentAreaId + "&");
        params.append("inDoorDeviceID=" + inDoorDeviceID + "&");
        params.append("devType=" + UrlConstant.AIR_TYPE);

        //2 创建返回接口
        RequestCallBack<String> handler = new RequestCallBack<String>() {
            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("接口返回参数="+responseInfo.result);
                // Gson parses the body into ResponseBean<List<DevBean>>; the TypeToken keeps the
                // generic list type.
                ResponseBean<List<DevBean>> responseBean=new Gson().fromJson(responseInfo.result, new TypeToken<ResponseBean<List<DevBean>>>() {
                }.getType());
                // Only code 200 counts as success, and in that case the message field is stored as
                // the device login token.
                if (responseBean.getCode()==200){
                    DevCache.setDevLoginToken(responseBean.getMsg());
                    if (responseBean.getData()!=null){
                        List<DevBean> devBeans=responseBean.getData();
                    }
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                LogUtil.e("解绑失败,请重试   "+msg);
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }
        };
        InterfaceServer.getInstance().requestInterfaceGET(UrlConstant.GET_DEVICE_ID+"?" + params.toString(), model, handler);

    }

    /**
     * Each value is refreshed only when its source is non-null, so the previous userPhone or
     * cummmitId stays if the user or area model is missing.
     */
    private void initUserInfo() {
        if (AppHelper.getLocalUser() != null)
            userPhone = AppHelper.getLocalUser().getUser_mobile();
        if (AppRuntimeWorker.getCurrentAreaModel() != null)
            cummmitId = AppRuntimeWorker.getCurrentAreaModel().getId();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The indoor/air list and the camera list are reloaded together; the adapter is emptied
        // first so old cameras do not remain while the new list loads.
        if (isFreshen) {
            getDevice();
            if (mCameraDeviceList != null) {
                mCameraDeviceList.clear();
            }
            mNetworkCameraAdapter.clearItem();
            getCameraDeviceList();
            // Cleared after the first load, so later resumes do not refetch.
            isFreshen = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the UDP handler set in onCreate before the activity is torn down.
        ChatTransDataEventImpl.delmUdpHandler(this);
        super.onDestroy();
    }

    // 获取用户下设备列表，并回调处理逻辑（持久化）
    private void getCameraDeviceList() {
        Log.d(TAG, "getCameraDeviceList");
        // The wait dialog stays up until the FRESH_UI message is handled or one of the failure
        // paths below closes it.
        if (!isWaitDialogShowing()) {
            showWaitDialog(R.string.device_list_loading);
        }
        // A false return means the fetch did not start, so the dialog is closed right away.
        if (!EzvizServerUtil.getBindedDevicesList(new EzvizServerUtil.WebServiceCallback() {
            @Override
            public void onSuccess(final String content) {
                Log.i(TAG, "待解析内容 content：" + content);
                Gson gson = new Gson();
                WebServiceResponseBase<List<CameraDeviceInfo>> webServiceResponseBase =
                        gson.fromJson(content, new TypeToken<WebServiceResponseBase<List<CameraDeviceInfo>>>(){}.getType());
                // A parse result of null falls through to the stored camera list kept by
                // EzvizConfig.
                if (null != webServiceResponseBase) {
                    List<CameraDeviceInfo> cameraDevices = webServiceResponseBase.getData();
                    Log.i(TAG, "element:" + cameraDevices);
                    // The old list is emptied before it is replaced, so a null data field leaves
                    // the screen with no cameras.
                    if (null != mCameraDeviceList) {
                        mCameraDeviceList.clear();
                    }
                    if (null != cameraDevices) {
                        Log.i(TAG, "cameraDevices num:" + cameraDevices.size());
                        // The server list becomes the working list, and the info task is queued
                        // through h2 so it starts from the main thread.
                        mCameraDeviceList = cameraDevices;
                        h2.sendMessage(
                                h2.obtainMessage(NETWORK_CAMERA_GET_DEVICE_INFO));
                        // The list is saved both in EzvizConfig and in a file, so a later failed
                        // request can fall back to loadCameraListInfo.
                        EzvizConfig.getInstance(null).setDeviceInfoList(mCameraDeviceList);
                        EzvizConfig.getInstance(null).storeCameraDeviceInfoInFile(mCameraDeviceList);
                    } else {
                        dismissWaitDialog();
                    }
                } else {
                    // Fallback path: the stored list is loaded and the info task still runs with
                    // the current mCameraDeviceList.
                    EzvizConfig.getInstance(null).loadCameraListInfo();
                    dismissWaitDialog();
                    h2.sendMessage(
                            h2.obtainMessage(NETWORK_CAMERA_GET_DEVICE_INFO));
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.i(TAG, e.getMessage());
                // Network failure takes the same fallback as an unreadable response, with a retry
                // toast added.
                EzvizConfig.getInstance(null).loadCameraListInfo();
                SDToast.showToast("获取设备列表失败，请重试...");
                dismissWaitDialog();
                h2.sendMessage(
                        h2.obtainMessage(NETWORK_CAMERA_GET_DEVICE_INFO));
            }
        })) {
            dismissWaitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_device_add:
                if (deviceModel != null) {
                    boolean noneDevice;
                    // noneDevice is true only when both the air list and the indoor list are null;
                    // an empty but non-null list still counts as present.
                    if ((deviceModel.getAirdev_list() == null || deviceModel.getDevices() == null) && deviceModel.getAirdev_list() == null && deviceModel.getDevices() == null) {
                        noneDevice = true;
                    } else
                        noneDevice = false;
                    final DeviceAddDialog deviceAddDialog = new DeviceAddDialog(this, noneDevice);
                    deviceAddDialog.setAddListenter(new DeviceAddDialog.AddListenter() {
                        @Override
                        public void addListenter(int type) {

                            // An air box is added through Wi-Fi matching; every other type goes
                            // through the login check and the QR scanner.
                            if (type == TYPE_FOR_ADD_DEVICE_AIR_BOX) {
                                MatchWifi0Activity.startActivity(DeviceManagerActivity.this);
                            } else {

                                // 网络摄像头（包含绑定智能终端）
                                addType = type;
                                // addType is set before addDevice because the scanner may only
                                // open after an asynchronous permission prompt.
                                addDevice();

                            }

                            // The dialog is closed whichever branch ran.
                            deviceAddDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.iv_add_device_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void addDevice() {
        // Guests are sent to login instead of the scanner.
        if (O2oConfig.isGuest()) {
            LogUtil.ee("devicemanager");
            LoginActivity.startActivity(this);
        } else {
            requestCamerePermission();
        }
    }

    /* 初始化数据 */
    private void initData() {
        titleBack = (ImageView) findViewById(R.id.iv_add_device_back);
        titleBack.setOnClickListener(this);
        titleAdd = (ImageView) findViewById(R.id.iv_add_device_add);
        titleAdd.setOnClickListener(this);
        flDoor = (FrameLayout) findViewById(R.id.fl_add_device_indoor);
        flAir = (FrameLayout) findViewById(R.id.fl_add_device_air);

        recyDoor = (RecyclerView) findViewById(R.id.recy_add_device_indoor);
        recyAir = (RecyclerView) findViewById(R.id.recy_add_device_air);

        mFlNetworkCameraTitle = (FrameLayout) findViewById(R.id.fl_add_device_network_camera);
        mRecyViewNetworkCamera = (RecyclerView) findViewById(R.id.recy_add_device_network_camera);
        mNetworkCameraAdapter = new NetworkCameraAdapter(this);
        // Play opens live view for the first camera of the tapped device, and settings opens the
        // settings screen; both return through onActivityResult.
        mNetworkCameraAdapter.setOnClickListener(new NetworkCameraAdapter.OnClickListener() {
            @Override
            public void onPlayClick(RecyclerView.Adapter adapter, View view, int position) {
                EZDeviceInfo deviceInfo = mNetworkCameraAdapter.getItem(position);
                Log.i(TAG,"deviceInfo:" + deviceInfo.getDeviceName() + "; " + deviceInfo.getDeviceSerial());
                if (null != deviceInfo) {
                    // Only the first camera of a multi-camera device is played.
                    EZCameraInfo cameraInfo = deviceInfo.getCameraInfoList().get(0);
                    Intent realPlayIntent = new Intent(DeviceManagerActivity.this, EZRealPlayActivity.class);
                    realPlayIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    realPlayIntent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    // The extras use the keys the EZ screens read back.
                    startActivityForResult(realPlayIntent, REAL_PLAY_REQUEST);
                }
            }

            @Override
            public void onSetDeviceClick(RecyclerView.Adapter adapter, View view, int position) {
                EZDeviceInfo deviceInfo = mNetworkCameraAdapter.getItem(position);
                if (null != deviceInfo) {
                    Intent deviceSettings = new Intent(DeviceManagerActivity.this, EZDeviceSettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    deviceSettings.putExtra("Bundle", bundle);
                    // 跳转到设备设置界面
                    startActivityForResult(deviceSettings, DEVICE_SETTINGS_REQUEST);
                }
            }
        });
        // Created here, before any GetCameraInfoTask can run, because the task synchronizes on
        // this map.
        mCameraDeviceInfoMap = new HashMap<String, EZDeviceInfo>(5);

    }

    /**
     * Activity request codes; they are separate from the h2 message codes with the same values.
     */
    public final int REAL_PLAY_REQUEST = 255;
    public final int DEVICE_SETTINGS_REQUEST = 254;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"requestCode:" + requestCode + "; resultCode:" + resultCode);
        switch (requestCode) {
            case REAL_PLAY_REQUEST:
                Log.d(TAG, "REAL_PLAY_REQUEST 返回");
                break;
            case DEVICE_SETTINGS_REQUEST:
                Log.d(TAG, "DEVICE_SETTINGS_REQUEST 返回");
                // The settings screen returns the updated device info and region name; the device
                // is then updated in the map, the list, the file and the adapter, in that order.
                EZDeviceInfo info = (EZDeviceInfo) data.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
                if (null != info) {
                    String deviceSerial = info.getDeviceSerial();
                    String deviceName = info.getDeviceName();
                    String regionName = data.getStringExtra("IntentConsts_EXTRA_REGION");
                    Log.d(TAG, "name:" + info.getDeviceName() + "; region:" + regionName);
                    // 更新 deviceInfo map
                    if (mCameraDeviceInfoMap.containsKey(deviceSerial)) {
                        mCameraDeviceInfoMap.remove(deviceSerial);
                    }
                    mCameraDeviceInfoMap.put(deviceSerial, info);

                    // 更新 CameraDeviceList
                    if (null != mCameraDeviceList && mCameraDeviceList.size() != 0) {
                        for (int i = 0; i < mCameraDeviceList.size(); i++) {
                            CameraDeviceInfo cameraDeviceInfo = mCameraDeviceList.get(i);
                            if (deviceSerial.equals(cameraDeviceInfo.getDEVICESERIAL())) {
                                Log.d(TAG, "找到指定网络摄像头");
                                cameraDeviceInfo.setName(deviceName);
                                // The region name maps to "1", "2" or "0" through getRegionType.
                                cameraDeviceInfo.setTYPE(getRegionType(regionName));
                                break;
                            }
                        }
                    }
                    // The edited list is saved so the fallback copy also holds the new name and
                    // region.
                    EzvizConfig.getInstance(null).storeCameraDeviceInfoInFile(mCameraDeviceList);
                    // Rebuilds the adapter items from the whole map, then redraws.
                    addCameraList(mCameraDeviceInfoMap);
                    mNetworkCameraAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Loads indoor and air devices for the user through the ctl "devm", act "index" request.
     */
    private void getDevice() {
        // Refreshes userPhone so the account parameter matches the user who is logged in now.
        initUserInfo();
        //1 创建请求体
        RequestModel model = new RequestModel();
        model.putCtl("devm");
        model.putAct("index");
        model.put("area_id", areaId);
        model.put("account", userPhone);
        model.putUser();
        //2 创建返回接口
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                Log.i(TAG, "onstart...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null parse result hides both sections through the else branches below.
                deviceModel = JsonUtil.json2Object(responseInfo.result, DeviceManagerModel.class);
                //门挂
                if (deviceModel != null && deviceModel.getDevices() != null && deviceModel.getDevices().size() > 0) {
                    flDoor.setVisibility(View.VISIBLE);
                    recyDoor.setVisibility(View.VISIBLE);
                    // The whole indoor list is passed in, but DoorAdapter shows only its first
                    // entry.
                    List<DeviceManagerModel.DevicesBean> list = deviceModel.getDevices();
                    mDoorAdapter = new DoorAdapter(DeviceManagerActivity.this, list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(DeviceManagerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyDoor.setLayoutManager(layoutManager);
                    recyDoor.setAdapter(mDoorAdapter);
                } else {
                    flDoor.setVisibility(View.GONE);
                    recyDoor.setVisibility(View.GONE);
                }
                //新风
                if (deviceModel != null && deviceModel.getAirdev_list() != null && deviceModel.getAirdev_list().size() > 0) {
                    flAir.setVisibility(View.VISIBLE);
                    recyAir.setVisibility(View.VISIBLE);
                    // Only the first air device is kept and shown.
                    DeviceManagerModel.AirdevListBean bean = deviceModel.getAirdev_list().get(0);
                    mAirAdapter = new AirAdapter(DeviceManagerActivity.this, bean);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(DeviceManagerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recyAir.setLayoutManager(layoutManager);
                    recyAir.setAdapter(mAirAdapter);
                } else {
                    flAir.setVisibility(View.GONE);
                    recyAir.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                //请求失败
                Log.i(TAG, "onFailure");
                Toast.makeText(DeviceManagerActivity.this, "请求数据失败，请检查您的网络状况", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish");
            }
        };
        //3 请求接口
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    /**
     * This screen reacts only to delete-device results; these UDP callbacks do nothing here.
     */
    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForDeviceControl(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForCancelArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForDisArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForGetArming(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForXFSync(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForXfControl(ISO8583BaseResultModel model) {
    }

    @Override
    public void dealDataForZigbeeControl(ISO8583BaseResultModel model) {
    }

    //删除设备响应
    @Override
    public void dealDataForDelDevice(ISO8583BaseResultModel model) {
        // The first content field carries the numeric delete status.
        String status = model.getContent().get(0);
        int state = Integer.parseInt(status);
        Log.i(TAG, "state :" + state);
        // Drops any pending failure message (code 40) before the real result is posted.
        h2.removeMessages(DEL_DEVICE_FAILED);
        // The status is offset by 40: for example, status 1 posts 41, which reloads the list, and
        // status 0 posts 40, which shows the failure toast.
        h2.sendEmptyMessage(state + DEL_DEVICE_FAILED);
    }

    /**
     * Runs on the main thread and drives the list reloads and the camera flow; the numbers 5 and
     * 41 are posted by the air unbind and delete paths.
     */
    final Handler h2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after a successful air unbind; it reloads the indoor and air lists.
                case 5:
                    getDevice();
                    break;
                case DEL_DEVICE_FAILED:
                    SDToast.showToast("删除设备失败，请重试");
                    break;
                // Delete status 1 plus the base of 40; it reloads the list.
                case 41:
                    getDevice();
                    break;
                case NETWORK_CAMERA_GET_DEVICE_INFO:
                    // Passes the current camera list to a new task; retries come back through this
                    // same message.
                    new GetCameraInfoTask().execute(mCameraDeviceList);
                    break;
                case NETWORK_CAMERA_FRESH_UI:
                    Log.d(TAG, "显示摄像头列表");
                    // Sets the layout manager and adapter each time, then shows or hides the
                    // camera title and list by the adapter's item count.
                    mRecyViewNetworkCamera.setLayoutManager(new LinearLayoutManager(DeviceManagerActivity.this, LinearLayoutManager.VERTICAL, false));
                    if (null != mNetworkCameraAdapter) {

                        mRecyViewNetworkCamera.setAdapter(mNetworkCameraAdapter);
                        Log.d(TAG, "当前摄像头个数：" + mNetworkCameraAdapter.getItemCount());
                        if (mNetworkCameraAdapter.getItemCount() != 0) {
                            mFlNetworkCameraTitle.setVisibility(View.VISIBLE);
                            mRecyViewNetworkCamera.setVisibility(View.VISIBLE);
                        } else {
                            mFlNetworkCameraTitle.setVisibility(View.GONE);
                            mRecyViewNetworkCamera.setVisibility(View.GONE);
                        }
                        mNetworkCameraAdapter.notifyDataSetChanged();
                    }
                    // Closes the wait dialog opened in getCameraDeviceList on every redraw.
                    dismissWaitDialog();
                    break;
                default:
                    break;
            }
        }
    };

    //删除设备请求
    public void unBindDevice(final String name) {
        // With no IM connection, two toasts are shown and nothing is sent.
        if (!sendIMData()) {
            SDToast.showToast("设备已被移除");
            return;
        }
        //删除设备
        if (AppHelper.getLocalUser() != null) {
            String mobile = AppHelper.getLocalUser().getUser_mobile();
            String myCurrentAreaId = "" + AppRuntimeWorker.getArea_id();

            Log.i(TAG, "mobile :" + mobile + "myCurrentAreaId :" + myCurrentAreaId + "name : " + name);
            // The result comes back asynchronously through dealDataForDelDevice; h2 is passed so
            // the helper can post to it.
            SmartHomeImHelper.sendData(this.h2, SmartHomeImHelper.DEL_DEVICE_FAILED, 0, name, mobile, myCurrentAreaId);
        } else {
            SDToast.showToast("暂无网络");
        }
    }

    //网络联网检测
    private boolean sendIMData() {
        // IMUtil.netStatus 0 counts as offline; any other value is treated as connected.
        boolean isSuccess = true;
        if (IMUtil.netStatus == 0) {
            isSuccess = false;
            SDToast.showToast("网络未连接");
        }
        return isSuccess;
    }

    /* 设备列表项 */
    private class Hold extends RecyclerView.ViewHolder {
        /**
         * One device row with a name label and an unbind button, shared by both adapters.
         */
        public View mView;
        public TextView mTextView;
        public TextView mTvDelete;

        public Hold(View itemView) {
            super(itemView);
            mView = itemView;
            mTextView = (TextView) itemView.findViewById(R.id.tv_device_name);
            mTvDelete = (TextView) itemView.findViewById(R.id.tv_device_manager_unbind);
        }
    }

    /* 门挂适配器 */
    private class DoorAdapter extends RecyclerView.Adapter<Hold> {
        /**
         * Always reports one row and binds the first indoor device, whatever the list size.
         */
        private Context mContext;
        private int type = 0;
        List<DeviceManagerModel.DevicesBean> list;

        private DoorAdapter(Context context, List<DeviceManagerModel.DevicesBean> l) {
            mContext = context;
            list = l;
        }

        @Override
        public Hold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row does not take layout parameters from the
            // RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.recy_item_device, null);
            Hold holder = new Hold(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(Hold holder, int position) {
            // Every bound row shows the first indoor device.
            holder.mTextView.setText(list.get(0).getDevicename());
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final UnBindDialog d = new UnBindDialog(mContext);
                    d.leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.cancel();
                        }
                    });
                    d.rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming sends the first device's id for deletion over IM, then
                            // closes the dialog.
                            unBindDevice(list.get(0).getDeviceid());
                            d.cancel();
                        }
                    });
                }
            });
        }
    }

    /* 新风适配器 */
    private class AirAdapter extends RecyclerView.Adapter<Hold> {
        private Context mContext;
        private int type = 0;
        /**
         * The single air device shown in the one row; its title is set only when non-null.
         */
        DeviceManagerModel.AirdevListBean airBean;

        private AirAdapter(Context context, DeviceManagerModel.AirdevListBean a) {
            mContext = context;
            airBean = a;
        }

        @Override
        public Hold onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recy_item_device, null);
            Hold holder = new Hold(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(Hold holder, int position) {
            if (airBean.getTitle() != null)
                holder.mTextView.setText(airBean.getTitle());
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final UnBindDialog d = new UnBindDialog(mContext);
                    d.leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.cancel();
                        }
                    });
                    d.rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming unbinds by the device id over HTTP.
                            if (airBean != null)
                                unbindAir(airBean.getDeviceId());
                            d.cancel();
                        }
                    });
                }
            });
        }

        /**
         * Unbinds an air unit through the ctl "air", act "unbind" request.
         */
        private void unbindAir(String sncode) {
            initUserInfo();
            RequestModel model = new RequestModel();
            model.putCtl("air");
            model.putAct("unbind");
            model.put("sncode", sncode);
            // Sends cummmitId, taken from the current area model, rather than the areaId field.
            model.put("area_id", cummmitId);
            model.put("account", userPhone);
            model.putUser();
            // 2 创建返回接口
            RequestCallBack<String> handler = new RequestCallBack<String>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BindAirModel result = JsonUtil.json2Object(responseInfo.result, BindAirModel.class);
                    // Only status 1 counts as success; other statuses and unparseable replies do
                    // nothing.
                    if (result != null &&result.getStatus() == 1) {
                        SDToast.showToast(result.getInfo());
                        // Message 5 makes h2 reload the device list on the main thread.
                        h2.sendEmptyMessage(5);
                        // Resets a static flag on the home fragment after the unbind.
                        Main_HomeFragment.type = 0;
                    }
                }

                @Override
                public void onFailure(Exception error, String msg) {
                    SDToast.showToast(msg);
                }

                @Override
                public void onFinish() {
                }
            };
            // 3 请求接口
            InterfaceServer.getInstance().requestInterface(model, handler);
        }
    }


    //将摄像头加入列表
    private void addCameraList(HashMap<String,EZDeviceInfo> cameraDeviceInfoMap) {
        // An empty or null map leaves the adapter as it is rather than clearing it.
        if (null != cameraDeviceInfoMap && cameraDeviceInfoMap.size() != 0) {
            mNetworkCameraAdapter.clearItem();
            Log.d(TAG, "添加 Camera count:" + cameraDeviceInfoMap.size());

            // Items are added in HashMap iteration order, so the on-screen order of cameras is not
            // fixed.
            for (Map.Entry<String, EZDeviceInfo> entry : cameraDeviceInfoMap.entrySet()) {
                mNetworkCameraAdapter.addItem(entry.getValue());
            }
        }
    }

    // 根据区域名称返回区域类型
    private String getRegionType(String type) {
        // Compares the region name with the two localized region strings; a null or unknown name
        // gives "0".
        if (getResources().getString(R.string.camera_region_smart_home).equals(type)) {
            return String.valueOf(1);
        } else if (getResources().getString(R.string.camera_region_community).equals(type)) {
            return String.valueOf(2);
        } else {
            return "0";
        }
    }

    // 相机权限授权
    public void requestCamerePermission() {
        // Opens the scanner at once if the camera permission is held, and otherwise asks for it
        // with request code CAMERE_CODE.
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            clickQrcode();
        } else {
            PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, permissions);
        }
    }

    /**
     * Reached directly from requestCamerePermission and also tagged with CAMERE_CODE for the
     * permission-grant path.
     */
    @AfterPermissionGranted(CAMERE_CODE)
    private void clickQrcode() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", addType);
        Intent intent = new Intent(this, MySmarthomeCaptureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionUtils, which reports back through the two callbacks below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A message is shown only when a permission is permanently denied; an ordinary denial does
        // nothing.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }

    /**
     * Fetches EZDeviceInfo for every camera serial off the main thread, fills mCameraDeviceInfoMap
     * and the adapter, and in onPostExecute either retries or asks h2 to redraw.
     */
    private class GetCameraInfoTask extends AsyncTask<List<CameraDeviceInfo>, Void, Void> {
        /**
         * With a maximum of 1, a failed fetch is retried once; if the retry also fails, a toast is
         * shown and a new access token is requested.
         */
        private final int RETRY_COUNT_MAX = 1;
        private final int ERROR_GET_DEVICE_INFO = 255;
        private final int SUCCESS_GET_dEVICE_INFO = 254;
        /**
         * Result flag read by onPostExecute: 254 means success and 255 means error; these are
         * internal values, not h2 codes.
         */
        private int errorIndex = SUCCESS_GET_dEVICE_INFO;

        @Override
        protected Void doInBackground(List<CameraDeviceInfo>... params) {
            // With no list, the task returns success and onPostExecute redraws what is already in
            // the map.
            if (mCameraDeviceList == null) {
                return null;
            }
            // Locks the map for the whole rebuild; onPostExecute locks the same map.
            synchronized (mCameraDeviceInfoMap) {
                mCameraDeviceInfoMap.clear();
                List<CameraDeviceInfo> lists = new ArrayList<CameraDeviceInfo>(5);
                // Iterates over a copy of the list passed to execute, so changes to the source
                // list during the loop do not affect it.
                lists.addAll(params[0]);
                if (lists.size() != 0) {
                    Log.d(TAG, "GetCameraInfoTask lists:" + lists.size());
                    for (int i = 0; i < lists.size(); i++) {
                        try {
                            // A blocking SDK call for each serial; the map key is the serial the
                            // SDK returns.
                            EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(lists.get(i).getDEVICESERIAL());
                            String deviceSerial = deviceInfo.getDeviceSerial();
                            Log.d(TAG, "deviceInfo:" + deviceSerial + "; map info:" + mCameraDeviceInfoMap.size());
                            if (mCameraDeviceInfoMap.containsKey(deviceSerial)) {
                                mCameraDeviceInfoMap.remove(deviceSerial);
                            }
                            mCameraDeviceInfoMap.put(deviceSerial, deviceInfo);
                        } catch (BaseException e) {
                            // A single failed serial clears the whole map and ends the task with
                            // the error flag, so no partial list is shown.
                            Log.d(TAG, "add device error:" + e.getErrorInfo().toString());
                            if (null != mCameraDeviceInfoMap) {
                                mCameraDeviceInfoMap.clear();
                            }
                            errorIndex = ERROR_GET_DEVICE_INFO;
                            return null;
                        }

                        try {
                            // Pauses 100 ms between SDK calls; for example, 5 cameras add about
                            // 0.5 s.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is rebuilt from the map once, after every serial has succeeded.
                    addCameraList(mCameraDeviceInfoMap);
                }
            }
            errorIndex = SUCCESS_GET_dEVICE_INFO;
            // Success resets the shared retry counter, so a later failure gets its own retry.
            retryCountGetNetworkCameraInfo = 0;
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            // Example: the first failure (counter 0) sets the counter to 1 and queues another
            // fetch; a second failure (counter 1) goes to the branch below.
            if(errorIndex == ERROR_GET_DEVICE_INFO && retryCountGetNetworkCameraInfo < RETRY_COUNT_MAX) {
                retryCountGetNetworkCameraInfo++;
                h2.sendMessage(
                        h2.obtainMessage(NETWORK_CAMERA_GET_DEVICE_INFO));
                return;
            }else {
                // This branch runs after the last allowed retry fails: it logs the token's expiry,
                // shows a toast and requests a new token.
                if ((errorIndex == ERROR_GET_DEVICE_INFO)
                        && (retryCountGetNetworkCameraInfo == RETRY_COUNT_MAX)) {
                    EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
                    if (null != ezOpenSDK) {
                        EZAccessToken ezAccessToken = ezOpenSDK.getEZAccessToken();
                        if (null != ezAccessToken) {
                            Log.i(TAG, "当前使用 accessToken expire:" + ezAccessToken.getExpire());
                        }
                    }
                    SDToast.showToast("获取设备信息失败，请重试...");

                    // 重新获取 accessToken
                    EzvizServerUtil.getAccessToken();
                }
                // Resets the counter and the flag so the next fetch starts fresh, then asks h2 to
                // redraw from the current adapter state.
                retryCountGetNetworkCameraInfo = 0;
                errorIndex = SUCCESS_GET_dEVICE_INFO;
                synchronized (mCameraDeviceInfoMap) {
                    if (null != mCameraDeviceInfoMap) {
                        h2.sendMessage(
                                h2.obtainMessage(NETWORK_CAMERA_FRESH_UI));
                    }else {
                        Log.d(TAG,"onPostExecute mCameraDeviceInfo is null");
                        dismissWaitDialog();
                    }
                }
            }
        }
    }
}
