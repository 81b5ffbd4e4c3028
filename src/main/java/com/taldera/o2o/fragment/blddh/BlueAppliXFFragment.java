/*
 * Fragment panel for one device's fan speed: it shows the current speed and four speed buttons,
 * and a click sends a control request through the parent BlueAppliSettings. onActivityCreated
 * first looks up the views, then starts with no device so the buttons are disabled, then attaches
 * the click listeners. The parent registers itself via setContainer and hands over a device via
 * initData. State pushes reach onRcvAppliState, which copies power and speed into curDev and
 * redraws through setView on the UI thread. Swipes on the root view become local broadcasts asking
 * the parent to switch panels.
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
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListener;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListenerUtil;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdStateXf;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;

public class BlueAppliXFFragment extends Fragment implements IAppliInitData, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "BlueAppliXFFragment";
    /**
     * Device currently shown. It is null until initData gets a non-null device, and it is read by
     * the click listener, the state callback and setView.
     */
    private device curDev = null;
    private RadioButton xf_state;
    private View xf_low, xf_middle, xf_high, xf_auto;
    /**
     * Parent container that sends control commands and refreshes its items; it is set through
     * setContainer, and clicks send nothing while it is null.
     */
    private BlueAppliSettings mParent;
    private Activity mContext;
    /**
     * Last clicked speed button, kept so the next click can clear its selected state.
     */
    private View mSelectView;
    private BlueAppliGestureListenerUtil mGestureListenerUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = getActivity();
        TkNetSocketOpt.ViperLogI(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.blue_appli_xf_item_grid, container, false);
        // Gesture detection is attached to the inflated root view, so swipes anywhere on the panel
        // reach mGestureListener.
        mGestureListenerUtil = new BlueAppliGestureListenerUtil(mGestureListener, v);
        return v;

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TkNetSocketOpt.ViperLogI(TAG, "onActivityCreated");
        // initView must run first because initData and initListener use the view fields it fills.
        initView();
        initData(null);
        initListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment for incoming device data while started; onStop removes it.
        ChatTransDataEventImpl.setmUdpHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TkNetSocketOpt.ViperLogI(TAG, "onResume");
    }

    @Override
    public void onStop() {
        ChatTransDataEventImpl.delmBLDDHHandler(this);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TkNetSocketOpt.ViperLogI(TAG, "onHiddenChanged");
    }

    /**
     * Switches all four speed buttons together; the xf_state label is left as it is.
     */
    void setAllEnable(boolean enable) {
        xf_low.setEnabled(enable);
        xf_middle.setEnabled(enable);
        xf_high.setEnabled(enable);
        xf_auto.setEnabled(enable);
    }

    private void initView() {
        xf_state = (RadioButton) getView().findViewById(R.id.xf_state);
        // xf_state only displays the current speed text, so taps on it are turned off.
        xf_state.setClickable(false);
        xf_low = getView().findViewById(R.id.xf_low);
        xf_middle = getView().findViewById(R.id.xf_middle);
        xf_high = getView().findViewById(R.id.xf_high);
        xf_auto = getView().findViewById(R.id.xf_auto);
    }


    void clearText() {
        xf_state.setText("风速");
    }

    @Override
    public void setContainer(BlueAppliSettings setting) {
        this.mParent = setting;
    }

    @Override
    public void initData(device dev) {
        // A null device disables the buttons, resets the label and returns without changing
        // curDev; a non-null one becomes curDev and is drawn.
        if (dev == null) {
            setAllEnable(false);
        } else {
            setAllEnable(true);
        }
        clearText();
        if (dev == null) return;
        curDev = dev;
        setView();
    }

    private View.OnClickListener mWindLevelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only one speed button shows as selected: the previous one is cleared before the
            // clicked one is marked.
            if (mSelectView != null) {
                mSelectView.setSelected(false);
            }
            v.setSelected(true);
            mSelectView = v;
            // Maps the clicked button to the level string sent to the device, e.g. xf_middle gives
            // "2" and xf_auto gives "4"; "0" stays only for an unmatched id.
            String windLevel = "0";
            switch (v.getId()){
                case R.id.xf_auto:
                    windLevel = "4";
                    break;
                case R.id.xf_high:
                    windLevel = "3";
                    break;
                case R.id.xf_middle:
                    windLevel = "2";
                    break;
                case R.id.xf_low:
                    windLevel = "1";
                    break;
            }
            // Nothing is sent until both parent and device are set; the device is named by its
            // type_addr key, such as "5_01".
            if (mParent != null && curDev != null){
                mParent.appliControl(2,curDev.getTypeAddr(),windLevel);
            }
        }
    };

    private void initListener() {
        xf_auto.setOnClickListener(mWindLevelOnClickListener);
        xf_low.setOnClickListener(mWindLevelOnClickListener);
        xf_middle.setOnClickListener(mWindLevelOnClickListener);
        xf_high.setOnClickListener(mWindLevelOnClickListener);
    }

    @Override
    public void dealDataForBLDDHControl(String addrType, ISO8583BaseResultModel result) {

    }

    @Override
    public void onRcvPower(CmdBase power) {

    }

    @Override
    public void onRcvWarning(CmdBase warning) {

    }

    @Override
    public void onRcvOnline(CmdBase online) {

    }

    @Override
    public void onRcvAlerm(CmdBase alerm) {
    }

    @Override
    public void onRcvSceneSelect(CmdBase return_statePy) {
    }

    @Override
    public void onRcvDeviceList(CmdBase deviceList) {

    }

    private BlueAppliGestureListener mGestureListener = new BlueAppliGestureListener() {
        @Override
        public void movePrevions() {
            // Both directions send the same local broadcast action and differ only in the
            // move_type_key extra.
            Intent intent = new Intent("action_change_fragment_index");
            intent.putExtra("move_type_key", BlueAppliSettings.MOVE_TYPE_PREVIOU);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }

        @Override
        public void moveNext() {

            Intent intent = new Intent("action_change_fragment_index");
            intent.putExtra("move_type_key", BlueAppliSettings.MOVE_TYPE_NEXT);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    };

    @Override
    public void onRcvAppliState(CmdBase return_statePy) {
        // A null state skips the global device update and then also returns at the CmdStateXf
        // check below.
        if (return_statePy == null) {
            //数据異常
        } else {
            ViperApplication.getInstance().setDevAttrByCmdBase(return_statePy);
        }
        if (!(return_statePy instanceof CmdStateXf)) {

            return;
        }
        final CmdStateXf stateXf = (CmdStateXf) return_statePy;
        // The parent's item for the reporting device is refreshed even when it is not the device
        // shown here.
        device dev = ViperApplication.getInstance().getDevByTypeAddr(stateXf.type, stateXf.dev_addr);
        if (dev != null) {
            mParent.viewRefreshItems(dev);
        }
        if (curDev == null) {
            return;
        }
        // Matches on type and dev_addr, so only a state for this panel's device updates it.
        if (!stateXf.dev_addr.equals(curDev.dev_addr) || stateXf.type != curDev.type) {
            return;
        }
        // Marks that a result arrived and lets the parent update its view of curDev before this
        // panel redraws.
        SmartHomeImHelper.hasResult = true;
        mParent.viewStateByCallBack(curDev);

        // Power and speed are copied into curDev inside this Runnable, so the setView call after
        // them draws the new values.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAllEnable(true);
                curDev.isPowerOn = stateXf.isPowerOn;
                curDev.xf_speed = stateXf.xf_speed;
                setView();
            }
        });
    }

    public void setView() {
        // Does nothing without a device; otherwise it posts a redraw of the label and button
        // selection to the UI thread.
        if (curDev == null) return;
        Log.e("ME", "更新数据");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean power = curDev.isPowerOn;
                //更新数据
                xf_state.setText(curDev.getXfSpeedChinese());
                // All buttons are cleared first, then at most one is selected: 1 low, 2 middle, 3
                // high, 4 auto; any other value, such as 0, leaves none selected and an empty
                // label.
                xf_low.setSelected(false);
                xf_middle.setSelected(false);
                xf_high.setSelected(false);
                xf_auto.setSelected(false);
                if (curDev.xf_speed == 3) {
                    xf_high.setSelected(true);
                } else if (curDev.xf_speed == 2) {
                    xf_middle.setSelected(true);
                } else if (curDev.xf_speed == 1) {
                    xf_low.setSelected(true);
                } else if (curDev.xf_speed == 4) {
                    xf_auto.setSelected(true);
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
