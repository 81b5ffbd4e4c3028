package com.taldera.o2o.fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.EZVIZVideoAdapter;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeVideo;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.netvideo.util.EZUtils;
import com.taldera.o2o.model.MessageModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.wifiair.DevBean;
import com.taldera.o2o.utils.wifiair.DevCache;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.o2o.work.VideoMonitor;
import com.taldera.permission.PermissionUtils;
import com.taldera.utils.NetworkUtils;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZPlayer;
import java.util.ArrayList;
import java.util.List;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

public class Main_SmartFragment extends VideoBaseFragment implements ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {

    private static boolean isHadLoadgetStatus;

    private boolean isPalying;
    private SmartHomeDBHelper dbHelper;
    private ImageView ivArming;
    private int deviceStatus;
    private TextView tvDeviceStatus, rightDeviceStatus;
    private Button btnDeviceStatus;
    private MessageModel alarmingMode;

    private int deviceState;

    private String defaultDeviceMac;
    private int defaultDeviceIMId;

    private SmartHomeModel shm;
    private View hasDataRoot, noDeviceRoot, noDataRoot, iv_refresh;
    private LinearLayout bodyLayout;
    private Handler h;
    private final ContextHandler handler;
    private EZPlayer mEZPlayer;
    private VideoMonitor videoMonitor;
    private String videoIP, videoPort;
    private int myClickViewIndex;
    private int sceneClickIndex, xfSceneClickIndex;

    private View infrared_ll, adjust_ll;
    private TextView adjust_name, tvAdjustMore;
    private ImageButton adjust_switch;
    private SeekBar adjust_seekbar;
    private final ArrayList<ZigBeeDevice> adjustList;

    private LinearLayout xf_ll;
    private View ll_wifiair;

    private LinearLayout myFuncBut;
    private View alarmAndManager;
    private EZVIZVideoAdapter vAdapter;

    private View llControlArming, deviceOfflineTips;

    private void dealAdjust() {
        if (adjustList.size() > 0) {
            adjust_ll.setVisibility(View.VISIBLE);
            if (adjustList.size() > 1) {
                tvAdjustMore.setVisibility(View.VISIBLE);
            } else {
                tvAdjustMore.setVisibility(View.GONE);
            }
            // Only the first device's first property is shown and controlled, and that device must
            // have at least one property. tvAdjustMore is the only sign that there are more
            // devices.
            ZigBeeDeviceProp prop = adjustList.get(0).getProperty().get(0);
            if (prop != null) {
                adjust_name.setText(prop.getName());
                // Only status 1 counts as on. Any other value shows the closed icon and locks the
                // seek bar.
                if (prop.getStatus() == 1) {
                    adjust_switch.setImageResource(R.drawable.btn_open);
                    adjust_seekbar.setEnabled(true);
                } else {
                    adjust_switch.setImageResource(R.drawable.btn_close);
                    adjust_seekbar.setEnabled(false);
                }
                adjust_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The property is read again at click time, so the toggle acts on the
                        // current first device rather than the one shown when the listener was
                        // set. Status 0 becomes 1, and any other value becomes 0.
                        ZigBeeDeviceProp current = adjustList.get(0).getProperty().get(0);
                        int newStatus = current.getStatus() == 0 ? 1 : 0;
                        smartHomeControl(80, new String[]{current.getName(), current.getDevid(), "" + newStatus, "" + current.getType()});
                    }
                });
                adjust_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                        ZigBeeDeviceProp current = adjustList.get(0).getProperty().get(0);
                        // progress steps map to levels 29, 54, 79, ...
                        int level = bar.getProgress() * 25 + 29;
                        smartHomeControl(80, new String[]{current.getName(), current.getDevid(), "" + level, "" + current.getType()});
                    }

                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }
                });
                ArrayList<ZigBeeDevicePropAct> actions = prop.getActions();
                if (actions != null && actions.size() > 0) {
                    for (ZigBeeDevicePropAct act : actions) {
                        if (TextUtils.equals("level", act.getName())) {
                            String status = act.getStatus();
                            try {
                                int level = Integer.parseInt(status);
                                int progress;
                                // Levels below 29, including negative ones, pin the bar to step 0
                                // instead of giving a negative progress.
                                if (level < 29) {
                                    progress = 0;
                                } else {
                                    progress = (level - 29) / 25;
                                }
                                adjust_seekbar.setProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            adjust_ll.setVisibility(View.GONE);
        }
    }

    private void dealData(boolean isRefresh) {
        IMUtil.getInternetStatus();
        if (shm != null) {
            if (isRefresh) {
                // The air-box list is fetched asynchronously and only on refresh. Only the first
                // box is used, and dealWifiAir(null) hides the section when there is no box or the
                // request fails.
                DevCache.getDevListInfo(new DevCache.ResultListener() {
                    @Override
                    public void suc() {
                        final List airIDS = DevCache.getAirIDS();
                        if (airIDS != null && airIDS.size() > 0) {
                            DevCache.getMachineInfo(true, ((DevBean) airIDS.get(0)).getDeviceID(), new DevCache.InfoListener() {
                                @Override
                                public void afterInfo() {
                                    dealWifiAir(((DevBean) airIDS.get(0)).getDeviceID());
                                }

                                @Override
                                public void beforeInfo() {
                                }
                            });
                        } else {
                            dealWifiAir(null);
                        }
                    }

                    @Override
                    public void fail() {
                        com.taldera.library.utils.LogUtil.e("请求获取空气盒子失败");
                        dealWifiAir(null);
                    }
                });
            }
            iv_refresh.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.VISIBLE);
            if (isRefresh) {
                // Devices are written to the database only on refresh, not on every redraw.
                dbHelper.insert(shm.getDevices(), mActivity);
            }
            // Any exception while building the device sections falls back to the no-data view,
            // even if some sections were already made visible.
            try {
                dealVideos();
                List<SmartHomeDevice> devices = shm.getDevices();
                if (devices != null && devices.size() > 0) {
                    dealDeviceView();
                    dealAlarm(devices);
                    dealXinFeng();
                    dealZigbeeListener();
                    dealZigbeeData();
                    dealSence(devices);
                    // The flag is static, so it is shared by every instance of this fragment. The
                    // silent status query is skipped once any instance has set it.
                    if (deviceStatus > 0 && !isHadLoadgetStatus) {
                        silenceGetState();
                    }
                } else {
                    dealNotDeviceView();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dealNotDataView();
            }
        } else {
            dealNotDataView();
        }
    }

    private void dealDeviceView() {
        noDataRoot.setVisibility(View.GONE);
        noDeviceRoot.setVisibility(View.GONE);
        deviceOfflineTips.setVisibility(View.GONE);
        hasDataRoot.setVisibility(View.VISIBLE);
        myFuncBut.setVisibility(View.VISIBLE);
        alarmAndManager.setVisibility(View.VISIBLE);
    }

    private void dealNotDeviceView() {
        // An empty device list shows the "no device" layout only when online. When offline, the
        // no-data view is shown instead.
        if (NetworkUtils.isConnectInternet(mActivity)) {
            hasDataRoot.setVisibility(View.VISIBLE);
            noDeviceRoot.setVisibility(View.VISIBLE);
            deviceOfflineTips.setVisibility(View.GONE);
            noDataRoot.setVisibility(View.GONE);
            myFuncBut.setVisibility(View.GONE);
            alarmAndManager.setVisibility(View.GONE);
            infrared_ll.setVisibility(View.GONE);
            adjust_ll.setVisibility(View.GONE);
        } else {
            noDataRoot.setVisibility(View.VISIBLE);
            hasDataRoot.setVisibility(View.GONE);
        }
    }

    private void dealNotDataView() {
        iv_refresh.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.GONE);
        noDataRoot.setVisibility(View.VISIBLE);
        hasDataRoot.setVisibility(View.GONE);
        xf_ll.setVisibility(View.GONE);
        infrared_ll.setVisibility(View.GONE);
        adjust_ll.setVisibility(View.GONE);
        ll_wifiair.setVisibility(View.GONE);
    }

    private void stopMonitor(int index, boolean isStopCurrent) {
        Log.i("Main_SmartFragment", "stopMonitor");
        // The external monitor is stopped only when the port is a non-empty digit string.
        if (!TextUtils.isEmpty(videoPort) && TextUtils.isDigitsOnly(videoPort)) {
            videoMonitor.stopMonitor(videoIP, Integer.valueOf(videoPort));
        }
        if (mEZPlayer != null) {
            // The cover is captured before the player is stopped. For EZVIZ cameras
            // storeCameraCover waits 200 ms so its capture thread can grab a frame first.
            storeCameraCover(index, isStopCurrent);
            if (mEZPlayer != null) {
                mEZPlayer.stopRealPlay();
                mEZPlayer.release();
                mEZPlayer = null;
            }
        }
        dismissMyDialog();
        dismissDialog();
        isPalying = false;
        showPlayView(myClickViewIndex);
        showScreenMaskView();
        // -1 clears the highlighted item in the video adapter.
        setVideoAdapterIndex(-1);
    }

    /**
     * Unlike stopMonitor, this leaves the videoMonitor stream running and resets the play views
     * before the player is released.
     */
    private void stopAllMonitors() {
        Log.i("Main_SmartFragment", "stopAllMonitors");
        dismissMyDialog();
        dismissDialog();
        isPalying = false;
        showPlayView(myClickViewIndex);
        showScreenMaskView();
        if (mEZPlayer != null) {
            storeCameraCover(myClickViewIndex, true);
            if (mEZPlayer != null) {
                mEZPlayer.stopRealPlay();
                mEZPlayer.release();
                mEZPlayer = null;
            }
        }
        setVideoAdapterIndex(-1);
    }

    /**
     * Only EZVIZ cameras get a cover. The capture and save run on a new thread, while the caller
     * blocks for 200 ms.
     */
    private void storeCameraCover(int index, final boolean isStopCurrent) {
        SmartHomeVideo item = (SmartHomeVideo) vAdapter.getItem(index);
        if ("EZVIZ_NETWORK_CAMERA".equals(item.getSort())) {
            final String deviceSerial = item.getId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The player may already have been released by the time this thread runs.
                    if (mEZPlayer == null) {
                        return;
                    }
                    Bitmap bitmap = mEZPlayer.capturePicture();
                    if (bitmap == null) {
                        Log.d("Main_SmartFragment", "capturePicture is null");
                        return;
                    }
                    try {
                        Log.d("Main_SmartFragment", "cover: width:" + bitmap.getWidth() + "; height:" + bitmap.getHeight());
                        String cameraCoverPathForTmp = EZUtils.getCameraCoverPathForTmp(mActivity, deviceSerial);
                        LogUtil.d("Main_SmartFragment", "path:" + cameraCoverPathForTmp);
                        // Returning inside the try still runs the finally block, so the bitmap is
                        // recycled on every path after a capture.
                        if (TextUtils.isEmpty(cameraCoverPathForTmp)) {
                            return;
                        }
                        EZUtils.saveCapturePictrue(cameraCoverPathForTmp, EZUtils.getCameraCoverPath(mActivity, deviceSerial), bitmap);
                        LogUtil.d("Main_SmartFragment", "run 18...");
                        // Restores the adapter selection to lastVideoSelectIndex after stopMonitor
                        // has cleared it to -1.
                        if (isStopCurrent) {
                            setVideoAdapterIndex(lastVideoSelectIndex);
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        // any other failure while saving the cover is ignored
                    } finally {
                        bitmap.recycle();
                    }
                }
            }).start();
            // give the capture thread a moment before the player is released
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * smart must match controlType. For 60 and 70, smart[0] must parse as an int. For 80 it holds
     * name, device id, status or level, and type. For 81 to 83 it needs at least three entries.
     */
    private void smartHomeControl(final int controlType, final String[] smart) {
        new OperateAsyncTask() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Nothing is sent unless the IM channel is ready and deviceStatus is exactly 1.
                // Both failures close the dialog.
                if (!sendIMData()) {
                    Log.e("Main_SmartFragment", "sendIMData false, return");
                    dismissMyDialog();
                    return;
                }
                if (deviceStatus != 1) {
                    Log.e("Main_SmartFragment", "deviceStatus :" + deviceStatus);
                    dismissMyDialog();
                    return;
                }
                // When no default MAC is set, no command is sent and the dialog is left as it is.
                if (!TextUtils.isEmpty(defaultDeviceMac)) {
                    Log.e("Main_SmartFragment", "defaultDeviceMac：" + defaultDeviceMac);
                    if (controlType == 60) {
                        // The index is stored before sending, so a non-numeric smart[0] throws
                        // before any data goes out.
                        sceneClickIndex = Integer.parseInt(smart[0]);
                        SmartHomeImHelper.sendData(h, 60, defaultDeviceIMId, defaultDeviceMac, smart[0]);
                    } else if (controlType == 70) {//新风控制
                        xfSceneClickIndex = Integer.parseInt(smart[0]);
                        Log.i("xinfeng", "XF_CONTROL_FAILED 点击了新风：" + smart[0]);
                        SmartHomeImHelper.sendData(h, 70, defaultDeviceIMId, defaultDeviceMac, smart[0]);
                    } else if (controlType == 80) {//调光灯
                        // The dimmer command carries the whole array and no MAC.
                        SmartHomeImHelper.sendData(h, 80, defaultDeviceIMId, smart);
                    } else if (controlType == 84) {
                        Log.i("-limd--", "POWER_CONTROL_DDH 点击了总闸：" + smart[0]);
                        SmartHomeImHelper.sendData(h, 84, defaultDeviceIMId, "7", smart[0]);
                    } else if (controlType == 85) {
                        Log.i("-limd--", "STATUS_CONTROL_DDH 点击了刷新按钮");
                        SmartHomeImHelper.sendData(h, 85, defaultDeviceIMId, "");
                    } else if (controlType == 81) {
                        Log.i("-limd--", "AIR_CONTROL_DDH 点击了空调全开/全关按钮");
                        SmartHomeImHelper.sendData(h, 81, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else if (controlType == 82) {
                        Log.i("-limd--", "XF_CONTROL_DDH 点击了新风全开/全关按钮");
                        SmartHomeImHelper.sendData(h, 82, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else if (controlType == 83) {
                        Log.i("-limd--", "DN_CONTROL_DDH 点击了地暖全开/全关按钮");
                        SmartHomeImHelper.sendData(h, 83, defaultDeviceIMId, smart[0], smart[1], smart[2]);
                    } else {
                        dismissMyDialog();
                    }
                }
            }
        }.execute();
    }

    private void statusControl(final SmartHomeDevice bean) {
        new OperateAsyncTask() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // With deviceStatus 0 the tap is ignored before any dialog is shown.
                if (deviceStatus == 0) {
                    return;
                }
                showMyDialog("请稍后...");
                if (!sendIMData()) {
                    dismissMyDialog();
                    return;
                }
                // deviceState selects the command: 1 sends 0x0a and 2 sends 0x0 to the device,
                // while 3 sends 0x1e with id 0 and the session id as text. Any other value sends
                // nothing and leaves the dialog open.
                if (deviceState == 1) {
                    SmartHomeImHelper.sendData(h, 0x0a, bean.getDevSessionId(), bean.getDeviceId());
                } else if (deviceState == 2) {
                    SmartHomeImHelper.sendData(h, 0x0, bean.getDevSessionId(), bean.getDeviceId());
                } else if (deviceState == 3) {
                    SmartHomeImHelper.sendData(h, 0x1e, 0, "" + bean.getDevSessionId());
                }
            }
        }.execute();
    }

    private void alarming() {
        // alarmingMode must be set before this is called.
        Log.d("Main_SmartFragment", "ali_push alarming in smart fragment model:" + alarmingMode.getPush_time());
        llControlArming.setVisibility(View.VISIBLE);
        btnDeviceStatus.setVisibility(View.VISIBLE);
        ivArming.setVisibility(View.VISIBLE);
        rightDeviceStatus.setText("当前状态：报警");
        tvDeviceStatus.setText("当前安防状态：报警");
        tvDeviceStatus.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));
        btnDeviceStatus.setText("查看报警");
        // The background of ivArming must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable frameAnimation = (AnimationDrawable) ivArming.getBackground();
        // The start is posted to the view's queue so that it runs after the view has been laid
        // out, not during this call.
        ivArming.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }

}
