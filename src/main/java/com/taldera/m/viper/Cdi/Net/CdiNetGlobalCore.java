/*
 * Holds one shared instance of each network request helper as public static fields, all created
 * when the class is first loaded. Several helpers keep per-request state in their own fields and
 * are completed through their own setters, such as setSearchModel, setSuccess or setResult. Such a
 * setter only reaches a waiting sender when it is called on the same instance that sent, so all
 * code should go through these fields.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.unlock.handler.CdiNetCancelRegisterForSdk;
import com.taldera.unlock.handler.CdiNetGetInternetOpenLockForSdk;
import com.taldera.unlock.handler.CdiNetGetRightsForSdk;
import com.taldera.unlock.handler.CdiNetUploadAction;
import com.taldera.unlock.handler.CdiNetWillRegForSdk;

public abstract class CdiNetGlobalCore
{
	public static CdiNetGetOpenLock gbOpenLock=new CdiNetGetOpenLock();
	public static CdiNetGetFeedback gbFeedback=new CdiNetGetFeedback();
	/**
	 * Built during class loading, so its constructor reads the server address, port, IMEI and
	 * device id from the application settings at that moment.
	 */
	public static CdiNetUploadData gbUploadData=new CdiNetUploadData();
	public static CdiNetGetCommunity gbGetCommunity = new CdiNetGetCommunity();
	public static CdiNetGetCommunityRecord gbGetCommunityRecord = new CdiNetGetCommunityRecord();
	public static CdiNetDoorCfg gbDoorCfg=new CdiNetDoorCfg();
	public static CdiNetGetInternetOpenLock gInternetOpenLock=new CdiNetGetInternetOpenLock();
	public static CdiNetWillReg gWillReg=new CdiNetWillReg();
	public static CdiNetCancelRegister gCancelReg=new CdiNetCancelRegister();
	public static CdiNetSearchDevice searchDevice=new CdiNetSearchDevice();
	public static CdiNetSmarthomeControl control=new CdiNetSmarthomeControl();
	public static CdiNetAlarming alarming=new CdiNetAlarming();
	public static CdiNetCancelAlarm cancelAlarm=new CdiNetCancelAlarm();
	
	/**
	 * The helpers from here on come from the unlock handler package rather than this one.
	 */
	public static CdiNetUploadAction action= new CdiNetUploadAction();
	public static CdiNetGetRightsForSdk getRights=new CdiNetGetRightsForSdk();
	public static CdiNetWillRegForSdk register=new CdiNetWillRegForSdk();
	public static CdiNetCancelRegisterForSdk unregister=new CdiNetCancelRegisterForSdk();
	public static CdiNetGetInternetOpenLockForSdk unlock=new CdiNetGetInternetOpenLockForSdk();
	public static CdiNetSyncAds syncAds=new CdiNetSyncAds();
}
