/*
 * Plain value object reporting an outcome: a success flag plus an int source and door identifiers,
 * all public fields set by the constructor. isSuc and setSuc read and write the same public flag
 * field, so a write through either route is seen by the other.
 */
package com.taldera.o2o.ble.event;

public class BleResultEvent {

    public boolean isSuc;

    public int fromType;

    public String usergroup_code;

    public String doorGroup;

    public String door_code;

    public int door_position;


    /**
     * The arguments are not in field order: the int source comes before the success flag.
     */
    public BleResultEvent(int fromType, boolean isSuc, String usergroup_code, String doorGroup, String door_code, int door_position) {
        this.fromType = fromType;
        this.isSuc = isSuc;
        this.usergroup_code = usergroup_code;
        this.doorGroup = doorGroup;
        this.door_code = door_code;
        this.door_position = door_position;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }

    @Override
    public String toString() {
        return "BleResultEvent{" +
                "isSuc=" + isSuc +
                ",fromType=" + fromType +
                ", usergroup_code='" + usergroup_code + '\'' +
                ", doorGroup='" + doorGroup + '\'' +
                ", door_code='" + door_code + '\'' +
                ", door_position='" + door_position + '\'' +
                '}';
    }
}
