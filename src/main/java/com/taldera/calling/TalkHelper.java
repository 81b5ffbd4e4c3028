package com.taldera.calling;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.taldera.calling.pri.TalkHttp;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.o2o.app.ViperApplication;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.standin.CallEngine;

/**
 * Entry point of the cloud-talk call module: the talk IM login that brings calls in, the call
 * state, the channel (audio/video) of an answered call, and the module's small stores. Media and
 * talk IM go through the call engine.
 */
public enum TalkHelper {
    HELPER;

    private static final String TAG = "TalkHelper";
    private static final String SP_NAME = "cloud_talk";

    private Context context;
    private CallEngine engine;
    private volatile boolean talking = false;
    private volatile boolean imLogined = false;
    private final CopyOnWriteArrayList<RtmListener> listeners = new CopyOnWriteArrayList<RtmListener>();
    private final TalkConfig config = new TalkConfig();

    /**
     * Settings of the module for the calls it starts.
     */
    public static class TalkConfig {
        /** Channel profile sent with a call push: "0" communication, "1" live broadcast. */
        private String channel_profile = "0";

        public String getChannel_profile() {
            return channel_profile;
        }
    }

    public static void init(Context context, boolean debug, String appKey) {
        HELPER.setup(context, debug, appKey);
    }

    private synchronized void setup(Context ctx, boolean debug, String appKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        engine = CallEngine.create(context, appKey, debug);
        engine.setListener(new CallEngine.Listener() {
            @Override
            public void onMessageReceived(String text, String peerId) {
                for (RtmListener l : listeners) {
                    l.onMessageReceived(text, peerId);
                }
            }

            @Override
            public void onConnectionStateChanged(int state) {
                imLogined = state == CallEngine.CONNECTION_STATE_CONNECTED;
                for (RtmListener l : listeners) {
                    l.onConnectionStateChanged(state);
                }
            }
        });
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    /**
     * Logs in to the talk IM as this account; calls then arrive at the registered listeners.
     */
    public void imLogin(final String account) {
        if (engine == null) {
            Log.w(TAG, "imLogin before init");
            return;
        }
        FnSet prefs = getPreferences();
        String token = null;
        if (prefs != null) {
            prefs.setAgoraUserId(account);
            token = prefs.getAgoraToken();
        }
        engine.login(account, token, new CallEngine.ResultCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "im login success:" + account);
                imLogined = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.i(TAG, "im login failed:" + errorCode + " " + errorMsg);
                imLogined = false;
            }
        });
    }

    public void imLoginout() {
        imLogined = false;
        if (engine != null) {
            engine.logout();
        }
    }

    public boolean isImLogined() {
        return imLogined;
    }

    /**
     * An equal listener is added once.
     */
    public void registerListener(RtmListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * Removes a listener added by registerListener; a closed screen or component calls this.
     */
    public void unregisterListener(RtmListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Asks the talk server for the state of a pushed call (msg_id) for this phone. The answer
     * holds "server_time" and "ext_parameters" with the push's fields.
     */
    public void checkTalkMsg(String mobile, String msgId, int type, CallBack<String> callBack) {
        new TalkHttp().reportToServer(mobile, msgId, type, callBack);
    }

    public String getSpString(String key) {
        return sp() == null ? "" : sp().getString(key, "");
    }

    public void putSpString(String key, String value) {
        if (sp() != null) {
            sp().edit().putString(key, value).apply();
        }
    }

    private SharedPreferences sp() {
        Context c = context != null ? context : ViperApplication.getInstance();
        return c == null ? null : c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public TalkConfig getConfig() {
        return config;
    }

    /**
     * The app settings that keep the talk IM user id and token.
     */
    public FnSet getPreferences() {
        ViperApplication app = ViperApplication.getInstance();
        return app == null ? null : app.getFnSet();
    }

    /**
     * A view showing the other side's picture of the channel.
     */
    public View createRemoteView(Context ctx) {
        return engine == null ? new View(ctx) : engine.createRemoteView(ctx);
    }

    /**
     * Joins the audio/video channel of a call as this phone.
     *
     * @return true when the engine took the join
     */
    public boolean joinChannel(String token, String channel, String profile) {
        if (engine == null) {
            Log.w(TAG, "joinChannel before init");
            return false;
        }
        FnSet prefs = getPreferences();
        String uid = prefs == null ? "" : prefs.getAgoraUserId();
        return engine.joinChannel(token, channel, profile, uid) == 0;
    }

    public void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        if (engine != null) {
            engine.setSpeakerphoneOn(on);
        }
    }
}
