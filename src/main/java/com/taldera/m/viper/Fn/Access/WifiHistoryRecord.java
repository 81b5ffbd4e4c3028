/*
 * Holds an SSID, network id and level, with a find-fail counter that starts at 1 when created.
 */
package com.taldera.m.viper.Fn.Access;

public class WifiHistoryRecord
{
	public String ssid;
	public int networkid;
	public int findfailcount;
	public int level;

	public WifiHistoryRecord(String ssid, int networkid, int level)
	{
		this.ssid = ssid;
		this.networkid = networkid;
		this.level = level;
		findfailcount = 1;
	}
}
