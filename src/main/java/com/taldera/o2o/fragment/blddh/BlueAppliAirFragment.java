/*
 * Drives an air-conditioner control screen. It shows a device's set temperature, indoor
 * temperature, fan speed and mode, and sends control commands through the parent BlueAppliSettings
 * when buttons are tapped. onActivityCreated finds the views and calls initData(null), which
 * disables and blanks them until initData gets a device to store in curDev and draw with setView.
 * Between onStart and onStop the fragment is registered with ChatTransDataEventImpl, and
 * onRcvAppliState copies a matching air-state command into curDev and redraws. Gestures on the
 * root view broadcast a local request to move to the next or previous page.
 */
package com.taldera.o2o.fragment.blddh;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListener;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListenerUtil;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdStateAir;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;

/**
 * Of the receive callbacks this class implements, only onRcvAppliState has a body. The rest are
 * empty, so those commands are ignored on this screen.
 */
public class BlueAppliAirFragment extends Fragment implements IAppliInitData, OnClickListener {

    private static final String TAG = "BlueAppliAirFragment";

    /**
     * Set in onCreateView and used only for runOnUiThread, so it must be non-null before any state
     * command arrives.
     */
    private Activity mContext;//显示屏的Context

    View air_mode_auto;
    View air_mode_cold;
    View air_mode_hot;
    View air_mode_wind;
    View air_mode_wet;

    View air_wind_auto;
    View air_wind_close;
    View air_wind_high;
    View air_wind_low;
    View air_wind_middle;

    // 边界滑动监测类
    private BlueAppliGestureListenerUtil mGestureListenerUtil;

    private View air_add;
    private RadioButton air_mode_state;
    private View air_sub;
    private TextView air_temp_state;
    private RadioButton air_wind_state;
    private TextView air_setdef_temp;

    /**
     * Stays null until initData gets a non-null device. Every command sender checks it, so taps
     * before that only change the local selection or temperature.
     */
    private device curDev = null;

    private BlueAppliSettings mParent;

    /**
     * currTemperature starts at 25, but setView overwrites it with curDev.set_temp. Plus and minus
     * therefore step from the device's reported value, clamped to the 19..30 range below.
     */
    int defTmp = 25;//默认温度设置为25度
    int currTemperature = defTmp;
    int minTemp = 19;//最小温度设置为19度
    int maxTemp = 30;//最大温度设置为30度

    /**
     * Holds the last tapped fan button so the next tap can deselect it. setView clears selections
     * directly and does not reset this field.
     */
    View mAirWindLevelSelected;
    private OnClickListener mControlWindLevelOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mAirWindLevelSelected != null) {
                mAirWindLevelSelected.setSelected(false);
            }
            v.setSelected(true);
            mAirWindLevelSelected = v;
            // Codes match setView's air_speed switch: 1 low, 2 middle, 3 high, 4 auto.
            // air_wind_close has no case, so it sends "0". For example, tapping air_wind_low calls
            // appliControl(3, typeAddr, "1").
            String levl = "0";
            switch (v.getId()) {
                case R.id.air_wind_auto:
                    levl = "4";
                    break;
                case R.id.air_wind_high:
                    levl = "3";
                    break;
                case R.id.air_wind_low:
                    levl = "1";
                    break;
                case R.id.air_wind_middle:
                    levl = "2";
                    break;
                default:
                    break;
            }
            // The highlight above changes even when no command is sent because the parent or
            // device is missing.
            if (mParent != null && curDev != null) {
                //命令吗
                mParent.appliControl(3, curDev.getTypeAddr(), levl);
            }
        }
    };

    View mAirModeSeleted;
    private OnClickListener mControlModeOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mAirModeSeleted != null) {
                mAirModeSeleted.setSelected(false);
            }
            v.setSelected(true);
            mAirModeSeleted = v;
            // air_mode_cold has no case and falls through to "0", which setView maps back to the
            // cold button. Tapping air_mode_wet sends appliControl(4, typeAddr, "3").
            String levl = "0";
            switch (v.getId()) {
                case R.id.air_mode_auto:
                    levl = "4";
                    break;
                case R.id.air_mode_hot:
                    levl = "1";
                    break;
                case R.id.air_mode_wet:
                    levl = "3";
                    break;
                case R.id.air_mode_wind:
                    levl = "2";
                    break;
                default:
                    break;
            }
            if (mParent != null && curDev != null) {
                //命令吗
                mParent.appliControl(4, curDev.getTypeAddr(), levl);
            }
        }
    };

    /**
     * Sends the same action with a direction extra, through the local broadcast manager, to
     * whatever receiver listens for "action_change_fragment_index".
     */
    private BlueAppliGestureListener mGestureListener = new BlueAppliGestureListener() {
        public void moveNext() {
            Intent intent = new Intent("action_change_fragment_index");
            intent.putExtra("move_type_key", BlueAppliSettings.MOVE_TYPE_NEXT);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        public void movePrevions() {
            Intent intent = new Intent("action_change_fragment_index");
            intent.putExtra("move_type_key", BlueAppliSettings.MOVE_TYPE_PREVIOU);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BlueAppliAirFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        TkNetSocketOpt.ViperLogI(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The gesture helper is bound to this root view.
        View view = inflater.inflate(R.layout.blue_appli_air_item_grid, container, false);
        mGestureListenerUtil = new BlueAppliGestureListenerUtil(mGestureListener, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TkNetSocketOpt.ViperLogI(TAG, "onActivityCreated");

        // initView must run first, because initData(null) calls setAllEnable and clearText, which
        // use the found views. That call leaves the controls disabled with placeholder text.
        initView();

        initData(null);

        initListener();
    }


    @Override
    public void onStart() {
        super.onStart();
        // 注册: this fragment gets incoming device commands while it is started.
        ChatTransDataEventImpl.setmUdpHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TkNetSocketOpt.ViperLogI(TAG, "onResume");


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TkNetSocketOpt.ViperLogI(TAG, "onHiddenChanged");
    }


    /**
     * Undoes the onStart registration before super.onStop, so commands are not delivered to a
     * stopped fragment.
     */
    @Override
    public void onStop() {
        // 销毁
        ChatTransDataEventImpl.delmBLDDHHandler(this);
        super.onStop();
    }

    /**
     * getView() is non-null here only because this runs from onActivityCreated, after onCreateView
     * returned the layout. The five fan buttons share one listener and the five mode buttons share
     * another.
     */
    private void initView() {
        /**
         * Init Views
         */
        air_sub = getView().findViewById(R.id.air_sub);
        air_add = getView().findViewById(R.id.air_add);

        air_temp_state = (TextView) getView().findViewById(R.id.air_temp_state);
        air_setdef_temp = (TextView) getView().findViewById(R.id.air_setdef_temp);

        air_wind_state = (RadioButton) getView().findViewById(R.id.air_wind_state);
        air_mode_state = (RadioButton) getView().findViewById(R.id.air_mode_state);
        //最上面的4个不可点击
        air_temp_state.setClickable(false);
        air_setdef_temp.setClickable(false);

        air_wind_state.setClickable(false);
        air_mode_state.setClickable(false);

        air_wind_close = getView().findViewById(R.id.air_wind_close);
        air_wind_low = getView().findViewById(R.id.air_wind_low);
        air_wind_middle = getView().findViewById(R.id.air_wind_middle);
        air_wind_high = getView().findViewById(R.id.air_wind_high);
        air_wind_auto = getView().findViewById(R.id.air_wind_auto);

        air_wind_close.setOnClickListener(mControlWindLevelOnClickListener);
        air_wind_low.setOnClickListener(mControlWindLevelOnClickListener);
        air_wind_middle.setOnClickListener(mControlWindLevelOnClickListener);
        air_wind_high.setOnClickListener(mControlWindLevelOnClickListener);
        air_wind_auto.setOnClickListener(mControlWindLevelOnClickListener);

        air_mode_cold = getView().findViewById(R.id.air_mode_cold);
        air_mode_hot = getView().findViewById(R.id.air_mode_hot);
        air_mode_wind = getView().findViewById(R.id.air_mode_wind);
        air_mode_wet = getView().findViewById(R.id.air_mode_wet);
        air_mode_auto = getView().findViewById(R.id.air_mode_auto);


        air_mode_cold.setOnClickListener(mControlModeOnClickListener);
        air_mode_hot.setOnClickListener(mControlModeOnClickListener);
        air_mode_wind.setOnClickListener(mControlModeOnClickListener);
        air_mode_wet.setOnClickListener(mControlModeOnClickListener);
        air_mode_auto.setOnClickListener(mControlModeOnClickListener);

    }


    /**
     * Toggles only the input controls. The four display views keep their state and are made
     * non-clickable in initView.
     */
    void setAllEnable(boolean bln) {
        air_sub.setEnabled(bln);
        air_add.setEnabled(bln);

        air_wind_close.setEnabled(bln);
        air_wind_low.setEnabled(bln);
        air_wind_middle.setEnabled(bln);
        air_wind_high.setEnabled(bln);
        air_wind_auto.setEnabled(bln);

        air_mode_cold.setEnabled(bln);
        air_mode_hot.setEnabled(bln);
        air_mode_wind.setEnabled(bln);
        air_mode_wet.setEnabled(bln);
        air_mode_auto.setEnabled(bln);

    }

    /**
     * Placeholder text shown while no device state is known.
     */
    void clearText() {
        air_temp_state.setText("00");
        air_setdef_temp.setText("00");
        air_wind_state.setText("风速");
        air_mode_state.setText("模式");

    }

    /**
     * Must be called before state arrives. onRcvAppliState calls mParent without a null check
     * whenever the device lookup succeeds.
     */
    public void setContainer(BlueAppliSettings parent) {
        mParent = parent;
    }

    /**
     * A null argument disables and blanks the controls, then returns without changing curDev. A
     * device enables the controls and draws its stored state.
     */
    public void initData(device dev) {
        setAllEnable(dev != null);
        clearText();
        if (dev == null) {
            return;
        }
        curDev = dev;

        /*
         * 根据dev 确定 ui 控件

		 */
        setView();
    }

    private void initListener() {
        air_sub.setOnClickListener(this);
        air_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is not updated here; air_setdef_temp changes only when setView runs. For
        // example, at 19 a minus tap gives 18, which is clamped back to 19, and "19" is still
        // sent. At 25 a plus tap sends "26" with command 2.
        switch (v.getId()) {
            case R.id.air_sub:
                currTemperature--;
                if (currTemperature < minTemp) {
                    currTemperature = minTemp;
                }
                if (mParent != null && curDev != null) {
                    //命令吗
                    mParent.appliControl(2, curDev.getTypeAddr(), currTemperature + "");
                }
                break;
            case R.id.air_add:
                currTemperature++;
                if (currTemperature > maxTemp) {
                    currTemperature = maxTemp;
                }
                if (mParent != null && curDev != null) {
                    //命令吗
                    mParent.appliControl(2, curDev.getTypeAddr(), currTemperature + "");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRcvDeviceList(CmdBase cmdBase) {

    }

    @Override
    public void onRcvAppliState(final CmdBase cmdBase) {
        // A null command returns before the application's device cache is touched.
        if (cmdBase == null) {
            return;
        }
        // Every non-null command updates the shared device cache, even if it is not an air state.
        ViperApplication.getInstance().setDevAttrByCmdBase(cmdBase);
        if (!(cmdBase instanceof CmdStateAir)) {
            return;
        }
        final CmdStateAir stateAir = (CmdStateAir) cmdBase;
        // The main menu is refreshed for any known air device, not just the one shown here.
        device dev = ViperApplication.getInstance().getDevByTypeAddr(stateAir.type, stateAir.dev_addr);
        if (dev != null) {
            mParent.viewRefreshItems(dev);//更新主菜单的设备状态
        }
        if (curDev == null) {
            return;
        }
        // dev_addr and type are compared here; a state for another device still refreshes the
        // main menu but leaves this screen alone.
        if (!stateAir.dev_addr.equals(curDev.dev_addr) || stateAir.type != curDev.type) {
            return;
        }
        // Sets a static flag on SmartHomeImHelper. This happens only for a state that matches the
        // shown device.
        SmartHomeImHelper.hasResult = true;
        mParent.viewStateByCallBack(curDev);//更新副菜单

        // Fields are copied into curDev on the UI thread. setView then calls runOnUiThread again,
        // which runs at once when already on that thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAllEnable(true);
                curDev.isPowerOn = stateAir.isPowerOn;
                curDev.indoor_temp = stateAir.indoor_temp;

                curDev.set_temp = stateAir.set_temp;

                curDev.air_speed = stateAir.air_speed;

                curDev.air_mode = stateAir.air_mode;

                setView();
            }
        });
    }

    /**
     * Returns quietly if no device is set. Each redraw first clears every fan and mode selection
     * and then selects at most one of each.
     */
    public void setView() {
        if (curDev == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                Log.e("ME", "更新数据");
                boolean isPower = curDev.isPowerOn;

                // Syncing currTemperature here makes the next plus or minus tap start from the
                // device's set temperature.
                currTemperature = curDev.set_temp;
                // %02d pads single digits, so a set temperature of 7 shows as "07", matching the
                // "00" placeholder width.
                air_setdef_temp.setText(String.format("%02d", curDev.set_temp));
                air_temp_state.setText(String.format("%02d", curDev.indoor_temp));
                air_wind_state.setText(curDev.getAirSpeedChinese());
                air_mode_state.setText(curDev.getAirModeChinese());

                air_wind_close.setSelected(false);
                air_wind_low.setSelected(false);
                air_wind_middle.setSelected(false);
                air_wind_high.setSelected(false);
                air_wind_auto.setSelected(false);

                air_mode_cold.setSelected(false);
                air_mode_hot.setSelected(false);
                air_mode_wind.setSelected(false);
                air_mode_wet.setSelected(false);
                air_mode_auto.setSelected(false);

                // Speed 0 selects nothing, so air_wind_close is never highlighted by a redraw. Any
                // code outside 0..4 also leaves all fan buttons unselected.
                switch (curDev.air_speed) {
                    case 0:
                        break;
                    case 1:
                        air_wind_low.setSelected(true);
                        break;
                    case 2:
                        air_wind_middle.setSelected(true);
                        break;
                    case 3:
                        air_wind_high.setSelected(true);
                        break;
                    case 4:
                        air_wind_auto.setSelected(true);
                        break;
                    default:
                        break;
                }

                // Mode codes 0..4 map to cold, hot, wind, wet and auto. Any other value leaves
                // every mode button unselected.
                switch (curDev.air_mode) {
                    case 0:
                        air_mode_cold.setSelected(true);
                        break;
                    case 1:
                        air_mode_hot.setSelected(true);
                        break;
                    case 2:
                        air_mode_wind.setSelected(true);
                        break;
                    case 3:
                        air_mode_wet.setSelected(true);
                        break;
                    case 4:
                        air_mode_auto.setSelected(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * This and the remaining callbacks are empty: online, warning, alarm, control result, power
     * and scene commands do nothing on this screen.
     */
    @Override
    public void onRcvOnline(CmdBase cmdBase) {

    }

    @Override
    public void onRcvWarning(CmdBase cmdBase) {

    }

    @Override
    public void onRcvAlerm(CmdBase cmdBase) {

    }

    @Override
    public void dealDataForBLDDHControl(String act, ISO8583BaseResultModel resultModel) {

    }

    @Override
    public void onRcvPower(CmdBase cmdBase) {

    }

    @Override
    public void onRcvSceneSelect(CmdBase cmdBase) {

    }


}
