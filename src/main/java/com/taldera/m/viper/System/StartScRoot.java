/*
 * An Android service whose onCreate starts the network threads once per process: a cloud listener
 * with three cloud socket tasks, and a common listener with five common socket tasks. The static
 * isRegist flag guards Register, so later service creations do not start more threads. LocalBinder
 * gives a bound client this service instance.
 */
package com.taldera.m.viper.System;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudListener;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSocketTask;
import com.taldera.m.viper.Cdi.Net.CommonService.CdiNetCommonListener;
import com.taldera.m.viper.Cdi.Net.CommonService.CdiNetSocketCommonTask;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class StartScRoot extends Service{
	public static Context mContext;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * The listeners are singletons held in static fields, so they outlive any single service
	 * instance.
	 */
	private static CdiNetCommonListener myCommonSocketRecv = CdiNetCommonListener.getSingleInstance();
	private static CdiNetCloudListener myCloudSocketRecv = CdiNetCloudListener.getSingleInstance();
	private CdiNetSocketCommonTask[] myCommonSocketTasks = new CdiNetSocketCommonTask[5];
	private CdiNetCloudSocketTask[] myCloudSocketTasks = new CdiNetCloudSocketTask[3];
	
	private static boolean isRegist = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        TkNetSocketOpt.ViperLogI("StartScRoot", "onCreate");
        mContext = getApplicationContext();
        Register(mContext);
        TkNetSocketOpt.ViperLogI("StartScRoot", "StartScBoot onCreate fninsh");
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * isRegist is set only after StartListener returns, so an exception there leaves it false and
	 * a later call tries again.
	 */
	public void Register(Context context){		
		if(!isRegist){
			mContext = context;
			TkNetSocketOpt.ViperLogI("StartScRoot", "Register.....");
			
			StartListener();
			
			TkNetSocketOpt.ViperLogI("StartScRoot", "StartListener OK");
			isRegist = true;
		}
	}
	
	private void StartListener() {
		// The cloud listener is started only when it is not alive. A thread in TERMINATED state
		// cannot be started again, so the reference is fetched again from getSingleInstance first.
		if (!myCloudSocketRecv.isAlive()) {
			if (myCloudSocketRecv.getState() == Thread.State.TERMINATED)
				myCloudSocketRecv = CdiNetCloudListener.getSingleInstance();
			TkNetSocketOpt.ViperLogI("StartScRoot", "StartListener myCloudSocketRecv.SafeStart");
			myCloudSocketRecv.SafeStart();
		}
		
		// Each slot gets a new task, which is started before it is named.
		for (int i = 0; i < myCloudSocketTasks.length; i++) {
			myCloudSocketTasks[i] = new CdiNetCloudSocketTask();
			myCloudSocketTasks[i].SafeStart();
			myCloudSocketTasks[i].setName("mycloudSocketTask" + i);
		}
		// The common listener is started without the alive check used for the cloud listener.
		myCommonSocketRecv.SafeStart();
		for (int i = 0; i < myCommonSocketTasks.length; i++) {
			myCommonSocketTasks[i] = new CdiNetSocketCommonTask();
			myCommonSocketTasks[i].SafeStart();
		}
		
	}
	
	public static boolean isRegist(){
		return isRegist;
	}

	public class LocalBinder extends Binder {
		public StartScRoot getService() {
			return StartScRoot.this;
		}
	}
	
}
