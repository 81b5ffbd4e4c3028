package com.taldera.o2o.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.HorizontalListView;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDevice;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.m.viper.Ui.SmartHome.SwitchAdapterForFragment;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevice;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDeviceProp;
import com.taldera.m.viper.Ui.SmartHome.ZigBeeDevicePropAct;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.o2o.adapter.InfraredDeviceAdapter;
import com.taldera.o2o.adapter.SmartHomeLightAdapter;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.event.AddDevEvent;
import com.taldera.o2o.fragment.blddh.device;
import com.taldera.o2o.utils.wifiair.AirInfoBean;
import com.taldera.o2o.utils.wifiair.DevBean;
import com.taldera.o2o.utils.wifiair.DevCache;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.permission.PermissionUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ralvolio.mobileimsdk.android.NetDispatcher;

public class Main_SmartFragment extends VideoBaseFragment implements
        ISO8583Constant.UDPHandler, SwitchAdapterForFragment.DeviceControl, ContextHandler.IContextHandler, PermissionUtils.PermissionCallbacks {

    private View deviceOfflineTips;
    private boolean isFirstRun;
    private View btnSenceItemsAir;
    private View btnSenceItemsDN;
    private View btnSenceItemsXF;
    private LinearLayout light_ll;
    private GridView lightGv;
    private LinearLayout curtain_ll;
    private LinearLayout air_ll;
    private LinearLayout tv_ll;
    private LinearLayout zz_ll;
    private LinearLayout jj_ll;
    private LinearLayout myFuncBut;

    private TextView tvLightMore;
    private TextView tvCurtainName;
    private TextView tvCurtainMore;
    private TextView tvAirName;
    private TextView tvAirMore;
    private TextView tvTvName;


    private TextView tvTvMore;
    private SmartHomeLightAdapter smartHomeLightAdapter;
    private HorizontalListView switchListView;
    private SwitchAdapterForFragment sAdapter;

    private View ll_old_list;
    private View ll_new_list;
    /**
     * Static, so every instance of this fragment shares the same value.
     */
    private static int itemWidth;

    private SmartHomeModel shm;
    private final ArrayList<ZigBeeDevice> lightList;
    private final ArrayList<ZigBeeDevice> curtainList;
    private final ArrayList<ZigBeeDevice> airList;
    private final ArrayList<ZigBeeDevice> tvList;
    private final ArrayList<Integer> lightStatus;

    // plug
    private LinearLayout plug_ll;
    private TextView plug_ll_name;
    private ImageButton plug_ll_btn;
    private TextView plug_ll_elect;
    private TextView plug_ll_power;
    private TextView plug_ll_more;
    private final ArrayList<ZigBeeDevice> plugList;

    // 红外
    private View infrared_ll;
    private final ArrayList<ZigBeeDevice> infraredList;
    private TextView tvInfraredMore;
    private GridView infraredListView;
    private InfraredDeviceAdapter infraredAdapter;
    private int defaultDeviceIMId;
    // 调参
    private View adjust_ll;
    private final ArrayList<ZigBeeDevice> adjustList;
    //scence
    private LinearLayout switch_ll;
    private final ArrayList<ZigBeeDeviceProp> sceneList;

    private TextView tv_temp;
    private TextView tv_wet;
    private TextView tv_pm25;
    private View ll_wifiair;

    /**
     * 0 means offline and 1 means connected, as dealSence and the first-run request read it.
     */
    private int deviceStatus;  //IM设备连接状态

    /**
     * Rebuilds every device section from shm. shm must be non-null here. loadZigbeeData has to run
     * before the deal* calls, because they read the lists it refills, and dealBLDDH reads the
     * application device list that its type 4 branch extends.
     */
    private void dealZigbeeData() {
        if(shm.getZigbeelist() != null && shm.getZigbeelist().size()>0){
            loadZigbeeData();
            dealLight();
            dealPlug();
            dealCurtain();
            dealAir();
            dealTv();
            dealBLDDH();
            dealInfrared();
            dealAdjust();
            dealScene();
        }else {
            light_ll.setVisibility(View.GONE);
            plug_ll.setVisibility(View.GONE);
            curtain_ll.setVisibility(View.GONE);
            air_ll.setVisibility(View.GONE);
            tv_ll.setVisibility(View.GONE);
            zz_ll.setVisibility(View.GONE);
            jj_ll.setVisibility(View.GONE);
            infrared_ll.setVisibility(View.GONE);
            adjust_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when a device was added and shm exists. It refreshes the device list, then the
     * machine info of the first air device. A failed fetch or an empty air list still calls
     * dealWifiAir(null), which looks in the cache again and hides the row if nothing is found.
     */
    public void onEventMainThread(AddDevEvent event){
        if(event.isAddDev() && shm !=null) {
            DevCache.getDevListInfo(new DevCache.ResultListener() {
                @Override
                public void suc() {
                    final List<DevBean> airIDS = DevCache.getAirIDS();
                    if(airIDS!=null && airIDS.size()>0) {
                        DevCache.getMachineInfo(true, airIDS.get(0).getDeviceID(), new DevCache.InfoListener() {
                            @Override
                            public void beforeInfo() {}

                            @Override
                            public void afterInfo() {
                                dealWifiAir(airIDS.get(0).getDeviceID());
                            }
                        });
                    }else{
                        dealWifiAir(null);
                    }
                }

                @Override
                public void fail() {
                    dealWifiAir(null);
                }
            });
        }
    }

    private void loadZigbeeData() {
        Log.i("Main_SmartFragment","zigBeeDeviceList:"+shm.getZigbeelist().size());
        List<ZigBeeDevice> zigBeeDeviceList = shm.getZigbeelist();
        Log.i("Main_SmartFragment","zigBeeDeviceList:"+zigBeeDeviceList.size());
        //初始化list
        lightList.clear();
        curtainList.clear();
        airList.clear();
        tvList.clear();
        lightStatus.clear();

        plugList.clear();
        infraredList.clear();
        adjustList.clear();
        sceneList.clear();

        for (int j = 0; j < zigBeeDeviceList.size(); j++) {
            ZigBeeDevice zd = zigBeeDeviceList.get(j);
            List<ZigBeeDeviceProp> zigBeeDeviceProps = zd.getProperty();
            switch (zd.getType()) {
                case 0:
                    // For most types, the devid and status of the first property are copied onto
                    // the device. A device with no properties is still listed with its own devid
                    // and status.
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    lightList.add(zd);
                    break;
                case 1:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    curtainList.add(zd);
                    break;
                case 2:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    airList.add(zd);
                    break;
                case 3:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    tvList.add(zd);
                    break;
                // A type 4 entry is not added to any list. Each of its properties is mapped to a
                // local type: 2 becomes 1, 5 becomes 2, 6 becomes 3, and anything else becomes 4.
                case 4:
                    List<ZigBeeDeviceProp> props = zd.getProperty();
                    if (props != null && props.size() > 0) {
                        // register each switch key as a device if it is not known yet
                        for(ZigBeeDeviceProp prop : props) {
                            int type;
                            if (prop.getType() == 2) {
                                type = 1;
                            } else if (prop.getType() == 5) {
                                type = 2;
                            } else if (prop.getType() == 6) {
                                type = 3;
                            } else {
                                type = 4;
                            }
                            device bean = ViperApplication.getInstance().getDevByTypeAddr(type,prop.getDevid());
                            // A device is added to the shared application list only when no device
                            // with the same type and devid exists, so reloading does not duplicate
                            // entries.
                            if(null == bean) {
                                ViperApplication.getInstance()
                                        .getDevices().add(new device(type,
                                                prop.getDevid(),
                                                prop.getName()));
                            }
                        }
                    }
                    // The device list request is sent at most once per fragment, on a background
                    // thread. It is skipped when sendIMData fails or deviceStatus is not 1 at the
                    // moment the thread runs.
                    if(isFirstRun){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(!sendIMData()) {
                                    Log.e("Main_SmartFragment","sendIMData false, return");
                                    return;
                                }
                                if(deviceStatus != 1) {
                                    Log.e("Main_SmartFragment","deviceStatus :"+deviceStatus);
                                    return;
                                }
                                NetDispatcher.getInstance().getUdpDevList(defaultDeviceIMId);
                            }
                        }).start();
                        isFirstRun = false;
                    }
                    break;
                case 5:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                        // Only actions named elect, power and voltage are stored. Actions with an
                        // empty or null name and any other names are ignored.
                        List<ZigBeeDevicePropAct> actions = zigBeeDeviceProps.get(0).getActions();
                        if (actions != null && actions.size() > 0) {
                            for (ZigBeeDevicePropAct act : actions) {
                                String name = act.getName();
                                if (TextUtils.isEmpty(name)) {
                                    continue;
                                }
                                switch (name) {
                                    case "elect":
                                        zd.setElect(act.getStatus());
                                        break;
                                    case "power":
                                        zd.setPower(act.getStatus());
                                        break;
                                    case "voltage":
                                        zd.setVoltage(act.getStatus());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    plugList.add(zd);
                    break;
                // Types 6 to 14 all appear as infrared devices.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    infraredList.add(zd);
                    break;
                case 20:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        zd.setDevid(zigBeeDeviceProps.get(0).getDevid());
                        zd.setStatus(zigBeeDeviceProps.get(0).getStatus());
                    }
                    adjustList.add(zd);
                    break;
                // A scene container contributes all of its properties to sceneList. The container
                // itself is not listed anywhere.
                case 10000:
                    if (zigBeeDeviceProps != null && zigBeeDeviceProps.size() > 0) {
                        sceneList.addAll(zigBeeDeviceProps);
                    }
                default:
                    break;
            }
        }
        Log.i("Main_SmartFragment","" +
                "curtainList:"+curtainList.size()
                +"    airList:"+airList.size()
                +"    tvList:"+tvList.size()
                +"    adjust:"+adjustList.size()
                +"    infraredList:"+infraredList.size());
    }

    /**
     * Shows the first TV by name. The "more" label appears only when there are two or more.
     */
    private void dealTv() {
        if (tvList.size() > 0) {
            tv_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = tvList.get(0);
            String zbDevName = "电视控制（" + zb.getName() + "）";
            tvTvName.setText(zbDevName);
            if (tvList.size() > 1) {
                tvTvMore.setVisibility(View.VISIBLE);
            } else {
                tvTvMore.setVisibility(View.GONE);
            }
        } else {
            tv_ll.setVisibility(View.GONE);
        }
    }

    private void dealAir() {
        if (airList.size() > 0) {
            air_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = airList.get(0);
            String zbDevName = "空调控制（" + zb.getName() + "）";
            tvAirName.setText(zbDevName);
            if (airList.size() > 1) {
                tvAirMore.setVisibility(View.VISIBLE);
            } else {
                tvAirMore.setVisibility(View.GONE);
            }
        } else {
            air_ll.setVisibility(View.GONE);
        }
    }

    private void dealPlug() {
        if (plugList.size() > 0) {
            plug_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = plugList.get(0);
            // elect is divided by 1000 and shown with two decimals, for example "1234" becomes
            // 1.23. A non-numeric string makes Float.parseFloat throw NumberFormatException. The
            // default locale decides the decimal separator.
            String temp_elect = zb.getElect();
            String temp_elect_final = "0.0";
            if (!TextUtils.isEmpty(temp_elect)) {
                float battery_varValue = Float.parseFloat(temp_elect);
                battery_varValue = battery_varValue / 1000;
                temp_elect_final = String.format(Locale.getDefault(), "%.2f", battery_varValue);
            }

            String temp_power = zb.getPower();
            String temp_power_final = "0.0";
            if (!TextUtils.isEmpty(temp_power)) {
                float power_varValue = Float.parseFloat(temp_power);
                temp_power_final = String.format(Locale.getDefault(), "%.2f",
                        power_varValue);
            }

            String zbDevName = "智能插座（" + zb.getName() + ")";
            plug_ll_name.setText(zbDevName);
            plug_ll_elect.setText(getString(R.string.vensi_plug_state_elect, temp_elect_final));
            plug_ll_power.setText(getString(R.string.vensi_plug_state_power, temp_power_final));
            // Only status 1 shows the open icon. Every other value shows the closed icon.
            if (zb.getStatus() == 1) {
                plug_ll_btn.setImageResource(R.drawable.btn_open);
            } else {
                plug_ll_btn.setImageResource(R.drawable.btn_close);
            }
            if (plugList.size() > 1) {
                plug_ll_more.setVisibility(View.VISIBLE);
            } else {
                plug_ll_more.setVisibility(View.GONE);
            }
        } else {
            plug_ll.setVisibility(View.GONE);
        }
    }

    private void dealCurtain() {
        if (curtainList.size() > 0) {
            curtain_ll.setVisibility(View.VISIBLE);
            ZigBeeDevice zb = curtainList.get(0);
            String zbDevName = "窗帘控制（" + zb.getName() + "）";
            tvCurtainName.setText(zbDevName);
            if (curtainList.size() > 1) {
                tvCurtainMore.setVisibility(View.VISIBLE);
            } else {
                tvCurtainMore.setVisibility(View.GONE);
            }
        } else {
            curtain_ll.setVisibility(View.GONE);
        }
    }

    /**
     * At most the first five lights are shown. lightStatus receives one entry for each shown
     * light, so it must have been cleared by loadZigbeeData before this runs.
     */
    private void dealLight() {
        if (lightList.size() > 0) {
            Log.i("Main_SmartFragment", "lightList.size():"+lightList.size());
            light_ll.setVisibility(View.VISIBLE);
            int num;
            if (lightList.size() > 5) {
                num = 5;
            } else {
                num = lightList.size();
            }
            for (int a = 0; a < num; a++) {
                ZigBeeDevice zb = lightList.get(a);
                lightStatus.add(zb.getStatus());
            }
            smartHomeLightAdapter = new SmartHomeLightAdapter(lightList, mActivity, num);
            smartHomeLightAdapter.setDeviceControl(new SmartHomeLightAdapter.DeviceControl() {

                @Override
                public void control(int position) {
                    // Toggles the light. Status 0 sends 1 and status 1 sends 0. Any other status
                    // sends nothing. The args are name, devid, target status and type.
                    ZigBeeDevice dev = lightList.get(position);
                    if (dev.getStatus() == 0) {
                        // lightStatus is indexed by adapter position, so position has to be below
                        // the number of lights shown.
                        lightStatus.set(position, 1);
                        smartHomeControl(80,
                                new String[]{dev.getName(), dev.getDevid(), 1 + "", dev.getType() + ""});
                    } else if (dev.getStatus() == 1) {
                        lightStatus.set(position, 0);
                        smartHomeControl(80,
                                new String[]{dev.getName(), dev.getDevid(), 0 + "", dev.getType() + ""});
                    }
                }
            });
            lightGv.setAdapter(smartHomeLightAdapter);
        } else {
            light_ll.setVisibility(View.GONE);
        }

        // The "more" label depends on the full list size and not on the five that are shown.
        if (lightList.size() > 5) {
            tvLightMore.setVisibility(View.VISIBLE);
        } else {
            tvLightMore.setVisibility(View.GONE);
        }
    }

    /**
     * The lighting row follows the lighting devices. The jj row appears when any of the air,
     * fresh-air or floor-heating lists is non-empty, and each of its buttons appears only for its
     * own non-empty list.
     */
    private void dealBLDDH() {
        List<device> lightDevice = ViperApplication.getInstance().getDevicesLight(); //照明
        List<device> airDevice = ViperApplication.getInstance().getDevicesAir(); //空调
        List<device> xfDevice = ViperApplication.getInstance().getDevicesXf(); //新风
        List<device> dnDevice = ViperApplication.getInstance().getDevicesDn(); //地暖
        zz_ll.setVisibility(lightDevice.size() > 0 ? View.VISIBLE : View.GONE);
        if(airDevice.size() >0 || xfDevice.size() >0 || dnDevice.size()>0) {
            jj_ll.setVisibility(View.VISIBLE);
            btnSenceItemsAir.setVisibility(airDevice.size()>0 ?  View.VISIBLE : View.GONE);
            btnSenceItemsXF.setVisibility(xfDevice.size()>0 ?  View.VISIBLE : View.GONE);
            btnSenceItemsDN.setVisibility(dnDevice.size()>0 ?  View.VISIBLE : View.GONE);
        }else {
            jj_ll.setVisibility(View.GONE);
        }
    }

    /**
     * deviceStatus 0 shows the offline tip. 1 shows switches or scenes when there are any. Any
     * other value shows the function bar without the switch row.
     */
    private void dealSence(List<SmartHomeDevice> defaultDevices) {
        if(deviceStatus == 0){
            deviceOfflineTips.setVisibility(View.VISIBLE);
            myFuncBut.setVisibility(View.GONE);
        }else {
            if (deviceStatus == 1 ){
               if((shm.getSwitchs() != null && shm.getSwitchs().size() > 0) || sceneList.size() > 0) {
                   deviceOfflineTips.setVisibility(View.GONE);
                   myFuncBut.setVisibility(View.VISIBLE);
                   switch_ll.setVisibility(View.VISIBLE);
                   // When both exist, scenes from the zigbee list take priority over the older
                   // switch list.
                   if (sceneList.size() > 0) {
                       ll_old_list.setVisibility(View.GONE);
                       ll_new_list.setVisibility(View.VISIBLE);
                       initSceneListView();
                   } else {
                       ll_old_list.setVisibility(View.VISIBLE);
                       ll_new_list.setVisibility(View.GONE);
                       sAdapter = new SwitchAdapterForFragment(shm.getSwitchs(), mActivity, itemWidth);
                       sAdapter.setmDeviceControl(new SwitchAdapterForFragment.DeviceControl() {

                           @Override
                           public void control(int postion) {
                               // The switch's adapter position is sent as a string with command
                               // 60.
                               smartHomeControl(60, new String[]{postion + ""});
                           }
                       });
                       switchListView.setAdapter(sAdapter);
                       // The highlighted switch is chosen only when default devices are given.
                       // Otherwise no index is set.
                       if (defaultDevices != null && defaultDevices.size() > 0) {
                           Log.i("Main_SmartFragment", "当前选中的情景为：" + defaultDevices.get(0).getSmarthomeId());
                           SmartHomeDevice smartHomeDevice = getDefaultDevice(defaultDevices);
                           sAdapter.setIndex(smartHomeDevice.getSmarthomeId());
                       }
                   }
               }else{
                   deviceOfflineTips.setVisibility(View.GONE);
                   myFuncBut.setVisibility(View.VISIBLE);
                   switch_ll.setVisibility(View.GONE);
               }
            }else {
                deviceOfflineTips.setVisibility(View.GONE);
                myFuncBut.setVisibility(View.VISIBLE);
                switch_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * id may be null or empty. In that case the first cached air device is used, and the row is
     * hidden when the cache has none.
     */
    private void dealWifiAir(String id) {
        if(shm == null){
           ll_wifiair.setVisibility(View.GONE);
           return;
        }
        String deviceID = id;
        if(TextUtils.isEmpty(deviceID)){
            List<DevBean> airIDS = DevCache.getAirIDS();
            if(airIDS == null || airIDS.size() == 0){
                ll_wifiair.setVisibility(View.GONE);
                return;
            }
            deviceID = airIDS.get(0).getDeviceID();
        }
        AirInfoBean airInfo = DevCache.getAirInfoCache(deviceID);
        if(airInfo != null) {
            AirInfoBean.SnapshotBean snapshotBean = airInfo.getSnapshot();
            // With no snapshot, the method returns without touching visibility, so the previous
            // values stay on screen.
            if(snapshotBean == null){
                return;
            }
            AirInfoBean.SnapshotBean.CurrPM25Bean currPM25 = snapshotBean.getCurrPM25();
            if(currPM25!=null) {
                tv_pm25.setText("" + currPM25.getCurrentValue());
            }else{
                tv_pm25.setText("--");
            }
            if(snapshotBean.getCurrTempInt() != null && snapshotBean.getCurrTempFlo() != null) {
                int temp = snapshotBean.getCurrTempInt().getCurrentValue();
                // Values above 40 are reduced by 40: 45 shows as 5, while 40 stays 40. The
                // fractional part is joined after a dot, so an integer part of 25 and a fractional
                // part of 5 give "25.5".
                temp =  temp > 40 ? temp-40 : temp;
                String temp_all =temp+"."+snapshotBean.getCurrTempFlo().getCurrentValue();
                tv_temp.setText(temp_all + "");
            }else{
                tv_temp.setText("--");
            }
            AirInfoBean.SnapshotBean.CurrHumBean currHum = snapshotBean.getCurrHum();
            if(currHum!= null) {
                tv_wet.setText("" + currHum.getCurrentValue());
            }else{
                tv_wet.setText("--");
            }
            ll_wifiair.setVisibility(View.VISIBLE);
        }else{
            ll_wifiair.setVisibility(View.GONE);
        }
    }

    // 红外
    private void dealInfrared() {
        // The grid shows at most four infrared devices. The "more" label appears only when there
        // are more than four.
        if (infraredList.size() > 0) {
            infrared_ll.setVisibility(View.VISIBLE);
            infraredAdapter = new InfraredDeviceAdapter(infraredList, mActivity,
                    infraredList.size() < 4 ? infraredList.size() : 4);
            infraredAdapter.setmDeviceControl(new InfraredDeviceAdapter.DeviceControl() {

                @Override
                public void control(int postion) {
                    ZigBeeDevice connectedDevice = infraredList.get(postion);
                    List<ZigBeeDeviceProp> props = connectedDevice.getProperty();
                    // A popup opens only when the first property has learned actions, and a toast
                    // is shown when it has none. A device without properties does nothing on tap.
                    if (props != null && props.size() > 0) {
                        ZigBeeDeviceProp prop = props.get(0);
                        List<ZigBeeDevicePropAct> temp_actions = prop.getActions();
                        if (temp_actions != null && temp_actions.size() > 0) {
                            showPopWindow(connectedDevice);
                        } else {
                            Toast.makeText(mActivity, "没有学习按键！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            infraredListView.setAdapter(infraredAdapter);
            if (infraredList.size() > 4) {
                tvInfraredMore.setVisibility(View.VISIBLE);
            } else {
                tvInfraredMore.setVisibility(View.GONE);
            }
        } else {
            infrared_ll.setVisibility(View.GONE);
        }
    }

}
