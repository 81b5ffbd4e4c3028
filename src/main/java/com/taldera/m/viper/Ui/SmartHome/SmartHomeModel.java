/*
 * Serializable data holder for the smart-home screen: network flags, an access token, the area
 * name and lists of devices, records, videos, switch and fresh-air scenes and ZigBee devices. All
 * are read and written through plain getters and setters that store and return the list references
 * as given, with no checks.
 */
package com.taldera.m.viper.Ui.SmartHome;

import com.taldera.o2o.model.act.BaseActModel;

import java.io.Serializable;
import java.util.List;

public class SmartHomeModel extends BaseActModel implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized under the old id fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private boolean isLAN;
    private boolean isWLAN;
    /**
     * isShow is a String despite its is prefix, so callers compare its content rather than testing
     * it as a boolean.
     */
    private String isShow;

    private String accessToken;
    private String area_name;

    /**
     * is_exists_bingdev, user_bind_sq_status and ec_result have no accessors in this class; they
     * travel with Java serialization of the object, but this class offers no other way to read or
     * set them.
     */
    private int is_exists_bingdev;
    private int user_bind_sq_status;
    private List<ZigBeeDevice> zigbeelist;
    private List<SmartHomeDevice> devices;
    /**
     * Record entries live in the field named razor and are exposed as getRazor and setRazor.
     */
    private List<SmartHomeRecord> razor;
    private List<SmartHomeVideo> videos;
    /**
     * switchs and xinfeng share the SmartHomeContextualModel element type, the same type the
     * switch adapters render.
     */
    private List<SmartHomeContextualModel> switchs;
    private List<SmartHomeContextualModel> xinfeng;

    private Ec_result ec_result;

    public List<SmartHomeVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<SmartHomeVideo> videos) {
        this.videos = videos;
    }

    public List<SmartHomeContextualModel> getSwitchs() {
        return switchs;
    }

    public void setSwitchs(List<SmartHomeContextualModel> switchs) {
        this.switchs = switchs;
    }

    public List<SmartHomeContextualModel> getXinfeng() {
        return xinfeng;
    }

    public void setXinfeng(List<SmartHomeContextualModel> xinfeng) {
        this.xinfeng = xinfeng;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public List<SmartHomeDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<SmartHomeDevice> devices) {
        this.devices = devices;
    }

    public boolean isLAN() {
        return isLAN;
    }

    public void setLAN(boolean isLAN) {
        this.isLAN = isLAN;
    }

    public boolean isWLAN() {
        return isWLAN;
    }

    public void setWLAN(boolean isWLAN) {
        this.isWLAN = isWLAN;
    }

    public List<SmartHomeRecord> getRazor() {
        return razor;
    }

    public void setRazor(List<SmartHomeRecord> razor) {
        this.razor = razor;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public List<ZigBeeDevice> getZigbeelist() {
        return zigbeelist;
    }

    public void setZigbeelist(List<ZigBeeDevice> zigbeelist) {
        this.zigbeelist = zigbeelist;
    }
}
