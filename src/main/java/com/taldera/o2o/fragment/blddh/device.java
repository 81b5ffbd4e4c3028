/*
 * Holds one device's identity (type and address) and its last known state. Helpers build its
 * "type_addr" key and turn speed and mode codes into Chinese labels.
 */
package com.taldera.o2o.fragment.blddh;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class device {
    @SerializedName("type")
    public int type = 0;
    @SerializedName("dev_addr")
    public String dev_addr = "";
    @SerializedName("dev_name")
    public String dev_name = "";
    /**
     * Only changed here by resetOfflineTry, which sets it back to 0.
     */
    public int offlineTryCount = 0;

    public boolean isOnline = false;
    public boolean isPowerOn = false;
    public int indoor_temp = 0;
    public int set_temp = 0;
    public int air_speed = 0;
    public int air_mode = 0;
    public boolean fd_mode = false;
    public int xf_speed = 0;

    public device() {
    }

    public device(int type, String dev_addr, String dev_name, boolean isOnline, boolean isPowerOn) {
        this.type = type;
        this.dev_addr = dev_addr;
        this.dev_name = dev_name;
        this.isOnline = isOnline;
        this.isPowerOn = isPowerOn;
    }

    /**
     * This constructor leaves type at 0.
     */
    public device(String dev_addr, String dev_name, boolean isOnline, boolean isPowerOn) {
        this.dev_addr = dev_addr;
        this.dev_name = dev_name;
        this.isOnline = isOnline;
        this.isPowerOn = isPowerOn;
    }

    public device(int type, String dev_addr, String dev_name) {
        this(type, dev_addr, dev_name, false, false);
    }

    /**
     * Returns false for null or empty input; otherwise the key must equal getTypeAddr exactly.
     */
    public boolean isMatchDev(String typeAddr) {
        if (TextUtils.isEmpty(typeAddr)) {
            return false;
        }

        return typeAddr.equals(getTypeAddr());
    }

    public String getTypeAddr(){
       // Type 5 with address "01" gives "5_01".
       return type+"_"+dev_addr;
    }

    public String getAirSpeedChinese() {
        // Codes 1 to 4 map to low, medium, high and auto; any other value gives "".
        return air_speed == 3 ? "高速" : air_speed == 2 ? "中速" : air_speed == 1 ? "低速" : air_speed == 4 ? "自动" : "";
    }

    public String getAirModeChinese() {
        // Codes 0 to 5 map to cool, heat, fan, dry, auto and off; any other value gives the
        // generic mode caption.
        return air_mode == 0 ? "制冷" : air_mode == 1 ? "制热" : air_mode == 2 ? "送风" : air_mode == 3 ? "除湿" : air_mode == 4 ? "自动" : air_mode == 5 ? "关机" : "模式";
    }

    public String getXfSpeedChinese() {
        return xf_speed == 3 ? "高速" : xf_speed == 2 ? "中速" : xf_speed == 1 ? "低速" : xf_speed == 4 ? "自动" : "";
    }

    public void resetOfflineTry() {
        offlineTryCount = 0;
    }
}
