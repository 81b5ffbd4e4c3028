/*
 * Base screen for a call session: on creation it marks the shared talk helper as in a call, reads
 * the peer id from the launching intent, keeps the window on and shown over the lock screen, and
 * fetches the audio service. On destruction it clears the in-call mark. Subclasses switch audio
 * routing through the speaker helpers, which all share the one audioManager field.
 */
package com.taldera.calling.mobile;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import com.taldera.calling.TalkHelper;

public abstract class CloudTalkNewBaseActivity extends Activity {
    private static final String TAG = CloudTalkNewBaseActivity.class.getSimpleName();
    private PowerManager.WakeLock wakelock;
    protected AudioManager audioManager;
    protected String peerId;
    protected Context mContext;

    /**
     * Distinct call-state codes available to subclasses; STATUS_DEFAULT (-1) lies outside the 0 to
     * 7 run.
     */
    protected static final int STATUS_INIT = 0;
    protected static final int STATUS_INROOM = 1;
    protected static final int STATUS_WAITING_USER = 2;
    protected static final int STATUS_USER_IN = 3;
    protected static final int STATUS_USER_ACCEPT = 4;
    protected static final int STATUS_HANGING = 5;
    protected static final int STATUS_HANGUP = 6;
    protected static final int STATUS_FINISH = 7;
    protected static final int STATUS_DEFAULT = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate; onDestroy is the only place here that clears it, so the flag
        // stays true for the whole activity lifetime.
        TalkHelper.HELPER.setTalking(true);
        peerId = getIntent().getStringExtra("peerId");
        /** 设置屏幕长亮 **/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        mContext = this;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakelock != null) {
            // The timeout is 5 * 60 * 1000 = 300000 ms, so the lock lapses on its own after five
            // minutes even if onPause does not run.
            wakelock.acquire(5 * 60 * 1000L); //点亮屏幕
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakelock != null) {
            // Nulled after release so a later onResume skips acquire instead of reusing a released
            // lock.
            wakelock.release();
            wakelock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TalkHelper.HELPER.setTalking(false);
    }

    // 打开扬声器
    protected  void openSpeakerOnForRingtone() {
        Log.i(TAG, "openSpeakerOnForRingtone");
        try {
            // Speaker on plus ringtone mode; this does nothing once closeSpeakerOn has cleared
            // audioManager.
            if (audioManager != null) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    Log.i(TAG, "setMode MODE_RINGTONE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开扬声器
    protected  void openSpeakerOnForCommunication() {
        Log.i(TAG, "openSpeakerOnForCommunication");
        try {
            if (audioManager != null) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    Log.i(TAG, "setMode MODE_IN_COMMUNICATION");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭扬声器
    protected void closeSpeakerOn() {
        Log.i(TAG, "closeSpeakerOn");
        try {
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Log.i(TAG, "setMode MODE_NORMAL");
                // Clearing the field turns both open methods and any later close call into no-ops
                // for the rest of this activity, since each checks for null first.
                audioManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
