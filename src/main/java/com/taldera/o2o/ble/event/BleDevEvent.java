/*
 * Plain value object bundling two ints and five strings into one event. Every field is public and
 * mutable, the constructor copies its seven arguments in order, and toString renders all of them
 * for logging. Nothing is validated, so null strings pass straight through.
 */
package com.taldera.o2o.ble.event;

public class BleDevEvent {

    public int froomType;

    public String address;
    public String usergroup_code;
    public String doorGroup;
    public String door_code;
    public String action;
    public int doorPosition;

    public BleDevEvent(int froomType, String address, String usergroup_code, String doorGroup, String door_code, String action, int doorPosition) {
        this.froomType = froomType;
        this.address = address;
        this.usergroup_code = usergroup_code;
        this.doorGroup = doorGroup;
        this.door_code = door_code;
        this.action = action;
        this.doorPosition = doorPosition;
    }

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, and a null field prints as the text null
        // inside them.
        return "BleDevEvent{" +
                "froomType='" + froomType + '\'' +
                "address='" + address + '\'' +
                ", usergroup_code='" + usergroup_code + '\'' +
                ", doorGroup='" + doorGroup + '\'' +
                ", door_code='" + door_code + '\'' +
                ", action='" + action + '\'' +
                ", doorPosition=" + doorPosition +
                '}';
    }

}
