/*
 * Static gateway to the IM client: it holds the connection constants and client-type codes, sends
 * JSON text through LocalUDPDataSender async tasks, and starts a login when no IM user id is
 * known. Both send methods first check getIMId(); at -1 they drop the text and start a login
 * (reLogin through CloudTalkUtil, or login_KeepAlive through ClientCoreSDK), so the caller must
 * send again later. isTestFlag and sendMessageListener are shared static state: once the flag is
 * set, the next finished send reports to the listener and clears the flag. logining marks a
 * keep-alive login in progress, and getInternetStatus folds network and login state into
 * netStatus.
 */
package net.ralvolio.mobileimsdk.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.cloudtalk.CloudTalkUtil;
import com.taldera.m.viper.Fn.ViperAddr;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.NetworkUtils;

import java.util.Observable;
import java.util.Observer;

import net.ralvolio.mobileimsdk.android.ClientCoreSDK;
import net.ralvolio.mobileimsdk.android.IMClientManager;
import net.ralvolio.mobileimsdk.android.core2.AutoReLoginDaemon;
import net.ralvolio.mobileimsdk.android.core2.LocalUDPDataSender;
import net.ralvolio.mobileimsdk.android.core2.QoS4ReciveDaemon;

public class IMUtil {
    private final static String TAG = IMUtil.class.getSimpleName();
    private static IMUtil instance = null;
    /**
     * Taken from the application object when the class loads, and used for ClientCoreSDK and
     * IMClientManager calls.
     */
    private static Context context = ViperApplication.getInstance();
    public static final int IM_PORT = 10080;
    public static final String IM_PWD = "YOUR_IM_PASSWORD";
    public static final String IM_KEY = "YOUR_IM_KEY";
    public static final String OEM = "11";
    /**
     * Client-type codes that IMHandler passes into IMBaseData, chosen per command.
     */
    public static final int FROM_CLIENT_TYPE_OF_INIT = 8;
    public static final int FROM_CLIENT_TYPE_OF_COMMON$DATA = 2;
    public static final int FROM_CLIENT_TYPE_OF_CMD = 6;
    public static final int FROM_CLIENT_TYPE_OF_PUSH = 7;

    public static final int FROM_CLIENT_TYPE_OF_QUERY_DEFENCE_AREA = 9;

    public static int netStatus = 0;
    // 0为无网络，1有网络连接到因特网,2有网但无IM

    public static boolean isTestFlag = false;

    /**
     * Called only while isTestFlag is true; it is set through the instance method
     * setSendMessageListener.
     */
    static SendMessageListener sendMessageListener = null;

    private IMUtil() {

    }

    /**
     * IMUtil keeps only static state; an instance is needed only to call setSendMessageListener.
     */
    public static IMUtil getInstance() {
        if (instance == null) {
            synchronized (IMUtil.class) {
                instance = new IMUtil();
            }
        }
        return instance;
    }

    public static void initMobileIM_KeepAlive(Context context) {
        IMClientManager.getInstance(context).initMobileIMSDK();
    }

    public static void deinit() {
        IMClientManager.getInstance(context).deinit();
    }

    /**
     * Sends through SendCallBackDataAsync with no login check and without touching isTestFlag;
     * null or empty text is only logged with its length, 0 for null.
     */
    public static void doSendCallBackMessage(String txt2, int CALL_TYPE) {
        if (!TextUtils.isEmpty(txt2)) {
            new LocalUDPDataSender.SendCallBackDataAsync(ViperApplication.getInstance().getContext(), txt2, CALL_TYPE, true) {
                @Override
                protected void onPostExecute(Integer code) {
                    if (code == LocalUDPDataSender.CODE_OK) {
                        Log.e(TAG, "doSendCallBackMessage()数据已成功发出！");
                    } else {
                        Log.e(TAG, "doSendCallBackMessage()失败======");
                    }
                }
            }.execute();
        } else {
            Log.e(TAG, "txt2.len=" + (txt2 == null ? 0 : txt2.length()));
        }
    }

    /**
     * Null or empty text is ignored without any log.
     */
    public static void doSendMessage(String txt2, int CALL_TYPE) {
        if (!TextUtils.isEmpty(txt2)) {
            // An id of -1 means no current IM user, so the text is dropped and a login through the
            // area account is started.
            if (getIMId() == -1) {
                Log.d(TAG, "服务器未在线或者室内机未登录");
                Log.d(TAG, "doSendMessage where IMUtil.getIMId() == -1");
                reLogin();
            } else {
                Log.d(TAG, txt2);
                new LocalUDPDataSender.SendCommonDataAsync(
                        ViperApplication.getInstance().getApplicationContext(), txt2, CALL_TYPE, true) {

                    @Override
                    protected void onPostExecute(Integer code) {
                        if (code == LocalUDPDataSender.CODE_OK) {
                            // The flag is one-shot: it is cleared after success or failure, so
                            // only the send that finishes first after setting it reports.
                            if (isTestFlag) {
                                sendMessageListener.sendSuccess();
                            }
                            isTestFlag = false;
                            Log.d(TAG, "doSendMessage()数据已成功发出！");
                        } else {
                            if (isTestFlag) {
                                sendMessageListener.sendFailed();
                            }
                            isTestFlag = false;
                            Log.d(TAG, "doSendMessage()失败======code:" + code);
                        }
                    }
                }.execute();
            }
        }
    }

    public static void doSendMessage_KeepAlive(String txt2, int CALL_TYPE) {
        if (!TextUtils.isEmpty(txt2)) {
            // Without a user id, a keep-alive login goes straight through ClientCoreSDK instead of
            // reLogin.
            if (getIMId() == -1) {
                Log.d(IMHandler.class.getSimpleName(), "服务器未在线或者室内机未登录");
                //应该立即去连接
                login_KeepAlive();
            } else {
                Log.d(TAG, txt2);
                new LocalUDPDataSender.SendCommonDataAsync(
                        ViperApplication.getInstance().getApplicationContext(), txt2, CALL_TYPE, true) {

                    @Override
                    protected void onPostExecute(Integer code) {
                        if (code == LocalUDPDataSender.CODE_OK) {
                            if (isTestFlag) {
                                sendMessageListener.sendSuccess();
                            }
                            isTestFlag = false;
                            Log.d(TAG, "doSendMessage()数据已成功发出！");
                        } else {
                            if (isTestFlag) {
                                sendMessageListener.sendFailed();
                            }
                            isTestFlag = false;
                            Log.d(TAG, "doSendMessage()失败======code:" + code);
                        }
                    }
                }.execute();
            }
        }
    }


    /**
     * 如果此时未登录，进行登录IM（重新登录）
     */
    private static void reLogin() {
        // 当前用户是否进行了登录，如果登录了，并且绑定了小区
        if (AppHelper.isLogin()) {
            // A login happens only when the app user is logged in and a residential area is bound;
            // without a bound area it just logs.
            BindAreaModel bam = AppRuntimeWorker.getCurrentAreaModel();
            if (bam != null) {
                String macAddress = null;
                try {
                    // The address is built from building, unit, floor and room with type S and
                    // number "0"; any exception from building it or from the login is caught and
                    // printed, so failure is silent to the caller.
                    macAddress = new ViperAddr(ViperAddr.AddrType.S,
                            bam.getBuilding(), bam.getUnit(), bam.getFloor(),
                            bam.getRoom(), "0").getAddrIgnoreTypeAndNum();
                    Log.i(TAG, "addr:" + macAddress);
                    // 进行登录
                    CloudTalkUtil.login(macAddress, bam.getArea_id(), AppHelper.getLocalUser().getUser_mobile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "没有绑定小区，不登录云对讲");
            }
        }

    }

    /**
     * Public entry to the same area-based login that doSendMessage triggers.
     */
    public static void login() {
        reLogin();
    }

    /**
     * Returns the user id held by ClientCoreSDK; -1 is treated throughout as not logged in.
     */
    public static int getIMId() {
        return ClientCoreSDK.getInstance().getCurrentUserId();
    }

    private static boolean logining = false;

    public static void login_KeepAlive() {
        // Set first so isLogining reports true while init and the account lookup run; every early
        // exit below clears it again.
        logining = true;
        ClientCoreSDK.getInstance().init(context);
        String loginName = "";
        try {
            try {
                loginName = AppHelper.getLocalUser().getUser_mobile();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(loginName)) {
                logining = false;
                return;
            }

            int userId = ClientCoreSDK.getInstance()
                    .getCurrentUserIdByAccount(loginName);
            // When the SDK already has an id for this account, the session is marked logged in
            // locally without sending a login packet: the id is stored, auto re-login stops, the
            // receive QoS daemon starts and the connection flag is set.
            if (userId >= 0) {
                logining = false;
                ClientCoreSDK.getInstance().setLoginHasInit(true)
                        .setCurrentUserId(userId);

                AutoReLoginDaemon.getInstance(context).stop();

                QoS4ReciveDaemon.getInstance(context).startup(true);

                ClientCoreSDK.getInstance().setConnectedToServer(true);
            } else {
                // No known id, so a login packet is sent; logining stays true until the observer
                // below fires.
                doLoginImpl(loginName, IM_PWD);
            }
        } catch (Exception e) {
            logining = false;
            e.printStackTrace();
        }
    }

    private static void doLoginImpl(final String loginName, final String loginPwd) {
        // The observer is registered before the login packet is sent so that the result cannot
        // arrive before anyone is listening.
        IMClientManager.getInstance(context).getBaseEventListener()
                .setLoginOkForLaunchObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        ((Integer) arg).intValue();
                        // Once a login packet is sent, this is where logining is cleared.
                        // The arg must be an Integer or the cast throws.
                        logining = false;

                    }
                });

        new LocalUDPDataSender.SendLoginDataAsync(context, loginName, loginPwd) {
            /**
             * 登陆信息发出后将立即调用此回调方法
             *
             * errorCode 服务器的错误代码，0 成功，否则是错误码
             */
            @Override
            protected void fireAfterSendLogin(int errorCode) {
                // This callback only logs whether the packet went out; logining is cleared by the
                // observer, not here.
                if (errorCode == LocalUDPDataSender.CODE_OK) {
                    Log.d(TAG, "登陆信息已成功发出！");
                } else {
                    Log.d(TAG, "数据发送失败。错误码是：" + errorCode + "！");
                }
            }
        }.execute();
    }

    /**
     * Example: Wi-Fi with no IM id gives 2; a non-Wi-Fi connection with no id gives 0; any
     * connection with an id gives 1; no internet connection gives 0.
     */
    public static void getInternetStatus() {
        if (NetworkUtils.isConnectInternet(ViperApplication.getInstance()
                .getContext())) {
            if (NetworkUtils.isWifi(ViperApplication.getInstance()
                    .getContext())) {
                if (getIMId() == -1)
                    IMUtil.netStatus = 2;
                else
                    IMUtil.netStatus = 1;
            } else {
                if (getIMId() == -1)
                    IMUtil.netStatus = 0;
                else
                    IMUtil.netStatus = 1;
            }
        } else {
            IMUtil.netStatus = 0;
        }
    }

    /**
     * True from the start of login_KeepAlive until it exits early, fails, finds an id, or the
     * login observer fires.
     */
    public static boolean isLogining() {
        return logining;
    }


    /**
     * Receives the outcome of a single send made while isTestFlag is true.
     */
    public interface SendMessageListener {
        public void sendSuccess();

        public void sendFailed();
    }

    /**
     * Stores into the static field, replacing any earlier listener for every later send.
     */
    public void setSendMessageListener(SendMessageListener iSendMessageListener) {
        sendMessageListener = iSendMessageListener;
    }
}
