// Stand-in for the call media and talk-IM engine (a vendor SDK) behind com.taldera.calling.TalkHelper:
// it carries no audio, video or network traffic; it logs every request, answers logins and channel
// joins as successful, and hands on peer messages given to deliverPeerMessage (for runs and tests).
package io.agora.standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CallEngine {
    private static final String TAG = "CallEngine(stand-in)";

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;

    private static CallEngine current;

    /** Every request made of the engine, in order, for runs and tests to read. */
    public static final List<String> requests = new ArrayList<String>();

    public interface Listener {
        void onMessageReceived(String text, String peerId);

        void onConnectionStateChanged(int state);
    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private Listener listener;
    private String loggedInUser;
    private String channel;

    private CallEngine(Context context) {
        this.context = context;
    }

    public static synchronized CallEngine create(Context context, String appKey, boolean debug) {
        report("create appKey=" + appKey + " debug=" + debug);
        current = new CallEngine(context);
        return current;
    }

    /** The engine made last, or null. */
    public static synchronized CallEngine getCurrent() {
        return current;
    }

    private static void report(String what) {
        synchronized (requests) {
            requests.add(what);
        }
        Log.i(TAG, what);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void login(final String userId, String token, final ResultCallback callback) {
        report("login userId=" + userId + " token=" + (token == null || token.length() == 0 ? "(none)" : "(set)"));
        loggedInUser = userId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                if (listener != null) {
                    listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED);
                }
            }
        });
    }

    public void logout() {
        report("logout userId=" + loggedInUser);
        loggedInUser = null;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED);
                    }
                }
            });
        }
    }

    /** Hands a message to the listener as if the peer had sent it over the talk IM. */
    public void deliverPeerMessage(final String text, final String peerId) {
        report("deliverPeerMessage from=" + peerId + " text=" + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessageReceived(text, peerId);
                }
            }
        });
    }

    /** A plain surface where the other side's picture would be drawn. */
    public View createRemoteView(Context ctx) {
        report("createRemoteView");
        return new SurfaceView(ctx != null ? ctx : context);
    }

    public int joinChannel(String token, String channelName, String profile, String uid) {
        report("joinChannel channel=" + channelName + " profile=" + profile + " uid=" + uid
                + " token=" + (token == null || token.length() == 0 ? "(none)" : "(set)"));
        channel = channelName;
        return 0;
    }

    public int leaveChannel() {
        report("leaveChannel channel=" + channel);
        channel = null;
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int muteLocalAudio(boolean muted) {
        report("muteLocalAudio " + muted);
        return 0;
    }

    public int setSpeakerphoneOn(boolean on) {
        report("setSpeakerphoneOn " + on);
        return 0;
    }
}
