/*
 * Carries one device record as mutable data: string identifiers, keys, names and times, plus a
 * boolean Status and an int DevType, each with a plain getter and setter and no validation or
 * conversion.
 */
package com.taldera.o2o.utils.wifiair;

/**
 * Fields are capitalized, but JavaBeans naming derives property names from the accessors.
 * getDeviceID gives a property deviceID, while getID gives ID, so tools that match by field name
 * and tools that match by accessor see different names.
 */
public class DevBean {

    private String ID;
    private String DeviceID;        //sub_dev_tid
    private String ProdPubKey;
    private String ParentDeviceID;      //主设备id
    private String InDoorDeviceID;  //唯一设备ID
    private String CommunityID;
    /**
     * CreateTime and UpdateTime are Strings, so their format is whatever the setter received.
     * Nothing here parses, compares or orders them.
     */
    private String CreateTime;     //创建时间
    private String DeviceName;     //子设备名称string
    private String DeviceDefineName;    //设备种类string
    private String Mobile;
    private String BindKey;
    private String CtrlKey;

    private String UpdateTime;
    /**
     * A primitive boolean defaults to false, so a record whose Status was never set reads as false
     * from isStatus.
     */
    private boolean Status;
    /**
     * Defaults to 0, and setDevType accepts any int without checking it against a set of allowed
     * values.
     */
    private int DevType;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getDevType() {
        return DevType;
    }

    public void setDevType(int DevType) {
        this.DevType = DevType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public String getProdPubKey() {
        return ProdPubKey;
    }

    public void setProdPubKey(String ProdPubKey) {
        this.ProdPubKey = ProdPubKey;
    }

    public String getParentDeviceID() {
        return ParentDeviceID;
    }

    public void setParentDeviceID(String ParentDeviceID) {
        this.ParentDeviceID = ParentDeviceID;
    }

    public String getInDoorDeviceID() {
        return InDoorDeviceID;
    }

    public void setInDoorDeviceID(String InDoorDeviceID) {
        this.InDoorDeviceID = InDoorDeviceID;
    }

    public String getCommunityID() {
        return CommunityID;
    }

    public void setCommunityID(String CommunityID) {
        this.CommunityID = CommunityID;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean Status) {
        this.Status = Status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getDeviceDefineName() {
        return DeviceDefineName;
    }

    public void setDeviceDefineName(String DeviceDefineName) {
        this.DeviceDefineName = DeviceDefineName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getBindKey() {
        return BindKey;
    }

    public void setBindKey(String BindKey) {
        this.BindKey = BindKey;
    }

    public String getCtrlKey() {
        return CtrlKey;
    }

    public void setCtrlKey(String CtrlKey) {
        this.CtrlKey = CtrlKey;
    }
}
