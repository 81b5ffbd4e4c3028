/*
 * Displays and controls one temperature device. The panel shows indoor temperature, set
 * temperature and anti-freeze state, and its buttons send temperature steps and anti-freeze on/off
 * requests through the parent BlueAppliSettings via appliControl. onActivityCreated binds the
 * views, calls initData(null) so the controls start disabled with placeholder text, then wires the
 * clicks; a later initData call with a device enables them and draws its state. State commands
 * arrive in onRcvAppliState while the fragment is registered with ChatTransDataEventImpl between
 * onStart and onStop, and matching ones are copied into curDev and redrawn by setView.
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
import android.widget.Button;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeImHelper;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.dialog.CommonDialog;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListener;
import com.taldera.o2o.fragment.blddh.util.BlueAppliGestureListenerUtil;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;
import net.ralvolio.mobileimsdk.android.bean.CmdStateDn;
import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;

public class BlueAppliDNFragment extends Fragment implements IAppliInitData, View.OnClickListener {

    private static final String TAG = "BlueAppliDNFragment";

    private Activity mContext;

    private View dn_sub;
    private View dn_add;
    private TextView dn_temp_state;
    private TextView dn_setdef_temp;
    private TextView dn_fd_state;

    private Button dn_mode_fd_open;
    private Button dn_mode_fd_close;


    private BlueAppliSettings mParent;

    /**
     * The device being shown. It stays null until initData receives one, and every control request
     * and setView redraw is skipped while it is null.
     */
    private device curDev = null;


    /**
     * Step state for the set-point buttons. currTemperature starts at defTmp (25) and is clamped
     * to minTemp..maxTemp (5..35) on each press, and setView overwrites it with the device's
     * set_temp.
     */
    int defTmp = 25;
    int currTemperature = defTmp;
    int minTemp = 5;
    int maxTemp = 35;

    /**
     * Swipe callbacks broadcast a local action_change_fragment_index intent carrying the move
     * direction, which leaves page switching to whichever receiver handles that action.
     */
    private BlueAppliGestureListener mGestureListener = new BlueAppliGestureListener() {
        @Override
        public void movePrevions() {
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
    private BlueAppliGestureListenerUtil mGestureListenerUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        TkNetSocketOpt.ViperLogI(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.blue_appli_dn_item_grid, container, false);
        mGestureListenerUtil = new BlueAppliGestureListenerUtil(mGestureListener, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TkNetSocketOpt.ViperLogI(TAG, "onActivityCreated");
        initView();
        // Passing null disables the buttons and shows placeholder text until a real device is
        // supplied.
        initData(null);
        initListener();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment to receive device commands. onStop removes it, so state updates
        // reach this panel only while the fragment is started.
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


    @Override
    public void onStop() {
        ChatTransDataEventImpl.delmBLDDHHandler(this);
        super.onStop();
    }


    /**
     * Left empty, so ISO 8583 control results have no effect on this panel.
     */
    @Override
    public void dealDataForBLDDHControl(String appFuncType, ISO8583BaseResultModel iso8583BaseResultModel) {

    }


    private void initView() {
        dn_sub = getView().findViewById(R.id.dn_sub);
        dn_add = getView().findViewById(R.id.dn_add);
        dn_temp_state = (TextView) getView().findViewById(R.id.dn_temp_state);
        dn_setdef_temp = (TextView) getView().findViewById(R.id.dn_setdef_temp);
        dn_fd_state = (TextView) getView().findViewById(R.id.dn_fd_state);


        dn_mode_fd_open = (Button) getView().findViewById(R.id.dn_mode_fd_open);
        dn_mode_fd_close = (Button) getView().findViewById(R.id.dn_mode_fd_close);
        // The status labels only display values, so they are made non-clickable.
        dn_temp_state.setClickable(false);
        dn_setdef_temp.setClickable(false);
        dn_fd_state.setClickable(false);

    }

    /**
     * Enables or disables the four buttons that send requests and leaves the status labels
     * unchanged.
     */
    void setAllEnable(boolean isEnable) {
        dn_sub.setEnabled(isEnable);
        dn_add.setEnabled(isEnable);
        dn_mode_fd_open.setEnabled(isEnable);
        dn_mode_fd_close.setEnabled(isEnable);


    }

    /**
     * Resets the labels to placeholders so values from an earlier device are not shown while a new
     * one loads or when none is set.
     */
    void clearText() {
        dn_temp_state.setText("00");
        dn_setdef_temp.setText("00");
        dn_fd_state.setText("防冻模式");

    }


    @Override
    public void setContainer(BlueAppliSettings parent) {
        mParent = parent;
    }

    @Override
    public void initData(device dev) {
        // The enabled state follows whether a device was given. The text is cleared before the
        // null check, so passing null also wipes the display.
        setAllEnable(dev != null);
        clearText();
        if (dev == null) {
            return;
        }
        curDev = dev;
        setView();
    }

    private void initListener() {
        dn_sub.setOnClickListener(this);
        dn_add.setOnClickListener(this);
        dn_mode_fd_open.setOnClickListener(this);
        dn_mode_fd_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e(TAG, "checkedId" + id);
        // Turning on anti-freeze mode asks for confirmation first
        if (id == R.id.dn_mode_fd_open) {
            // The request is sent only from the dialog's right button; the left button just closes
            // the dialog.
            final CommonDialog dialog = new CommonDialog(mContext);
            dialog.setTitle("操作确认");
            dialog.setMsg("温控器处于关机状态时，当室温低于5℃温控器自动开机制热，打开供热设备；当室温升高到7℃温控器自动关机。");
            dialog.setChecked(false, false);
            dialog.leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mParent != null && curDev != null) {
                        mParent.appliControl(3, curDev.getTypeAddr(), "1");
                    }
                    dialog.cancel();
                }
            });
            dialog.show();
            return;
        }
        switch (id) {
            case R.id.dn_sub: {
                // For example, at 5 a press gives 4, which is clamped back to 5, and "5" is still
                // sent as the value string with appliControl type 2.
                currTemperature--;
                if (currTemperature < minTemp) {
                    currTemperature = minTemp;
                }
                if (mParent != null && curDev != null) {
                    mParent.appliControl(2, curDev.getTypeAddr(), currTemperature + "");

                }
            }
            break;
            case R.id.dn_add: {
                currTemperature++;
                if (currTemperature > maxTemp) {
                    currTemperature = maxTemp;
                }

                if (mParent != null && curDev != null) {
                    mParent.appliControl(2, curDev.getTypeAddr(), currTemperature + "");

                }
            }
            break;
            case R.id.dn_mode_fd_open: {

                if (mParent != null && curDev != null) {
                    mParent.appliControl(3, curDev.getTypeAddr(), "1");
                }

            }
            break;
            // Anti-freeze off is sent directly with "0", without a confirmation dialog.
            case R.id.dn_mode_fd_close: {

                if (mParent != null && curDev != null) {
                    mParent.appliControl(3, curDev.getTypeAddr(), "0");

                }
            }
            break;
            default:
                break;
        }


    }

    @Override
    public void onRcvAppliState(final CmdBase mcb) {
        if (mcb == null) {
            return;
        }
        // Every non-null command updates the application's device store first, including command
        // types this panel otherwise ignores.
        ViperApplication.getInstance().setDevAttrByCmdBase(mcb);
        if (!(mcb instanceof CmdStateDn)) {
            return;
        }

        final CmdStateDn stateDn = (CmdStateDn) mcb;
        // Any state for a known device refreshes the parent's items, even when it is not the
        // device shown here.
        device dnDevice = ViperApplication.getInstance().getDevByTypeAddr(stateDn.type, stateDn.dev_addr);
        if (dnDevice != null) {
            mParent.viewRefreshItems(dnDevice);

        }
        if (curDev == null) {
            return;
        }
        // Only state with the same address and type as curDev updates this panel.
        if(!stateDn.dev_addr.equals(curDev.dev_addr) || stateDn.type != curDev.type){
            return;
        }

        // Sets the shared static flag SmartHomeImHelper.hasResult before the parent is asked to
        // refresh from curDev.
        SmartHomeImHelper.hasResult = true;
        mParent.viewStateByCallBack(curDev);
        // curDev is updated inside this UI-thread runnable, and setView then posts its own
        // runnable, so the labels are drawn after these fields are set.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setAllEnable(true);
                curDev.isPowerOn = stateDn.isPowerOn;
                curDev.indoor_temp = stateDn.indoor_temp;
                curDev.set_temp = stateDn.set_temp;
                curDev.fd_mode = stateDn.fd_mode;
                setView();
            }
        });


    }

    /**
     * Posts the label updates to the UI thread through runOnUiThread, so callers on other threads
     * do not touch the views directly.
     */
    public void setView() {
        if (curDev == null) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isPowerOn = curDev.isPowerOn;
                // Syncing currTemperature here makes the next +/- press step from the device's
                // reported set point rather than from the last local value.
                currTemperature = curDev.set_temp;
                // %02d pads single digits, so 7 shows as 07. Values with three or more digits and
                // negatives such as -5 print without padding.
                dn_setdef_temp.setText(String.format("%02d",curDev.set_temp));
                dn_temp_state.setText(String.format("%02d",curDev.indoor_temp));
                String fdMode = "防冻关闭";
                if (curDev.fd_mode) {
                    fdMode = "防冻开启";
                }
                dn_fd_state.setText(fdMode);



            }
        });


    }

    /**
     * The remaining callbacks are empty, so alarms, warnings, power, online status, device lists
     * and scene selections have no effect on this panel.
     */
    @Override
    public void onRcvAlerm(CmdBase mcb) {

    }

    @Override
    public void onRcvWarning(CmdBase mcb) {

    }

    @Override
    public void onRcvPower(CmdBase mcb) {

    }

    @Override
    public void onRcvOnline(CmdBase mcb) {

    }

    @Override
    public void onRcvDeviceList(CmdBase mcb) {

    }

    @Override
    public void onRcvSceneSelect(CmdBase mcb) {

    }
}
