/*
 * Holds one call-processing thread reference and creates the thread on demand: startCallService
 * and checkOrStartCallService replace a thread that is missing or no longer running, and
 * stopCallService stops and forgets it.
 */
package com.taldera.cloudtalksdk.newsdk.keepalive;

import com.taldera.cloudtalksdk.newsdk.keepalive.threads.CallSafeThread;
import com.taldera.cloudtalksdk.newsdk.utils.LogUtil;

public class ImService {
    private static final String TAG = ImService.class.getSimpleName();

    private static ImService instance;

    public static ImService getInstance() {
        if (instance == null) {
            instance = new ImService();
        }
        return instance;
    }

    private CallSafeThread callSafeThread;

    public void startCallService() {
        LogUtil.i(TAG, "startCallService");
        // A stopped thread is discarded because a Java Thread object can be started only once; a
        // new instance takes its place below.
        if (callSafeThread != null && callSafeThread.isRunning() == false) {
            LogUtil.i(TAG, "callSafeThread tryJoin");
            callSafeThread.tryJoin();
            callSafeThread = null;
        }
        
        if (callSafeThread == null) {
            callSafeThread = new CallSafeThread();
            callSafeThread.safeStart();
        }
    }

    public void checkOrStartCallService() {
        LogUtil.i(TAG, "checkOrStartCallService");
        if (callSafeThread != null && callSafeThread.isRunning()) {
            LogUtil.i(TAG, "callSafeThread isRunning, return");
            return;
        } 

        callSafeThread = new CallSafeThread();
        callSafeThread.safeStart();
    }

    public void stopCallService() {
        LogUtil.i(TAG, "stopCallService");
        if (callSafeThread != null) {
            callSafeThread.safeStop();
            // Dropping the reference makes the next start create a fresh thread.
            callSafeThread = null;
        }
    }
}
