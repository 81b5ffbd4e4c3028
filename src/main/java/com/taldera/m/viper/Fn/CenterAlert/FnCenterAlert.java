/*
 * Polls a cloud server for center alerts and opens an alarm dialog when a center keeps being
 * reported. StartScanTask schedules a broadcast to FnBcCheck every 60 seconds, which calls Start.
 * Start runs one poll on a new thread, calling SearchAlert for all communities or for each known
 * community. SearchAlert sends a request and waits while SetResult, called per numbered reply
 * package, fills getServerPackageLst and signals a reply through mNotify. The records then update
 * cacheAlertList, and HaveAlertRecord builds the text that getAlertListStr returns before
 * AlertWindowHandler opens CenterAlarmDialog.
 */
package com.taldera.m.viper.Fn.CenterAlert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCenterAlertPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Fn.Access.AccessRecord;
import com.taldera.m.viper.Fn.Device.CommunityRecord;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.CenterAlert.CenterAlarmDialog;
import com.taldera.o2o.app.ViperApplication;

import java.util.ArrayList;
import java.util.Iterator;

public class FnCenterAlert
{
	/**
	 * Centers seen by recent polls, one entry per community ID; ProcessCenterName adds them,
	 * HaveAlertRecord and SearchAlert remove them.
	 */
	private ArrayList<CenterInfo> cacheAlertList;
	private FnSet fnSet;
	private CdiNetNotifyType mNotify;
	/**
	 * One slot per reply package, indexed by package number minus one; a null slot means that
	 * package has not arrived yet.
	 */
	private ArrayList<ArrayList<AccessRecord>> getServerPackageLst;
	private AlertWindowHandler mAlertWindowHandler;

	private String ServerIp;
	private int Port;
	private static final int AlarmTimeSec = 100; // 报警声时间
	/**
	 * blSucceeds: some reply arrived in this search. blFinish: no poll thread is running.
	 * blReveice: SetResult accepts packages only while true, between init and the end of
	 * SearchAlert. blHaveData: the reply carried packages.
	 */
	private boolean blSucceeds;
	private boolean blFinish;
	private boolean blReveice;
	private boolean blHaveData;
	private SecurityAlarmSoundPlay threadAlarmSound;
	private String lstAlertCenterString;

	public FnCenterAlert()
	{
		fnSet = ViperApplication.getInstance().getFnSet();
		mNotify = new CdiNetNotifyType();
		ServerIp = fnSet.getServerIp();
		Port = CdiNetCloudSend.getSendPort();
		blSucceeds = false;
		blReveice = false;
		blFinish = true;
		blHaveData = false;

		if (cacheAlertList == null)
			cacheAlertList = new ArrayList<CenterInfo>();
		if (mAlertWindowHandler == null)
			mAlertWindowHandler = new AlertWindowHandler();
		if (getServerPackageLst == null)
			getServerPackageLst = new ArrayList<ArrayList<AccessRecord>>();
		lstAlertCenterString = "";
	}
	
	public void setOnCheckAlarm(Context context)
	{
		cancelCheckAlarm(context);
		setAlarm(context, FnBcCheck.class, 60);
	}
	
	public void cancelCheckAlarm(Context context)
	{
		cancelAlarm(context, FnBcCheck.class);
	}
	
	/**
	 * Fires cls's broadcast every intervalSec seconds, e.g. 60 gives 60000 ms; RTC_WAKEUP wakes
	 * the device for each firing.
	 */
	public void setAlarm(Context context, Class<?> cls, int intervalSec) 
	{ 	    
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, cls), 0);  
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
        am.setRepeating(AlarmManager.RTC_WAKEUP, SystemClock.currentThreadTimeMillis(),
        		intervalSec * 1000, pi);  	  
    }
	
	/**
	 * Builds a PendingIntent with the same request code 0 and target class as setAlarm, so it
	 * matches the scheduled one and cancelling it stops the repeat.
	 */
	public void cancelAlarm(Context context, Class<?> cls)
	{
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, cls), 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pIntent);
		pIntent.cancel();
	}
	
	public void StartScanTask()
	{
		// Cancelling first leaves a single schedule however often this is called.
		StopScanTask();
		setOnCheckAlarm(ViperApplication.getInstance());
		System.out.println("start scan task...");
	}
	
	public void StopScanTask()
	{
		
		cancelCheckAlarm(ViperApplication.getInstance());
		System.out.println("stop scan task...");
	}	
	
	/**
	 * Called per reply package with a 1-based packageindex. Example: packagecount 3 arriving as
	 * index 2, 1, 3 creates three null slots on the first call and fills slots 1, 0, 2. It signals
	 * REPLY only after the third, when no slot is null. A count of 0 signals at once with
	 * blHaveData false.
	 */
	public void SetResult(int packagecount, int packageindex,
			ArrayList<AccessRecord> cacheAccessList)
	{
		if (blReveice == false)
			return;
		blSucceeds = true;
		blHaveData = true;
		
		if (packagecount == 0)
		{
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
			blHaveData = false;
			return;
		}
		// Sizes the list only on the first package of a search, since init cleared it.
		if (getServerPackageLst.size() == 0 && packagecount > 0)
		{
			for (int i = 0; i < packagecount; i++)
				getServerPackageLst.add(null);
		}
		// An index beyond the list size is ignored rather than growing the list.
		if (getServerPackageLst.size() > packageindex - 1)
		{
			getServerPackageLst.set(packageindex - 1, cacheAccessList);
		}
		for (int i = 0; i < getServerPackageLst.size(); i++)
		{
			if (getServerPackageLst.get(i) == null)
				return;
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}
		
	/**
	 * Resets per-search state and clears the reply flag so each SearchAlert waits for its own
	 * reply.
	 */
	private void init()
	{
		blSucceeds = false;
		blReveice = true;
		blHaveData = false;
		getServerPackageLst.clear();
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int nFlag)
	{
		mNotify.SetNotifyCommType(nFlag);
	}

	private Integer GetNotifyCommType(int nTime)
	{
		return mNotify.GetNotifyCommType(nTime);
	}

	// 取得结果
	public String getAlertListStr()
	{
		return lstAlertCenterString;
	}

	// 播放报警声
	public void playAlarmSound()
	{
		// A sound still running only has its 100-second countdown restarted; otherwise any
		// finished thread is told to stop and dropped, and a fresh one starts.
		if (threadAlarmSound != null && threadAlarmSound.getRunStatus() == true)
		{
			threadAlarmSound.resetRunTime();
		}
		else
		{
			if (threadAlarmSound != null)
			{
				threadAlarmSound.safeStop();
				threadAlarmSound = null;
			}
				
			threadAlarmSound = new SecurityAlarmSoundPlay(AlarmTimeSec);
			threadAlarmSound.start();
		}
	}
	
	// 停止播放报警声
	public void stopAlarmSound()
	{
		if (threadAlarmSound != null)
		{
			threadAlarmSound.safeStop();
			threadAlarmSound = null;
		}
	}
	
	/**
	 * An existing entry is marked present (state 0) and its count incremented; a new one starts
	 * present with offline 1. A community listed twice in one poll is counted twice.
	 */
	private void ProcessCenterName(String communityID, String CenterName)
	{
		boolean blFind = false;
		for (int i = 0; i < cacheAlertList.size(); i++)
		{
			if (cacheAlertList.get(i).CommunityID.equals(communityID))
			{
				blFind = true;
				cacheAlertList.get(i).state = 0;
				cacheAlertList.get(i).offline++;
				break;
			}
		}
		if (blFind == false)
		{
			CenterInfo info = new CenterInfo(communityID, CenterName, 0);
			cacheAlertList.add(info);
		}
	}
	
	/**
	 * Marks every cached center absent (state 1) before a poll; entries not reported again stay 1
	 * and are removed by HaveAlertRecord.
	 */
	private void InitHistoryList()
	{
		for (int i = 0; i < cacheAlertList.size(); i++)
		{
			cacheAlertList.get(i).state = 1;
		}
		getServerPackageLst.clear();
	}
	
	/**
	 * Collects names of present centers whose count reached 2 and resets that count to 0. A center
	 * reported on every poll thus alerts every second poll: counts go 1, 2 (alert, 0), 1, 2.
	 * Absent entries are then removed through a copy, so removal does not disturb the iteration.
	 * Returns whether any name was collected.
	 */
	private boolean HaveAlertRecord()
	{		
		ArrayList<CenterInfo> temp = new ArrayList<CenterInfo>();
		// 取得要显示的内容
		lstAlertCenterString = "";
		for (int i = 0; i < cacheAlertList.size(); i++)
		{
			if (cacheAlertList.get(i).state == 0 && cacheAlertList.get(i).offline >= 2)
			{
				cacheAlertList.get(i).offline = 0;
				if (lstAlertCenterString.equals(""))
					lstAlertCenterString = cacheAlertList.get(i).CenterName;
				else
					lstAlertCenterString += "\n" + cacheAlertList.get(i).CenterName;
			}
		}
		// 清除标志不为0的数据
		temp.addAll(cacheAlertList);
		for (CenterInfo r : temp)
		{
			if (r.state == 1)
			{
				cacheAlertList.remove(r);
				System.out.println("remove:" + r.CenterName);
			}
		}
		if (lstAlertCenterString.equals(""))
			return false;

		return true;
	}
	
	public void Start()
	{
		// blFinish keeps a second poll thread from starting while one is still running.
		if (blFinish == false)
			return;
		blFinish = false;
		// Keeps the CPU awake until the poll thread ends, after the receiver's lock is released.
		final PowerManager.WakeLock wakeLock = ((PowerManager) ViperApplication.getInstance()
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "center alert");
		wakeLock.acquire();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean blResult = false;
				// Without a connection the poll is skipped, but blFinish and the wake lock are
				// still reset below.
				if (fnSet.isConnectInternet())
				{
					InitHistoryList();
					if (ViperApplication.getInstance().getFnSet().getReceiveAllCommunity())
					{
						blResult = SearchAlert("");
					}
					else
					{
						ArrayList<CommunityRecord> lst = new ArrayList<CommunityRecord>();
						lst.addAll(ViperApplication.getInstance().getDevice()
								.getCommunityList());
						// blResult keeps the outcome of the last community searched, and that
						// decides whether alerts are checked below.
						for (CommunityRecord r : lst)
						{
							blResult = SearchAlert(r.CommunityID);
						}
					}
					
					// HaveAlertRecord, and with it the removal of absent entries, runs only when a
					// search got a reply.
					if (blResult)
					{
						if (HaveAlertRecord())
						{
							ShowAlertWindow();
						}
					}
				}
				// Reset on every path through run so the next scheduled Start is accepted.
				blFinish = true;
				wakeLock.release();
			}
		}).start();
	}
	
	/**
	 * Returns whether any reply arrived. An empty communityID asks for all communities and waits
	 * 9000 instead of 3000.
	 */
	private boolean SearchAlert(String communityID)
	{
		init();
		int timeout = 3000;
		if (communityID.equals(""))
			timeout = 9000;
		CloudReqCenterAlertPack cloudreq = new CloudReqCenterAlertPack(
				communityID);
		cloudreq
				.setBasePack(122, 1, cloudreq.getDataLen());

		// At most two sends; the second happens only if the first wait did not end with REPLY.
		for (int i = 0; i < 2; i++)
		{
			TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port,
					cloudreq.getData());
			if (GetNotifyCommType(timeout).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				break;
		}

		if (blSucceeds)
		{
			// An empty reply (packagecount 0) drops the cached entry for that community, or the
			// whole cache when searching all.
			if (getServerPackageLst.size() == 0)
			{
				//去掉cacheAlertList中的communityID的数据
				if (communityID.equals("") == false)
				{
					Iterator<CenterInfo> it = cacheAlertList.iterator();
					while (it.hasNext())
					{
						CenterInfo r = it.next();
						if (r.CommunityID.equals(communityID))
						{
							cacheAlertList.remove(r);
							break;
						}
					}
				}
				else
				{
					cacheAlertList.clear();
				}
			}
			else if (blHaveData)
			{
				// Packages still missing after the wait stay null and are skipped, so partial data
				// is still applied.
				for (int i = 0; i < getServerPackageLst.size(); i++)
				{
					ArrayList<AccessRecord> lstTempIn = getServerPackageLst
							.get(i);
					if (lstTempIn == null)
						continue;
					
					for (AccessRecord r : lstTempIn)
					{
						ProcessCenterName(r.communityID, r.communityName);
					}
				}
				System.out.println("-----HaveData----");
			}
		}
		// Closes the window for SetResult so late packages are ignored until the next init.
		blReveice = false;
		
		return blSucceeds;
	}
	
	class CenterInfo
	{
		String CommunityID;
		String CenterName;
		int state; // 0-有 1-无
		int offline; //设备离线次数，至少2次离线才提示
		
		public CenterInfo(String _communityID, String _CenterName, int _state)
		{
			CommunityID = _communityID;
			CenterName = _CenterName;
			state = _state;
			offline = 1;
		}
	}

	/**
	 * Created in the constructor, so messages run on that thread's looper; what 1 forces the
	 * screen on and brings CenterAlarmDialog to front in a new task.
	 */
	private class AlertWindowHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				System.out.println("show alert dialog.....");
				
				ViperApplication.screenManager.forceScreenOn();
				
				Intent updataIntent = new Intent(ViperApplication.getInstance(),
						CenterAlarmDialog.class);
				updataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updataIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				updataIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
				ViperApplication.getInstance().startActivity(updataIntent);	
			}
		}
	}

	// 弹出消息框
	private void ShowAlertWindow()
	{
		if (mAlertWindowHandler != null)
		{
			Message message = new Message();
			message.what = 1;
			mAlertWindowHandler.sendMessage(message);
		}
	}
}
