package com.taldera.o2o.fragment;

import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeContextualModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.XfAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.netvideo.EzvizConfig;
import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.o2o.adapter.SmartHomeAlarmAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dao.MessageModelDao;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.permission.PermissionUtils;
import com.videogo.openapi.EZPlayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart-home tab. It shows the camera list and playback, the alarm records and arming controls,
 * fresh-air entries and ZigBee curtain, air, TV and plug buttons.
 */
public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler,
		SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {
	private View noDataRoot, hasDataRoot, noDeviceRoot;
	private View deviceOfflineTips;// 设备隔绝提示
	private View alarmAndManager;
	private View cameraControlRoot;// 摄像头控制界面
	private LinearLayout myFuncBut;

	private SmartHomeModel shm;
	private float touchStartX = 0;
	boolean vibleToUser;
	/**
	 * Static, so these widths are shared by every instance of this fragment.
	 */
	private static int itemWidth = 0, itemWidthXf = 0;

	private LinearLayout record;
	private ImageButton plug_ll_btn;
	private View llCurtainOpen, llCurtainClose, llCurtainPause;// 窗帘控件
	private View llAirOpen, llAirClose, llTvPower;// 电视，空调控件
	private HorizontalListView videoListView, xfListView;
	private LinearLayout xf_ll;
	private Button btnDeviceStatus;
	private View llControlDefence, llControldisalarm;

	private EZVIZVideoAdapter vAdapter;
	private XfAdapterForFragment xfAdapter;

	private MessageModel alarmingMode;// 未查看的报警消息，不为null时弹窗提示用户查看

	private final ArrayList<ZigBeeDevice> curtainList = new ArrayList<ZigBeeDevice>();
	private final ArrayList<ZigBeeDevice> airList = new ArrayList<ZigBeeDevice>();
	private final ArrayList<ZigBeeDevice> tvList = new ArrayList<ZigBeeDevice>();
	private final ArrayList<ZigBeeDevice> plugList = new ArrayList<ZigBeeDevice>();

	private EZPlayer mEZPlayer;
	private String defaultDeviceMac;
	private int defaultDeviceIMId;
	private boolean isFullScreen;
	private RelativeLayout m_PlayView;

	private int myClickViewIndex;// 点击的是哪一个视频

	private boolean isDirectGetDeviceState = false;// 在点击布放防 和 撤防时，不再重新赋值
	private boolean isPalying = false;
	private String xq_id;// 所属小区id
	private String door_code;// 所属房间号
	private int deviceState = -1;
	private int deviceStatus = -1;
	private final ContextHandler handler = new ContextHandler(this);


	/**
	 * 添加网络摄像头
	 *
	 * @param smartHomeVideos smartHomeVideos
	 */
	private void addNetworkCamera(List<SmartHomeVideo> smartHomeVideos) {
		// With no list yet, a new one is built from the EZVIZ config and stored on shm. dealVideos
		// must re-read shm.getVideos() afterwards to see it.
		if (smartHomeVideos == null) {
			LogUtil.d("Main_SmartFragment", "当前没有任何其他监控区域");
			List<CameraDeviceInfo> list = EzvizConfig.getInstance(mActivity.getApplication()).getDeviceInfoList();
			if (list == null || list.size() == 0) {
				return;
			}
			smartHomeVideos = new ArrayList<>(5);
			for (int i = 0; i < list.size(); i++) {
				CameraDeviceInfo cameraDeviceInfo = list.get(i);
				LogUtil.d("Main_SmartFragment", "cameraDeviceInfo:" + cameraDeviceInfo.toString());
				// Only devices whose TYPE is "1" are listed as cameras.
				if ("1".equals(cameraDeviceInfo.getTYPE())) {
					SmartHomeVideo video = new SmartHomeVideo();
					video.setSort("EZVIZ_NETWORK_CAMERA");
					video.setId(cameraDeviceInfo.getDEVICESERIAL());
					video.setName(cameraDeviceInfo.getName());
					smartHomeVideos.add(video);
				}
			}
			shm.setVideos(smartHomeVideos);
			return;
		}

		// Drops EZVIZ entries added on an earlier pass so the camera list is rebuilt from the
		// current EZVIZ config instead of growing each time.
		for (int i = 0; i < smartHomeVideos.size(); i++) {
			SmartHomeVideo video = smartHomeVideos.get(i);
			if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {
				shm.getVideos().remove(video);
				LogUtil.d("Main_SmartFragment", "删除");
			}
		}

		List<CameraDeviceInfo> list = EzvizConfig.getInstance(mActivity.getApplication()).getDeviceInfoList();
		if (list != null) {
			{
				Log.d("Main_SmartFragment", "Camera 个数：" + list.size());
				for (int i = 0; i < list.size(); i++) {
					CameraDeviceInfo cameraDeviceInfo = list.get(i);
					if ("1".equals(cameraDeviceInfo.getTYPE())) {
						Log.d("Main_SmartFragment", "增加摄像头");
						// Keeps a single entry per device serial before the fresh one is appended.
						deleteExistNetworkCamera(cameraDeviceInfo.getDEVICESERIAL(), smartHomeVideos);
						SmartHomeVideo video = new SmartHomeVideo();
						video.setSort("EZVIZ_NETWORK_CAMERA");
						video.setId(cameraDeviceInfo.getDEVICESERIAL());
						video.setName(cameraDeviceInfo.getName());
						smartHomeVideos.add(video);
					}
				}
			}
		}
		Log.d("Main_SmartFragment", "smartHomeVideos.size:" + smartHomeVideos.size());
	}

	/**
	 * 删除时先判断摄像头是否存在，如果存在的话就将其删除掉。
	 *
	 * @param id 摄像头ID
	 * @param existsNetworkCameras
	 */
	private void deleteExistNetworkCamera(String id, List<SmartHomeVideo> existsNetworkCameras) {
		if (existsNetworkCameras == null || existsNetworkCameras.size() == 0) {
			return;
		}
		for (int i = 0; i < existsNetworkCameras.size(); i++) {
			SmartHomeVideo video = existsNetworkCameras.get(i);
			if (video.getId().equals(id)) {
				existsNetworkCameras.remove(video);
			}
		}
	}

	/**
	 * 停止网络摄像头播放
	 * 
	 * @param index
	 * @param isStopCurrent 是否停止当前的播放
	 */
	private void stopNetworkCamera(int index, boolean isStopCurrent) {
		if (mEZPlayer != null) {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is not null");
		} else {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is null");
		}

		LogUtil.d("Main_SmartFragment", "stopNetworkCamera index :" + index);
		if (mEZPlayer != null) {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is not null");
			// The cover is stored while the player is still alive, before it is stopped and
			// released. Nulling it makes later calls skip this block.
			storeCameraCover(index, isStopCurrent);
			mEZPlayer.stopRealPlay();
			mEZPlayer.release();
			mEZPlayer = null;
		} else {
			LogUtil.d("Main_SmartFragment", "mEZPlayer is null");
		}
	}


	private void showTips() {
		if (alarmingMode == null) {
			return;
		}
		String alarmData = alarmingMode.getAlarm_data();
		// Stays " " when the alarm data lacks ZONENAME or is not valid JSON.
		String msg = " ";
		try {
			JSONObject obj = new JSONObject(alarmData);
			msg = obj.getString("ZONENAME");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Marks the alarm as shown and saves it before clearing, so dealRecordsFromDatabase will
		// not prompt for the same record again.
		alarmingMode.setShowed(true);
		MessageModelDao.updateModel(alarmingMode);
		alarmingMode = null;
		MCTipsDialog dialog = new MCTipsDialog(mActivity);
		dialog.setCancelable(true);
		dialog.title.setText("报警提示");
		dialog.msg.setText(msg + "正在报警");
		dialog.msg.setLineSpacing(0, 2);
		dialog.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
		dialog.rightBtn.setText("确定");
		dialog.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * Builds the room code from building, unit, floor and room. Building is left-padded to 4
	 * digits, the others to 2, and a missing part becomes all zeros. For example, building "5",
	 * unit "1", floor "12" and room "3" give "0005011203". Parts longer than the pad width are
	 * appended unchanged, so the code is not always 10 characters.
	 */
	private void getXqId(BindAreaModel model) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(model.getBuilding())) {
			//楼
			String building = model.getBuilding();
			if (building.length() == 1) {
				sb.append("000");
			} else if (building.length() == 2) {
				sb.append("00");
			} else if (building.length() == 3) {
				sb.append("0");
			}
			sb.append(building);
		} else {
			sb.append("0000");
		}

		if (!TextUtils.isEmpty(model.getUnit())) {
			String unit = model.getUnit();
			if (unit.length() == 1) {
				sb.append("0");
			}
			sb.append(unit);
		} else {
			sb.append("00");
		}

		if (!TextUtils.isEmpty(model.getFloor())) {
			//层
			String floor = model.getFloor();
			if (floor.length() == 1) {
				sb.append("0");
			}
			sb.append(floor);
		} else {
			sb.append("00");
		}

		if (!TextUtils.isEmpty(model.getRoom())) {
			//户
			String room = model.getRoom();
			if (room.length() == 1) {
				sb.append("0");
			}
			sb.append(room);
		} else {
			sb.append("00");
		}

		// Falls back to the model id when the area id is empty.
		xq_id = model.getArea_id();
		if (TextUtils.isEmpty(xq_id)) {
			xq_id = model.getId();
		}
		door_code = sb.toString();

		Log.d("Test", "小区： " + xq_id + "  房间：" + sb.toString());
	}

	private void dealRecordsFromDatabase() {
		if (record != null && mActivity != null && !mActivity.isFinishing()) {
			List<MessageModel> modelList = MessageModelDao.queryModelsByType("2");
			if (modelList == null) {
				return;
			}

			BindAreaModel areaModel = AppRuntimeWorker.getCurrentAreaModel();
			List<MessageModel> models = new ArrayList<MessageModel>();

			// Alarm records are listed only when an area is bound. Otherwise the list stays empty
			// and no prompt is raised.
			if (areaModel != null) {
				getXqId(areaModel);
				models.addAll(modelList);
			}

			// Shows at most 5 rows.
			int size = 5;
			if (models.size() <= 5) {
				size = models.size();
			}
			// Reversed so the last record from the query is at index 0. That record is the one
			// checked for an unshown alarm below.
			Collections.reverse(models);
			SmartHomeAlarmAdapter adapter = new SmartHomeAlarmAdapter(models, mActivity);
			record.removeAllViews();
			for (int i = 0; i < size; i++) {
				View view = adapter.getView(i, null, null);
				// Hides the divider under the last row, but only when there is more than one row.
				if (i != 0 && i == size - 1) {
					View item_line = view.findViewById(R.id.item_smart_home_record_line);
					if (item_line != null) {
						item_line.setVisibility(View.GONE);
					}
				}
				record.addView(view);
			}
			record.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bind_area_list_item_bg_normal));
			if (models.size() > 0) {
				MessageModel model = models.get(0);
				if (!model.isShowed()) {
					alarmingMode = model;
					alarming();
				}
			}
		}
	}

	/**
	 * 处理视频：初始化适配器及点击、触摸事件
	 * 
	 */
	private void dealVideos() {
		List<SmartHomeVideo> videos = shm.getVideos();
		cameraControlRoot.setVisibility(View.VISIBLE);


		// Must run before shm.getVideos() is read again below, because the null case replaces the
		// list on shm.
		addNetworkCamera(videos);

		List<SmartHomeVideo> smartHomeVideos = shm.getVideos();
		if (smartHomeVideos == null) {
			cameraControlRoot.setVisibility(View.GONE);
			smartHomeVideos = new ArrayList<>();
		}

		// 如果没有任何的摄像头，则控制面板也不显示。
		if (smartHomeVideos.size() == 0) {
			cameraControlRoot.setVisibility(View.GONE);
		}

		vAdapter = new EZVIZVideoAdapter(smartHomeVideos, mActivity, itemWidth);
		videoListView.setAdapter(vAdapter);
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
				// Work runs off the UI thread. Switching to another item stops the old player
				// first and then posts message 20 with the new id back through the handler, so
				// playback starts only after the stop has finished.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (id != lastVideoSelectIndex) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									stopNetworkCamera(lastVideoSelectIndex, false);
									Message message = handler.obtainMessage(20);
									message.arg1 = (int) id;
									handler.sendMessage(message);
								}
							}).start();
						} else {
							stopMonitor((int) id, true);
							setVideoAdapterIndex((int) id);
						}
					}
				}).start();
			}
		});

		if (vibleToUser == true && shm.getVideos() != null && shm.getVideos().size() > 0) {
			if (O2oConfig.getAutoPlayVideo()) {
				// Clamps the remembered selection into 0..size-1 before auto-play, since the list
				// may have shrunk.
				if (lastVideoSelectIndex < 0 || lastVideoSelectIndex >= shm.getVideos().size()) {
					lastVideoSelectIndex = 0;
				}
				setVideoAdapterIndex(lastVideoSelectIndex);
			} else {
				O2oConfig.isNotShowDialog();
			}
		}

		m_PlayView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					if (vAdapter == null) {
						return true;
					}
					float touchEndX = event.getX();
					// A release whose leftward travel from the press is under 50 pixels counts as
					// a tap. While playing it toggles orientation; otherwise it starts the last
					// clicked video.
					if (touchStartX - touchEndX < 50
							&& (touchStartX - touchEndX < 5 || touchStartX - touchEndX > -5)) {
						Log.i("Main_SmartFragment", "touch setRequestedOrientation isFullScreen:" + isFullScreen);
						if (isPalying) {
							if (isFullScreen) {
								ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						} else {
							videoItemOnclick(myClickViewIndex);
						}
					}
					break;
				default:
					m_PlayView.performClick();
				}
				// Every touch is consumed, so the play view gets no other click handling.
				return true;
			}
		});
	}

	private void dealAlarm(List<SmartHomeDevice> devices) {
		final SmartHomeDevice device = getDefaultDevice(devices);
		if (device != null) {
			// Skipped while a defence or disarm click has set the state directly, so the device
			// list does not overwrite it.
			if (!isDirectGetDeviceState) {
				deviceState = device.getArmingState();
				// Arming state 3 is handled the same as state 1.
				if (deviceState == 3) {
					deviceState = 1;
				}
			}

			deviceStatus = device.getUserState();
		}

		Log.d("Main_SmartFragment", "当前室内机deviceStatus :" + deviceStatus + " deviceState:" + deviceState + " default device:"
				+ defaultDeviceMac);
		// Publishes the default device and its status application-wide for other screens.
		ViperApplication.BindAreaDev.defaultDeviceMac = defaultDeviceMac;
		ViperApplication.BindAreaDev.defaultDeviceIMId = defaultDeviceIMId;
		ViperApplication.BindAreaDev.deviceStatus = deviceStatus;

		setDeviceUI();

		btnDeviceStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTips();
				setDeviceUI();
			}
		});
		llControlDefence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defence is ignored when the state is already 1, and disarm when it is already 2.
				// The device captured here may be null if none was found.
				if (deviceState == 1) {
					return;
				}
				statusControl(device);
			}
		});
		llControldisalarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceState == 2) {
					return;
				}
				statusControl(device);
			}
		});

		noDataRoot.setVisibility(View.GONE);
		noDeviceRoot.setVisibility(View.GONE);
		deviceOfflineTips.setVisibility(View.GONE);
		hasDataRoot.setVisibility(View.VISIBLE);
		myFuncBut.setVisibility(View.VISIBLE);
		alarmAndManager.setVisibility(View.VISIBLE);
	}


	private void dealXinFeng() {
		List<SmartHomeContextualModel> xinfeng = shm.getXinfeng();
		if (xinfeng != null && xinfeng.size() > 0) {
			xf_ll.setVisibility(View.VISIBLE);
			xfAdapter = new XfAdapterForFragment(xinfeng, mActivity, itemWidthXf);
			xfAdapter.setDeviceControl(new XfAdapterForFragment.DeviceControl() {
				@Override
				public void control(int position) {
					List<SmartHomeContextualModel> xinfeng = shm.getXinfeng();
					if (xinfeng != null && xinfeng.size() > 0) {
						// Sends command 70 with the entry's sort value. Integer.valueOf throws
						// NumberFormatException if that value is not numeric.
						int value = Integer.valueOf(xinfeng.get(position).getSort());
						smartHomeControl(70, new String[] { value + "" });
					}
				}
			});
			xfListView.setAdapter(xfAdapter);

			// Requires at least one device. The selected index is applied only when xinfengid is
			// all digits.
			String xinfengid = shm.getDevices().get(0).getXinfengid();
			if (!TextUtils.isEmpty(xinfengid) && TextUtils.isDigitsOnly(xinfengid)) {
				int index = Integer.parseInt(xinfengid);
				xfAdapter.setIndex(index);
			}
		} else {
			xf_ll.setVisibility(View.GONE);
		}
	}


	/**
	 * Every command 80 carries the device name, device id, an action code and the type. Only the
	 * first device of each list is used, so the curtain, air and TV lists must be non-empty when
	 * clicked.
	 */
	private void dealZigbeeListener() {
		llCurtainOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				// Curtain codes are 1 open, 0 close and 2 pause. Local status becomes 1 after open
				// and 0 after close or pause.
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "1",
						device.getType() + "" });
				device.setStatus(1);
			}
		});

		llCurtainClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "0",
						device.getType() + "" });
				device.setStatus(0);
			}
		});


		llCurtainPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = curtainList.get(0);
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "2",
						device.getType() + "" });
				device.setStatus(0);
			}
		});


		plug_ll_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plugList.size() > 0) {
					ZigBeeDevice device = plugList.get(0);
					// Sends the opposite of the current status. Local status is not changed here.
					String statu = device.getStatus() == 1 ? "0" : "1";
					smartHomeControl(80, new String[] { device.getName(), device.getDevid(), statu,
							device.getType() + "" });
				}
			}
		});

		llAirOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = airList.get(0);
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "1",
						device.getType() + "" });
			}
		});

		llAirClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZigBeeDevice device = airList.get(0);
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "0",
						device.getType() + "" });
			}
		});

		llTvPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TV button always sends action code "3".
				ZigBeeDevice device = tvList.get(0);
				smartHomeControl(80, new String[] { device.getName(), device.getDevid(), "3",
						device.getType() + "" });
			}
		});
	}

}
