package com.taldera.m.viper.Fn.Upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.taldera.m.viper.Fn.Version.FnVersion;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Tk.TkFile;
import com.taldera.o2o.app.ViperApplication;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 更新类
 */

public class Upgrade {
	
	private static final String TAG =  "UPGRADE"; 
	
	/**
	 * Shared by every instance; Init empties it each time an Upgrade is constructed, so files
	 * downloaded earlier do not survive a new instance.
	 */
	private static final String LOCAL_UPGRADE_DIR = TkFile.getSDPath() + "/szideacomm/data/download"; 		//装置存放更新的路径
	private static String DahuaMonitorPackage = "Com.szIdeaComm.viper.Extra.Monitor";							//监控慧眼App包名称
	/**
	 * Static, so the rotating position returned by getTipsPostion is shared across all instances.
	 */
	private static int tipsPostion = 10;
		
	private String VersionUri = "http://update.vendor.example/upgrade.xml";						//服务器版本号存放的路径
	private String [] OtherVerPackage= new String[]{"Com.szIdeaComm.Viper","com.szIdeaComm.Viper"};			//冲突的家居包名称
	private Intent myIntent;
	public  DownloadManager manager;				    //下载器
	private String checkFlag = "";
	private String localVersion = "";					//本地版本号
	private String localVersionName = "";				//本地版本号名称
	private int localApkVersion = 0;					//本地版本号定制版本（标准版:0  beta版：1   更新文件版：2  定制版：10）
	private int localAddonMonitorVersion  = 0;			//监控慧眼版本号
	private int localVersionSub = 0;					//本地版本号分版本(也叫更新文件版本)
	private String localOemVersion = "";				//本地版本号定制版本
	private String serverApkname = "";				//服务器版本号apk的名称
	private String serverApkPathFile = "";
	private String serverApkMemo = "";
	/**
	 * Holds Init's result: true only when the installed version string had two or three
	 * dash-separated parts and parsed without an exception.
	 */
	private boolean FlgDownload = true;
	private String addons_monitor_appname = "";		//监控慧眼名称
	private String addons_monitor_versionname = "";	//监控慧眼版本名称
	private String Addons_monitor_apkname = "";		//服务器拓展apk的名称
	private String Addons_monitor_apkPathFilename = "";
	private String Addons_monitor_apkMemo = "";
	/**
	 * Created in Init; it relies on the public manager field being assigned before any completion
	 * broadcast arrives.
	 */
	public  DownloadCompleteReceiver DownloadReceiver;
	private ServerAPK myapk;
	private Context mContext; 
	
	/**
	 * Construction has side effects: it creates or empties the download directory and parses the
	 * installed version before any server check can use the local* fields.
	 */
	public Upgrade(Context context){

		this.mContext = context;
		FlgDownload = Init(); //获得本地版本信息
	}

	/**
	 * Fills localVersionName, localVersion, localVersionSub, localApkVersion and localOemVersion
	 * from the lowercased full version name. Any exception, such as a non-numeric suffix, returns
	 * false.
	 */
	private boolean Init(){
		try{
			File dir = new File(LOCAL_UPGRADE_DIR);
			// Creates the directory when it is absent; otherwise it deletes its direct entries.
			if (!dir.exists() && !dir.isDirectory()){
				dir.mkdirs(); 
			} else {
				deleteDir(LOCAL_UPGRADE_DIR);
			}
			
			DownloadReceiver = new DownloadCompleteReceiver();
			
			String s1 = FnVersion.getFullVersionName().toLowerCase();
			// Example: "a-96b3" splits into ["a","96b3"], giving a standard build; "a-0.9.6-v0"
			// splits into three parts, giving a custom build.
			String OldString[] = s1.split("-");    //版本的平台除外的版本号
			if (OldString.length == 2 || OldString.length == 3){
				
				localOemVersion	=""; //表示是原生的版本
				localVersionName =  OldString[0].toLowerCase() ;//平台名称
				localVersionSub = 0;
				
				if (OldString.length == 2){//标准版
					localApkVersion = 0;
					// Only a "b" at index 2 or later counts; for "96b3" Len is 2, so sub becomes
					// 3, version "96" and type 1 (beta).
					int Len= OldString[1].indexOf("b");//beta版本
					localVersion = OldString[1];
					
					if (Len>1){
						localVersionSub = Integer.parseInt(OldString[1].substring(Len+1));
						localVersion = OldString[1].substring(0, Len); //去掉了"b"
						localApkVersion =1;
					}
					
					// Checked after the beta test, so a string holding both letters ends up typed
					// as a fix package (2) with the text after "f".
					Len = 	OldString[1].indexOf("f");
					if (Len>1){//表示是个更新包，调整次版本号
						localVersionSub = Integer.parseInt(OldString[1].substring(Len+1));
						localVersion = OldString[1].substring(0, Len); //去掉了"f"
						localApkVersion =2;
					} 
					
				} else if(OldString.length ==3){//定制版

					localVersion = OldString[1];
					localApkVersion=10;          //定制版,规格为A-0.9.6-V0                        
					// For "v0" the last character "0" is a digit, so localVersionSub = 0 and
					// localOemVersion = "v"; a non-digit last character leaves both at their
					// defaults.
					if (isNumeric(OldString[2].substring(OldString[2].length() -1))){
						localVersionSub = Integer.parseInt(OldString[2].substring(OldString[2].length() -1));
						localOemVersion = OldString[2].substring(0, OldString[2].length() -1);
					}
				}
				return true;

			} else {
				return false;
			}	
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Cycles through 11..21 and then back to 10: from 20 it returns 21, and from 21 it returns 10.
	 */
	public static int getTipsPostion(){
		if (tipsPostion>20)
			tipsPostion = 10;
		else
			tipsPostion +=1;
		return tipsPostion;
	}
	
	public static String getDownloadDir(){
		return LOCAL_UPGRADE_DIR;
	}
	
	
	/**
	 * Refreshes the monitor add-on's version code, version name and label; it returns false when
	 * the package is not installed, signalled by the "9999999" default from getPackageVersionInfo.
	 */
	public  boolean getDahuaMonitorInfo(){				//获取大华监控APP的资料
		String[] VerInfo=getPackageVersionInfo(DahuaMonitorPackage);
		localAddonMonitorVersion =  Integer.parseInt(VerInfo[0]);
		addons_monitor_versionname =  VerInfo[1];
		addons_monitor_appname =  VerInfo[2];
		if (localAddonMonitorVersion == 9999999)
			return false;
		else
			return true;
	}
	
	/**
	 * Counts how many candidates the last server check selected (0, 1 or 2); this sizes the arrays
	 * from getApkItem and getApkItemSelect.
	 */
	private int getApkCount(){
		int Count =0;
		
		if (serverApkname.length()>0)Count +=1;
		if (Addons_monitor_apkname.length()>0) Count +=1;
		
		return Count;
	}
	
	/**
	 * Each row is {label, apk file name, download path}; the main app takes row 0 when present,
	 * and the add-on then takes row k. Example: "viper-97-x" splits into 3 parts, so the label
	 * becomes app name + "Ver97". A memo is appended on a new line unless it is empty or the
	 * literal text "null".
	 */
	public  String[][] getApkItem(){
		
		String[] vap;
		int k =0;
		
		String[][] apkItem = new String[getApkCount()][3];
		
		if (serverApkname.length()>0){
			k = 1;
			vap = serverApkname.split("-");
			apkItem[0][0] = mContext.getResources().getString(R.string.app_name) + "Ver"; //app_name
			apkItem[0][1] = serverApkname;
			apkItem[0][2] = serverApkPathFile;
			if (vap.length ==3){
				apkItem[0][0] += vap[1];
			} else if(vap.length ==4){
				apkItem[0][0] += vap[1]+ vap[2];
			}
			if ((serverApkMemo.length()>0) && (serverApkMemo.compareTo("null")!=0)){
				apkItem[0][0] +=  "\n"+serverApkMemo;
			}
			
		}
		
		if (Addons_monitor_apkname.length()>0){
			vap = Addons_monitor_apkname.split("-");
			apkItem[k][0] = this.addons_monitor_appname + "Ver";
			apkItem[k][1] = Addons_monitor_apkname;
			apkItem[k][2] = Addons_monitor_apkPathFilename;
			if (vap.length ==3){
				apkItem[k][0] +=vap[1];
			} 
			if ((Addons_monitor_apkMemo.length()>0) && (Addons_monitor_apkMemo.compareTo("null")!=0)){
				apkItem[k][0] +=  "\n"+Addons_monitor_apkMemo;
			}
		}
	
		return apkItem;
	}
	
	/**
	 * All entries start selected, and the length matches the row count of getApkItem.
	 */
	public boolean[] getApkItemSelect(){
		boolean[] ItemSelect = new boolean[getApkCount()];
		for (int i=0; i<ItemSelect.length; i++){
			ItemSelect[i] = true;
		}
		
		return ItemSelect;
	}
	
	
	/**
	 * Returns {versionCode, versionName, label} for an exact package-name match among installed
	 * packages. It returns {"9999999","",""} when pkg is null or empty, when nothing matches, or
	 * when any exception is swallowed.
	 */
	private String[] getPackageVersionInfo(String pkg){      //从安装包里面获取 版本信息 
		String []  ret ={"9999999","",""};
		 String packageName = "";
	       try{
	    	   if (pkg != null && !"".equals(pkg)){
	    		   PackageManager pm = mContext.getPackageManager();
	    		   List<PackageInfo> packages = pm.getInstalledPackages(0);//取得所有完装程序
	    		   for (PackageInfo pi : packages) {
	    			   packageName = pi.applicationInfo.packageName;
	    			   if (packageName.compareTo(pkg) == 0){
	           			ret[0] = String.valueOf(pm.getPackageInfo(pkg, 0).versionCode);
	           			ret[1] = pm.getPackageInfo(pkg, 0).versionName;
	        			ret[2] = pi.applicationInfo.loadLabel(pm).toString(); //APP名称
	        			break;
	    			   }
	    		   }
	    	   }
	       } catch (Exception e) {  
	       }
		return ret;
	}


	/**
	 * Pointing sourceDir and publicSourceDir at the archive lets PackageManager load the label
	 * from an APK file that is not installed. It returns "" when the archive cannot be read or on
	 * OutOfMemoryError.
	 */
	public static String getApkName(Context context, String apkFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkFilePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkFilePath;
			appInfo.publicSourceDir = apkFilePath;
			// 得到安装包名称
			String appName = "";
			try {
				appName = appInfo.loadLabel(pm).toString();
			} catch (OutOfMemoryError e) {
				Log.e("ApkIconLoader", e.toString());
			}
			return appName;
		} else {
			return "";
		}
	}
	
	/**
	 * Same archive setup as getApkName, but it loads the icon; it returns null when the archive
	 * cannot be read or the load runs out of memory.
	 */
	public static Drawable getApkIcon(Context context, String apkFilePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkFilePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkFilePath;
			appInfo.publicSourceDir = apkFilePath;
			// 得到安装包图标
			Drawable icon = null;
			try {
				icon = appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				Log.e("ApkIconLoader", e.toString());
			}
			return icon;
		} else {
			return null;
		}
	}

	public static String encodeGB(String string)      //汉字转为GB2312
	{              String Ret = "";
		String strArray[] = string.split("/");
		for (int i=1;i<strArray.length;i++){
			try {
				strArray[i] = URLEncoder.encode(strArray[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			strArray[0] = strArray[0] + "/" + strArray[i];
		}
		
		Ret = strArray[0].replaceAll("\\+", "%20");
		
		return  Ret;
	}
	
	/**
	 * Removes only the direct entries; File.delete does not remove a subdirectory that still has
	 * contents.
	 */
	private void deleteDir(String path){
		File dir = new File(path);
		if (dir.isDirectory()){
			File[] files = dir.listFiles();
			for (File file : files){
				file.delete();
			}
		}
	}

	/**
	 * The pattern accepts an empty string as well as digits only.
	 */
	private static boolean isNumeric(String str)
	{
	  Pattern pattern = Pattern.compile("[0-9]*");
	  Matcher isNum = pattern.matcher(str);
	  if( !isNum.matches() )
	  {
	    return false;
	  }
	  return true;
	}
	
	/**
	 * Side effect: it overwrites localAddonMonitorVersion with the checked package's code, which
	 * getDahuaMonitorInfo later refreshes again.
	 */
	private String getPackageName(String Packagename){
		String ret = "";
		String [] VerInfo  = getPackageVersionInfo(Packagename);
		System.out.println("check package:"+Packagename);
		localAddonMonitorVersion =  Integer.parseInt(VerInfo[0]);
		if (localAddonMonitorVersion != 9999999){
			ret = VerInfo[2];
		}
		return ret;
	}
	
	/**
	 * Returns the label of the first conflicting package found installed, checked in array order,
	 * or "" when none is installed.
	 */
	public String getConflictPackage(){
		String ret="";
		for (int i=0;i<OtherVerPackage.length;i++){
			ret = getPackageName(OtherVerPackage[i]);
			if (ret.equals("")==false) 
				break;
		}
		return ret;
	}
	
	/**
	 * Runs the server check off the UI thread; its results live only in the outer instance's
	 * fields.
	 */
	class ServerAPK extends AsyncTask<String, Integer, String>{
		
		
		
		@Override
		protected String doInBackground(String... params) {
			
			List<String[]> list = new ArrayList<String[]>();
			HttpURLConnection uc = null;
			
			// The result fields are cleared first, so an early return leaves no stale candidate
			// for getApkItem.
			serverApkname = "";		//服务器版本号apk的名称
			serverApkPathFile = "";
			Addons_monitor_apkname = "";		//服务器拓展apk的名称
			Addons_monitor_apkPathFilename = "";
			Addons_monitor_apkMemo = "";
			
			boolean Allow_Beta_Version = false;
			int serverVersion = 0,serverMinver =0, release_subver=0, 
					beta_subver=0,beta_dest_subver=0, fix_subver=0, fix_dest_subver=0 ;
			
			getDahuaMonitorInfo();											// 获取监控慧眼的版本号
			
			String beta_name ="",beta_unitpath="",beta_memo="";				 // 初始beta的APK地址
			String release_name ="",release_unitpath="",release_memo="";	 // 初始release的APK地址
			String fix_name ="",fix_unitpath="",fix_memo="";	 			// 初始更新包的APK地址
			String oemVersion_name ="",oemVersion_unitpath="",oemVersion_memo="";// 定制版的地址
			
			if (ViperApplication.getInstance().getFnSet().getAppBetaUpdate().compareTo("yes")==0){//是否运行更新beta版
				Allow_Beta_Version = true;
			} else {
				Allow_Beta_Version = false;
			}
			
			
			// Non-custom builds use the installed major number as the floor for release, beta and
			// fix entries, and localVersion must be a plain integer here. The monitor floor is the
			// installed add-on code. Custom builds compare only sub-versions against
			// localVersionSub.
			if (localApkVersion != 10){
				fix_dest_subver = Integer.parseInt(localVersion);
				release_subver = Integer.parseInt(localVersion);
				beta_dest_subver = Integer.parseInt(localVersion);
				serverVersion = localAddonMonitorVersion;
				serverMinver = 0;
			} else {
				serverMinver = localVersionSub;					//定制版的子版本号
				serverVersion = 0;//版本号
			}
			
			//本地的beta包或更新包从本地的子版本号开始比较
			if (localApkVersion == 1){
				// A local beta or fix build only accepts same-major entries of its own kind with a
				// higher sub-version.
				beta_subver = localVersionSub;
			} else if (localApkVersion == 2){
				fix_subver = localVersionSub;
			}
			
			try{
								
				// Only a read timeout is set; any I/O or parse failure falls into the catches
				// below, which return "".
				uc = (HttpURLConnection) (new URL(params[0])).openConnection();
				uc.setReadTimeout(5000);
				uc.setRequestMethod("GET");
				
				InputStream inputStream = uc.getInputStream();
				// getXml can return null, and list.size() then throws into the catch below.
				list = getXml(inputStream, localVersionName);
				uc.disconnect();			
			    inputStream.close();
			    			    
				// 初始最新的路径
				release_unitpath ="";
				for (int i = 0; i < list.size(); i++)//遍历集合
				{
					// Entry layout: [0] type (0 release, 1 beta, 2 fix, 10 custom, 20 monitor),
					// [1] major, [2] sub, [3] file name, [4] download path, [5] memo.
					String[] word = list.get(i);
					
					//0-正式版，1-beta版，2-更新包，10-定制版，20-监控慧眼
					if (Integer.parseInt(word[0])==20) {	//判断是监控慧眼
							// Keeps the highest monitor major seen, and only if it is above the
							// installed add-on code.
							if (Integer.parseInt(word[1])> serverVersion) {
								serverVersion = Integer.parseInt(word[1]);										
								Addons_monitor_apkname=word[3];
								Addons_monitor_apkPathFilename = word[4];
								Addons_monitor_apkMemo = word[5];
							}
							
					} else {							//判断其它APP
						if (localApkVersion==10){		//是否定制版
							if(Integer.parseInt(word[0])==10){ //定制版查找的硬件版本号
								// Custom builds consider only type-10 entries; every other type is
								// ignored for them.
								if(Integer.parseInt(word[2]) > serverMinver){
									serverMinver = Integer.parseInt(word[2]);
									oemVersion_name = word[3];
									oemVersion_unitpath = word[4];
									oemVersion_memo = word[5];
								}
							}
						} else if (Integer.parseInt(word[0])==2){	//判断是否更新包
							// A same-major fix wins only with a higher sub. Example: local "96f2"
							// takes server 96f3, and a later 97f1 replaces it through the next
							// test.
							if (Integer.parseInt(word[1]) == fix_dest_subver) {	//检测次版本号
								if(Integer.parseInt(word[2]) > fix_subver){
									fix_dest_subver = Integer.parseInt(word[1]);
									fix_subver = Integer.parseInt(word[2]);
									fix_name = word[3];
									fix_unitpath = word[4];
									fix_memo = word[5];
								}
							}
							
							if (Integer.parseInt(word[1]) > fix_dest_subver) {		//检测最近版本号
								fix_dest_subver = Integer.parseInt(word[1]);
								fix_subver = Integer.parseInt(word[2]);
								fix_name = word[3];
								fix_unitpath = word[4];
								fix_memo = word[5];
							}
							
						}else if (Integer.parseInt(word[0])==1 && Allow_Beta_Version ==true){		//判断是否Beta
							if (Integer.parseInt(word[1]) == beta_dest_subver) {	//检测次版本号
								if(Integer.parseInt(word[2]) > beta_subver){
									beta_dest_subver = Integer.parseInt(word[1]);
									beta_subver = Integer.parseInt(word[2]);
									beta_name = word[3];
									beta_unitpath = word[4];
									beta_memo = word[5];
								}
							}
							
							// A higher beta major replaces the candidate regardless of sub; an
							// equal major needs a higher sub.
							if (Integer.parseInt(word[1]) > beta_dest_subver) {		//检测最近版本号
								beta_dest_subver = Integer.parseInt(word[1]);
								beta_subver = Integer.parseInt(word[2]);
								beta_name = word[3];
								beta_unitpath = word[4];
								beta_memo = word[5];
							}
							
						} else if (Integer.parseInt(word[0])==0){		//判断是否标准版
							// Releases must have a strictly higher major; their sub is not
							// compared.
							if (Integer.parseInt(word[1]) > release_subver) {		//检测最近版本号
								release_subver = Integer.parseInt(word[1]);
								release_name = word[3];
								release_unitpath = word[4];
								release_memo = word[5];
							}
						}
						
					}
				}
				
			} catch (MalformedURLException e) {
				 if (uc != null) {
		                uc.disconnect();
		            }
				return "";
			}catch (Exception e) {
				 if (uc != null) {
		                uc.disconnect();
		            }
				return "";
			}

			
			// Later assignments override earlier ones, so priority runs custom, then release, then
			// beta and then fix.
			if(oemVersion_name.length()>0){	
				serverApkname = oemVersion_name;
				serverApkPathFile = oemVersion_unitpath;
				serverApkMemo = oemVersion_memo;
			}
			
			if(release_name.length()>0){
				serverApkname = release_name;
				serverApkPathFile = release_unitpath;
				serverApkMemo = release_memo;
			}
			
			
			//赋值Beta版本
			if((beta_name.length() > 0 ) && beta_dest_subver >= release_subver){ 
				    serverApkname = beta_name;
				    serverApkPathFile = beta_unitpath;	
					serverApkMemo = beta_memo;
					
			}
			
			// Example: release 97 and beta 96 give a base of 97, so a fix 97f1 replaces the
			// release but a fix 96f5 does not.
			int Base_subver = 0;
			//最近发布包的子版本
			Base_subver = release_subver;
			
			//Beta
			if(beta_dest_subver > Base_subver){
				Base_subver = beta_dest_subver;
			}
			
			//fix
			if((fix_name.length() > 0 ) && fix_dest_subver >= Base_subver){ 
			    serverApkname = fix_name;
			    serverApkPathFile = fix_unitpath;	
				serverApkMemo = fix_memo;
			}
			
			// "OK" means at least one of the main app or the add-on has a candidate.
			if (serverApkname.length()>0 || Addons_monitor_apkname.length()>0){
				return "OK";
			}else{
				return "";
			}

		}
		
		
		

		//解析远程APK名称得到版本信息
		private String[] getRomteApkInfo(String AppNamePrefix, String apkName){    //AppNamePrefix:名称的前缀，apkName:APPName
			// Returns null for names with fewer than three dash parts, for filtered-out entries or
			// on a parse error. Slots 3 to 5 are left for getXml to fill.
			String []apkInfo = new String[6]; 
			String sSubVer="", sSubVer_Info="";
			//apkInfo[0]=0:正版，1:beta版，2:更新包，10:定制版，20:监控慧眼

			apkName = apkName.toLowerCase();
			String vsName[] = apkName.split("-");
			if (vsName.length <3) return null;

			sSubVer=vsName[1];
			apkInfo[0]="0";
			apkInfo[1]="0";
			apkInfo[2]="0";
			apkInfo[3]="0";
			apkInfo[4]="0";

			try{
				if (vsName[0].compareTo(AppNamePrefix)==0) { //开始分析相关软件
					if (localApkVersion==10){
						if (vsName.length ==4){
							// Custom builds accept only four-part names whose second part equals
							// localVersion; the sub is the last character of the third part if it
							// is a digit, otherwise "0".
							if (vsName[1].compareTo(localVersion) ==0){//版本号相同，这时分析OEM版本
								apkInfo[0]="10";//OEM版本
								apkInfo[1] = vsName[1];//OEM的硬件版本号
								sSubVer_Info=vsName[2];//OEM的软件版本号
								if(isNumeric(sSubVer_Info.substring(sSubVer_Info.length() -1))){
									apkInfo[2] = sSubVer_Info.substring(sSubVer_Info.length() -1);
								}else{
									apkInfo[2] = "0";
								}
							}else{
								return null;//不要定制版别的版本号
							}
						}else{
							return null;
						}
						
					} else {
					
						apkInfo[0]=String.valueOf(0);
						apkInfo[1]=vsName[1];   //主版本号
						
						int Len = sSubVer.indexOf("b"); //得到小b的位置
						// Example: "a-97b2-x" gives type 1, major "97", sub "2"; "a-97f1-x" gives
						// type 2, major "97", sub "1"; plain "a-97-x" stays type 0 with sub "0".
						if (Len>0){
							apkInfo[0]=String.valueOf(1);
							apkInfo[1]=sSubVer.substring(0,Len);//Beta的主版本号
							apkInfo[2]=sSubVer.substring(Len+1);//Beta的子版本号
						}  else {
							Len= sSubVer.indexOf("f");
							if (Len>0){ //是个更新包
								Len= sSubVer.indexOf("f");
								apkInfo[0]=String.valueOf(2);
								apkInfo[1]=sSubVer.substring(0,sSubVer.indexOf("f"));//更新版的主版本号
								apkInfo[2]=sSubVer.substring(Len+1);//更新版的子版本号
							}
						}
						
						// Drops entries whose major is below the installed major.
						if (Integer.parseInt(apkInfo[1])<Integer.parseInt(localVersion)) return null;
					}
				}else if (addons_monitor_versionname.length()>0 && vsName[0].compareTo(addons_monitor_versionname.toLowerCase())==0){//大华监控包名称
						// Matches the file prefix against the installed add-on's version name, so
						// this branch is skipped when the add-on is absent.
						apkInfo[0]="20";//大华监控包
						apkInfo[1]=vsName[1];   //主版本号
				}

				return apkInfo;

			}catch (Exception e){
				return null;
			}
		}

		//解释XML    
		private List getXml(InputStream Source,String Appname){
			List<String[]> list=null;
			// Collects the Name, DownLoad and Memo texts inside each Soft element and emits one
			// entry when the Soft tag closes.
			XmlPullParser parser = Xml.newPullParser();
			String lastname="";
			
			try{
				parser.setInput(Source, "UTF-8");
				int eventType = parser.getEventType();
				String memo ="",downloadUri="";
				while(eventType != XmlPullParser.END_DOCUMENT){
					String name = parser.getName();  //获得当前节点的名称

					// Text and document events have no name, so they are skipped here.
					if(name == null){
						eventType = parser.next();
						continue;
					}

					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						list = new ArrayList<String []>();
						break;

					case XmlPullParser.START_TAG:
						if ("Name".equals(name)){
							lastname = parser.nextText();
							
						}
						if ("LastWriteTime".equals(name)){
							parser.nextText();
							
						}
						if ("DownLoad".equals(name)){
							downloadUri = parser.nextText();
							
						}
						if ("Memo".equals(name)){
							memo = parser.nextText();
						}
						break;

					case XmlPullParser.END_TAG:
						// An entry needs both a file name and a download path; the fields are
						// cleared only after an entry is accepted.
						if ("Soft".equals(name) && lastname != "" && downloadUri != "" ){
							String [] AppVer = getRomteApkInfo(Appname,lastname);
							if (AppVer!=null){
								AppVer[3] = lastname;	//实际的更新APK
								AppVer[4] = downloadUri;// 存放路径
								AppVer[5] = memo;// memo
								// The list is created on the first accepted entry, so a listing
								// with no accepted entries returns null.
								if (list==null) list = new ArrayList<String[]>();
								list.add(AppVer);
								lastname="";
								downloadUri="";
								memo="";
							}
						}
						break;
					}
					eventType = parser.next();  //进入到下个节点
				}
			} catch (Exception e) {
				return null;
			}
			return list;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	class DownloadCompleteReceiver extends BroadcastReceiver{
		 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	        // Handles only completion broadcasts, and looks up the finished download by the id
	        // carried in the intent.
	        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE ) ){
	        	
	            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	           
	            DownloadManager.Query query = new DownloadManager.Query();
	            query.setFilterById(downloadId);
	            // Uses the outer instance's manager, which must already be assigned.
	            Cursor c = manager.query(query);
	            if(c.moveToFirst()){
	            	int status =c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	            	
	            	int DOWN_STATUS = c.getInt(status);
	            	
	            	if(DownloadManager.STATUS_SUCCESSFUL == DOWN_STATUS){ 
	            		String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));  //获得下载文件的名称
	            		
	            		File apkFile = new File(filename);
	            		if (apkFile.exists()){
		            		getApkName(context,apkFile.getPath());
		            		
		            		try {
		            			// Pauses the receiving thread for two seconds after a successful
		            			// download whose file exists.
		            			Thread.sleep(2000);
		            		} catch (InterruptedException e) {
		            			e.printStackTrace();
		            		}
	            		} 
		            } else if (16 == c.getInt(status)){	//下载失败
	        			// Status 16, marked as a download failure in the code's own comment,
	        			// removes the download entry from the manager.
	        			manager.remove(downloadId);
	            	}
	            	
	            } 
	            c.close();
	        }
	    }
	}


}
