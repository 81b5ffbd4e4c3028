/*
 * Provisions a device onto the given Wi-Fi network and shows the progress as a status GIF with
 * success and retry buttons. It first fetches a PIN code over HTTP for the SSID, then starts a
 * config session with the SSID, password and PIN. The session's callbacks decide between success
 * and failure. Success means a device reported a new, non-empty tid: it is stored in airDevId and,
 * after two seconds, handed to MatchWifi3Activity. Retrying swaps in a fresh config object, and
 * each callback checks that it still belongs to the current one, so a stopped session cannot flip
 * the screen to failure. onDestroy stops the active session and cancels the pending hand-off.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.hiflying1.smartlink.OnSmartLinkListener;
import com.hiflying1.smartlink.SmartLinkedModule;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.AddDevEvent;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.wifiair.DevCache;

import java.util.HashMap;
import java.util.List;

import me.welvelor.sdk.ConfigType;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.INewConfig;
import me.welvelor.sdk.config.ConfigDevice;
import me.welvelor.sdk.inter.HekrConfigCallback;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MatchWifi2Activity extends BaseActivity implements OnSmartLinkListener
{

    private Button bt_succ_commit;
    private Button bt_fail_commit;
    private String wifi_acount;
    private String wifi_password;
    private GifImageView gif_statu;
    /**
     * Current config session, replaced on every attempt. ConfigCallback compares its captured
     * owner against this field.
     */
    private INewConfig config;
    /**
     * Tid of the device found by provisioning; non-empty means success. It is not cleared on
     * retry, so a later onAdd with the same tid is ignored and a later onStop does not show
     * failure.
     */
    private String airDevId;

    /**
     * Created on the UI thread with the activity and used for the delayed hand-off. onDestroy
     * clears its queue.
     */
    private Handler mHandler = new Handler();
    int wrontCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mIsNeedSlideFinishLayout = false;
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);

        setContentView(R.layout.act_match_wifi2);
        mTitle.setMiddleTextTop("连接WIFI");

        // Keys match those written by startActivity at the bottom of this class.
        wifi_acount = getIntent().getStringExtra("account");
        wifi_password = getIntent().getStringExtra("pswd");

        // A missing SSID closes the screen before any views are bound. The return keeps
        // showMatching and matchWifi from touching null views.
        if (TextUtils.isEmpty(wifi_acount))
        {
            finish();
            return;
        }

        initView();
        // Must follow initView, because showMatching changes the buttons and the GIF view.
        showMatching();
        // 开始配网
        matchWifi();

    }

    /**
     * 匹配Wifi配网接口
     */
    private void matchWifi()
    {
        // The replacement is assigned before the old session is stopped. Any onStop or onError
        // that the old session fires then sees owner != config and leaves the screen alone.
        INewConfig old = config;
        config = Hekr.getHekrConfig().getNewConfig(ConfigType.COMMON_DEV);
        if (old != null)
        {
            old.stopConfig();
        }
        // The config session itself starts only after the PIN request succeeds, inside its
        // callback.
        getPinCode(wifi_acount, wifi_password);
    }

    public void e(String msg)
    {
        Log.e("ME", msg);
    }

    public void initView()
    {
        gif_statu = (GifImageView) findViewById(R.id.gif_statu);

        bt_succ_commit = (Button) findViewById(R.id.bt_succ_commit);
        bt_fail_commit = (Button) findViewById(R.id.bt_fail_commit);
        bt_succ_commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        bt_fail_commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Retry restarts the animation and runs a fresh attempt with the same SSID and
                // password.
                showMatching();
                // 开始配网
                matchWifi();
            }
        });

    }

    /**
     * 获取PinCode
     */
    public void getPinCode(final String ssid, final String pswd)
    {
        RequestModel model = new RequestModel(true);
        // The login check is turned off; the request is authorized by the device bearer token in
        // the header instead.
        model.setmIsNeedCheckLoginState(false);
        StringBuffer sbQuery = new StringBuffer();
        // Only the SSID is sent here, URL-encoded. The password goes to the config session alone.
        sbQuery.append("ssid=" + Uri.encode(ssid));

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + DevCache.getDevLoginToken());

        RequestCallBack<String> requestCallBack = new RequestCallBack<String>()
        {

            @Override
            public void onFailure(Exception error, String msg)
            {
                showFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                LogUtil.ee("接口返回参数=" + response.result);
                try
                {
                    JSONObject json = new JSONObject(response.result);
                    // optString returns an empty string when the key is absent, so a missing
                    // PINCode takes the same branch as an empty one.
                    String PINCode = json.optString("PINCode");
                    // An empty PINCode shows a toast and the failure state with the retry button.
                    // A parse error also shows the failure state.
                    if (!TextUtils.isEmpty(PINCode))
                    {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("ssid", ssid);
                        param.put("password", pswd);
                        param.put("pinCode", PINCode);
                        // The new ConfigCallback captures config at this moment, the same object
                        // startConfig runs on. If a retry happens later, this callback's events
                        // are filtered out.
                        config.startConfig(MatchWifi2Activity.this, param, new ConfigCallback());
                    }
                    else
                    {
                        SDToast.showToast("PinCode为空,不能配网");
                        showFail();
                    }
                }
                catch (Exception e)
                {
                    showFail();
                }
            }

            @Override
            public void onStart()
            {

            }

            @Override
            public void onFinish()
            {

            }
        };
        // GET with the authorization header. A transport failure reaches onFailure and shows the
        // retry state.
        InterfaceServer.getInstance().requestInterfaceGETHEADER("https://user-openapi.hekr.me/getPINCode?" + sbQuery.toString(), model, requestCallBack, headers);

    }

    /**
     * Receives events from one config session and turns them into success or failure views for the
     * attempt it was created for.
     */
    private class ConfigCallback implements HekrConfigCallback
    {
        /**
         * Set when the callback is constructed, which identifies which attempt it serves.
         */
        private final INewConfig owner = config;
        @Override
        public void onStart()
        {
            LogUtil.ee("空气盒子onStart");
        }

        @Override
        public void onAdd(ConfigDevice configDevice)
        {
            LogUtil.ee("空气盒子onAdd" + configDevice.getDevTid());
            // For example, the first onAdd with tid A records it and shows success. A second onAdd
            // with A changes nothing, so the hand-off to step 3 is scheduled only once.
            if (!TextUtils.isEmpty(configDevice.getDevTid()) && !configDevice.getDevTid().equals(airDevId))
            {
                airDevId = configDevice.getDevTid();
                showSucc();
            }

        }

        @Override
        public void onUpdate(ConfigDevice configDevice)
        {
            LogUtil.ee("空气盒子onUpdate=" + configDevice.getDevTid());
        }

        @Override
        public void onResult(List<ConfigDevice> devices)
        {
            LogUtil.ee("空气盒子onResult=" + devices.size());
        }

        @Override
        public void onStop()
        {
            LogUtil.ee("空气盒子onStop");
            // Failure is shown on stop only for the current session and only if no device has been
            // recorded.
            if (owner == config && TextUtils.isEmpty(airDevId))
            {
                showFail();
            }
        }

        @Override
        public void onError()
        {
            LogUtil.ee("空气盒子onError");
            // Errors from a session that has already been replaced are ignored.
            if (owner == config)
            {
                showFail();
            }
        }
    }


    public void showFail()
    {
        // Shows the retry button; the success button is hidden in every state these methods set.
        bt_fail_commit.setVisibility(View.VISIBLE);
        bt_succ_commit.setVisibility(View.GONE);
        try
        {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_wifi_conn_fail);
            // A loop count of 1 plays the animation once and leaves it on its last frame.
            gifDrawable.setLoopCount(1);
            gif_statu.setImageDrawable(gifDrawable);
        }
        catch (Exception e)
        {}

    }

    public void showSucc()
    {
        // Both buttons are hidden because the flow moves on by itself after the delay.
        bt_succ_commit.setVisibility(View.GONE);
        bt_fail_commit.setVisibility(View.GONE);
        try
        {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_wifi_conn_succ);
            gifDrawable.setLoopCount(1);
            gif_statu.setImageDrawable(gifDrawable);
        }
        catch (Exception e)
        {}

        // After 2000 ms, opens the bind screen with the found tid and finishes, so Back does not
        // return to this screen. onDestroy removes this runnable if the screen closes first.
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                MatchWifi3Activity.startActivity(MatchWifi2Activity.this, airDevId);
                finish();
            }
        }, 2000);

    }

    /**
     * Lets this screen close when MatchWifi3Activity posts AddDevEvent(true).
     */
    public void onEventMainThread(AddDevEvent event)
    {
        if (event.isAddDev())
        {
            finish();
        }
    }

    public void showMatching()
    {
        bt_succ_commit.setVisibility(View.GONE);
        bt_fail_commit.setVisibility(View.GONE);
        try
        {

            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.gif_wifi_conn_ing);
            // A loop count of 1000 keeps the waiting animation running for as long as provisioning
            // normally takes.
            gifDrawable.setLoopCount(1000);
            gif_statu.setImageDrawable(gifDrawable);
        }
        catch (Exception e)
        {}
    }

    @Override
    protected void onDestroy()
    {
        // Stops the current session so its callbacks no longer drive these views.
        if (config != null)
        {
            config.stopConfig();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onLinked(final SmartLinkedModule module)
    {
        // Each of the three listener callbacks posts to the UI thread, because they update views
        // and dialogs.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                SDDialogManager.dismissProgressDialog();
                LogUtil.ee("配网成功" + "  Mac=" + module.getMac() + "  Ip=" + module.getIp());
                showSucc();
            }
        });
    }

    @Override
    public void onTimeOut()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                SDDialogManager.dismissProgressDialog();
                LogUtil.ee("配网超时");
                SDToast.showToast("配网超时");
                showFail();
            }
        });

    }

    @Override
    public void onCompleted()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                LogUtil.ee("配网成功" + " onConnectOk");
                showSucc();
            }
        });
    }

    /**
     * The extras are read back in onCreate under the same keys.
     */
    public static void startActivity(Context from, String account, String pswd)
    {
        Intent intent = new Intent(from, MatchWifi2Activity.class);
        intent.putExtra("account", account);
        intent.putExtra("pswd", pswd);
        from.startActivity(intent);
    }

}
