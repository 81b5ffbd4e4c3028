package com.taldera.o2o.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.XfAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.SmartHomeAdjustActivity;
import com.taldera.o2o.activity.SmartHomeInfraredActivity;
import com.taldera.o2o.activity.SmartHomeLightActivity;
import com.taldera.o2o.activity.SmartHomeMoreActivity;
import com.taldera.o2o.activity.SmartHomePlugActivity;
import com.taldera.o2o.activity.SmartHomeRecordListActivity;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.dialog.CommonDialog;
import com.taldera.o2o.dialog.DeviceAddDialog;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.fragment.blddh.BlueAppliSettings;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.LoadingUtil;
import com.taldera.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

import net.ralvolio.mobileimsdk.android.NetDispatcher;
import net.ralvolio.mobileimsdk.android.bean.CmdAlerm;
import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdDevice;
import net.ralvolio.mobileimsdk.android.bean.CmdDeviceList;
import net.ralvolio.mobileimsdk.android.bean.CmdPower;
import net.ralvolio.mobileimsdk.android.bean.CmdSceneSelect;
import net.ralvolio.mobileimsdk.android.bean.CmdStateAir;
import net.ralvolio.mobileimsdk.android.bean.CmdStateDn;
import net.ralvolio.mobileimsdk.android.bean.CmdStateXf;
import net.ralvolio.mobileimsdk.android.bean.CmdWarning;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler,
		SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler,
		PermissionUtils.PermissionCallbacks {

	private BaseQuickAdapter<ZigBeeDeviceProp, BaseViewHolder> sceneAdaper;

	private SmartHomeModel shm;

	/**
	 * Static, so the value is shared by every instance of this fragment and outlives any single
	 * one.
	 */
	private static boolean isHadLoadgetStatus;

	private static boolean needDealData;

	private final float touchLenght = 50.0F;

	private float touchStartX = 0.0F;
	
	private final ArrayList<ZigBeeDevice> lightList = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> curtainList = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> airList = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> tvList = new ArrayList<>();

	private final ArrayList<Integer> lightStatus = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> plugList = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> infraredList = new ArrayList<>();

	private final ArrayList<ZigBeeDevice> adjustList = new ArrayList<>();

	private SmartHomeLightAdapter smartHomeLightAdapter;

	private View cameraControl;

	private View cameraName;

	private HorizontalListView videoListView;

	private SwitchAdapterForFragment sAdapter;

	private final ArrayList<ZigBeeDeviceProp> sceneList = new ArrayList<>();

	private ImageView mIvAirAllOnOff;
	/**
	 * 5 * 1000 ms, which is 5 seconds.
	 */
	private final long IM_OUTTIME = 5 * 1000l;// 连接超时

	private boolean isIvAirSelect;

	private boolean isGetWlanData = false;
	
	private boolean getDataSuccess = false;

	private String defaultDeviceMac = "";

	/**
	 * -1 means no default device has been chosen yet.
	 */
	private int defaultDeviceIMId = -1;
	
	// 初始化参数
	private String videoIP = "";
	private String videoPort = "";
	private String videoUS = "";// 用户名
	private String videoPS = "";// 密码

	private int myselectroomIndex = 0;

	private boolean isFullScreen = false;

	private RelativeLayout m_PlayView = null; // 播放部分

	public View.OnClickListener smRefreshClicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A value of 0 means no device is bound. Command 85 with an empty argument requests
			// the current status.
			if (deviceStatus > 0) {
				smartHomeControl(85,
						new String[] { "" });
			} else {
				Toast.makeText(mActivity, "未绑定设备或当前设备已断开",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Gson gson = new Gson();

	/**
	 * -1 means no item has been clicked.
	 */
	private int myClickViewIndex = -1;
	// 情景切换时所需的参数
	private int sceneClickIndex = -1;

	private ImageView mIvXfAllOnOff;

	private boolean isIvXfSelect;

	private boolean isIvDnSelect;

	private ImageView mIvDnAllOnOff;

	private XfAdapterForFragment xfAdapter;

	private int xfSceneClickIndex = -1;

	private int currentOrder = -1;

	private boolean isDirectGetDeviceState = false;// 不经过撤防指令，直接获取当前设备状态

	/**
	 * 是否在播放中
	 */
	private boolean isPalying = false;

	private int deviceState = 0;

	/**
	 * 当前设备的状态，为0表示设备没有绑定
	 */
	private int deviceStatus = 0;

	private String myCurrentAreaId = "";

	private final LoadingUtil loadingUtil = new LoadingUtil();

	private View btnAppliOpen, btnAppliClose;

	// 失败类消息的基准值，各自加 1 的值为对应的处理消息
	private final int ALARM_FAILED = 0;
	private final int DISALARM_FAILED = 10;
	private final int CANCEL_ALARM_FAILED = 20;
	private final int GET_ALARM_FAILED = 30;
	private final int DEL_DEVICE_FAILED = 40;
	private final int SEARCH_DEVICE_FAILED = 50;
	private final int DEVICE_CONTROL_FAILED = 60;
	private final int DEVICE_CONTROL_ZIGBEE = 80;
	private final int SMART_CONTROL_FAIL = 90;

	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the waiting dialog first, whichever branch handles it.
			dismissMyDialog();
			Log.i("Main_SmartFragment", "h handleMessage, msg:" + msg.what);
			// Shows the toast only while the fragment is attached, since the message may arrive
			// after it has been detached.
			if(msg.what == SMART_CONTROL_FAIL){//场景控制失败
				Log.i("Main_SmartFragment", "当前的是室内机控制不成功：90");
				dismissMyDialog();
				if(isAdded())
					ToastUtil.show(mActivity, mActivity.getString(R.string.smart_home_control_failed));
				return;
			}
			Log.i("Main_SmartFragment", "needDealData==" + needDealData
					+ "-------msg.what===" + msg.what);
			// Failure codes are multiples of 10 (0, 10, 20 …), so only success-type codes such as
			// 1, 11, 21 or 52 clear the static needDealData flag. Failures leave it set. Code 90
			// has already returned above and never reaches this check.
			if (msg.what % 10 != 0) {
				needDealData = false;
			}
			Log.i("Main_SmartFragment", "needDealData==" + needDealData
					+ "-------msg.what===" + msg.what);
			switch (msg.what) {
				case ALARM_FAILED + 1:
					deviceState = 1;
					setDeviceUI();
					break;
				case DISALARM_FAILED + 1:
					deviceState = 2;
					setDeviceUI();
					break;
				case CANCEL_ALARM_FAILED + 1:
					deviceState = 2;
					setDeviceUI();
					if (dialogConfirm != null) {
						dialogConfirm.cancel();
						dialogConfirm = null;
					}
					break;
				case 27:
					requestComments();
					break;
				case GET_ALARM_FAILED + 1:
					String content = (String) msg.obj;
					dialogConfirm = new MCTipsDialog(mActivity);
					dialogConfirm.setCancelable(true);
					dialogConfirm.title.setText("报警提示");
					// Appending a comma first gives every name the suffix, the last one included.
					// For example "A,B" becomes "A,B," and shows as "A正在报警\nB正在报警\n".
					dialogConfirm.msg.setText((content + ",").replace(",", "正在报警\n"));
					dialogConfirm.msg.setLineSpacing(0, 2.0f);
					dialogConfirm.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
					dialogConfirm.rightBtn.setText("撤销报警");
					dialogConfirm.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							new OperateAsyncTask(){
								@Override
								protected void onPostExecute(Integer s) {
									super.onPostExecute(s);
									dismissMyDialog();
									//通过Im撤销
									List<SmartHomeDevice> devices = shm.getDevices();
									if (devices != null && devices.size() > 0) {
										SmartHomeDevice device = null;
										// If sendIMData() is false nothing is cancelled. When
										// netStatus is 1 it is checked again before sending over
										// IM. Otherwise the cancel goes over LAN with a waiting
										// dialog.
										if (!sendIMData())
											return;
										device = getDefaultDevice(devices);
										if (IMUtil.netStatus == 1) {
											if (sendIMData()) {
												SmartHomeImHelper.sendData(h, CANCEL_ALARM_FAILED, device.getDevSessionId(), device.getDeviceId());
											}
										}else {
											showMyDialog("请稍后...");
											cancelAlarmByLan(device);
										}
									}
								}
							}.execute();
					}});
				break;
				case DEL_DEVICE_FAILED:
					SDToast.showToast("删除设备失败，请重试");
				// DEL_DEVICE_FAILED has no break, so after the toast a failed delete also
				// refreshes through requestComments, the same as a successful one (41).
				case DEL_DEVICE_FAILED + 1:
					requestComments();
					break;
				case SEARCH_DEVICE_FAILED:
					// A search failure resets the model and shows offline data only while nothing
					// has loaded yet. A failure after a successful load keeps the current data.
					if (!getDataSuccess) {
						shm = new SmartHomeModel();
						dealData(false);
					}
					break;
				case SEARCH_DEVICE_FAILED + 1:
					// Code 51 is ignored once WLAN data has arrived through code 52. Code 52
					// always redraws and sets that flag.
					if (!isGetWlanData) {
						dealData(true);
					}
					break;
				case SEARCH_DEVICE_FAILED + 2:
					isGetWlanData = true;
					dealData(true);
					break;
				case DEVICE_CONTROL_FAILED + 1:
					// On success (61) the scene list moves its selection to the scene that was
					// clicked.
					sAdapter.setIndex(sceneClickIndex);
					break;
				case 71:
					if(xfAdapter != null){
						xfAdapter.setIndex(xfSceneClickIndex);
					}
					break;
				case DEVICE_CONTROL_ZIGBEE:
					if(mActivity!=null&&!mActivity.isFinishing()){
						Toast.makeText(mActivity,"控制失败!",Toast.LENGTH_SHORT).show();
					}
					break;
				case 84:
					LogUtil.e("灯光控制 POWER_CONTROL_DDH");
					// For 84, arg1 is the requested action and arg2 the result. For 85 the roles
					// are swapped: arg1 is the result and arg2 the switch state. Keep this order
					// when posting either message.
					if(msg.arg2 == 1){
						btnAppliOpen.setSelected(msg.arg1 == 1);
						btnAppliClose.setSelected(msg.arg1 != 1);
					}
					// Gives, for example, "关闭照明失败!\n<obj>". The third part is filled only on
					// failure and only when obj is not null.
					Toast.makeText(mActivity, String.format("%s%s!%s",msg.arg1 == 1 ? "恢复照明" : "关闭照明", msg.arg2 == 1 ? "成功" : "失败", msg.arg2 != 1&&msg.obj!=null ? "\n"+msg.obj.toString() : ""),Toast.LENGTH_SHORT).show();
					break;
				case 85:
					LogUtil.e("灯光控制 STATUS_CONTROL_DDH");
					if(msg.arg1 == 1){
						btnAppliOpen.setSelected(msg.arg2 == 1);
						btnAppliClose.setSelected(msg.arg2 == 1 ? false : true);
					}
					setDeviceUI();
					break;
				case 86:
					Toast.makeText(mActivity,String.format("空调%s控制%s", isIvAirSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				case 82:
					Toast.makeText(mActivity, String.format("新风%s控制%s", isIvXfSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				case 83:
					Toast.makeText(mActivity, String.format("地暖%s控制%s", isIvDnSelect?"全开":"全关",msg.arg2 == 1 ? "成功" : "失败"),Toast.LENGTH_SHORT).show();
					break;
				case DEVICE_CONTROL_ZIGBEE + 1:
					int status = -1;
					if (msg.obj != null){
						status = (int) msg.obj;
					}
					if (status == 0) {
						// Only the first five lights are refreshed, matched by index against
						// lightStatus. lightStatus must therefore hold at least min(5,
						// lightList.size()) entries.
						int ceil = lightList.size() > 5 ? 5 : lightList.size();
						for (int i = 0; i < ceil; i++) {
							ZigBeeDevice zigBeeDevice = lightList.get(i);
							zigBeeDevice.setStatus(lightStatus.get(i));
							lightList.set(i, zigBeeDevice);
						}
						if (smartHomeLightAdapter != null)
							smartHomeLightAdapter.notifyDataSetChanged();
					} else if (status == 1) {
						Log.d("Main_SmartFragment", "handler type 1");
					} else if (status == 2 || status == 3) {
						Log.d("Main_SmartFragment", "handler type 2 || 3");
					} else if (status == 5) {
						if (plugList.size() > 0) {
							ZigBeeDevice zigBeeDevice = plugList.get(0);
							// Flips the first plug between 1 and 0, then redraws. An empty plug
							// list is skipped.
							zigBeeDevice.setStatus(zigBeeDevice.getStatus() == 1 ? 0 : 1);
							dealPlug();
						}
					} else if (status > 5 && status < 15) {
					} else if (status == 20 || status == 107) {
						if (adjustList.size() > 0) {
							ZigBeeDevice zigBeeDevice = adjustList.get(0);
							List<ZigBeeDeviceProp> property = zigBeeDevice.getProperty();
							if (property != null && property.size() > 0) {
								ZigBeeDeviceProp zigBeeDeviceProp = property.get(0);
								int st = zigBeeDeviceProp.getStatus();
								int arg1 = msg.arg1;
								// arg1 == 1 toggles the first property on or off. arg1 > 1
								// switches it on and stores arg1 as text in the first action, for
								// example "30". arg1 <= 0 changes nothing, but the view is still
								// redrawn.
								if (arg1 == 1) {
									if (st == 0) {
										zigBeeDeviceProp.setStatus(1);
									} else {
										zigBeeDeviceProp.setStatus(0);
									}
								} else {
									if (arg1 > 1) {
										zigBeeDeviceProp.setStatus(1);
										List<ZigBeeDevicePropAct> actions = zigBeeDeviceProp.getActions();
										ZigBeeDevicePropAct zigBeeDevicePropAct = actions.get(0);
										zigBeeDevicePropAct.setStatus(arg1 + "");
									}
								}
								dealAdjust();
							}
						}
					} else if (status == 10000) {
						if (sceneAdaper != null) {
							sceneAdaper.setNewData(sceneList);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	private final View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.iv_sence_items_air_allonoff: {
					// The new state is the inverse of the current selection. That one state is
					// sent for every air device. With two devices the arguments are "1",
					// "addrA|addrB", "1|1". With no devices both joined lists are empty.
					isIvAirSelect = !view.isSelected();
					view.setSelected(isIvAirSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesAir()) {
						addrs.add(dev.dev_addr);
						states.add(isIvAirSelect ? "1" : "0");
					}
					smartHomeControl(81, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				case R.id.iv_sence_items_dn_allonoff: {
					isIvDnSelect = !view.isSelected();
					view.setSelected(isIvDnSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesDn()) {
						addrs.add(dev.dev_addr);
						states.add(isIvDnSelect ? "1" : "0");
					}
					smartHomeControl(83, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				case R.id.iv_sence_items_xf_allonoff: {
					isIvXfSelect = !view.isSelected();
					view.setSelected(isIvXfSelect);
					ArrayList<String> addrs = new ArrayList<>();
					ArrayList<String> states = new ArrayList<>();
					for (device dev : ViperApplication.getInstance().getDevicesXf()) {
						addrs.add(dev.dev_addr);
						states.add(isIvXfSelect ? "1" : "0");
					}
					smartHomeControl(82, new String[] { "1", BlueAppliSettings.stringJoin(addrs, "|"),
							BlueAppliSettings.stringJoin(states, "|") });
					break;
				}
				case R.id.ll_smart_control_all_appli_close: {
					final CommonDialog dClose = new CommonDialog(mActivity);
					dClose.setTitle("操作确认");
					dClose.setMsg("是否确定要关闭照明(总闸)\n");
					dClose.setChecked(false, false);
					dClose.leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							dClose.cancel();
						}
					});
					dClose.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							smartHomeControl(84, new String[] { "0" });
							dClose.cancel();
						}
					});
					break;
				}
				case R.id.ll_smart_control_all_appli_open: {
					final CommonDialog dOpen = new CommonDialog(mActivity);
					dOpen.setTitle("操作确认");
					dOpen.setMsg("是否确定要打开照明(总闸)\n");
					dOpen.setChecked(false, false);
					dOpen.leftBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							dOpen.cancel();
						}
					});
					dOpen.rightBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {
							smartHomeControl(84, new String[] { "1" });
							dOpen.cancel();
						}
					});
					break;
				}
				case R.id.ll_smart_record_more: {
					Intent intent = new Intent(mActivity, SmartHomeRecordListActivity.class);
					intent.putExtra("record_device_id", defaultDeviceMac);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_add_device: {
					// Type 1 goes straight to device management. Otherwise the add dialog opens,
					// and guests are sent to login instead of the camera permission request.
					if (Main_HomeFragment.type == 1) {
						Intent intent = new Intent(mActivity, DeviceManagerActivity.class);
						mActivity.startActivityForResult(intent, 10001);
						break;
					}
					final DeviceAddDialog deviceAddDialog = new DeviceAddDialog(getContext());
					deviceAddDialog.setAddListenter(new DeviceAddDialog.AddListenter() {
						@Override
						public void addListenter(int position) {
							if (O2oConfig.isGuest()) {
								if (mActivity != null)
									LoginActivity.startActivity(mActivity);
							} else {
								requestCamerePermission(position);
								deviceAddDialog.dismiss();
							}
						}
					});
					break;
				}
				case R.id.main_smart_home_adjust_more: {
					Intent intent = new Intent(mActivity, SmartHomeAdjustActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", adjustList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_air_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 2);
					intent.putParcelableArrayListExtra("list", airList);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.main_smart_home_curtain_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", curtainList);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.main_smart_home_device_offline_remove_device:
				case R.id.remove_device: {
					// Asks the default device for its UDP device list before device management
					// opens.
					NetDispatcher.getInstance().getUdpDevList(defaultDeviceIMId);
					Intent intent = new Intent(getContext(), DeviceManagerActivity.class);
					mActivity.startActivityForResult(intent, 10001);
					break;
				}
				case R.id.main_smart_home_infrared_more: {
					Intent intent = new Intent(mActivity, SmartHomeInfraredActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", infraredList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_light_more: {
					Log.i("Main_SmartFragment", "点击灯光更多按钮");
					Intent intent = new Intent(mActivity, SmartHomeLightActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putParcelableArrayListExtra("list", lightList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_plug_more: {
					Intent intent = new Intent(mActivity, SmartHomePlugActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 1);
					intent.putParcelableArrayListExtra("list", plugList);
					startActivity(intent);
					break;
				}
				case R.id.main_smart_home_tv_more: {
					Intent intent = new Intent(mActivity, SmartHomeMoreActivity.class);
					intent.putExtra("defaultDeviceIMId", defaultDeviceIMId);
					intent.putExtra("deviceStatus", deviceStatus);
					intent.putExtra("defaultDeviceMac", defaultDeviceMac);
					intent.putExtra("type", 3);
					intent.putParcelableArrayListExtra("list", tvList);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.retry_btn:
					myCurrentAreaId = "" + AppRuntimeWorker.getArea_id();
					requestComments();
					break;
				case R.id.smart_home_camera_control:
					// Tapping toggles the camera list. The camera name is shown again only while
					// no video is playing.
					if (videoListView.getVisibility() == View.VISIBLE) {
						cameraControl.setBackground(mActivity.getResources()
								.getDrawable(R.drawable.smart_home_camera_expand));
						cameraName.setVisibility(View.GONE);
						videoListView.setVisibility(View.GONE);
						break;
					}
					videoListView.setVisibility(View.VISIBLE);
					if (!isPalying) {
						cameraName.setVisibility(View.VISIBLE);
					}
					cameraControl.setBackground(mActivity.getResources()
							.getDrawable(R.drawable.smart_home_camera_close));
					break;
				case R.id.tv_sence_items_air: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					// The "from" extra selects the page: 0 is air, 1 is fresh air, 2 is floor
					// heating.
					intent.putExtra("from", 0);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.tv_sence_items_dn: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					intent.putExtra("from", 2);
					mActivity.startActivity(intent);
					break;
				}
				case R.id.tv_sence_items_xf: {
					Intent intent = new Intent(getContext(), BlueAppliSettings.class);
					intent.putExtra("from", 1);
					mActivity.startActivity(intent);
					break;
				}
				default:
					break;
			}
		}
	};

	private int[] resIds = new int[] { R.drawable.selector_scene_tea, R.drawable.selector_scene_film,
			R.drawable.selector_scene_meal, R.drawable.selector_scene_out, R.drawable.selector_scene_home,
			R.drawable.selector_scene_book, R.drawable.selector_scene_play, R.drawable.selector_scene_party,
			R.drawable.selector_scene_leisure, R.drawable.selector_scene_sleep, R.drawable.selector_scene_getup,
			R.drawable.selector_scene_movie, R.drawable.selector_scene_on, R.drawable.selector_scene_off };

	private final IAppliInitData blddhHandlerCallback = new IAppliInitData() {
		@Override
		public void initData(device dev) {
			Log.i("Main_SmartFragment", "initData ");
		}

		@Override
		public void onRcvAppliState(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvAppliState ");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			// Set on every non-null reply in this callback. onRcvSceneSelect and onRcvOnline do
			// not set it.
			SmartHomeImHelper.hasResult = true;
			ViperApplication.getInstance().setDevAttrByCmdBase(base);
			if (base instanceof CmdDevice) {
				final CmdDevice state = (CmdDevice) base;
				if (state.type == 4) {
					// Views are touched only on the main thread, so replies handled here post
					// their UI work.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btnAppliOpen.setSelected(state.isPowerOn);
							btnAppliClose.setSelected(!state.isPowerOn);
						}
					});
				}
			} else {
				if (base instanceof CmdStateAir) {
					CmdStateAir air = (CmdStateAir) base;
					// The copy only protects the loop. The device objects are the shared ones, so
					// setting isPowerOn updates the stored devices before saveDevices persists
					// them.
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(air.dev_addr) && air.type == dev.type) {
							dev.isPowerOn = air.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				if (base instanceof CmdStateXf) {
					CmdStateXf xf = (CmdStateXf) base;
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(xf.dev_addr) && xf.type == dev.type) {
							dev.isPowerOn = xf.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				if (base instanceof CmdStateDn) {
					CmdStateDn dn = (CmdStateDn) base;
					List<device> list = new ArrayList<>(ViperApplication.getInstance().getDevices());
					for (int i = 0; i < list.size(); i++) {
						device dev = list.get(i);
						if (dev.dev_addr.equals(dn.dev_addr) && dn.type == dev.type) {
							dev.isPowerOn = dn.isPowerOn;
							list.set(i, dev);
						}
					}
				}
				ViperApplication.getInstance().saveDevices();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dealBLDDH();
						setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
						setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
						setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
					}
				});
			}
		}

		@Override
		public void onRcvDeviceList(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvDeviceList");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			CmdDeviceList deviceList = (CmdDeviceList) base;
			// An empty reply clears every local device. Otherwise each reported device is updated,
			// and any local device not in the reply is removed afterwards.
			if (deviceList.devList.size() > 0) {
				// 本地有而返回列表中没有的设备需要移除
				List<device> staleDevices = new ArrayList<>(ViperApplication.getInstance().getDevices());
				for (CmdDevice cmdDevice : deviceList.devList) {
					device devByTypeAddr = ViperApplication.getInstance()
							.getDevByTypeAddr(cmdDevice.type, cmdDevice.dev_addr);
					devByTypeAddr.dev_addr = cmdDevice.dev_addr;
					devByTypeAddr.dev_name = cmdDevice.dev_name;
					devByTypeAddr.isOnline = cmdDevice.isOnline;
					devByTypeAddr.isPowerOn = cmdDevice.isPowerOn;
					// remove(Object) matches by equals, so a reported device drops out of the
					// stale set only if the looked-up object equals the stored one.
					staleDevices.remove(devByTypeAddr);
				}
				if (staleDevices.size() > 0) {
					for (device dev : staleDevices) {
						ViperApplication.getInstance().getDevices().remove(dev);
					}
				}
			} else {
				ViperApplication.getInstance().getDevices().clear();
			}
			ViperApplication.getInstance().saveDevices();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dealBLDDH();
					setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
					setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
					setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
				}
			});
		}

		@Override
		public void onRcvAlerm(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvAlerm");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdAlerm) {
				// Uses the same 1 and 2 values that handler cases 1 and 11 assign.
				if (((CmdAlerm) base).isPowerOn) {
					deviceState = 1;
				} else {
					deviceState = 2;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDeviceUI();
					}
				});
			}
		}

		@Override
		public void onRcvSceneSelect(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvSceneSelect");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			if (base instanceof CmdSceneSelect) {
				final CmdSceneSelect cmdSceneSelect = (CmdSceneSelect) base;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sAdapter.setIndex(cmdSceneSelect.index);
					}
				});
			}
		}

		@Override
		public void onRcvWarning(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvWarning");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdWarning) {
				// A warning reply only sets the state to 2 when isWarning is false. An active
				// warning leaves deviceState unchanged but still redraws.
				if (!((CmdWarning) base).isWarning) {
					deviceState = 2;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setDeviceUI();
					}
				});
			}
		}

		@Override
		public void onRcvPower(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvPower");
			dismissMyDialog();
			if (base == null) {
				return;
			}
			SmartHomeImHelper.hasResult = true;
			if (base instanceof CmdPower) {
				final CmdPower state = (CmdPower) base;
				// Addresses arrive joined by ';'. Only type-4 devices update the lighting open and
				// close buttons.
				for (String addr : state.dev_addr.split(";")) {
					device devByTypeAddr = ViperApplication.getInstance().getDevByTypeAddr(addr);
					if (devByTypeAddr != null) {
						devByTypeAddr.isPowerOn = state.isPowerOn;
						if (devByTypeAddr.type == 4) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btnAppliOpen.setSelected(state.isPowerOn);
									btnAppliClose.setSelected(!state.isPowerOn);
								}
							});
						}
					}
				}
			}
		}

		@Override
		public void onRcvOnline(CmdBase base) {
			Log.i("Main_SmartFragment", "onRcvOnline");
			dismissMyDialog();
		}

		@Override
		public void dealDataForBLDDHControl(String s, ISO8583BaseResultModel model) {
			Log.i("Main_SmartFragment", "dealDataForBLDDHControl");
			dismissMyDialog();
			SmartHomeImHelper.hasResult = true;
			switch (s) {
				case "29": {
					// Reply content for "29": index 0 is the call result, 2 is the arm state
					// written to deviceState, and 3 is the Zigbee switch state. Each entry must
					// parse as an int, or parseInt throws.
					int result = Integer.parseInt((String) model.getContent().get(0));
					deviceState = Integer.parseInt((String) model.getContent().get(2));
					int zigbeeSwitch = Integer.parseInt((String) model.getContent().get(3));
					isDirectGetDeviceState = true;
					Log.i("Main_SmartFragment",
							String.format("-jdoe--receive STATUS_CONTROL_DDH 状态获取 调用返回:%s 撤布防:%s Zigbee开关:%s",
									Integer.valueOf(result), Integer.valueOf(deviceState),
									Integer.valueOf(zigbeeSwitch)));
					isHadLoadgetStatus = result == 1;
					Message message = Message.obtain(handler);
					message.what = 85;
					message.arg1 = result;
					message.arg2 = zigbeeSwitch;
					// Drops any earlier 85 that is still queued, so only the newest status reaches
					// the UI.
					handler.removeMessages(85);
					handler.sendMessage(message);
					break;
				}
				// Reply codes "4", "5" and "6" map to messages 86 (air), 82 (fresh air) and 83
				// (floor heating). These are the toasts handled in h.
				case "4":
					sendMsg(model, 86, "Air_CONTROL_DDH", "空调全开/关控制");
					break;
				case "5":
					sendMsg(model, 82, "XF_CONTROL_DDH", "新风全开/关控制");
					break;
				case "6":
					sendMsg(model, 83, "DN_CONTROL_DDH", "地暖全开/关控制");
					break;
				default: {
					int result = Integer.parseInt((String) model.getContent().get(0));
					final int actions = Integer.parseInt((String) model.getContent().get(3));
					String desc = (String) model.getContent().get(4);
					Log.i("Main_SmartFragment",
							String.format("-jdoe--receive POWER_CONTROL_DDH 开关控制:%s 返回状态:%s 错误描述:%s",
									Integer.valueOf(actions), Integer.valueOf(result), desc));
					if (result == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btnAppliOpen.setSelected(actions == 1);
								btnAppliClose.setSelected(actions != 1);
							}
						});
					}
					break;
				}
			}
		}

		// Content layout: 0 is the result, 2 is a ';'-separated address list, 3 is the action, and
		// 4 is a description. arg1 is reduced to 1 or 0, so any action other than 1 counts as off.
		private void sendMsg(ISO8583BaseResultModel model, int what, String tag, String desc) {
			int result = Integer.parseInt((String) model.getContent().get(0));
			int action = Integer.parseInt((String) model.getContent().get(3));
			String addrs = (String) model.getContent().get(2);
			String detail = (String) model.getContent().get(4);
			Message message = Message.obtain(h);
			message.what = what;
			message.arg1 = action == 1 ? 1 : 0;
			message.arg2 = result;
			message.obj = addrs;
			h.removeMessages(what);
			h.sendMessage(message);
			Log.i("Main_SmartFragment",
					String.format("-jdoe--receive " + tag + " " + desc + ":%s 返回状态:%s 描述:%s",
							Integer.valueOf(action), Integer.valueOf(result), detail));
			// Devices are updated only on result 1: each listed address is marked online and its
			// power follows the action. Addresses that are not found locally are skipped.
			if (result == 1) {
				for (String addr : addrs.split(";")) {
					device devByTypeAddr = ViperApplication.getInstance().getDevByTypeAddr(addr);
					if (devByTypeAddr != null) {
						devByTypeAddr.isOnline = true;
						devByTypeAddr.isPowerOn = action == 1;
					}
				}
				if (what == 86) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesAir(), mIvAirAllOnOff);
				} else if (what == 82) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesXf(), mIvXfAllOnOff);
				} else if (what == 83) {
					setSelectOnOff(ViperApplication.getInstance().getDevicesDn(), mIvDnAllOnOff);
				}
			}
		}

		@Override
		public void setContainer(BlueAppliSettings settings) {
		}
	};

	private final ContextHandler handler = new ContextHandler(this);

	private final BroadcastReceiver jPush = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts without an action are ignored.
			if (TextUtils.isEmpty(action)) {
				return;
			}
			Log.i("Main_SmartFragment", "action:" + action);
			switch (action) {
				case "net_connect":
					Log.i("Main_SmartFragment", "NET_CONNECT");
					// Network changes go to the context handler as 18 (connected) and 17
					// (disconnected).
					handler.sendEmptyMessage(18);
					break;
				case "net_disconnect":
					Log.i("Main_SmartFragment", "NET_DISCONNECT");
					handler.sendEmptyMessage(17);
					break;
				case "ALI_PUSH":
					dealRecordsFromDatabase();
					break;
				default:
					break;
			}
		}
	};

	MCTipsDialog dialogConfirm;

}
