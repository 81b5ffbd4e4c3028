/*
 * Holds one door access entry as a serializable value; the community-rights answer parser builds
 * one per received door, setting unlockModel to the unlock type as text, version to an empty
 * string and index to zero.
 */
package com.taldera.unlock.mode;

import java.io.Serializable;

public class RightsRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String DoorID;
    public String ExpDate;
    public String DoorName;
    public int State = 0;
	public int index = 0;
	public String version; // 版本
	
	public String unlockModel;
	public String unlockId;
	public String communityId;
	
    /**
     * Argument order differs from field order: DoorName comes before ExpDate.
     */
    public RightsRecord(String DoorID,String DoorName,String ExpDate,int State, String version, int index, String unlockModel, String unlockId, String communityId)
    {
        this.DoorID = DoorID;
        this.ExpDate = ExpDate;
        this.DoorName = DoorName;
        this.State = State;
        this.version = version;
        this.index = index;
        this.unlockModel = unlockModel;
        this.unlockId = unlockId;
        this.communityId = communityId;
    }
}
