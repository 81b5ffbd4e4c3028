/*
 * Carries a city name and a further list of MainUnlockDoor entries, the same door type
 * MainUnlockModel holds in normal_door_list; both accessors pass values through unchanged.
 */
package com.taldera.o2o.model.act;

import com.taldera.o2o.model.MainUnlockDoor;

import java.util.List;

public class MainUnlockMoreModel extends BaseActModel {

    private String city_name;
    private List<MainUnlockDoor> more_door_list;

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public List<MainUnlockDoor> getMore_door_list() {
        return more_door_list;
    }

    public void setMore_door_list(List<MainUnlockDoor> more_door_list) {
        this.more_door_list = more_door_list;
    }
}
