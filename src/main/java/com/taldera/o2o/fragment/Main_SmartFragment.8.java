package com.taldera.o2o.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.taldera.library.dialog.SDDialogProgress;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dialog.CommonDialog;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.NetworkUtils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import java.util.ArrayList;
import java.util.List;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart-home page. UDP replies arrive through the UDPHandler callbacks and are turned into message
 * codes on h. Video and player events go to the separate ContextHandler handler instead.
 */
public class Main_SmartFragment extends VideoBaseFragment implements 
		ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {

	private View llControlArming;
	private View llControlDefence;// 布防按钮
	private View llControldisalarm;// 撤防按钮




	private TextView tvDeviceStatus;

	private TextView rightDeviceStatus;

	private Button btnDeviceStatus;

	private ImageView ivArming;

	private SDDialogProgress mProgress;

	private SmartHomeModel shm;


	private MessageModel alarmingMode;

	/**
	 * Static, so this flag is shared by every instance of the fragment, not kept per page.
	 */
	private static boolean needDealData;
	
	
	private int myClickViewIndex;
	
	private int deviceState;
	
	private int deviceStatus;

	private Handler h;

	private EZPlayer mEZPlayer;

	private SurfaceView surfaceView;

	private RelativeLayout m_PlayView;

	private boolean isPalying;

	private final ContextHandler handler;

	/**
	 * 设备的在线和离线状态
	 */
	private void setDeviceUI() {

		// A deviceStatus of 0 means offline. An offline page hides the alarm button and icon only
		// when no alarm message is held. With one held, they stay as they were.
		if (deviceStatus == 0) {
			tvDeviceStatus.setText("当前设备处于离线状态");
			tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_999));
			if (alarmingMode == null) {
				btnDeviceStatus.setVisibility(View.GONE);
				ivArming.setVisibility(View.GONE);
			}
			Log.d("Main_SmartFragment", "室内机设备 当前离线");
		} else {

			Log.d("Main_SmartFragment", "室内机设备 当前在线");

			// A held alarm message takes precedence over deviceState. deviceState 1 means armed, 2
			// disarmed and 3 alarming. Any other value leaves the controls unchanged.
			if (alarmingMode != null) {
				alarming();
			} else {
				llControlArming.setVisibility(View.GONE);

				switch (deviceState) {
					case 1:// 布防
						llControlArming.setVisibility(View.GONE);
						llControlDefence.setSelected(true);
						llControldisalarm.setSelected(false);
						rightDeviceStatus.setText("当前状态：布防");
					break;

					case 2:// 撤防
						llControlArming.setVisibility(View.GONE);
						llControlDefence.setSelected(false);
						llControldisalarm.setSelected(true);
						rightDeviceStatus.setText("当前状态：撤防");
					break;

					case 3:// 报警
						llControlArming.setVisibility(View.VISIBLE);
						btnDeviceStatus.setVisibility(View.VISIBLE);
						ivArming.setVisibility(View.VISIBLE);
						rightDeviceStatus.setText("当前状态：报警");
						tvDeviceStatus.setText("当前安防状态：报警");
						tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));

						// Only a netStatus of 1 gives the first label. Every other value gives the
						// second.
						if (IMUtil.netStatus == 1) {
							btnDeviceStatus.setText("查看报警");
						} else {
							btnDeviceStatus.setText("撤销报警");
						}

						final AnimationDrawable frameAnimation = (AnimationDrawable) ivArming.getBackground();
						// start() is posted so that it runs after the view is attached. An
						// AnimationDrawable started before then may not play.
						ivArming.post(new Runnable() {
							@Override
							public void run() {
								frameAnimation.start();
							}
						});

						break;

					default:
						break;
				}
			}
		}

	}

	private void showMyDialog(final String msg) {
		// Skipping a finishing activity avoids opening a dialog window on it. The check runs on
		// the calling thread, before the post.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one progress dialog at a time. A second request while one is showing is
				// dropped, and its text is not applied.
				if (mProgress != null && mProgress.isShowing()) {
					return;
				}
				mProgress = new SDDialogProgress(mActivity);
				mProgress.setTextMsg(msg);
				mProgress.setCancelable(true);
				mProgress.setCanceledOnTouchOutside(true);
				mProgress.show();
			}
		});
	}

	private void dismissMyDialog() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (mProgress != null && mProgress.isShowing()) {
					mProgress.dismiss();
				}
			}
		});
	}

	private SmartHomeDevice getDefaultDevice(List<SmartHomeDevice> devices) {
		// Null or empty gives null. Otherwise the first device flagged default is returned,
		// falling back to the first in the list.
		if (devices == null || devices.size() == 0) {
			return null;
		}

		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).isIs_default()) {
				return devices.get(i);
			}
		}

		return devices.get(0);
	}

	/**
	 * 局域网 撤销报警
	 *
	 */
	private void cancelAlarmByLan(SmartHomeDevice device) {

		needDealData = true;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	private boolean sendIMData() {

		// Any nonzero netStatus counts as connected. On true, the caller can expect the wait
		// dialog to be up and needDealData to be set.
		if (IMUtil.netStatus != 0) {
			showMyDialog("请稍后...");
			needDealData = true;
			return true;
		} else {
			SDToast.showToast("网络未连接");
		}

		return false;
	}

	private final ArrayList<ZigBeeDevice> plugList;

	private final ArrayList<ZigBeeDeviceProp> sceneList;


	@Override
	public void control(int index) {
		Scene(index);
	}


	@Override
	public void dealDataForGetArming(ISO8583BaseResultModel result) {

		// The first content entry is passed as the message object, so empty content throws here.
		Message msg = Message.obtain(h);
		msg.what = 31;
		msg.obj = result.getContent().get(0);
		h.sendMessage(msg);
	}

	@Override
	public void dealDataForXFSync(ISO8583BaseResultModel result) {
		// Content entries are parsed with parseInt. A non-numeric entry throws
		// NumberFormatException, and a list that is too short throws IndexOutOfBoundsException.
		int zig_type = Integer.parseInt(result.getContent().get(0));
		if (zig_type == 1) {
			Log.d("Main_SmartFragment", "dealDataForXFSync type:" + zig_type);
		} else if (zig_type == 2) {
			int childType = Integer.parseInt(result.getContent().get(1));
			h.removeMessages(70);
			// Sync type 2 reuses the 70 range of dealDataForXfControl. For example, child type 3
			// sends 73.
			h.sendEmptyMessage(70+childType);
		} else if (zig_type == 3) {
			int childType = Integer.parseInt(result.getContent().get(1));
			if (childType == 1) {
				// Code 11 equals a disarm reply with state 1, and 0x1 equals an arm reply with
				// state 1.
				h.sendEmptyMessage(11);
			} else {
				h.sendEmptyMessage(0x1);
			}
		}
	}

	@Override
	public void dealDataForCancelArming(ISO8583BaseResultModel result) {
		h.sendEmptyMessage(21);
	}

	@Override
	public void dealDataForDisArming(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		System.err.println("dealDataForDisArming=========state====" + state);
		// Replies are coded as base plus state. For example, disarm state 2 gives 12. Only the
		// bare base code is removed from the queue. A queued base-plus-state message stays.
		h.removeMessages(10);
		Message msg = Message.obtain(h);
		msg.what = 10 + state;
		msg.obj = 10;
		h.sendMessage(msg);
	}

	@Override
	public void dealDataForArming(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		System.err.println("dealDataForArming=========state====" + state);
		h.removeMessages(0);
		Message msg = Message.obtain(h);
		msg.what = 0 + state;
		msg.obj = 0;
		h.sendMessage(msg);
	}

	@Override
	public void dealDataForDelDevice(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		h.removeMessages(40);
		h.sendEmptyMessage(40 + state);
	}

	@Override
	public void dealDataForDeviceControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		h.removeMessages(60);
		h.sendEmptyMessage(60 + state);
	}

	@Override
	public void dealDataForXfControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		Log.e("Main_SmartFragment", "dealDataForXfControl=========state====" + state);
		h.removeMessages(70);
		h.sendEmptyMessage(70 + state);
	}

	@Override
	public void dealDataForZigbeeControl(ISO8583BaseResultModel result) {
		int state = Integer.parseInt(result.getContent().get(0));
		int type = Integer.parseInt(result.getContent().get(1));

		// Index 2 is read for every type, so this content needs at least three entries. Type 105
		// needs five.
		final String deviceId = result.getContent().get(2);

		if (type == 5) {
			String deviceList = result.getContent().get(2);
			if (!TextUtils.isEmpty(deviceList)) {
				// Type 5 carries Base64 JSON with id, elect and power. A missing key throws
				// JSONException. The plug is then left unchanged, but the result message below is
				// still sent.
				deviceList = new String(Base64.decode(deviceList.getBytes(), Base64.DEFAULT));
				Log.i("Main_SmartFragment", "deviceList:" + deviceList);
				try {
					JSONObject object = new JSONObject(deviceList);
					String id = object.getString("id");
					String elect = object.getString("elect");
					String power = object.getString("power");
					if (plugList.size() > 0) {
						for (ZigBeeDevice device : plugList) {
							if (TextUtils.equals(id, device.getDevid())) {
								device.setElect(elect);
								device.setPower(power);
								break;
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (type == 105) {
			String deviceid = result.getContent().get(2);
			String voltage = result.getContent().get(3);
			String electricity = result.getContent().get(4);
			if (plugList.size() > 0) {
				for (ZigBeeDevice device : plugList) {
					if (TextUtils.equals(deviceid, device.getDevid())) {
						// Positional form of the same update. Voltage is stored as elect and
						// electricity as power.
						device.setElect(voltage);
						device.setPower(electricity);
						break;
					}
				}
			}
		}  	else if (type == 10000) {
			// On success exactly one scene, the one matching deviceId, is marked 1, and all others
			// are set to 0.
			if (state > 0) {
				for (ZigBeeDeviceProp deviceProp : sceneList) {
					if (TextUtils.equals(deviceId, deviceProp.getDevid())) {
						deviceProp.setStatus(1);
					} else {
						deviceProp.setStatus(0);
					}
				}
			}
		}


		Log.i("Main_SmartFragment", "zigstate:" + state + " zigtype:" + type);
		Message msg = Message.obtain(h);
		// Success sends 81 and failure sends 0x50 (80). arg1 holds the state and obj the boxed
		// type.
		if (state > 0) {
			msg.what = 81;
		} else {
			msg.what = 0x50;
		}
		msg.arg1 = state;
		msg.obj = type;
		h.removeMessages(0x50);
		h.sendMessage(msg);
	}

	/**
	 * 监控
	 */

	@Override
	public void videoItemOnclick(final int index) {
		Log.i("Main_SmartFragment", "videoItemOnclick,index:" + index);
		super.videoItemOnclick(index);
		if (NetworkUtils.isConnectInternet(mActivity)) {
			// Video plays if allowed for this session, on Wi-Fi, or if allowed by the saved
			// setting.
			if (O2oConfig.playVideoByCellularNetwork || NetworkUtils.isWifi(mActivity) || O2oConfig.getPlayVideoByCellularNetwork()) {
				monitor(index);
			} else {
				final CommonDialog d = new CommonDialog(mActivity);
				d.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						d.cancel();
					}
				});
				d.rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// Confirming allows cellular play for the session. It is saved only when
						// the box is checked.
						O2oConfig.playVideoByCellularNetwork = true;
						if (d.mCheckBox.isChecked()) {
							O2oConfig.setPlayVideoByCellularNetwork(true);
						}
						monitor(index);
						d.cancel();
					}
				});

			}
		} else {
			SDToast.showToast("当前无网络,请打开网络");
		}
	}


	private String videoIP;
	private String videoPort;
	private VideoMonitor videoMonitor;

	private int myselectroomIndex;

	/**
	 * 启动该index摄像头的监控
	 * 
	 * @param index
	 */

	private synchronized void monitor(final int index) {
		Log.i("Main_SmartFragment", "monitor index:" + index);
		if(isHidden()){
			return;
		}

		if (shm.getVideos() == null || shm.getVideos().size() == 0) {
			return;
		}

		showScreenMaskView();
		hidePlayView(index);
		int position = index < 0 ? 0 : index;
		showDialog();
		final SmartHomeVideo video = shm.getVideos().get(position);
		// 当前点击的是萤石网络摄像头
		if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {
			LogUtil.d("Main_SmartFragment", "当前点击的是网络摄像头");
			// Each play replaces the surface with a new SurfaceView, so a player is bound to a
			// fresh holder.
			m_PlayView.removeAllViews();

			final int changedIndex = position;


			m_PlayView.removeView(surfaceView);
			surfaceView = null;

			if (surfaceView == null) {
				surfaceView = new SurfaceView(mActivity);
			}
			m_PlayView.addView(surfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					myClickViewIndex = changedIndex;
					myselectroomIndex = changedIndex;
					setVideoAdapterIndex(myselectroomIndex);
					holder.setFixedSize(width, height);
					final String devicSerial = shm.getVideos().get(changedIndex).getId();
					final int cameraNo = 1;
					com.videogo.util.LogUtil.d("Main_SmartFragment", "devicSerial:" + devicSerial + "; cameraNo:" + cameraNo);
					mEZPlayer = EZOpenSDK.getInstance().createPlayer(devicSerial, cameraNo);
					mEZPlayer.setHandler(handler);
					mEZPlayer.setSurfaceHold(holder);
					String playVerifyCode = EzvizConfig.getInstance(null).getDeviceValidateCode(devicSerial);
					// A verification code is set only when one is stored for this serial.
					if (!TextUtils.isEmpty(playVerifyCode)) {
						mEZPlayer.setPlayVerifyCode(playVerifyCode);
					}
					mEZPlayer.startRealPlay();
					isPalying = true;
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
			});

			return;
		}


		videoIP = video.getAddr().trim();
		videoPort = video.getPort();
		String videoUS = video.getUsername().trim();
		String videoPS = video.getUserpwd().trim();
		Log.i("Main_SmartFragment", "login video ip:" + videoIP + ",videoUS:" + videoUS);
		myClickViewIndex = position;
		myselectroomIndex = position;
		setVideoAdapterIndex(myselectroomIndex);
		// A non-numeric port throws NumberFormatException before monitoring starts.
		int port = Integer.valueOf(videoPort);

		videoMonitor.startMonitor(mActivity, videoIP, port, videoUS, videoPS, m_PlayView, position, new VideoMonitor.OnMonitorListener() {
			
			@Override
			public void onPrepare(int index, String videoIp, int videoPort) {
			}
			
			@Override
			public void onSetRealDataSucced(int m_loginHandle, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onSetRealDataSucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onStartRealPlaySucced(int m_loginHandle, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onStartRealPlaySucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onStartDisplay(int m_loginHandle, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onStartDisplay, videoIp:" + videoIp + ",videoPort:" + videoPort);
				hideScreenMaskView();
				handler.sendEmptyMessage(5);
			}
			
			@Override
			public void onRelogin(int m_loginHandle, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onRelogin, videoIp:" + videoIp + ",videoPort:" + videoPort);
			}
			
			@Override
			public void onMonitorFailed(int m_loginHandle, String videoIp, int videoPort, int errorCode) {
				Log.i("Main_SmartFragment", "onMonitorFailed, videoIp:" + videoIp + ",videoPort:" + videoPort + ",errorCode:" + errorCode);
				// Error -2 sends 9 and -1 sends 11. Other codes are only logged.
				switch (errorCode) {
				case -2:
					handler.sendEmptyMessage(9);
					break;
				case -1:
					handler.sendEmptyMessage(11);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onLoginSucced(int m_loginHandle, String videoIp, int videoPort) {
				Log.i("Main_SmartFragment", "onLoginSucced, videoIp:" + videoIp + ",videoPort:" + videoPort);
				handler.sendEmptyMessage(8);
			}
		});

	}

	private void setVideoAdapterIndex(int index) {
		Log.i("Main_SmartFragment", "setVideoAdapterIndex position:" + index + ",lastVideoSelectIndex:" + lastVideoSelectIndex);
		// The selection goes to handler as code 14 with the index in arg1, not to h.
		Message msg = new Message();
		msg.what = 14;
		msg.arg1 = index;
		handler.sendMessage(msg);
	}

}
