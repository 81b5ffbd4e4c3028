package com.taldera.o2o.fragment.talk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.calling.CallBack;
import com.taldera.calling.R;
import com.taldera.calling.TalkHelper;
import com.taldera.calling.pri.TalkHttp;
import com.taldera.cloudtalk.CloudTalkUtil;

import org.json.JSONObject;

/**
 * The incoming cloud-talk call shown on the home unlock page: who calls, answer and hang up, and
 * the other side's picture once answered. The call's fields come as the intent extras that
 * BlueMainActivity sets (msg_id, area_id, door_code, chat_room, from_addr, chat_type, peerId,
 * channel_profile, title, user_mobile).
 */
public class CloudTalkViewUtil {
    private static final String TAG = "CloudTalkViewUtil";

    /** Request code of the microphone permission asked before answering. */
    public static final int REQUEST_CODE_TALK_PERMISSION = 1101;

    /** A call not answered within this time is given up. */
    private static final long RING_TIMEOUT_MS = 60 * 1000;

    private final Activity activity;
    private final RelativeLayout rlMedia;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LinearLayout panel;
    private FrameLayout videoContainer;
    private TextView tvStatus;
    private Button btnAnswer;

    private String msgId;
    private String chatRoom;
    private String channelProfile;
    private String userMobile;
    private boolean inCall = false;
    private boolean answered = false;

    private final Runnable ringTimeout = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "not answered, give up");
            hangUp();
        }
    };

    public CloudTalkViewUtil(Activity activity, RelativeLayout rlMedia) {
        this.activity = activity;
        this.rlMedia = rlMedia;
    }

    public void onCreate(Intent intent) {
        if (intent == null) {
            return;
        }
        msgId = intent.getStringExtra("msg_id");
        chatRoom = intent.getStringExtra("chat_room");
        channelProfile = intent.getStringExtra("channel_profile");
        userMobile = intent.getStringExtra("user_mobile");
        String title = intent.getStringExtra("title");
        String fromAddr = intent.getStringExtra("from_addr");
        Log.i(TAG, "incoming call msg_id:" + msgId + " chat_room:" + chatRoom + " from:" + fromAddr);
        if (TextUtils.isEmpty(chatRoom)) {
            Log.w(TAG, "call without chat_room, ignored");
            return;
        }
        if (inCall) {
            Log.i(TAG, "already in a call, ignored");
            return;
        }
        // Remembered so the same push is not answered twice (BlueMainActivity.startTalk).
        if (!TextUtils.isEmpty(msgId)) {
            TalkHelper.HELPER.putSpString("msg_id", msgId);
        }
        inCall = true;
        answered = false;
        TalkHelper.HELPER.setTalking(true);
        buildViews(TextUtils.isEmpty(title) ? fromAddr : title);
        handler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
    }

    private void buildViews(String caller) {
        rlMedia.removeAllViews();
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        panel.setGravity(Gravity.CENTER_HORIZONTAL);

        videoContainer = new FrameLayout(activity);
        panel.addView(videoContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight(
                activity.getResources().getConfiguration().orientation)));

        TextView tvCaller = new TextView(activity);
        tvCaller.setTextColor(ContextCompat.getColor(activity, R.color.white));
        tvCaller.setTextSize(18);
        tvCaller.setGravity(Gravity.CENTER);
        tvCaller.setText(TextUtils.isEmpty(caller) ? "云对讲来电" : caller + " 来电");
        panel.addView(tvCaller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tvStatus = new TextView(activity);
        tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
        tvStatus.setGravity(Gravity.CENTER);
        tvStatus.setText("等待接听…");
        panel.addView(tvStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);

        btnAnswer = new Button(activity);
        btnAnswer.setText("接听");
        btnAnswer.setTextColor(Color.WHITE);
        btnAnswer.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_color));
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        buttons.addView(btnAnswer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button btnHangUp = new Button(activity);
        btnHangUp.setText("挂断");
        btnHangUp.setTextColor(Color.WHITE);
        btnHangUp.setBackgroundColor(ContextCompat.getColor(activity, R.color.red));
        btnHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        buttons.addView(btnHangUp, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rlMedia.addView(panel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rlMedia.setVisibility(View.VISIBLE);
    }

    private void answer() {
        if (!inCall || answered) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            tvStatus.setText("需要录音权限才能通话");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_TALK_PERMISSION);
            return;
        }
        doAnswer();
    }

    private void doAnswer() {
        answered = true;
        handler.removeCallbacks(ringTimeout);
        btnAnswer.setEnabled(false);
        tvStatus.setText("正在接通…");
        CloudTalkUtil.answer(msgId);
        TalkHttp http = new TalkHttp();
        http.sendAccept(chatRoom, msgId, userMobile, new CallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "accept reported");
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "accept report failed:" + code + " " + msg);
            }
        });
        http.getChannelToken(chatRoom, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!inCall) {
                    return;
                }
                String token = data == null ? null : data.optString("token", null);
                if (TalkHelper.HELPER.joinChannel(token, chatRoom, channelProfile)) {
                    TalkHelper.HELPER.setSpeakerphoneOn(true);
                    videoContainer.removeAllViews();
                    videoContainer.addView(TalkHelper.HELPER.createRemoteView(activity),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tvStatus.setText("通话中");
                } else {
                    tvStatus.setText("接通失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.i(TAG, "channel token failed:" + code + " " + msg);
                if (inCall) {
                    tvStatus.setText("接通失败：" + msg);
                }
            }
        });
    }

    private void hangUp() {
        handler.removeCallbacks(ringTimeout);
        if (!inCall) {
            return;
        }
        Log.i(TAG, "hang up msg_id:" + msgId);
        inCall = false;
        CloudTalkUtil.hangUp(msgId);
        if (answered) {
            TalkHelper.HELPER.leaveChannel();
            TalkHelper.HELPER.setSpeakerphoneOn(false);
        }
        answered = false;
        TalkHelper.HELPER.setTalking(false);
        rlMedia.removeAllViews();
        rlMedia.setVisibility(View.GONE);
        panel = null;
        videoContainer = null;
    }

    public void onBackPressed() {
        hangUp();
    }

    public void onPause() {
        Log.i(TAG, "onPause inCall:" + inCall);
    }

    public void onStop() {
        Log.i(TAG, "onStop inCall:" + inCall);
    }

    public void onDestroy() {
        hangUp();
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE_TALK_PERMISSION || !inCall) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doAnswer();
        } else {
            tvStatus.setText("没有录音权限，无法通话");
        }
    }

    /**
     * The picture fills the screen in landscape and is 16:9 across the width in portrait.
     */
    public void updateVideoSize(int orientation) {
        if (videoContainer == null) {
            return;
        }
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.height = videoHeight(orientation);
        videoContainer.setLayoutParams(lp);
    }

    private int videoHeight(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        }
        return activity.getResources().getDisplayMetrics().widthPixels * 9 / 16;
    }
}
