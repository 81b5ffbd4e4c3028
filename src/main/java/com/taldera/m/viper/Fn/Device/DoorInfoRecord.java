/*
 * Plain holder for one door's network and lock settings; it has no behaviour, and unset ints read
 * 0.
 */
package com.taldera.m.viper.Fn.Device;

public class DoorInfoRecord {
	public String CommunityID;	
	public String doorID;
	public String remoteServerDNS;
	public String remoteServerIP;
	public String localServerIP;
	public String localIP;
	public String localMask;
	public String localGateWay;
	public String TargetIP;
	public int sysVolume;
	public int openlockDelay;
	public int OemID;	
}
