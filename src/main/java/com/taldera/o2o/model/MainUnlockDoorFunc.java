/*
 * Plain holder for one door function entry; MainUnlockDoor reads only DoorFunctionID.
 */
package com.taldera.o2o.model;

public class MainUnlockDoorFunc {
	public String DoorFunctionID;
	public String DoorFunctionName;
	public String UseOverTime;
}
