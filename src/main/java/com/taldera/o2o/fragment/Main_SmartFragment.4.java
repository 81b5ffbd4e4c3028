package com.taldera.o2o.fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.o2o.activity.SmartHomeInfraredKeyActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.custom.RecyclerViewScrollHelper;
import com.taldera.o2o.fragment.blddh.IAppliInitData;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.LoadingUtil;
import com.ta.util.netstate.TANetWorkUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler,
		SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks
{
	
	private static boolean needDealData;
	private  RelativeLayout m_PlayView;
	private  VideoMonitor videoMonitor;
	private final ContextHandler handler;
	//每个item的宽度
	private int sceneItemWidth;

	private ImageView mIvDnAllOnOff;
	private ImageView mIvXfAllOnOff;
	private ImageView mIvAirAllOnOff;
	
	private boolean isIvDnSelect;
	private boolean isIvXfSelect;
	private boolean isIvAirSelect;
	private final ArrayList<ZigBeeDeviceProp> sceneList;
	
	
	/**
	 * 是否已经获取到智能家居数据的标志
	 */
	private boolean getDataSuccess;

	//是否可见
	boolean vibleToUser;
	private BaseQuickAdapter<ZigBeeDeviceProp,BaseViewHolder> sceneAdaper;
	private View bottomRoot;
	private View cameraControlRoot;
	//是否是全屏状态
	private boolean isFullScreen;
	/**
	 * 当前默认设备的mac
	 */
	private String defaultDeviceMac;
	private int defaultDeviceIMId;

	/**
	 * 智能家居数据
	 */
	private SmartHomeModel shm;

	private final IAppliInitData blddhHandlerCallback;

	private boolean isPalying;

	private Handler h;

	private Gson gson;

	private void initSceneListView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rl_switch_view.setLayoutManager(linearLayoutManager);

		rl_switch_view.setItemAnimator(new DefaultItemAnimator());
		rl_switch_view.setHasFixedSize(false);
		sceneAdaper = new BaseQuickAdapter<ZigBeeDeviceProp, BaseViewHolder>(R.layout.smart_home_scene_item) {
			@Override
			protected void convert(BaseViewHolder helper, ZigBeeDeviceProp item) {

				// Every scene item gets sceneItemWidth as its width and a fixed height of 90dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sceneItemWidth, SDViewUtil.dp2px(90.0F));
				helper.itemView.setLayoutParams(params);
				helper.setText(R.id.tv_smart_home_item_switch, item.getName());
				helper.setImageResource(R.id.iv_smart_home_item_switch,getSceneImageResource(item.getType()));
				// A scene is drawn as selected only when its status is exactly 1.
				helper.itemView.setSelected(item.getStatus()==1);
			}
		};
		sceneAdaper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The click position is checked against sceneList itself before indexing.
				if (position > -1 && position < sceneList.size()) {
					ZigBeeDeviceProp deviceProp = sceneList.get(position);
					if (deviceProp != null) {
						smartHomeControl(80, new String[]{deviceProp.getName(), deviceProp.getDevid(), "1", "10000"});
					}
				}
			}
		});
		sceneAdaper.setNewData(sceneList);
		rl_switch_view.setAdapter(sceneAdaper);

		rl_switch_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				refreshArrow();
			}
		});
		refreshArrow();
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayoutManager manager = (LinearLayoutManager) rl_switch_view.getLayoutManager();
				// The left arrow scrolls to one item before the first fully visible one. Position
				// 0, or -1 when no item is fully visible, clamps to 0.
				int postion = manager.findFirstCompletelyVisibleItemPosition();
				manager.findLastCompletelyVisibleItemPosition();
				if (postion > 0) {
					postion -= 1;
				} else {
					postion = 0;
				}
				RecyclerViewScrollHelper.scrollToPosition(rl_switch_view, postion);
			}
		});
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayoutManager manager = (LinearLayoutManager) rl_switch_view.getLayoutManager();
				int postion = manager.findFirstCompletelyVisibleItemPosition();
				int postionLast = manager.findLastCompletelyVisibleItemPosition();
				// While the last item is not fully visible, the right arrow scrolls to one past
				// the first fully visible item. Otherwise it targets the last index.
				if (postionLast < (manager.getItemCount() - 1)) {
					postion += 1;
				} else {
					postion = manager.getItemCount() - 1;
				}
				RecyclerViewScrollHelper.scrollToPosition(rl_switch_view, postion);
			}
		});
	}

	private final LoadingUtil loadingUtil;
	private ImageView iv_loading;
	private View view_loading,screen_root;
	private LinearLayout bodyLayout;
	private Button addDevice;
	private View iv_refresh;

	private  int sceneClickIndex;

	private int videoW_P,videoH_P,width,height;

	private void showPopWindow(ZigBeeDevice device) {
		Intent intent = new Intent(mActivity, SmartHomeInfraredKeyActivity.class);//跳Activity
		intent.putExtra("device",device);
		startActivity(intent);
	}

	private void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}

	private View screenMaskView,iv_left,iv_right;

	private String myCurrentAreaId;

	
	private RecyclerView rl_switch_view;

	 private int[]resIds;

	/**
	 * Types 0 to 11 map to the same index, 20000 to index 12 and 20001 to index 13. Every other
	 * type shows resIds[0], so resIds needs at least 14 entries.
	 */
	private int getSceneImageResource(int type) {
		if (type > -1 && type < 12) {
			return resIds[type];
		} else if (type == 20000) {
			return resIds[12];
		}else if(type==20001){
			return 	resIds[13];
		}
		return resIds[0];
	}

	private void updateVideoSize() {
		// 更新上面视频的高度
		LinearLayout.LayoutParams mLp1 = new LinearLayout.LayoutParams(width,
				height);
		screen_root.setLayoutParams(mLp1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				 height);
		m_PlayView.setLayoutParams(params);

		Log.i("Main_SmartFragment", "updatevide size:"+width+"/"+height);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e("Main_SmartFragment","onConfigurationChanged()=========="+newConfig.orientation);
		// Portrait restores the stored portrait video size and shows the controls. Landscape hides
		// them and fills the screen.
		if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			bottomRoot.setVisibility(View.VISIBLE);
			cameraControlRoot.setVisibility(View.VISIBLE);
			width = videoW_P;
			height = videoH_P;
			isFullScreen = false;
			// While playing, sensor orientation is requested again after returning to portrait. If
			// that throws, portrait is fixed instead.
			if (isPalying) {
				try {
					ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} catch (Exception e) {
					ViewUtil.setRequestedOrientation(mActivity,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}else {
			bottomRoot.setVisibility(View.GONE);
			cameraControlRoot.setVisibility(View.GONE);
			width = SDViewUtil.getScreenWidth();
			height = SDViewUtil.getScreenHeight();
			isFullScreen = true;
		}
		updateVideoSize();
	}

	@Override
	public void onResume() {
		Log.i("Main_SmartFragment", "onResume");
		super.onResume();
		loadingUtil.startRotate(mActivity,iv_loading);
		ChatTransDataEventImpl.setmUdpHandler(Main_SmartFragment.this);
		ChatTransDataEventImpl.setmUdpHandler(blddhHandlerCallback);
		if (Main_HomeFragment.type ==1){
			addDevice.setText("设备管理");
		}else {
			addDevice.setText("立即添加");
		}
		screenMaskView.setBackgroundResource(R.drawable.smart_no_video);
		showScreenMaskView();
		IMUtil.getInternetStatus();  // 首先更新当前的网络状态值
		// The fetch is skipped while isFirstLoad is set. The flag is cleared right after, so every
		// later resume fetches again.
		if (!isFirstLoad) {
			requestComments();
		}
		isFirstLoad = false;
		// needDealData is static and stays true from onResume until onPause.
		needDealData = true;
		Log.i("Main_SmartFragment", "IMUtil.netStatus : " + IMUtil.netStatus);
		setSelectOnOff(ViperApplication.getInstance().getDevicesAir(),mIvAirAllOnOff);
		setSelectOnOff(ViperApplication.getInstance().getDevicesXf(),mIvXfAllOnOff);
		setSelectOnOff(ViperApplication.getInstance().getDevicesDn(),mIvDnAllOnOff);
	}

	private void setSelectOnOff(List<device> devices, final ImageView mIv) {
		final boolean flag = checkIsAllOpen(devices);
		// Only one of the three icons can match, so select holds that icon's stored flag.
		boolean select = mIv.equals(mIvAirAllOnOff)?isIvAirSelect:false;
		select = mIv.equals(mIvXfAllOnOff)?isIvXfSelect:select;
		select = mIv.equals(mIvDnAllOnOff)?isIvDnSelect:select;
		// The icon is rewritten only when its devices are all on or it is currently selected. An
		// unselected icon whose devices are not all on stays as it is.
		if(flag||select){
			if(mActivity!=null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mIv.setSelected(flag);
						if (mIv.equals(mIvAirAllOnOff)) isIvAirSelect = flag;
						if (mIv.equals(mIvXfAllOnOff)) isIvXfSelect = flag;
						if (mIv.equals(mIvDnAllOnOff)) isIvDnSelect = flag;
					}
				});
			}
		}
	}

	/**
	 * A null or empty list counts as not all open, and so does any device that is offline or
	 * powered off.
	 */
	private boolean checkIsAllOpen(List<device> devices) {
		if(devices==null) return false ;
		if(devices.size()<=0) return false;
		for (device d : devices){
			if(!d.isOnline){
				return false;
			}else {
				if(!d.isPowerOn){
					return false;
				}
			}
		}
		return true;
	}

	private boolean isFirstLoad;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		vibleToUser = isVisibleToUser;
		Log.i("Main_SmartFragment", "isVisibleToUser");
	}

	@Override
	public void onPause() {
		Log.i("Main_SmartFragment", "onPause");
		ChatTransDataEventImpl.delmBLDDHHandler(blddhHandlerCallback);
		// Messages 4 to 9 and 11 to 18 are removed. Message 10 is not in the list and stays
		// queued.
		removeAllHandlerMessages();
		stopAllMonitors();
		needDealData = false;
		vibleToUser = false;
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i("Main_SmartFragment", "onStop");
		// The mask drawable is saved before the monitors are stopped, and both run off the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoMonitor.saveMaskDrawable();
				videoMonitor.stopAllMonitors();
			}
		}).start();
		super.onStop();
	}

	private void removeAllHandlerMessages(){
		handler.removeMessages(4);
		handler.removeMessages(5);
		handler.removeMessages(6);
		handler.removeMessages(7);
		handler.removeMessages(8);
		handler.removeMessages(9);
		handler.removeMessages(11);
		handler.removeMessages(12);
		handler.removeMessages(13);
		handler.removeMessages(14);
		handler.removeMessages(15);
		handler.removeMessages(16);
		handler.removeMessages(17);
		handler.removeMessages(18);
	}

	@Override
	public void onDestroy() {
		Log.i("Main_SmartFragment", "onDestroy");
		removeAllHandlerMessages();
		new Thread(new Runnable() {

			@Override
			public void run() {
				videoMonitor.stopAllMonitors();
			}
		}).start();
		unRegisterJpush();
		super.onDestroy();
	}

	/**
	 * 展示对话框
	 */
	private void showDialog(){
		Message msg = new Message();
		msg.what = 15;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 关闭对话框
	 */
	private void dismissDialog(){
		Message msg = new Message();
		msg.what = 16;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	/**
	 * 情景切换控制
	 */
	private void Scene(final int ctl) {
		OperateAsyncTask operateAsyncTask = new OperateAsyncTask() {
			@Override
			protected void onPostExecute(Integer currentDevCount) {
				super.onPostExecute(currentDevCount);
				sceneClickIndex = ctl;
				// If sendIMData returns false, no control is sent on either channel.
				boolean isSend = sendIMData();
				if (!isSend) {
					return;
				}
				// The IM channel is used only when both IMUtil.netStatus and deviceStatus equal 1.
				// Any other value falls back to direct control on a worker thread, which reports
				// 61 on success and 60 on failure through h.
				if (IMUtil.netStatus != 1 || deviceStatus != 1) {
					// 不走IM通道时直接控制设备
					Thread t0 = new Thread(new Runnable() {
						public void run() {
							if (CdiNetGlobalCore.control.deviceControl(defaultDeviceMac,ctl)) {
								h.sendEmptyMessage(61);
							} else {
								h.sendEmptyMessage(60);
							}
						}
					});
					t0.start();
				} else {
					// Without an IM session or a mac there is nothing to address, so the dialog is
					// closed and nothing is sent.
					if(defaultDeviceIMId ==-1|| TextUtils.isEmpty(defaultDeviceMac)){
						dismissMyDialog();
						return;
					}
					SmartHomeImHelper.sendData(h, 60,
							defaultDeviceIMId, defaultDeviceMac, ctl+"");
				}
			}
		};
		operateAsyncTask.execute();
	}

	/**
	 * 获取首页上面的列表数据
	 */
	private void requestComments() {
		Log.i("Main_SmartFragment", "requestComments");
		// With no network, only the refresh view stays visible, the spinner stops, and no request
		// is made.
		if (!TANetWorkUtil.isNetworkAvailable(ViperApplication.getInstance())) {
			iv_refresh.setVisibility(View.VISIBLE);
			bodyLayout.setVisibility(View.GONE);
			loadingUtil.stopRotate(iv_loading);
			view_loading.setVisibility(View.GONE);
			SDToast.showToast("没有网络，请重试");
			return;
		}
		CommonHttpUtil.getInstance().getSmartHomeData(new CommonHttpUtil.OnCommonHttpDataListener<SmartHomeModel>() {
			@Override
			public void onSuccess(SmartHomeModel result) {

				// The result is dropped if the activity is gone or finishing, so no views are
				// touched after teardown.
				if(mActivity==null||mActivity.isFinishing()||mActivity.isDestroyed())return ;
				loadingUtil.stopRotate(iv_loading);
				view_loading.setVisibility(View.GONE);
				if (result != null) {
					SmartHomeDevice device  =getDefaultDevice(result.getDevices());
					// With no default device, mac becomes "" and the session id -1. Scene() checks
					// for exactly these values before sending over IM.
					defaultDeviceMac = (device==null?"":device.getDeviceId());
					defaultDeviceIMId = (device==null?-1:device.getDevSessionId());
				}
				String mac =  O2oConfig.getLastDeviceMac(myCurrentAreaId);
				// If the stored last mac is non-empty and differs from the default device's mac,
				// the new mac is saved and the whole request is repeated. shm and getDataSuccess
				// are not touched on this path. The repeat ends once the stored mac is empty or
				// matches the default.
				if(!TextUtils.isEmpty(mac)&&!TextUtils.equals(mac,defaultDeviceMac)){
					O2oConfig.setLastDeviceMac(defaultDeviceMac,myCurrentAreaId);
					requestComments();
					return;
				}
				shm = result;
				getDataSuccess = true;
				// The ZigBee list is fetched separately only when the model lacks it and a mac
				// exists. Otherwise message 52 is posted now, after any queued 50 is dropped.
				if(shm!=null&&shm.getZigbeelist()==null&&!TextUtils.isEmpty(defaultDeviceMac)){
					getZigbeeListNew(defaultDeviceMac);
				}else{
					h.removeMessages(50);
					h.sendEmptyMessage(52);
				}
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * 从服务器获取ZigBee设备列表
	 */
	private void getZigbeeListNew(String deviceMac){
		String url = ApkConstant.ZIGBEE_LIST+deviceMac;
		InterfaceServer.getInstance().requestGet(url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Type type = new TypeToken<List<ZigBeeDevice>>(){}.getType();
				List<ZigBeeDevice> result  = gson.fromJson(responseInfo.result,type);
				// shm was assigned before this request started, so the fetched list is written
				// into that same model.
				shm.setZigbeelist(result);
				h.removeMessages(50);
				h.sendEmptyMessage(52);
			}
		});
	}

	private int deviceStatus;


}
