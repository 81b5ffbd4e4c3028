/*
 * Contract between BlueAppliSettings and its appliance panels: the container registers through
 * setContainer, supplies the device to show through initData, and forwards received commands to
 * the onRcv methods.
 */
package com.taldera.o2o.fragment.blddh;

import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;

import net.ralvolio.mobileimsdk.android.bean.CmdBase;

public interface IAppliInitData {
    void initData(device dev);

    void dealDataForBLDDHControl(String addrType, ISO8583BaseResultModel result);

    void onRcvPower(CmdBase power);

    void onRcvWarning(CmdBase warning);

    void onRcvOnline(CmdBase online);

    void onRcvAlerm(CmdBase alerm);

    void onRcvSceneSelect(CmdBase return_statePy);

    void onRcvDeviceList(CmdBase deviceList);

    void onRcvAppliState(CmdBase return_statePy);

    void setContainer(BlueAppliSettings appliSettings);
}
