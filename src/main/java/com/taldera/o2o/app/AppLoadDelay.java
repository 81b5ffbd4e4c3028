/*
 * A singleton that runs the work deferred until a user has logged in, and undoes it on logout.
 * logined captures the local user, uploads CDI data, binds Aliyun push if that SDK is initialised,
 * and logs into the IM service. Its IM listener turns incoming call messages into dispatched
 * notifications. doLoginOut tears everything down on a background thread and then signals the
 * caller's handler. bindAlipush reads the loginModel field that logined sets, so logined must run
 * first.
 */
package com.taldera.o2o.app;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taldera.calling.RtmListener;
import com.taldera.calling.TalkHelper;
import com.taldera.cloudtalk.CloudTalkUtil;
import com.taldera.component.Callback;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.System.MessageDispatcher;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoadDelay {

    private static AppLoadDelay appLoadDelay;
    private static String TAG = "AppLoadDelay";
    private LocalUserModel loginModel;
    private Application application;

    /**
     * Creates the instance on the first call; the application passed on later calls is ignored.
     */
    static AppLoadDelay getInstance(Application application) {
        if (appLoadDelay == null) {
            appLoadDelay = new AppLoadDelay(application);
        }
        return appLoadDelay;
    }

    private AppLoadDelay(Application application) {
        this.application = application;
    }

    /**
     * The order matters here: loginModel must be set before bindAlipush, which returns at once
     * while loginModel is null.
     */
    public void logined(){
        loginModel = ViperApplication.getApplication().getmLocalUser();
        CdiNetGlobalCore.gbUploadData.UploadData();

        if(ViperApplication.getInstance().isAliInited()){
            bindAlipush();
        }
        initIm();
    }

    /**
     * Sends the push device id with the user's mobile and password as a GET request. On success
     * the id is written to FnSet again; a failure is only logged.
     */
    private void reportDeviceId(String phone, final String deviceId, final String pwd){
        Log.i(TAG,"ali_push reportDeviceId deviceId:"+deviceId);
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", phone);
        paramsMap.put("deviceCode", deviceId);
        paramsMap.put("pwd",pwd);
        InterfaceServer.getInstance().requestGet(ApkConstant.REPORT_LOGIN_DEVICE_URL,paramsMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> entity) {
                Log.i(TAG,"ali_push report deviceId success:"+deviceId);
                ViperApplication.getInstance().getFnSet().setAliDeviceId(deviceId);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                Log.i(TAG,"ali_push report deviceId failed");
            }
        });
    }

    /**
     * If a device id is stored, it is reported first. Binding then happens only when the user is
     * not yet marked as bound. Both outcomes write the bind flag back to the local user, so a
     * success is skipped on later calls and a failure is retried.
     */
    public void bindAlipush(){
        if(loginModel == null){
            return;
        }
        String deviceId = ViperApplication.getInstance().getFnSet().getAliDeviceId();
        if(!TextUtils.isEmpty(deviceId)){
            //上传用户的aliyun push deviceId
            reportDeviceId(loginModel.getUser_mobile(),deviceId,loginModel.getUser_pwd());
        }
        if(loginModel!=null && !loginModel.isAliBind()){
            Log.i("AlipushHelper","ali bind ");
            ViperApplication.getInstance().getAliPush().bind(loginModel.getUser_mobile(),loginModel.getUser_pwd(), new Callback() {
                @Override
                public void onSuccess(String msg) {
                    Log.i("AlipushHelper","ali bind success");
                    loginModel.setAliBind(true);
                    ViperApplication.getInstance().setmLocalUser(loginModel);
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    Log.i("AlipushHelper","ali bind errorMsg:"+errorMsg);
                    loginModel.setAliBind(false);
                    ViperApplication.getInstance().setmLocalUser(loginModel);
                }
            });
        }
    }

    /**
     * Registered by initIm. Expects JSON with msg_type and msg_id. For type 0 whose
     * msg_data.action is "call", the Base64 value is decoded into the call payload. That payload
     * is dispatched only if no MessageModel with the same msg_id is stored, which drops repeats.
     * Other types and actions are ignored.
     */
    private RtmListener rtmListener = new RtmListener(){
        @Override
        public void onMessageReceived(String msg,String peerId) {
            Log.i(TAG,"cloud_talk Im received msg:"+ msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int msg_type = jsonObject.getInt("msg_type");
                String msg_id = jsonObject.getString("msg_id");
                Log.i(TAG,"Im received msg_type:"+msg_type);
                if(msg_type == 0) {
                    jsonObject = jsonObject.getJSONObject("msg_data");
                    String action = jsonObject.getString("action");
                    if(TextUtils.isEmpty(action)) return;
                    if(action.equals("call")){
                        String value = jsonObject.getString("value");
                        byte[] bytes = value.getBytes();
                        bytes = Base64.decode(bytes,Base64.DEFAULT);
                        value = new String(bytes);
                        MessageModel messageModel = MessageModelDao.queryModelById(msg_id);
                        Log.i(TAG,"Im received call:"+ value+"   model:"+ messageModel);
                        if(messageModel == null){
                            dispatch(value,peerId);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.i(TAG,"Im received msg parse error");
                // A plain "finish" message is not a call payload, so it is dropped.
                if("finish".equals(msg)){
                    return;
                }
                dispatch(msg,peerId);
            }

        }

        @Override
        public void onConnectionStateChanged(int state) {
            Log.i(TAG,"cloud_talk Im connection state:"+ state);

        }
    };

    /**
     * Copies each top-level key of the payload into string extras, adds the marker fields, and
     * hands the result to MessageDispatcher. A payload that is not a JSON object is logged and
     * dropped.
     */
    private void dispatch(String msg,String peerId){

        String pushTime = String.valueOf(System.currentTimeMillis());
        try {
            JSONObject jsonObject = new JSONObject(msg);
            HashMap<String,String> extras = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()){
                String next = iterator.next();
                Object object = jsonObject.get(next);
                extras.put(next, object.toString());
            }
            // These are put after the copy, so they override any payload keys with the same names.
            extras.put("type","1");
            extras.put("push_time",pushTime);
            extras.put("peerId",peerId);
            MessageDispatcher.dispatch(application, "云对讲", msg, extras, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts IM keep-alive every time. It logs in with the mobile and registers rtmListener only
     * when a local user exists. The user is read fresh rather than from the loginModel field.
     */
    private void initIm(){
        Log.i(TAG,"init Im");
        IMUtil.initMobileIM_KeepAlive(application);
        LocalUserModel loginModel = ViperApplication.getInstance().getmLocalUser();
        if(loginModel != null){
            TalkHelper.HELPER.imLogin(loginModel.getUser_mobile());
            TalkHelper.HELPER.registerListener(rtmListener);
        }
    }

    private void deinitEzviz(){
        EzvizConfig.getInstance(null).unInitEzvizSDK();
    }

    private void unbindAlipush(){
        if(ViperApplication.getInstance().getAliPush() != null){
            ViperApplication.getInstance().getAliPush().unbind();
        }
    }

    private void clearLocalUser(){
        ViperApplication.getApplication().clearAppsLocalUserModel();
    }

    private void deinitIm(){
        TalkHelper.HELPER.imLoginout();
        CloudTalkUtil.loginOut();
    }

    /**
     * Runs on a new thread so the file, database and SDK work stays off the caller's thread. When
     * every step has returned, it sends an empty message with what 10123 to the given handler,
     * which must not be null.
     */
    public void doLoginOut(final Handler handler){
        new Thread(new Runnable() {
            @Override
            public void run() {
                application.sendBroadcast(new Intent("com.szIdeaComm.Viper.unlock_destroy"));
                //删除相关的文件夹
                File file = new File(ViperApplication.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + "/");
                FileUtils.deleteDir(file);
                //清除数据库数据
                DBResolver dbResolver = new DBResolver(application);
                // All five enable flags are reset to false before the stored unlock data is
                // cleared.
                dbResolver.updateEnable(false, false, false, false, false);
                dbResolver.clearUnlock();

                //清除http缓存数据
                CommonHttpUtil.getInstance().clearCacheData();
                // Video, push and IM sessions are shut down before the local user and FnSet
                // preferences are wiped.
                deinitEzviz();
                unbindAlipush();
                deinitIm();
                clearLocalUser();
                ViperApplication.getInstance().getFnSet().clearSp();
                //发送handler退出消息
                handler.sendEmptyMessage(10123);
            }
        }).start();
    }

}
