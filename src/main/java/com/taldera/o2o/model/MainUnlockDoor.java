/*
 * Holds one door record and derives seven unlock-method flags from its function list. The getters
 * for online, Bluetooth and Wifi call initAuth, which scans the list once and turns on a flag for
 * each function ID "1" to "7". getAuthFunc and setAuthFunc turn the same flags into and out of a
 * seven-character '1'/'0' string in a fixed order. getAuthFunc does not call initAuth, so it
 * reports only flags already set by a getter or by setAuthFunc.
 */
package com.taldera.o2o.model;

import android.text.TextUtils;

import java.util.List;

public class MainUnlockDoor {

    public String door_id;
    public String usergroup_code;
    public String doorGroup;
    public String door_code;
    public String addr;
    public String addrset;
    public List<MainUnlockDoorFunc> userDoorFunctionList;

    private boolean isOnlineDevice;//在线开门
    private boolean isBleDevice;//蓝牙开门
    private boolean isMMDevice;//短信开门
    private boolean isSWDevice;//摇一摇开门
    private boolean isNFCDevice;//NFC开门
    private boolean isEWMDevice;//二维码开门
    private boolean isWifiDevice;//Wifi开门

    /**
     * Makes initAuth scan the list at most once per object.
     */
    private boolean isInitFunc = false;//是否初始化

    public boolean getIsOnline() {
        initAuth();
        return isOnlineDevice;
    }

    public boolean getIsBle() {
        initAuth();
        return isBleDevice;
    }

    public boolean getIsWifi() {
        initAuth();
        return isWifiDevice;
    }

    public void initAuth() {
        if (isInitFunc) {
            return;
        }
        // Set before the empty-list check, so a null or empty list also counts as done and all
        // flags stay false.
        isInitFunc = true;
        if (userDoorFunctionList == null || userDoorFunctionList.size() <= 0) {
            return;
        }

        for (MainUnlockDoorFunc func : userDoorFunctionList) {
            // Entries with no ID and IDs outside "1"–"7" are ignored. Duplicates do no harm
            // because flags are only ever set to true.
            if (TextUtils.isEmpty(func.DoorFunctionID)) {
                continue;
            }
            if (func.DoorFunctionID.equals("1")) {
                isOnlineDevice = true;
            } else if (func.DoorFunctionID.equals("2")) {
                isBleDevice = true;
            } else if (func.DoorFunctionID.equals("3")) {
                isMMDevice = true;
            } else if (func.DoorFunctionID.equals("4")) {
                isSWDevice = true;
            } else if (func.DoorFunctionID.equals("5")) {
                isNFCDevice = true;
            } else if (func.DoorFunctionID.equals("6")) {
                isEWMDevice = true;
            } else if (func.DoorFunctionID.equals("7")) {
                isWifiDevice = true;
            }

        }
    }

    /**
     * 获取权限列表（字符串）
     */
    public String getAuthFunc() {
        // Position i holds flag i in the order online, BLE, SMS, shake, NFC, QR code, Wifi. Only
        // online and Wifi gives "1000001". The "" pieces make each char join a String rather than
        // adding char codes.
        return (isOnlineDevice ? '1' : '0') + "" + (isBleDevice ? '1' : '0') + "" +
                (isMMDevice ? '1' : '0') + "" + (isSWDevice ? '1' : '0') + "" +
                (isNFCDevice ? '1' : '0') + "" + (isEWMDevice ? '1' : '0') + "" +
                (isWifiDevice ? '1' : '0');
    }

    /**
     * 设置权限列表（字符串）
     */
    public void setAuthFunc(String authFunc) {
        if (TextUtils.isEmpty(authFunc)) {
            return;
        }
        // A shorter string updates only the leading flags: "01" clears online, sets BLE and leaves
        // the other five unchanged. Any character other than '1' clears its flag.
        if (authFunc.length() > 0) {
            isOnlineDevice = authFunc.charAt(0) == '1';
        }

        if (authFunc.length() > 1) {
            isBleDevice = authFunc.charAt(1) == '1';
        }

        if (authFunc.length() > 2) {
            isMMDevice = authFunc.charAt(2) == '1';
        }

        if (authFunc.length() > 3) {
            isSWDevice = authFunc.charAt(3) == '1';
        }

        if (authFunc.length() > 4) {
            isNFCDevice = authFunc.charAt(4) == '1';
        }

        if (authFunc.length() > 5) {
            isEWMDevice = authFunc.charAt(5) == '1';
        }

        if (authFunc.length() > 6) {
            isWifiDevice = authFunc.charAt(6) == '1';
        }
    }

    @Override
    public String toString() {
        return "MainUnlockDoor{" +
                "door_id='" + door_id + '\'' +
                ", usergroup_code='" + usergroup_code + '\'' +
                ", doorGroup='" + doorGroup + '\'' +
                ", door_code='" + door_code + '\'' +
                ", addr='" + addr + '\'' +
                ", addrset='" + addrset + '\'' +
                ", userDoorFunctionList=" + userDoorFunctionList +
                ", isOnlineDevice=" + isOnlineDevice +
                ", isBleDevice=" + isBleDevice +
                ", isMMDevice=" + isMMDevice +
                ", isSWDevice=" + isSWDevice +
                ", isNFCDevice=" + isNFCDevice +
                ", isEWMDevice=" + isEWMDevice +
                ", isWifiDevice=" + isWifiDevice +
                ", isInitFunc=" + isInitFunc +
                '}';
    }
}
