package com.taldera.netvideo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.netvideo.EzvizConfig;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Live view of one EZVIZ camera, opened from the camera list of device management with the
 * extras com.videogo.EXTRA_CAMERA_INFO (EZCameraInfo) and com.videogo.EXTRA_DEVICE_INFO
 * (EZDeviceInfo). The stream plays while the screen is shown; the button stops or restarts it.
 */
public class EZRealPlayActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "EZRealPlayActivity";
	private static final int MSG_PLAY_SUCCESS = 102;
	private static final int MSG_PLAY_FAIL = 103;

	private EZCameraInfo mCameraInfo;
	private EZDeviceInfo mDeviceInfo;
	private EZPlayer mPlayer;
	private SurfaceHolder mHolder;
	private TextView mStatus;
	private Button mPlayButton;
	private boolean mPlaying;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PLAY_SUCCESS:
					mStatus.setVisibility(View.GONE);
					break;
				case MSG_PLAY_FAIL:
					int code = msg.obj instanceof ErrorInfo ? ((ErrorInfo) msg.obj).errorCode : -1;
					mStatus.setVisibility(View.VISIBLE);
					mStatus.setText("视频播放出错：(" + code + ")");
					stopPlay();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
		mDeviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
		if (mCameraInfo == null && mDeviceInfo != null && mDeviceInfo.getCameraInfoList() != null
				&& !mDeviceInfo.getCameraInfoList().isEmpty()) {
			mCameraInfo = mDeviceInfo.getCameraInfoList().get(0);
		}
		if (mCameraInfo == null) {
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		String name = mDeviceInfo != null ? mDeviceInfo.getDeviceName() : mCameraInfo.getCameraName();
		title.setText(TextUtils.isEmpty(name) ? mCameraInfo.getDeviceSerial() : name);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout playArea = new FrameLayout(this);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		playArea.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mStatus = new TextView(this);
		mStatus.setTextColor(Color.WHITE);
		mStatus.setText("加载中...");
		playArea.addView(mStatus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		int width = getResources().getDisplayMetrics().widthPixels;
		root.addView(playArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));

		mPlayButton = new Button(this);
		mPlayButton.setText("停止");
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlaying) {
					stopPlay();
				} else {
					startPlay();
				}
			}
		});
		root.addView(mPlayButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		setResult(RESULT_OK);
	}

	private void startPlay() {
		if (mHolder == null || mPlaying) {
			return;
		}
		String serial = mCameraInfo.getDeviceSerial();
		Log.i(TAG, "startPlay " + serial + "/" + mCameraInfo.getCameraNo());
		mStatus.setVisibility(View.VISIBLE);
		mStatus.setText("加载中...");
		mPlayer = EZOpenSDK.getInstance().createPlayer(serial, mCameraInfo.getCameraNo());
		mPlayer.setHandler(mHandler);
		mPlayer.setSurfaceHold(mHolder);
		String verifyCode = EzvizConfig.getInstance(null).getDeviceValidateCode(serial);
		if (!TextUtils.isEmpty(verifyCode)) {
			mPlayer.setPlayVerifyCode(verifyCode);
		}
		mPlaying = true;
		mPlayButton.setText("停止");
		mPlayer.startRealPlay();
	}

	private void stopPlay() {
		if (mPlayer != null) {
			mPlayer.stopRealPlay();
			mPlayer.release();
			mPlayer = null;
		}
		mPlaying = false;
		if (mPlayButton != null) {
			mPlayButton.setText("播放");
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPlay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPlay();
		mHolder = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopPlay();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
