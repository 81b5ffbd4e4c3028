/*
 * Passes every SDK status callback to an optional stub set from outside, and logs a warning
 * instead when no stub is set. onCloudTalkStatusChanged also logs the status message. For a status
 * with ASSERT priority, it stops the session service from the doInBackground of a RealtimeTask
 * after a three-second wait.
 */
package com.taldera.cloudtalksdk.newsdk.core;

import com.taldera.cloudtalksdk.newsdk.common.ACTION;
import com.taldera.cloudtalksdk.newsdk.common.CALL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.GLOBAL_STATUS;
import com.taldera.cloudtalksdk.newsdk.common.OnCloudTalkStatusChangedListener;
import com.taldera.cloudtalksdk.newsdk.common.PRIORITY;
import com.taldera.cloudtalksdk.newsdk.common.RealtimeTask;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

/**
 * 对外的事件监听器.
 */
public class OnCloudTalkStatusChangedListenerImpl implements OnCloudTalkStatusChangedListener {
    private final static String TAG = OnCloudTalkStatusChangedListenerImpl.class.getSimpleName();

    /*
    stub可由外部调用，设置回调接口，以取得所需的通信状态回调信息.
     */
    public OnCloudTalkStatusChangedListener stub;

    public OnCloudTalkStatusChangedListener getStub() {
        return stub;
    }

    public void setStub(OnCloudTalkStatusChangedListener stub) {
        LogUtil.i(TAG, "setStub:" + stub);
        this.stub = stub;
    }

    @Override
    public void onLocalStatusChanged(ACTION action, boolean status) {
        LogUtil.i(TAG, "onLocalStatusChanged action:" + action + ",status:" + status);
        if (stub != null) {
            stub.onLocalStatusChanged(action, status);
        } else {
            LogUtil.w(TAG, "stub == null");
        }
    }

    @Override
    public void onOtherStatusChanged(ACTION action, boolean status) {
        LogUtil.i(TAG, "onOtherStatusChanged action:" + action + ",status:" + status);
        if (stub != null) {
            stub.onOtherStatusChanged(action, status);
        } else {
            LogUtil.w(TAG, "stub == null");
        }
    }

    @Override
    public void onCloudTalkStatusChanged(GLOBAL_STATUS globalStatus) {
        LogUtil.i(TAG, "onCloudTalkStatusChanged globalStatus:" + globalStatus);
        if (stub != null) {
            stub.onCloudTalkStatusChanged(globalStatus);
        } else {
            LogUtil.w(TAG, "stub == null");
        }

        // Logged after forwarding, so the stub sees the status before this message and any
        // teardown.
        LogUtil.s(TAG, "全局状态：" + globalStatus.MESSAGE);

        // Only ASSERT priority triggers the automatic teardown. Every other status is only
        // forwarded and logged.
        if (globalStatus.PRI.equals(PRIORITY.ASSERT)) {
            LogUtil.i(TAG, "process stopSessionService.");
            new RealtimeTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    LogUtil.i(TAG, "doInBackground wait 3s");
                    // Waits 3000 ms before stopping. If interrupted, it prints the stack trace and
                    // stops at once.
                    try {
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtil.i(TAG, "stopSessionService by SDK");
                    CloudTalkService.getInstance().stopSessionService();
                    LogUtil.i(TAG, "end stopSessionService.");
                    // The returned value is only passed to onPostExecute, which just logs.
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    LogUtil.i(TAG, "onPostExecute");
                }
            }.execute();
        }
    }

    @Override
    public void onCallStatusChanged(CALL_STATUS callStatus) {
        // Call status changes are forwarded only and never trigger teardown.
        LogUtil.i(TAG, "onCallStatusChanged callStatus:" + callStatus);
        if (stub != null) {
            stub.onCallStatusChanged(callStatus);
        } else {
            LogUtil.w(TAG, "stub == null");
        }
    }
}
