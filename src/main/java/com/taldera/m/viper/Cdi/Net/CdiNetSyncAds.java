/*
 * Sends an ads sync request to the cloud server and blocks until a reply arrives or three attempts
 * time out, returning the error code that setResult delivered. setResult posts REPLY to the
 * mailbox only while a sync is pending.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudSyncAdsPack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.constant.ApkConstant;

public class CdiNetSyncAds
{
	private CdiNetNotifyType mNotify=new CdiNetNotifyType();
	private static int SYNC_ADS=2;
	/**
	 * Marks which request is pending; setResult ignores replies unless this equals SYNC_ADS.
	 */
	private int mActions=1;
	private int errorCode;
	
	public void setResult(int result, String message)
	{
		if (mActions != SYNC_ADS)
			return;
		errorCode = result;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}
	
	private void init(int act)
	{
		mActions = act;
		// This value is returned when no reply arrives; the mailbox is cleared so a stale signal
		// cannot end the wait.
		errorCode = 66;
		mNotify.ClearNotifyCommType();
	}
	
	private void SetNotifyCommType(int aPTLType)
	{
		mNotify.SetNotifyCommType(aPTLType);
	}
	private Integer GetNotifyCommType(int timeout)
	{
		return mNotify.GetNotifyCommType(timeout);
	}
	
	public int syncAds(String imeil, String area, String version, String ads)
	{
		init(SYNC_ADS);
		
		String Ip = ApkConstant.DEFAULT_SERVERIP;
		int Port = 11050;
		CloudSyncAdsPack pack = new CloudSyncAdsPack(imeil, area, version, ads);
		pack.setBasePack(CloudCmdPack.SYNC_ADS_TO_S, 1, pack.getDataLen());
		for(int i=0;i<3;i++)
		{
			TkNetSocketOpt.SendBufByCloudSocketDirect(Ip, Port, pack.getData());
			// Each attempt waits up to 2.5 s, so the call can block about 7.5 s; on a reply,
			// mActions becomes 0 and further replies are ignored.
			if(GetNotifyCommType(2500)==CdiNetNotifyType.PTLTYPE.REPLY)
			{
				mActions = 0;
				break;
			}
		}
		return errorCode;
	}
}
