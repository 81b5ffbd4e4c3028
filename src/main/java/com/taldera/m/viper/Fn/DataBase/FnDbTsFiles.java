/*
 * The constructor does all the work and only when the SD card is mounted. It creates the directory
 * if absent, then creates each listed file that does not yet exist. It stops at the first file
 * that cannot be created.
 */
package com.taldera.m.viper.Fn.DataBase;

import android.os.Environment;

import com.taldera.o2o.app.ViperApplication;

import java.io.File;

/**
 * Prepares taldera/access/bak on external storage holding empty db files. checked() reports whether
 * this succeeded.
 */
public class FnDbTsFiles {
	/**
	 * Stays false when no card is mounted or the directory cannot be made.
	 */
	private boolean isValid = false;//文件未初始化
	private String[] db_community = {
			"db_community.db",
			"db_communityinfo.db",
			"db_communityright.db",
			"db_version.db"
	};
	private String localVerString;
	
	public FnDbTsFiles(){
		if(ViperApplication.getInstance().checkSdcardMounted()){
			String sdCardPath = Environment.getExternalStorageDirectory().getPath();
			sdCardPath +=  "/taldera/access/bak";
			
			boolean isExsit = false;
			File file = new File(sdCardPath);
			
			if (!file.exists()) {
				try {
					isExsit = file.mkdirs();
				} catch(Exception e) {}
			} else {
				isExsit = true;
			}
			
			//创建余下文件
			if(isExsit){
				isValid = true;
				
				for(int i=0;i<db_community.length;i++){
					file = new File(sdCardPath +"/" + db_community[i]);
					
					if(!file.exists()){
						try {
							// Overwritten for each new file, so a later success cannot hide an
							// earlier failure. The break also leaves any remaining names
							// uncreated.
							isValid = file.createNewFile();
							if(!isValid)
								break;
						} catch(Exception e) {isValid = false;break;}
					}
				}
			}
		}
	}
	
	public boolean checked(){
		return isValid;
	}
	
	public boolean FnFilesToDb(){
		boolean retval = true;
		
		return retval;
	}
	
	public boolean FnDbToFiles(){
		boolean retval = true;
		
		return retval;
	}
	
}
