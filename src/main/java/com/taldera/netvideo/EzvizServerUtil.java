/*
 * Sends form-encoded POST requests to a camera web service to get an access token and to run
 * device operations: list, bind, unbind, rename and set type. Each device operation first checks
 * EzvizConfig's need-token flag and the expiry saved in SpTool. If a token is needed, it only
 * starts getAccessToken and returns false without sending its own request, so the caller must try
 * again later. getAccessToken reads the reply text as JSON, gives the token to EZOpenSDK, saves it
 * with its expiry, and retries itself on failure. All network work goes through accessWebServer,
 * which hands each XML element's text to the caller's callback asynchronously.
 */
package com.taldera.netvideo;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.netvideo.bean.TokenBean;
import com.taldera.netvideo.http.RequestBean;
import com.taldera.netvideo.http.WebServiceResponseBase;
import com.taldera.o2o.utils.LogUtil;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 萤石云视讯 相关工具类
 *
 */

public class EzvizServerUtil {

    private static final String TAG = "EzvizServerUtil";

    /**
     * Retries allowed after the first token request fails. The post-increment test lets counts 0
     * and 1 retry and stops at 2, so at most three requests are made in all.
     */
    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Static, so every getAccessToken call in the process shares one retry budget. Nothing in this
     * class sets it back to zero.
     */
    private static int mGetAccessTokenRetryCount = 0;

    /**
     * Reads the expiry string that getAccessToken saved under the same key and lets EzvizConfig
     * decide whether it has passed.
     */
    private static boolean isAccessTokenStale() {
        // 查询accessToken过期的时间
        String expireTime = SpTool.obtainValue("ACCESS_TOKEN_EXPRIED_TIME");
        return EzvizConfig.getInstance(null).isAccessTokenStale(expireTime);
    }

    public static void getAccessToken() {
        // 获取AccessToken并配置EZOpenSDK
        WebServiceCallback getAccessTokenCallback = new WebServiceCallback() {
            // Runs on OkHttp's callback thread once for each start tag in the reply, with that
            // element's text as result. A JSON syntax error thrown by Gson here is caught in
            // accessWebServer and comes back through onFailure below, which then retries.
            @Override
            public void onSuccess(String result) {

                // 解析xml字符串中的json
                WebServiceResponseBase<TokenBean> webServiceResponse = (WebServiceResponseBase<TokenBean>) new Gson().fromJson(result, new TypeToken<WebServiceResponseBase<TokenBean>>() {
                }.getType());

                // A reply that parses but carries no data counts as a failure and uses the same
                // retry budget as a network error.
                if (webServiceResponse != null && webServiceResponse.getData() != null) {
                    EZOpenSDK ezOpenSDK = EZOpenSDK.getInstance();
                    // With no SDK instance the token is dropped and no retry is made.
                    if (ezOpenSDK == null) return;
                    Log.i(TAG, "get access token success, and save to file system");
                    String et = webServiceResponse.getData().getToken();
                    String etd = webServiceResponse.getData().getexpried();

                    // Token and expiry must both be non-empty. If either is empty, nothing is
                    // stored and no retry is made.
                    if (!TextUtils.isEmpty(et) && !TextUtils.isEmpty(etd)) {
                        ezOpenSDK.setAccessToken(et);

                        Log.e(TAG, "ez token set, expired:" + etd);
                        // The expiry key must match the one read in isAccessTokenStale, which
                        // compares this saved value on every later device call.
                        SpTool.storeValue("ACCESS_TOKEN_KEY", et);
                        SpTool.storeValue("ACCESS_TOKEN_EXPRIED_TIME", etd);

                        // 判断是否已经登陆授权
                        if (ezOpenSDK.isLogin()) {
                            // The need-token flag is cleared only when the SDK reports a login.
                            // Otherwise the flag stays as it was, and the next device call fetches
                            // a token again.
                            Log.i(TAG, "EZOpenSDK 已经登录授权");
                            //清除需要获取AccessToken的标识
                            EzvizConfig.getInstance(null).clearNeedGetAccessToken();
                        }
                    }
                } else {
                    Log.e(TAG, "get access token java bean is null");
                    // The first failure sees 0 and retries, the second sees 1 and retries, and the
                    // third sees 2 and shows the toast instead.
                    if (mGetAccessTokenRetryCount++ < MAX_RETRY_COUNT) {
                        EzvizServerUtil.getAccessToken();
                    } else {
                        // 停止获取AccessToken
                        SDToast.showToast("AccessToken 失败，请 IM 登录后重试！");
                    }
                }
            }

            // Reached for transport errors and, through accessWebServer, for XML or JSON parse
            // errors. It shares the retry counter with the empty-data path above.
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                Log.e(TAG, "get access token network service error!");
                if (mGetAccessTokenRetryCount++ < MAX_RETRY_COUNT) {
                    EzvizServerUtil.getAccessToken();
                } else {
                    // 停止获取AccessToken
                    SDToast.showToast("获取 AccessToken 失败，请重试！");
                }
            }
        };
        // The credentials come from EzvizConfig's static fields. The same two fields open every
        // request body in this class.
        String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/GetAccessToken";
        FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                "userPwd", EzvizConfig.mPwd).build();
        accessWebServer(url, body, getAccessTokenCallback);
    }

    /**
     * Returns true only when the list request was actually sent. False means a token fetch was
     * started instead, and getDeviceListCallback will not be called for this attempt.
     */
    public static boolean getBindedDevicesList(WebServiceCallback getDeviceListCallback) {

        boolean ret = false;
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/GetDeviceList";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).build();
            accessWebServer(url, body, getDeviceListCallback);
            ret = true;
        }

        return ret;
    }

    /**
     * 绑定萤石摄像头
     */
    public static boolean bindDevice(String deviceSerial, String verifyCode, WebServiceCallback bindDeviceCallback) {

        // Uses the same token gate as getBindedDevicesList. True means the bind request went out
        // with serial and validateCode; false means only a token fetch was started.
        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/BindDevice";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).add("validateCode", verifyCode).build();
            accessWebServer(url, body, bindDeviceCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * 解绑萤石摄像头
     */
    public static boolean unBindDevice(String deviceSerial, WebServiceCallback unBindDeviceCallback) {

        // Same gate and return meaning; the form adds only deviceSerial to the credentials.
        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/UnBindDevice";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).build();
            accessWebServer(url, body, unBindDeviceCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * 修改萤石摄像头名称
     */
    public static boolean modifyDeviceName(String deviceSerial, String deviceRealName, WebServiceCallback modifyDeviceNameCallback) {
        // Same gate and return meaning; the new name is sent as deviceName to SetDeviceName.
        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/SetDeviceName";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).add("deviceName", deviceRealName).build();
            accessWebServer(url, body, modifyDeviceNameCallback);
            ret = true;
        }
        return ret;

    }

    /**
     * Sends deviceRealType as the type field to SetDeviceType. Returns false without sending when
     * a token is needed first.
     */
    public static boolean setDeviceRegion(String deviceSerial, String deviceRealType, WebServiceCallback setDeviceRegionCallback) {
        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/SetDeviceType";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).add("type", deviceRealType).build();
            accessWebServer(url, body, setDeviceRegionCallback);
            ret = true;
        }
        return ret;

    }

    /**
     * Sets name and type in one request, adding both deviceName and type to the form.
     */
    public static boolean setDeviceTypeAndName(String deviceSerial, String deviceRealName, String typeBelongTo, WebServiceCallback setDeviceTypeAndNameCallback) {

        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/SetDeviceTypeAndName";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).add("deviceName", deviceRealName).add("type", typeBelongTo).build();
            accessWebServer(url, body, setDeviceTypeAndNameCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * Asks for one serial's bind information, with the same token gate and return meaning as the
     * other device calls.
     */
    public static boolean getBindDeviceInfo(String deviceSerial, WebServiceCallback bindDeviceInfoCallback) {

        boolean ret = false;

        // 获取AccessToken并配置EZOpenSDK
        if (EzvizConfig.getInstance(null).isNeedGetAccessToken() || isAccessTokenStale()) {
            // AccessToken被标记为过期，重新获取AccessToken
            getAccessToken();
        } else {
            String url = RequestBean.SERVER_API_URL_NETWORK_CAMERA + "/GetBindDeviceInfo";
            FormBody body = new FormBody.Builder().add("userName", EzvizConfig.mUserName).add(
                    "userPwd", EzvizConfig.mPwd).add("deviceSerial", deviceSerial).build();
            accessWebServer(url, body, bindDeviceInfoCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * Receives the text of each XML element in a reply, or an IOException for a transport or parse
     * failure. Calls arrive on OkHttp's background thread, not the main thread.
     */
    public interface WebServiceCallback {
        void onSuccess(String result);

        void onFailure(IOException e);
    }

    /**
     * Posts the form asynchronously and returns at once. Results reach callback only through the
     * enqueued OkHttp Callback.
     */
    private static void accessWebServer(String url, FormBody formBody, WebServiceCallback callback) {

        Log.d(TAG, "url:" + url);

        // A new client is built for each request, with 15 seconds allowed for connecting and for
        // each read.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//连接超时时间
                .readTimeout(15, TimeUnit.SECONDS)//读取超时时间
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers transport failures such as a timeout or an unreachable host. The toast is
                // shown before onFailure is forwarded.
                LogUtil.d(TAG, "error info:" + e.getLocalizedMessage());
                SDToast.showToast("网络访问异常，请重试！");
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read whatever the HTTP status, so an error reply is parsed like a
                // normal one. string() reads the whole body and closes it.
                final String result = response.body().string();
                // Dismissed before parsing, so the dialog closes even when parsing then fails.
                SDDialogManager.dismissProgressDialog();
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xmlPullParser = factory.newPullParser();
                    xmlPullParser.setInput(new StringReader(result));
                    int eventType = xmlPullParser.getEventType();
                    // Walks every parser event and passes each start tag's text to onSuccess. A
                    // reply whose root holds only text, such as <string>{json}</string>, therefore
                    // gives exactly one call. nextText throws on a start tag that has child
                    // elements, which ends the walk in the catch below.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                String nodeName = xmlPullParser.getName();
                                String value = xmlPullParser.nextText();
                                Log.d(TAG, nodeName + "-->" + value);
                                callback.onSuccess(value);
                                break;
                        }
                        eventType = xmlPullParser.next();
                    }
                } catch (XmlPullParserException e) {
                    // Parse errors are logged and reported through onFailure.
                    Log.d(TAG, e.getLocalizedMessage());
                    callback.onFailure(new IOException(e));
                } catch (Exception e) {
                    // Also catches runtime errors thrown from the callback's onSuccess and reports
                    // them as an IOException.
                    Log.d(TAG, e.getLocalizedMessage());
                    callback.onFailure(new IOException(e));
                }

            }
        });
    }
}
