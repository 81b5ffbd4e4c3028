package com.taldera.o2o.fragment;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.XfAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.netvideo.util.EZUtils;
import com.taldera.o2o.activity.MySmarthomeCaptureActivity;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dialog.MCTipsDialog;
import com.taldera.o2o.utils.ViewUtil;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.ToastUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.open.LoadingTextView;
import com.videogo.openapi.EZPlayer;
import java.util.ArrayList;
import java.util.List;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

import org.MediaPlayer.PlayM4.Player;

/**
 * Smart-home tab: shows device state, lighting, scenes and camera video, all driven by numbered
 * messages arriving through handleMessage.
 */
public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {
    private View btnAppliOpen;
    private View btnAppliClose;
    private View iv_refresh;
    private View cameraName;

    private int sceneClickIndex;
    private int xfSceneClickIndex;
    private boolean isIvXfSelect;//新风是否是开的
    private boolean isIvDnSelect;//地暖是否是开的
    private boolean isIvAirSelect;//空调是否是开的

    private final ArrayList<ZigBeeDevice> lightList;
    private final ArrayList<Integer> lightStatus;
    private SmartHomeLightAdapter smartHomeLightAdapter;
    private EZVIZVideoAdapter vAdapter;

    private int myselectroomIndex;
    private boolean isPalying;// 视频播放成功
    private View screenMaskView;// 视频默认背景视图
    private View maskView2;// 回放的播放按钮背景
    private ImageView ivPlay;// 中间的播放按钮
    private LoadingTextView ltv;
    private VideoMonitor videoMonitor;// 监控model
    private EZPlayer mEZPlayer;

    private boolean isGetWlanData;//是否获取过wlan数据
    private boolean getDataSuccess;
    private LinearLayout bodyLayout;
    private String defaultDeviceMac;
    private int defaultDeviceIMId;
    private int deviceState;
    private int deviceStatus;
    private int myClickViewIndex;

    private SmartHomeModel shm;

    private SwitchAdapterForFragment sAdapter;
    private XfAdapterForFragment xfAdapter;

    //获取handler
    private final ContextHandler handler;
    /**
     * Static, so every instance of this fragment shares one flag; handleMessage clears it for any
     * message code not ending in 0.
     */
    private static boolean needDealData;

    MCTipsDialog dialogConfirm;


    private final BroadcastReceiver jPush;

    @Override
    public void handleMessage(Message msg) {
        Log.i("Main_SmartFragment", "handler handleMessage, msg:" + msg.what + "isDetached:" + isDetached() + ",isResumed:" + isResumed());

        // Code 90 returns before both the state switch and the UI section, so nothing in this
        // method reacts to it.
        if (msg.what == 90) {
            Log.i("Main_SmartFragment", "当前的是室内机控制不成功：90");
            return;
        }
        Log.i("Main_SmartFragment", "needDealData==" + needDealData + "-------msg.what===" + msg.what);
        // Codes ending in 0 (40, 50, 60, 70) keep the flag; all others clear it, e.g. 21 and 81
        // set it to false.
        if (msg.what % 10 != 0) {
            needDealData = false;
        }
        Log.i("Main_SmartFragment", "needDealData==" + needDealData + "-------msg.what===" + msg.what);
        // This switch runs even when the fragment is not added or resumed, so state fields and
        // toasts here are updated regardless of visibility.
        switch (msg.what) {
            case 1:
                deviceState = 1;
                setDeviceUI();
                break;
            case 11:
                deviceState = 2;
                setDeviceUI();
                break;
            case 21:
                deviceState = 2;
                setDeviceUI();
                if (dialogConfirm != null){
                    dialogConfirm.cancel();
                    dialogConfirm = null;
                }
                break;
            case 27:
            case 41:
                requestComments();
                break;
            case 40:
                SDToast.showToast("删除设备失败，请重试");
                requestComments();
                break;
            case 31:
                final String obj = (String) msg.obj;
                dialogConfirm = new MCTipsDialog(mActivity);
                dialogConfirm.setCancelable(true);
                dialogConfirm.title.setText("报警提示");
                // Appending a comma makes every name end with one, so "A,B" becomes
                // "A正在报警\nB正在报警\n", one line per alarming name.
                String msg1 = (obj + ",").replace(",", "正在报警\n");
                dialogConfirm.msg.setText(msg1);
                dialogConfirm.msg.setLineSpacing(0,2f);
                dialogConfirm.msg.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.red));
                dialogConfirm.rightBtn.setText("撤销报警");
                dialogConfirm.rightBtn.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View v) {
                        // The constructor shows the wait dialog on this click thread;
                        // onPostExecute then runs on the worker thread, not the UI thread.
                        new OperateAsyncTask() {
                            @Override
                            protected void onPostExecute(Integer result) {
                                List<SmartHomeDevice> devices = shm.getDevices();
                                if (devices != null && devices.size() > 0) {
                                    if (!sendIMData()) {
                                        return;
                                    }
                                    final SmartHomeDevice device = getDefaultDevice(devices);
                                    // The cancel command 0x14 is sent only while the IM link
                                    // reports status 1.
                                    if (IMUtil.netStatus == 1) {
                                        if (!sendIMData()) {
                                            return;
                                        }
                                        SmartHomeImHelper.sendData(handler, 0x14, device.getDevSessionId(), device.getDeviceId());
                                    }
                                }
                            }
                        }.execute();
                    }
                });
                break;
            case 50:
                if (!getDataSuccess) {
                    shm = new SmartHomeModel();
                    dealData(false);
                }
                break;
            case 51:
                if (!isGetWlanData) {
                    dealData(true);
                }
                break;
            case 70:
                break;
            case 71:
                if (xfAdapter != null) {
                    xfAdapter.setIndex(xfSceneClickIndex);
                }
                break;
            case 60:
                break;
            case 61:
                sAdapter.setIndex(sceneClickIndex);
                break;
            case 52:
                isGetWlanData = true;
                dealData(true);
                break;
            case 81:
                // A null obj falls back to 5, which matches no case below, so nothing changes.
                int systemType = msg.obj != null ? (int) msg.obj : 5;
                switch (systemType) {
                    case 0:
                        int count = lightList.size();
                        // Only the first five lights are refreshed; lightStatus must hold at least
                        // that many entries or get(i) throws.
                        count = count > 5 ? 5 : count;
                        for (int i = 0; i < count; i++) {
                            ZigBeeDevice light = lightList.get(i);
                            light.setStatus(lightStatus.get(i));
                            lightList.set(i, light);
                        }
                        if (smartHomeLightAdapter != null) {
                            smartHomeLightAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        Log.d("Main_SmartFragment", "zigbee type 1");
                        break;
                    case 2:
                    case 3:
                        Log.d("Main_SmartFragment", "zigbee type 2 || 3");
                        break;
                }
                break;
            case 82://新风点击
                // The label reflects the flag's current value: false reads "全关", true reads "全开".
                String switchRes = !isIvXfSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("新风%s控制%s", switchRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
            case 83://地暖点击
                String airheaterRes = !isIvDnSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("地暖%s控制%s", airheaterRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
            case 84:
                // For code 84, arg2 == 1 means success and arg1 == 1 means lights on; the buttons
                // change only on success.
                if (msg.arg2 == 1) {
                    btnAppliOpen.setSelected(msg.arg1 == 1);
                    btnAppliClose.setSelected(msg.arg1 != 1);
                }
                String msgRes = msg.arg1 == 1 ? "恢复照明" : "关闭照明";
                // The detail text in obj is appended only on failure.
                Toast.makeText(mActivity, String.format("%s%s!%s", msgRes, msg.arg2 == 1 ? "成功" : "失败",msg.arg2 != 1 && msg.obj!=null?"\n"+msg.obj.toString():""), Toast.LENGTH_SHORT).show();
                break;
            case 85:
                // Code 85 swaps the roles of 84: arg1 is the success flag and arg2 the on/off
                // state.
                if (msg.arg1 == 1) {
                    btnAppliOpen.setSelected(msg.arg2 == 1);
                    btnAppliClose.setSelected(msg.arg2 != 1);
                }
                requestComments();
                break;
            case 86://空调点击
                String airRes = !isIvAirSelect ? "全关" : "全开";
                Toast.makeText(mActivity, String.format("空调%s控制%s", airRes, msg.arg2 == 1 ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
                break;
        }
        // Everything below touches views, so it runs only while the fragment is added, attached
        // and resumed.
        if (!isAdded()) {
            return;
        }
        if (isDetached() || !isResumed()) {
            Log.i("Main_SmartFragment", "is isDetached from Activity");
            return;
        }
        if (msg.what == 5) {
            cameraName.setVisibility(View.GONE);
            dismissDialog();
        } else if (msg.what == 20) {
            int showIndex = msg.arg1;
            // Stop the stream at the given index before highlighting it.
            stopMonitor(showIndex, true);
            setVideoAdapterIndex(showIndex);
        } else if (msg.what == 6) {
            screenMaskView.setVisibility(View.VISIBLE);
        } else if (msg.what == 7) {
            screenMaskView.setVisibility(View.INVISIBLE);
        } else if (msg.what == 8) {
            // If sensor-driven rotation cannot be set, the screen is locked to portrait instead.
            try {
                ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } catch (Exception e) {
                ViewUtil.setRequestedOrientation(mActivity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Log.i("Main_SmartFragment", "myClickViewIndex=========" + myClickViewIndex);
            setVideoAdapterIndex(myClickViewIndex);
            isPalying = true;
        } else if (msg.what == 9) {
            dismissDialog();
            screenMaskView.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.VISIBLE);
            setVideoAdapterIndex(myselectroomIndex);
        } else if (msg.what == 11) {
            dismissDialog();
            screenMaskView.setVisibility(View.VISIBLE);
            setVideoAdapterIndex(-1);
            Toast.makeText(mActivity, "当前手机Android版本不支持视频播放，请升级系统到Android4.4以上", Toast.LENGTH_LONG).show();
        } else if (msg.what == 4) {
            if (shm != null && shm.getVideos() != null
                    && shm.getVideos().size() > 0) {
                videoItemOnclick(lastVideoSelectIndex);
            }
        } else if (msg.what == 12) {
            ivPlay.setVisibility(View.VISIBLE);
            maskView2.setVisibility(View.VISIBLE);//回放的播放按钮背景
        } else if (msg.what == 13) {
            ivPlay.setVisibility(View.INVISIBLE);
            maskView2.setVisibility(View.INVISIBLE);//回放的播放按钮背景
        } else if (msg.what == 14) {
            // A negative index clears the selection and leaves the mask background as it is.
            int index = msg.arg1;
            if (vAdapter != null) {
                myClickViewIndex = index;
                vAdapter.setIndex(index);
                if (index >= 0) {
                    SmartHomeVideo video = (SmartHomeVideo) vAdapter.getItem(index);
                    // Cameras with an address take their mask from the monitor; those without use
                    // an EZVIZ cover image looked up by id, or the no-video picture.
                    if (!TextUtils.isEmpty(video.getAddr())) {
                        String addr = video.getAddr().trim();
                        // Throws NumberFormatException if the port is not numeric.
                        int port = Integer.valueOf(video.getPort());
                        Drawable nullDrawable = mActivity.getResources().getDrawable(
                                R.drawable.smart_no_video);
                        Drawable maskDrawable = videoMonitor.getMaskDrawable(addr, port, nullDrawable);
                        screenMaskView.setBackground(maskDrawable);
                    } else {
                        Drawable nullDrawable = getResources().getDrawable(
                                R.drawable.smart_no_video);
                        if ("EZVIZ_NETWORK_CAMERA".equals(video.getSort())) {// 萤石云
                            String path = video.getId();
                            Drawable coverDrawable = EZUtils.getCoverDrawable(mActivity,
                                    path, nullDrawable);
                            screenMaskView.setBackground(coverDrawable);
                        } else {
                            screenMaskView.setBackground(nullDrawable);
                        }
                    }
                }
            }
        } else if (msg.what == 15) {// 显示loading
            ltv.setVisibility(View.VISIBLE);
        } else if (msg.what == 16) {// 隐藏loading
            if (ltv != null) {
                ltv.setVisibility(View.GONE);
            }
        } else if (msg.what == 102) {
            showDecodeType();//硬解码或者软解码
            if (mEZPlayer != null) {
                dismissDialog();
                hideScreenMaskView();//隐藏图片
                // Queued rather than called directly, so orientation and selection change in a
                // later handler pass after the mask is hidden.
                handler.sendEmptyMessage(8);//开启监控
            }
        } else if (msg.what == 18) {
            Log.i("Main_SmartFragment", "MSG_NET_CONNECT");
            requestComments();
        } else if (msg.what == 17) {
            Log.i("Main_SmartFragment", "MSG_NET_DISCONNECT");
            iv_refresh.setVisibility(View.VISIBLE);
            bodyLayout.setVisibility(View.GONE);
            SDToast.showToast("没有网络，请重试");
        } else if (msg.what == 19) {
            Log.i("Main_SmartFragment", "MSG_PUSH_UPDATA");
            requestComments();
        } else if (msg.what == 103) {
            if (msg.obj != null) {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                int error = errorInfo.errorCode;
                com.videogo.util.LogUtil.debugLog("Main_SmartFragment", "handlePlayFail:" + errorInfo.errorCode);
                // These error codes are dropped without a toast; any other code is shown to the
                // user.
                if (error == 321022 || error == 395547|| error == 321016) {// 这些错误码不提示
                } else {
                    SDToast.showToast("视频播放出错：(" + error + ")");
                }
            }
        }
    }

    private void showDecodeType() {
        // A negative play port means no decoder is attached yet.
        if (mEZPlayer == null || (mEZPlayer.getPlayPort() < 0)) {
            return;
        }
        String type = Player.getInstance().getDecoderType(mEZPlayer.getPlayPort()) == 1 ? "hard" : "soft";
        String text = "decode type: " + type;
    }

    /**
     * Must pair with registerJpush; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    private void unRegisterJpush() {
        Log.i("Main_SmartFragment", "注销广播");
        mActivity.unregisterReceiver(jPush);
    }

    private void registerJpush() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ZON_JPUSH");
        filter.addAction("net_connect");
        filter.addAction("net_disconnect");
        filter.addAction("ALI_PUSH");
        mActivity.registerReceiver(jPush, filter);
        Log.i("Main_SmartFragment", "注册广播");
    }

    private void silenceGetState() {
        // Polls state only when the IM link is up, the device status is 1 and a default MAC is
        // known.
        if (IMUtil.netStatus != 0 && deviceStatus==1 && !TextUtils.isEmpty(defaultDeviceMac)) {
            TkNetSocketOpt.ViperLogI("Main_SmartFragment", "-xyz--开始60秒一次的撤布防和照明状态扫描");
            SmartHomeImHelper.sendData(handler, 0x55, defaultDeviceIMId, "");
        }
    }

    public void requestCamerePermission(int code) {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(mActivity, permission)) {
            captureClick(code);//打开扫码
        } else {
            // Request code 17 matches @AfterPermissionGranted(17) on captureClick, which ties the
            // grant to opening the scanner.
            PermissionUtils.requestPermissions(this, "需要摄像头权限", 17, permission);
        }
    }

    @AfterPermissionGranted(17)
    public void captureClick(int code) {
        Intent intent = new Intent(mActivity, MySmarthomeCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", code);
        intent.putExtras(bundle);
        if (mActivity != null)
            mActivity.startActivityForResult(intent, 10001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to PermissionUtils
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // 允许后执行上面注解里的方法
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A toast is shown only when a permission is permanently denied; an ordinary denial is
        // silent.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtil.show(PermissionUtils.notifyMessage(perms));
        }
    }

    private void dealScene() {
    }

    /**
     * A plain Thread shaped like AsyncTask: onPreExecute runs in the constructor on the creating
     * thread, and both doInBackground and onPostExecute run on the new thread.
     */
    class OperateAsyncTask extends Thread {

        void execute(){
            start();
        }

        OperateAsyncTask() {
            onPreExecute();
        }

        public void run() {
            Integer result = doInBackground();
            onPostExecute(result);
            Log.d("Main_SmartFragment", "do in background result:" + result);
        }

        protected void onPreExecute() {
            showMyDialog("请稍后...");
        }

        /**
         * Returns -1 when the app reports no network, otherwise the IM status after waiting for
         * login.
         */
        Integer doInBackground() {
            if (!ViperApplication.getInstance().networkConnected) {
                return -1;
            }
            if (IMUtil.netStatus == 0) {
                IMUtil.login();
            }
            int i = 10;
            // Polls at most 10 times at 200 ms, so the wait lasts about 2 seconds before whatever
            // status is current is returned.
            while (IMUtil.netStatus == 0 && i-- > 0) {
                try {
                    Thread.sleep(200);
                    IMUtil.getInternetStatus();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return IMUtil.netStatus;
        }

        void onPostExecute(Integer result) {
        }

    }

    @Override
    public void dealDataForAirControl(ISO8583BaseResultModel shm) {
    }

    class ItemView extends RecyclerView.ViewHolder {

        ItemView(View itemView) {
            super(itemView);
        }
    }
}
