/*
 * Adds a deviceId and an id to BaseActModel, with no accessors declared.
 */
package com.taldera.o2o.model.act;

public class DeviceModel extends BaseActModel {

    private int deviceId;
    private int id;
}
