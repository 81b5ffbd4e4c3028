/*
 * Runs live video from network camera devices: INetSDK logs in and pulls the stream, and IPlaySDK
 * decodes it onto a single shared SurfaceView. startMonitor stops every current monitor, keeps one
 * VideoParams per device in a map keyed "ip:port", claims a play channel, and starts a
 * MonitorSafeThread. That thread mounts the view on the UI thread, logs in, starts real play,
 * feeds stream data to the player and waits for the first displayed frame. On failure it spends
 * one of its retries by sending MSG_RELOGIN through the handler, and relogin then logs out and
 * starts again on a new channel. stopMonitor saves a JPEG of the last frame, which a later
 * startMonitor can show as a mask, and each freed channel goes back to the table after a 24 s
 * timer.
 */
package com.taldera.o2o.work;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fRealDataCallBackEx;
import com.company.NetSDK.CB_fSubDisConnect;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO;
import com.company.PlaySDK.IPlaySDK;
import com.company.PlaySDK.IPlaySDKCallBack;
import com.taldera.m.viper.Tk.SafeThread;
import com.taldera.o2o.app.ViperApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** 实时监视。提供过程控制接口 */
public class VideoMonitor implements ContextHandler.IContextHandler{

	/**
	 * Passed to INetSDK.LoginEx as its capability argument.
	 */
	private static final int SPEC_CAP = 20;
	private static final String TAG = "VideoMonitor";

	public static final int RESULT_OK = 0;

	/**
	 * 未初始化SDK
	 */
	public static final int RESULT_NOT_INIT_SDK = -1;

	/**
	 * login/startRealPlay/setRealDataCallBack等多次尝试，最终失败
	 */
	public static final int RESULT_FAILED_AFTER_ANYTRY = -2;

	/**
	 * Message code that a failing login thread sends through the handler. handleMessage turns it
	 * into a relogin call, with the map key in msg.obj.
	 */
	private static final int MSG_RELOGIN = 0;
	/**
	 * Retry budget set by startMonitor. It is decremented before each check and retries go on
	 * while it is >= 0. Traced from 8: failures leave 7, 6, ..., 0, each followed by a relogin,
	 * and the ninth failure leaves -1 and reports RESULT_FAILED_AFTER_ANYTRY. That gives nine
	 * attempts in all.
	 */
	private static final int MAX_RELOGIN_TIMES = 8;

	/**
	 * The %s takes the device IP and the %d its port. The result is a file name inside the app's
	 * files directory, so each device keeps one snapshot that is overwritten each time.
	 */
	final static String VIDEO_MASK_FILE_FORMATTOR = "monitor_%s_%d.jpg";
	
	/** 通道占用状态表 */
	private boolean[] channelStatusTable;
	/**
	 * Messages sent through this handler are handled by this class's handleMessage.
	 */
	private final ContextHandler handler = new ContextHandler(this);
	
	/**
	 * Copied from the application in init and cleared in deinit. startMonitor refuses to start
	 * while it is false, and login threads poll it every 100 ms until it becomes true.
	 */
	private boolean netSDKIsInit = false;
	private Context mContext;
	/** key暂定为 videoIp:videoPort */
	private ConcurrentHashMap<String, VideoParams> mVideoParamsMap = new ConcurrentHashMap<String, VideoParams>();
	
	/**
	 * Static, so one SurfaceView is shared by every monitor and every instance. initViewGroup
	 * moves it into whichever container is being shown.
	 */
	private static SurfaceView surfaceView;
	/**
	 * The callback currently registered on the shared view. initPlayView removes it before adding
	 * a new one, so only one is attached at a time.
	 */
	private static SurfaceHolder.Callback surfaceCallback;
	private static HashMap<String, SurfaceView> surfaceViewMap = new HashMap<String, SurfaceView>();

	/**
	 * Device of the latest startMonitor, read by saveMaskDrawable. stopMonitor clears only the IP,
	 * and the null IP is what disables the save.
	 */
	private String lastMonitorVideoIp;
	private int lastMonitorVideoPort;

	/**
	 * Every slot in the 501-entry table (indexes 0 to 500) starts as idle.
	 */
	public VideoMonitor(Context context) {
		mContext = context;
		channelStatusTable = new boolean[501];
		Arrays.fill(channelStatusTable, false);
	}

	/**
	 * Runs on the handler's thread. MSG_RELOGIN is the only code acted on; any other message is
	 * ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RELOGIN:
			relogin((String)msg.obj);
			break;
		default:
			break;
		}
	}
	
	/** 保存SurfaceView快照，用做未加载成功tip */
	public void saveMaskDrawable() {
		Log.i(TAG, "saveMaskDrawable lastMonitorVideoIp:" + lastMonitorVideoIp
				+ ",lastMonitorVideoPort:" + lastMonitorVideoPort);
		// Needs both a non-null IP and a positive port. It therefore does nothing after
		// stopMonitor, which has already taken the snapshot and cleared the IP.
		if (lastMonitorVideoIp != null && lastMonitorVideoPort > 0) {
			setMaskDrawable(lastMonitorVideoIp, lastMonitorVideoPort);
		}
	}
	
	/** 获得播放队列的长度 */
	public int getVideoQueCount(){
		return mVideoParamsMap.size();
	}

	/**
	 * Must run before startMonitor, or startMonitor reports RESULT_NOT_INIT_SDK straight away.
	 */
	public void init() {
		Log.i(TAG, "init...");
		netSDKIsInit = ViperApplication.getInstance().isDahuaSdkInit();
		Log.i(TAG, "init, netSDKIsInit:" + netSDKIsInit);
	}
	
	/**
	 * Clears the flag before the application cleans the SDK. From then on startMonitor fails at
	 * once, and any login thread still starting stays in its wait loop until init sets the flag
	 * again.
	 */
	public void deinit() {
		Log.i(TAG, "deinit...");
		netSDKIsInit = false;

		ViperApplication.getInstance().cleanDahuaSdk();
	}
		
	/** 登录和实时监视，通过回调方式推送消息 */
	public synchronized void startMonitor(final Activity activity, final String videoIp, final int videoPort, final String videoUser,
			final String videoPwd, final ViewGroup viewGroup, final int index, final OnMonitorListener listener) {
		Log.i(TAG, "startMonitor, videoIp:" + videoIp + ",videoPort:" + videoPort
				+ ",videoUser:" + videoUser);
		
		// This failure path calls the listener on the caller's own thread, and no worker thread is
		// started.
		if (!netSDKIsInit) {
			Log.e(TAG, "NET SDK not Inited, return error1");
			listener.onMonitorFailed(index, videoIp, videoPort, RESULT_NOT_INIT_SDK);
			return;
		}

		// The work moves to a new thread because stopAllMonitors can block: it joins login threads
		// and calls Logout. The synchronized lock covers only starting that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Removes every entry, this key included. The lookup below therefore normally
				// builds a fresh VideoParams, and only one device is monitored at a time.
				stopAllMonitors();

				String key = videoIp + ":" + videoPort;
				VideoParams videoParams = mVideoParamsMap.get(key);
				if (videoParams == null) {
					videoParams = new VideoParams();
					mVideoParamsMap.put(key, videoParams);
				}

				videoParams.activity = activity;
				videoParams.videoIp = videoIp;
				videoParams.videoPort = videoPort;
				videoParams.videoUser = videoUser;
				videoParams.videoPwd = videoPwd;
				videoParams.index = index;
				videoParams.viewGroup = viewGroup;
				// Claims a new slot in the channel table. The old channel, if any, was scheduled
				// for release by logout inside stopAllMonitors.
				videoParams.channel = getIdleChannel();
				videoParams.reloginTimes = MAX_RELOGIN_TIMES;

				// The data callback is bound to this channel number. relogin builds a new one
				// whenever the channel changes.
				videoParams.realDataCallBack = new RealDataCallBackEx(videoParams.channel);
				videoParams.deviceInfo = new NET_DEVICEINFO();
				videoParams.reConnect = new DeviceReConnect();
				videoParams.subDisConnect = new DeviceSubDisConnect();
				
				videoParams.onMonitorListener = listener;

				Log.i(TAG, "stopMonitor, lastMonitorVideoIp:" + lastMonitorVideoIp
						+ ", videoIp:" + videoIp);
				// Remembered so saveMaskDrawable can snapshot this device later.
				lastMonitorVideoIp = videoParams.videoIp;
				lastMonitorVideoPort = videoParams.videoPort;
				
				// login only starts the MonitorSafeThread. All progress and failure is reported
				// later through the listener.
				login(key);
			}
		}).start();
	}
	
	/** 登录和实时监视，通过回调方式推送消息，可保存SurfaceView的快照 */
	public synchronized void startMonitor(final Activity activity, final String videoIp, final int videoPort, final String videoUser,
			final String videoPwd, final ViewGroup viewGroup, final int index, View maskView, Drawable defDrawable, final OnMonitorListener listener) {
		Log.i(TAG, "startMonitor, videoIp:" + videoIp + ",videoPort:" + videoPort
				+ ",videoUser:" + videoUser);
		
		if (!netSDKIsInit) {
			Log.e(TAG, "NET SDK not Inited, return error2");
			listener.onMonitorFailed(index, videoIp, videoPort, RESULT_NOT_INIT_SDK);
			return;
		}

		// Runs on the caller's thread before any work starts. The mask shows the device's saved
		// snapshot if one exists, and defDrawable otherwise.
		Drawable drawable = getMaskDrawable(videoIp, videoPort, defDrawable);
		maskView.setBackground(drawable);

		// From here on the work matches the other overload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				stopAllMonitors();

				String key = videoIp + ":" + videoPort;
				VideoParams videoParams = mVideoParamsMap.get(key);
				if (videoParams == null) {
					videoParams = new VideoParams();
					mVideoParamsMap.put(key, videoParams);
				}

				videoParams.activity = activity;
				videoParams.videoIp = videoIp;
				videoParams.videoPort = videoPort;
				videoParams.videoUser = videoUser;
				videoParams.videoPwd = videoPwd;
				videoParams.index = index;
				videoParams.viewGroup = viewGroup;
				videoParams.channel = getIdleChannel();
				videoParams.reloginTimes = MAX_RELOGIN_TIMES;

				videoParams.realDataCallBack = new RealDataCallBackEx(videoParams.channel);
				videoParams.deviceInfo = new NET_DEVICEINFO();
				videoParams.reConnect = new DeviceReConnect();
				videoParams.subDisConnect = new DeviceSubDisConnect();
				
				videoParams.onMonitorListener = listener;

				Log.i(TAG, "stopMonitor, lastMonitorVideoIp:" + lastMonitorVideoIp
						+ ", videoIp:" + videoIp);
				lastMonitorVideoIp = videoParams.videoIp;
				lastMonitorVideoPort = videoParams.videoPort;
				
				login(key);
			}
		}).start();
	}

	private boolean needStopBeforeMonitor(String videoIp, int videoPort, VideoParams videoParams) {
		boolean needStop = false;
		if (TextUtils.isEmpty(videoIp)) {
			if (videoPort != 0) {
				needStop = !(videoIp + ":" + videoPort).equals(videoParams.videoIp + ":" + videoParams.videoPort);
			}
		}
		return needStop;
	}

	/**
	 * Called by the login thread. It places the shared SurfaceView in the entry's ViewGroup and
	 * records it as playView. If there is no entry, ViewGroup or Activity, playView stays null and
	 * startRealPlay later fails.
	 */
	private void initViewGroup(String key) {
		final VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}
		
		if (videoParams.viewGroup == null || videoParams.activity == null) {
			return;
		}
		
		videoParams.logI("initViewGroup...");
		
		/** set surfaceView时，保持同步 */
		final CdiNetNotifyType mNotify = new CdiNetNotifyType();
		final Activity activity = videoParams.activity;
		// mNotify works as a one-shot latch. It is cleared here, the UI runnable offers a value
		// when the view is in place, and the poll below blocks the login thread until then.
		mNotify.ClearNotifyCommType();
        // Views may be changed only on the UI thread, so the mounting is posted there.
        activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ViewGroup viewGroup = videoParams.viewGroup;
				SurfaceView surfaceView = getSurfaceView(activity, key);
		        // Empties the container first, so the shared view ends up as its only child,
		        // filling it.
		        viewGroup.removeAllViews();
		        viewGroup.addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		        initPlayView(surfaceView);
		        videoParams.playView = surfaceView;

				mNotify.SetNotifyCommType(0);
				videoParams.logI("set SurfaceView finieshed");
			}
		});
        // Waits at most 5000 ms. On timeout the thread carries on anyway, possibly with playView
        // still unset.
        mNotify.GetNotifyCommType(5000 / 1);
        
        videoParams.logI("initViewGroup end");
	}
	
	/**
	 * Moves the holder callback onto the given view. Only surfaceChanged does any work besides
	 * logging.
	 */
	private void initPlayView(SurfaceView surfaceView){
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (surfaceCallback != null) {
			surfaceHolder.removeCallback(surfaceCallback);
		}
		
		//设置callback
		surfaceCallback = new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.d("[playsdk]surface", "surfaceDestroyed");
				Log.i(TAG, "surfaceDestroyed");
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				Log.d("[playsdk]surface", "surfaceChanged");
				// Fixes the surface buffer to the size the view now reports.
				holder.setFixedSize(width, height);
				Log.i(TAG, "surfaceChanged width:" + width + " height:" + height);
			}
		};
		surfaceHolder.addCallback(surfaceCallback);
	}
	
	/**
	 * Paints the surface black. The canvas is unlocked only if locking succeeded, and any
	 * exception while drawing is swallowed.
	 */
	public void clearDraw(SurfaceView surfaceView) {
		SurfaceHolder holder = surfaceView.getHolder();
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas(null);
			canvas.drawColor(Color.BLACK);
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
		}	
	}

	/**
	 * Synchronized so that two threads cannot claim the same slot. It marks and returns the lowest
	 * idle index from 0 to 500. When all 501 are busy it returns 0 without claiming it.
	 */
	private synchronized int getIdleChannel() {
		for (int i = 0; i < 500 + 1; i++) {
			if (!channelStatusTable[i]) {
				channelStatusTable[i] = true;
				return i;
			}
		}
		return 0;
	}

	/** 停止监视和注销 */
	public void stopMonitor(String videoIp, int videoPort) {
		// Order matters: the JPEG snapshot is taken first, then logout, then the map entry is
		// removed.
		Log.i(TAG, "stopMonitor, videoIp:" + videoIp + ",port:" + videoPort);
		String key = videoIp + ":" + videoPort;
		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}

		// 一方面，保留用来显示SuferfaceView快照，不做屏幕清空;
		// 另一方面，丢弃掉SuferfaceView的内容，重新开启和连接监视才能显示。
		setMaskDrawable(videoIp, videoPort);

		// Dropping playView means a later startRealPlay on this entry cannot open the player until
		// initViewGroup sets it again.
		videoParams.playView = null;

		videoParams.logI("stopMonitor...");
		// Synchronous logout, which blocks until the login thread is joined and Logout returns. It
		// runs after the snapshot, while the channel's stream is still open, and before removal,
		// because logout looks the entry up by key.
		logout(key, true);

		mVideoParamsMap.remove(key);

		// Clearing the IP disables saveMaskDrawable until the next startMonitor.
		lastMonitorVideoIp = null;
	}

	/** 停止以上所有监视和注销 */
	public void stopAllMonitors() {
		Log.i(TAG, "stopAllMonitors...Map count " + mVideoParamsMap.size());
		// The iterator of a ConcurrentHashMap tolerates stopMonitor removing entries during the
		// loop.
		Iterator<Entry<String, VideoParams>> itor = mVideoParamsMap.entrySet().iterator();
		while (itor.hasNext()) {
			Entry<String, VideoParams> entry = itor.next();
			VideoParams videoParams = entry.getValue();
			stopMonitor(videoParams.videoIp, videoParams.videoPort);
		}
	}

	/**
	 * Opens the device stream and then the local player. It returns true at once if a real-play
	 * handle already exists. On any false return, realHandle may stay nonzero, and stopRealPlay
	 * during a later logout cleans it up.
	 */
	private boolean startRealPlay(String key) {
		final VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return false;
		}
		
		videoParams.logI("startRealPlay...");
		if(videoParams.realHandle != 0){
			return true;
		}
		// A return of 0 means the device refused real play.
		videoParams.realHandle = INetSDK.RealPlayEx(videoParams.loginHandle, 0,
				3);
		if (videoParams.realHandle == 0) {
			return false;
		}
		
		if (videoParams.playView == null) {
			return false;
		}
		videoParams.logI("InitSurface, ret:" + IPlaySDK.InitSurface(videoParams.channel, videoParams.playView));
		// The player stream gets a 1024 * 1024 = 1,048,576 byte buffer. The SDK returns nonzero on
		// success.
		boolean bOpenRet = IPlaySDK.PLAYOpenStream(videoParams.channel, null, 0, 1024 * 1024) == 0 ? false
				: true;
		videoParams.logI("PLAYOpenStream, bOpenRet:" + bOpenRet);
		if (bOpenRet) {
			boolean bPlayRet = IPlaySDK.PLAYPlay(videoParams.channel, videoParams.playView) == 0 ? false : true;
			videoParams.logI("PLAYPlay, bPlayRet:" + bPlayRet);
			if (!bPlayRet) {
				// Closes the stream opened above when playing fails.
				IPlaySDK.PLAYCloseStream(videoParams.channel);
				return false;
			}
		}
		else{
			return false;
		}

		return true;
	}

	/**
	 * Does nothing when no real-play handle exists. Otherwise it stops playback and sound, closes
	 * the stream, and stops device real play. Exceptions are only logged.
	 */
	private void stopRealPlay(String key) {
		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}
		
		videoParams.logI("stopRealPlay...");
		if(videoParams.realHandle == 0){
			videoParams.logI("realHandle:" + videoParams.realHandle);
			return;
		}
		
		try {
			IPlaySDK.PLAYStop(videoParams.channel);
			IPlaySDK.PLAYStopSoundShare(videoParams.channel);
			IPlaySDK.PLAYCloseStream(videoParams.channel);
			INetSDK.StopRealPlayEx(videoParams.realHandle);
		} catch (Exception e) {
			videoParams.logE("e:" + e);
			e.printStackTrace();
		}
		// Zeroed even after an exception, so the next startRealPlay opens everything again.
		videoParams.realHandle = 0;
	}
	
	/**
	 * Linear search returning the first entry using the channel, or null. The display callback
	 * needs it because it knows only the player port number.
	 */
	private VideoParams findVideoParamsByChannel(int fChannel) {
		VideoParams videoParams = null;
		Iterator<Entry<String, VideoParams>> itor = mVideoParamsMap.entrySet().iterator();
		while (itor.hasNext()) {
			Entry<String, VideoParams> entry = itor.next();
			VideoParams tempVideoParams = entry.getValue();
			if (tempVideoParams.channel == fChannel) {
				videoParams = tempVideoParams;
				break;
			}
		}
		return videoParams;
	}

	/**
	 * Per-device state shared by the caller, the login thread, the UI runnable and the SDK
	 * callbacks. A handle of 0 means none. channel starts at 100 until getIdleChannel assigns one.
	 * videoWidth and videoHeight stay 0 until the first frame is displayed.
	 */
	private class VideoParams {
		Activity activity;
		String videoIp;
		int videoPort;
		String videoUser;
		String videoPwd;
		MonitorSafeThread monitorSafeThread;
		int reloginTimes;
		long loginHandle = 0;
		long realHandle;
		ViewGroup viewGroup;
		SurfaceView playView;
		int channel = 100;
		RealDataCallBackEx realDataCallBack;
		NET_DEVICEINFO deviceInfo;
		DeviceReConnect reConnect;
		DeviceSubDisConnect subDisConnect;
		int index;
		OnMonitorListener onMonitorListener;
		int videoWidth;
		int videoHeight;
		public void logI(String logStr) {
			Log.i(TAG, "[IP:" + videoIp + "/PT:" + videoPort + "/CH:" + channel + "/TH:" + Thread.currentThread().getName() + "] - " + logStr);
		}
		public void logW(String logStr) {
			Log.w(TAG, "[IP:" + videoIp + "/PT:" + videoPort + "/CH:" + channel + "/TH:" + Thread.currentThread().getName() + "] - " + logStr);
		}
		public void logE(String logStr) {
			Log.w(TAG, "[IP:" + videoIp + "/PT:" + videoPort + "/CH:" + channel + "/TH:" + Thread.currentThread().getName() + "] - " + logStr);
		}
	}
	
	/**
	 * Runs on the handler thread and moves the work to a new thread, because logout here joins the
	 * login thread. The entry is looked up again inside the thread since stopMonitor may have
	 * removed it. reloginTimes is not reset, so the budget keeps counting down.
	 */
	private void relogin(String key) {
		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}
		
		videoParams.logI("relogin...");
		new Thread() {
			public void run() {
				super.run();
				VideoParams videoParams = mVideoParamsMap.get(key);
				if (videoParams == null) {
					return;
				}
				
				logout(key, true);
				// The old channel is released 24 s later by logout. A new slot is claimed, and the
				// data callback is rebuilt to match it.
				videoParams.channel = getIdleChannel();
				videoParams.realDataCallBack = new RealDataCallBackEx(videoParams.channel);
				Log.i(TAG, "call login");
				login(key);
			}
		}.start();
	}

	private void login(String key) {
		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}
		
		videoParams.logI("login...");
		// Calls SafeStop on any previous thread and replaces it, so each entry holds at most one
		// MonitorSafeThread.
		if (videoParams.monitorSafeThread != null) {
			videoParams.monitorSafeThread.SafeStop();
			videoParams.monitorSafeThread = null;
		}

		videoParams.monitorSafeThread = new MonitorSafeThread(key);
		videoParams.monitorSafeThread.SafeStart();
	}

	/**
	 * Tears down one entry: stop the login thread, detach callbacks, stop playback, log out, and
	 * release the channel later. With no login handle, only the channel release is scheduled.
	 */
	private void logout(String key, boolean needSync) {
		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}
		
		videoParams.logI("logout...,sync:" + needSync);

		long begin = 0;
		/** 立即设置不再需要执行login任务 */
		if (videoParams.monitorSafeThread != null) {
			// Clearing the run flag first makes a login in progress give up at its next isRunFlg
			// check and log out its own handle.
			videoParams.monitorSafeThread.setRunFlg(false);
		}

		videoParams.logI("loginHandle:" + videoParams.loginHandle + ",channel:" + videoParams.channel);
		
		Log.e(TAG, "logout " + videoParams.loginHandle);
		if (videoParams.loginHandle == 0) {
			releaseChannelLater(videoParams.channel);
			return;
		}

		// The stream and display callbacks are detached before the stream is closed, so no more
		// data reaches the closing player channel.
		INetSDK.SetRealDataCallBackEx(videoParams.realHandle, null, 1);

		IPlaySDK.PLAYSetDisplayCallBack(videoParams.channel, null, 0);

		begin = SystemClock.elapsedRealtime();
		stopRealPlay(key);
		videoParams.logI("stopRealPlay host:" + (SystemClock.elapsedRealtime() - begin));

		// With needSync true, the login thread is joined and Logout runs on the calling thread.
		// With false, both run on a new thread, which rereads the entry and skips them if it is
		// gone.
		if (needSync) {
			begin = SystemClock.elapsedRealtime();
			if (videoParams.monitorSafeThread != null) {
				videoParams.monitorSafeThread.TryJoin();
				videoParams.monitorSafeThread = null;
			}
			
			INetSDK.Logout(videoParams.loginHandle);
			videoParams.logI("Logout host:" + (SystemClock.elapsedRealtime() - begin));
			videoParams.loginHandle = 0;
		}
		else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					VideoParams videoParams = mVideoParamsMap.get(key);
					if (videoParams == null) {
						return;
					}
					long begin = SystemClock.elapsedRealtime();
					if (videoParams.monitorSafeThread != null) {
						videoParams.monitorSafeThread.SafeStop();
						videoParams.monitorSafeThread = null;
					}

					if (videoParams.loginHandle != 0) {
						INetSDK.Logout(videoParams.loginHandle);
						videoParams.loginHandle = 0;
					}
					Log.i(TAG, "Logout host:" + (SystemClock.elapsedRealtime() - begin));
				}
			}.start();
		}

		// Reached on both the sync and async paths, so the slot is freed 24 s after logout begins.
		releaseChannelLater(videoParams.channel);
	}

	/**
	 * Each call makes its own Timer. 12*1000*2 = 24000 ms after the call, the slot is marked idle
	 * again and the timer is cancelled so its thread ends.
	 */
	private void releaseChannelLater(final int fChannel) {
		// 延迟释放通道，等大华SDK释放监视链接
		final Timer execTimer = new Timer();
		execTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				channelStatusTable[fChannel] = false;
				execTimer.cancel();
			}
		}, 12*1000*2);
	}
	
	/**
	 * Used by the login thread when it was told to stop mid-login. It detaches callbacks and logs
	 * out, but does not stop real play or close the player stream, and a zero login handle makes
	 * it a no-op.
	 */
	private void logout(long loginHandle, long realHandle, int playCHannel) {
		Log.e(TAG, "logout " + loginHandle);
		if (loginHandle == 0) {
			return;
		}

		if (realHandle != 0) {
			INetSDK.SetRealDataCallBackEx(realHandle, null, 1);
		}

		if (playCHannel >= 0) {
			IPlaySDK.PLAYSetDisplayCallBack(playCHannel, null, 0);
		}

		INetSDK.Logout(loginHandle);
	}

	/**
	 * One connection attempt per run. It waits for the SDK, mounts the view, logs in, starts play,
	 * attaches the data callback and waits for the first frame. Any failed step ends in the retry
	 * block at the end.
	 */
	private class MonitorSafeThread extends SafeThread {
		public String key;
		public MonitorSafeThread(String key) {
			this.key = key;
		}
		@Override
		public void run() {
			super.run();
			// Busy-waits in 100 ms sleeps. Interrupts are logged and the wait goes on.
			while(netSDKIsInit == false){
				Log.i(TAG, "SDK NOT Init, waiting...");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			final VideoParams videoParams = mVideoParamsMap.get(key);
			if (videoParams == null) {
				return;
			}

			// Blocks up to 5 s while the UI thread mounts the view.
			initViewGroup(key);
			if (videoParams.onMonitorListener != null) {
				videoParams.onMonitorListener.onPrepare(videoParams.index, videoParams.videoIp, videoParams.videoPort);
			}

			videoParams.logI("after onPrepare");
			// 设置断线重连回调函数
			INetSDK.SetAutoReconnect(videoParams.reConnect);
			// 设置子连接断线回调函数
			INetSDK.SetSubconnCallBack(videoParams.subDisConnect);

			Integer nError = new Integer(0);
			videoParams.logI("call LoginEx");
			// LoginEx blocks. If it throws, the thread ends with no retry and no listener
			// callback.
			try {
				videoParams.loginHandle = INetSDK.LoginEx(videoParams.videoIp, videoParams.videoPort, videoParams.videoUser,
						videoParams.videoPwd, SPEC_CAP, null, videoParams.deviceInfo, nError);
				Log.e(TAG, "login " + videoParams.loginHandle);
			} catch (Exception e) {
				videoParams.logI("call LoginEx fail");
				return;
			}
			
			videoParams.logI("LoginEx isRunFlg:" + isRunFlg() + ",loginHandle:" + videoParams.loginHandle);
			// logout ran while LoginEx was blocked, so the handle it returned is released here.
			if (!isRunFlg()) {
				logout(videoParams.loginHandle, videoParams.realHandle, videoParams.channel);
				videoParams.loginHandle = 0;
				return;
			}

			// A zero login handle, a false from startRealPlay, or a failed data-callback
			// registration all fall through to the retry block.
			if (videoParams.loginHandle != 0) {// 登陆成功
				if (videoParams.onMonitorListener != null) {
					videoParams.onMonitorListener.onLoginSucced(videoParams.index, videoParams.videoIp, videoParams.videoPort);
				}
						
				if(startRealPlay(key)){
					videoParams.logI("realHandle=" + videoParams.realHandle);
					videoParams.logI("startRealPlay isRunFlg:" + isRunFlg());
					if (!isRunFlg()) {
						logout(videoParams.loginHandle, videoParams.realHandle, videoParams.channel);
						videoParams.loginHandle = 0;
						return;
					}

					if (videoParams.realHandle != 0) {
						if (videoParams.onMonitorListener != null) {
							videoParams.onMonitorListener.onStartRealPlaySucced(videoParams.index, videoParams.videoIp, videoParams.videoPort);
						}

						boolean result = false;
						if (videoParams.realHandle != 0) {
							// From here on, stream data goes through RealDataCallBackEx into
							// PLAYInputData on this channel.
							result = INetSDK.SetRealDataCallBackEx(videoParams.realHandle, videoParams.realDataCallBack, 1);
						}

						videoParams.logI("show video,result=" + result + ",channel:" + videoParams.channel);
						if (result) {
							if (videoParams.onMonitorListener != null) {
								videoParams.onMonitorListener.onSetRealDataSucced(videoParams.index, videoParams.videoIp, videoParams.videoPort);
							}

							// 在PLAYInputData的回调前，设置显示数据回调函数
							IPlaySDK.PLAYSetDisplayCallBack(videoParams.channel, new IPlaySDKCallBack.fDisplayCBFun() {
								
								@Override
								public void invoke(int nPort, byte[] pBuf, int nSize, int nWidth,
										int nHeight, int nStamp, int nType, long nReserved) {
									Log.i(TAG, "IPlaySDKCallBack.fDisplayCBFun,channel:" + nPort + ",w:" + nWidth + ",h:" + nHeight);
									// Unregisters itself first, so only the first displayed frame
									// is handled.
									IPlaySDK.PLAYSetDisplayCallBack(nPort, null, 0);

									VideoParams videoParams = findVideoParamsByChannel(nPort);
									if (videoParams != null) {
										videoParams.logI("IPlaySDKCallBack.fDisplayCBFun,channel:" + videoParams.channel);
										videoParams.videoWidth = nWidth;
										videoParams.videoHeight = nHeight;
										if (videoParams.onMonitorListener != null) {
											videoParams.onMonitorListener.onStartDisplay(videoParams.index, videoParams.videoIp, videoParams.videoPort);
										}
									}
									// Clears the login thread's run flag, which ends its wait loop
									// below as a success.
									setRunFlg(false);
								}
							}, 0);

							// Up to 200 polls of 100 ms, about 20 s. A cleared run flag, from the
							// first frame or from logout, returns at once.
							int waitTime = 200;
							while (waitTime-- > 0) {
								if (!isRunFlg()) {
									return;
								}

								videoParams.logI("waitting  for IPlaySDKCallBack.fDisplayCBFun, leftTimes:" + waitTime);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// After 200 polls without a frame, the post-decrement leaves waitTime
							// at -1, so control falls through to the retry block.
							if (waitTime > 0) {
								return;
							}
						}
					}
				}
			}

			// Spends one retry and logs what is left, then either schedules a relogin or reports
			// final failure.
			videoParams.reloginTimes--;
			videoParams.logW("relogin left tims:" + videoParams.reloginTimes);
			if (videoParams.reloginTimes >= 0) {
				if (videoParams.onMonitorListener != null) {
					videoParams.onMonitorListener.onRelogin(videoParams.index, videoParams.videoIp, videoParams.videoPort);
				}
				// Goes through the handler so relogin starts from the handler thread instead of
				// this login thread.
				Message msg = new Message();
				msg.what = MSG_RELOGIN;
				msg.obj = key;
				handler.sendMessage(msg);
			} else {
				if (videoParams.onMonitorListener != null) {
					videoParams.onMonitorListener.onMonitorFailed(videoParams.index, videoParams.videoIp, videoParams.videoPort, RESULT_FAILED_AFTER_ANYTRY);
				}
				videoParams.logW("connect Camera failed");
			}
		}
	}
	
	/**
	 * Returns a new SurfaceView on each call, whatever the IP and port.
	 */
	public static SurfaceView getSurfaceView(String videoIp, int videoPort, Context context) {
		SurfaceView surfaceView = new SurfaceView(context);
		return surfaceView;
	}

	/**
	 * Creates the shared view lazily with the first context given. If it is attached elsewhere,
	 * the old parent's views are all removed so it can be added again.
	 */
	public static SurfaceView getSurfaceView(Context context, String key) {
		if (surfaceView == null) {
			surfaceView = new SurfaceView(context);
		}
		ViewGroup parent = (ViewGroup) surfaceView.getParent();
		if (parent != null) {
			Log.i(TAG, "removeAllViews...");
			parent.removeAllViews();
		}
		return surfaceView;
	}
	
	/** 获取SurfaceView快照，用做未加载成功tip */
	public Drawable getMaskDrawable(String videoIp, int videoPort, Drawable defDrawable) {
		Log.i(TAG, "getMaskImage, videoIp:" + videoIp + ",port:" + videoPort);

		// Builds the same path that setMaskDrawable writes to for this IP and port.
		String maskFilePath = String.format(ViperApplication.getInstance()
				.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/" + VIDEO_MASK_FILE_FORMATTOR, videoIp, videoPort);
		if (new File(maskFilePath).exists()) {
			// If the file exists, its decoded bitmap is wrapped as a drawable; otherwise
			// defDrawable is returned.
			Bitmap bmp = BitmapFactory.decodeFile(maskFilePath);
			BitmapDrawable bmpDwb = new BitmapDrawable(bmp);
			return bmpDwb;
		}

		return defDrawable;
	}

	/** 保存SurfaceView快照，用做未加载成功tip */
	public synchronized void setMaskDrawable(String videoIp, int videoPort) {
		Log.i(TAG, "setMaskImage, videoIp:" + videoIp + ",port:" + videoPort);

		String maskFilePath = String.format(ViperApplication.getInstance()
				.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/" + VIDEO_MASK_FILE_FORMATTOR, videoIp, videoPort);
		String key = videoIp + ":" + videoPort;

		VideoParams videoParams = mVideoParamsMap.get(key);
		if (videoParams == null) {
			return;
		}

		Log.i(TAG, "videoWidth:" + videoParams.videoWidth + ",videoHeight:" + videoParams.videoHeight);
		// The size stays 0 until a frame has been displayed, so a device that never showed video
		// gets no snapshot.
		if (videoParams.videoWidth <= 0 || videoParams.videoHeight <= 0) {
			return;
		}
		// A buffer of 1.5 bytes per pixel. For 1920x1080: 1920*1080*3/2 = 3,110,400 bytes.
		int size = videoParams.videoWidth * videoParams.videoHeight * 3 / 2;
		byte[] pobyImgBuf = new byte[size];
		Integer nImgSize = new Integer(0);
	
		// Asks the player for a JPEG at quality 100. A nonzero return means the buffer holds the
		// image, which is decoded and saved to the device's file.
		if (IPlaySDK.PLAYGetPicJPEG(videoParams.channel, pobyImgBuf, size, nImgSize, 100) != 0) {
			// 保存图片
			Bitmap bmp = BitmapFactory.decodeByteArray(pobyImgBuf, 0, nImgSize);
			saveBitmap(maskFilePath, bmp);
		}
	}

	/* 保存文件 */
	public void saveBitmap(String filePath, Bitmap bm) {
        // createNewFile has no effect if the file exists, and FileOutputStream then truncates it.
        // The image is written as JPEG at quality 60, and an IOException is only logged.
        File f = new File(filePath);
        try {
			f.createNewFile();

			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/** 断线重连回调函数 */
	public class DeviceReConnect implements CB_fHaveReConnect {
		/**
		 * Only logs the device's reconnection.
		 */
		public void invoke(long loginHandle, String pchDVRIP, int nDVRPort) {
			Log.i(TAG, "Device " + pchDVRIP + " ReConnect!");
		}
	}

	/** 接收子连接断线通知回调函数 */
	public class DeviceSubDisConnect implements CB_fSubDisConnect {
		/**
		 * Only logs the sub-connection drop.
		 */
		public void invoke(int emInterfaceType, boolean bOnline,
				long loginHandle, long dwUser) {
			Log.i(TAG, "Device SubConnect DisConnect");
		}
	}
	
	/** 码流回调 */
	public class RealDataCallBackEx implements CB_fRealDataCallBackEx {
		/**
		 * Fixed when the object is made, which is why relogin builds a new callback when the
		 * channel changes.
		 */
		private int channel;

		public RealDataCallBackEx(int channel) {
			this.channel = channel;
		}

		public void invoke(long lRealHandle, int dwDataType, byte[] pBuffer,
				int dwBufSize, int param) {
			// Data of type 0 is passed to the player on this channel; any other type is only
			// logged.
			if (dwDataType == 0)
			{
				IPlaySDK.PLAYInputData(channel, pBuffer, pBuffer.length);
			} else {
				Log.i(TAG, "error RealDataCallBackEx");
			}
		}
	}
	
	/**
	 * A single-slot handoff between threads. Only the first value offered since the last clear can
	 * be taken.
	 */
	public class CdiNetNotifyType {
	    public class PTLTYPE {
	    	public static final int REQUEST = 1;
	    	public static final int REPLY = 2;
	    }
	    
        /**
         * Capacity 1 holds at most one pending value.
         */
        protected ArrayBlockingQueue<Integer> NotifyCommType = new ArrayBlockingQueue<Integer>(1);
        
        public synchronized void ClearNotifyCommType() {
        	NotifyCommType.clear();
        }
        
        /**
         * Clearing before the offer means the offer always finds space and the newest value
         * replaces any older one.
         */
        public synchronized void SetNotifyCommType(int index) {
            try {
            	NotifyCommType.clear();
            	NotifyCommType.offer(index);
            }catch (Exception err) {
            	System.out.println(" err : " + err.getMessage());
            	err.printStackTrace();
            }
        }
        
        /**
         * Waits up to wait milliseconds. It returns 0 both on timeout and when 0 was offered, so
         * callers cannot tell the two apart.
         */
        public Integer GetNotifyCommType(int wait) {
            Integer value = 0;
            try {
            	Integer tmpValue = NotifyCommType.poll(wait/1, TimeUnit.MILLISECONDS);
				if (tmpValue != null) {
					value = tmpValue;
				}
            }catch (Exception err) {
            	System.out.println(" err : " + err.getMessage());
            	err.printStackTrace();
            }
            return value;
        }
	}

	/**
	 * Normal order is onPrepare, onLoginSucced, onStartRealPlaySucced, onSetRealDataSucced, then
	 * onStartDisplay. onRelogin comes before each retry. onMonitorFailed carries
	 * RESULT_NOT_INIT_SDK or RESULT_FAILED_AFTER_ANYTRY. Apart from the init failure, calls come
	 * from the login thread or the player's display callback, not from the UI thread.
	 */
	public interface OnMonitorListener {
		void onPrepare(int index, String videoIp, int videoPort);

		void onLoginSucced(int index, String videoIp, int videoPort);

		void onStartRealPlaySucced(int index, String videoIp, int videoPort);

		void onSetRealDataSucced(int index, String videoIp, int videoPort);

		void onStartDisplay(int index, String videoIp, int videoPort);

		void onMonitorFailed(int index, String videoIp, int videoPort, int errorCode);
		
		void onRelogin(int index, String videoIp, int videoPort);
	}
}
