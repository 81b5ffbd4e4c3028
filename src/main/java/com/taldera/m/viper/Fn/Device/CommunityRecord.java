/*
 * Mutable holder for one community record. Field initialisers fill IMEI and Mac from the
 * application's settings object. The constructor then fills SoftwareVer from FnVersion, and all
 * other fields keep Java defaults.
 */
package com.taldera.m.viper.Fn.Device;

import com.taldera.m.viper.Fn.Version.FnVersion;
import com.taldera.o2o.app.ViperApplication;

public class CommunityRecord {
	public long recordID;						
	public String CommunityID;  
	public String UserName;    
	public String UserCode;    
	public String CommunityName;
	public String CommunityShortName;
	public String Build;       
	public String Unit;        
	public String Floor;       
	public String No;          	 
	public String SoftwareVer; 
	public String RightsVer;   
	public int LOGIN_DEVICE_ANDROID = 10;
	public int OpenMode;       
	public String Mobile;      
	/**
	 * Field initialisers run before the constructor body, so ViperApplication.getInstance() and
	 * its settings must be available whenever a record is created.
	 */
	public String IMEI = ViperApplication.getInstance().getFnSet().getMobileIMEI();           
	public String Mac = ViperApplication.getInstance().getFnSet().getDeviceId();
	public String expDate;
	public int State;
	public int OemID;
	
	
	public CommunityRecord(){
		SoftwareVer = FnVersion.getFullVersionName();
	}
	
}
