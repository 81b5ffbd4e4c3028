package com.taldera.cloudtalksdk.newsdk.network;

import android.content.Context;

import com.taldera.cloudtalksdk.newsdk.common.IResultCallback;
import com.taldera.cloudtalksdk.newsdk.common.IResultExCallback;
import com.taldera.cloudtalksdk.newsdk.common.OpenLockEventListener;
import com.taldera.cloudtalksdk.newsdk.core.model.CallRequestPushModel;
import com.taldera.cloudtalksdk.newsdk.network.hyphenate.define.LocalSurfaceView;
import com.taldera.cloudtalksdk.newsdk.network.hyphenate.define.OppositeSurfaceView;

/**
 * The media (talk) side of cloud talk.
 */
public interface ITalkClient {
    boolean init(Context context);

    boolean deinit();

    boolean login(String userName, String password, IResultExCallback resultCallback);

    boolean logout();

    boolean isConnected();

    boolean isLogined();

    boolean answerCall();

    boolean createAccount(String userName, String password);

    boolean makeVideoCall(String username, CallRequestPushModel pushModel);

    boolean makeVoiceCall(String username);

    void setSurfaceView(LocalSurfaceView localView, OppositeSurfaceView oppositeView);

    boolean rejectCall();

    boolean endCall();

    boolean defaultConnectHost();

    boolean connectHost();

    boolean pauseVoiceTransfer();

    boolean resumeVoiceTransfer();

    boolean pauseVideoTransfer();

    boolean resumeVideoTransfer();

    void switchCamera();

    void requestOpenLock(IResultCallback resultCallback);

    void responseOpenLock(boolean result);

    void setOpenLockEventListener(OpenLockEventListener openLockEventListener);

    void takePicture(String filePath);

    void setResolution(int width, int height);

    void setVideoBitrate(int bitrate);

    void setOtherAccount(String account);

    String getOtherAccount();
}
