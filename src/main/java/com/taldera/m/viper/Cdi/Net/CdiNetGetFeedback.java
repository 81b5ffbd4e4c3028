/*
 * Sends feedback text, with the device ID and IMEI, to the cloud server and returns the server's
 * integer result. FeedBack sends at most twice and checks mNotify with 3000 after each send.
 * SetFeedBack, called with the reply, stores the result and sets REPLY, which ends the loop.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqFeedbackPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.ViperApplication;

public class CdiNetGetFeedback {

	private CdiNetNotifyType mNotify = new CdiNetNotifyType();

	
	private int intResult=0;
	
	public void SetFeedBack(int intResult) {
		this.intResult=intResult;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	
	private void init() {
		intResult = 0;
		mNotify.ClearNotifyCommType();
	}

	
	private void SetNotifyCommType(int value) {
		mNotify.SetNotifyCommType(value);
	}

	
	private Integer GetNotifyCommType(int value) {
		return mNotify.GetNotifyCommType(value);
	}

	/**
	 * Server address and port are read once, when the object is created; later setting changes
	 * need a new instance.
	 */
	private String ServerIp=ViperApplication.getInstance().getFnSet().getServerIp();
	private int Port=CdiNetCloudSend.getSendPort();
	public int FeedBack(String content) {
		
		init();
		final String mac=ViperApplication.getInstance().getFnSet().getDeviceId();
		final String imei=ViperApplication.getInstance().getFnSet().getMobileIMEI();
		CloudReqFeedbackPack rp = new CloudReqFeedbackPack(
				mac, imei, content);
		rp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_FEEDBACK, 1, rp.getDataLen());
		for (int i = 0; i < 2; i++) {
			TkNetSocketOpt.SendBufByCloudSocket(ServerIp, Port,
					rp.getData());
			if (GetNotifyCommType(3000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				break;
		}
		// Stays 0, as set by init, when neither send got a reply.
		return intResult;
	}
}
