/*
 * Lazily created singleton that maps a numeric device type to its display name through two
 * parallel string-array resources, and gives the phone's maker and model.
 */
package net.ralvolio.mobileimsdk.android.utils;

import android.os.Build;

import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class CommonUtils {
	private CommonUtils(){
		
	}
	private static CommonUtils _instance = null;
	public static CommonUtils getInstance(){
		if(_instance == null){
			_instance = new CommonUtils();
		}
		return _instance;
	}
	
	/**
	 * Both arrays are read when the single instance is built, so the application object must exist
	 * by the first getInstance call; names and values pair by index.
	 */
	String [] devTypeNames = ViperApplication.getInstance().getResources().getStringArray(R.array.settings_dev_type);
	String [] devTypeVals = ViperApplication.getInstance().getResources().getStringArray(R.array.settings_dev_type_value);
	
	public String getTypenameByVal(int devType){
		for(int i=0;i<devTypeVals.length;i++){
			// Example: devType 3 matches the entry "3" and returns its name plus "-"; with no
			// match the result is "".
			if(devTypeVals[i].equals(""+devType)){
				return devTypeNames[i]+"-";
			}
		}
		return "";
	}
	
	public String getPhoneModel(){
		return Build.MANUFACTURER+" "+Build.MODEL;
	}
}
