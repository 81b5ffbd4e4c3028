/*
 * Sends will-registration, pre-registration and checkout requests as cloud packets to the
 * configured server, then waits for a matching reply. Each request method first calls init, which
 * records the pending operation, resets the result fields and reads the server address. It then
 * builds a pack, sends it up to two times and blocks on mNotify for up to 2000 ms per try. The
 * public setters fill intResult, resonString or result and signal REPLY, but only when get_opera
 * names the pending operation, so a reply for another kind of request is ignored. All requests
 * share these fields, so overlapping requests on one instance would overwrite each other's state.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudAnsWillRegCheckStatusPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudAnsWillRegPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.work.AppRuntimeWorker;

import java.util.List;

public class CdiNetWillReg {
	private List<String> result; 
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();
	private String resonString;
	private int intResult = 0;

	private String ServerIp = "";
	/**
	 * Port is read once at construction, while ServerIp is read again by every init call.
	 */
	private int Port = CdiNetCloudSend.getSendPort();

	/**
	 * Operation codes stored in get_opera. The initial 0 matches neither code, so every setter
	 * ignores replies until a request method has run.
	 */
	private int willreg_reg 		= 1;
	private int willreg_checkout 	= 2;
	private int get_opera 			= 0;

	public CdiNetWillReg() {}

	/**
	 * Stores the result of a will-registration and wakes the waiting WillReg or WillRegNew call;
	 * it does nothing unless the pending operation is willreg_reg.
	 */
	public void SetWillReg(int result,String reson)
	{
		if (get_opera != willreg_reg)
		{
			return;
		}

		intResult = result;
		resonString = reson;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}
	public void SetCheckOut(int result,String reson)
	{
		if (get_opera != willreg_checkout)
		{
			return;
		}

		intResult = result;
		resonString = reson;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}
	/**
	 * Must run before each send: clearing the notify state first keeps a REPLY left over from an
	 * earlier request from ending the wait at once.
	 */
	private void init(int optes)
	{
		intResult = 0;
		resonString = "";
		
		get_opera = optes;
		mNotify.ClearNotifyCommType();

		ServerIp = ViperApplication.getInstance().getFnSet().getPropertyServAddr();
	}
	private void SetNotifyCommType(int Type)
	{
		mNotify.SetNotifyCommType(Type);
	}
	private Integer GetNotifyCommType(int TimeoutMS)
	{
		return mNotify.GetNotifyCommType(TimeoutMS);
	}

	public String getReason()
	{
		return resonString;
	}
	/**
	 * Returns the code stored by SetCheckOut, or 0 when neither try got a reply within 2000 ms,
	 * because init resets intResult.
	 */
	public int checkOut( )
	{
		init(willreg_checkout);

		String imei 					= ViperApplication.getInstance().getFnSet().getMobileIMEI();

		CloudAnsWillRegCheckStatusPack pack = new CloudAnsWillRegCheckStatusPack();
		pack.setBasePack(CloudCmdPack.CDINETCLOUDCMD_WILLREGCHECKOUT, 1, pack.getDataLen());
		pack.imei 				= imei;

		// At most two sends, so in the worst case the caller blocks for about 4000 ms of waiting.
		for (int i = 0; i < 2; i++) 
		{
			TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port, pack.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) 
			{
				break;
			}
		}
		return intResult;
	}
	public int WillReg(String username,String mobile, String build, String unit, String floor, String roomno, String memo)
	{
		init(willreg_reg);

		String imei 					= ViperApplication.getInstance().getFnSet().getMobileIMEI();
		
		CloudAnsWillRegPack pack 		= new CloudAnsWillRegPack();
		pack.setBasePack(CloudCmdPack.CDINETCLOUDCMD_WILLREG, 1, pack.getDataLen());
		pack.imei 						= imei;
		pack.username 					= username;
		pack.mobile 					= mobile;
		pack.build 						= build;
		pack.unit 						= unit;
		pack.floor 						= floor;
		pack.roomno 					= roomno;
		pack.memo 						= memo;
		BindAreaModel area 				= AppRuntimeWorker.getCurrentAreaModel();
		// A missing area, missing area fields or no local user are sent as empty strings rather
		// than null.
		pack.areaid 					= area != null && area.getId() != null ? area.getId() : "";
		pack.areaname 					= area != null && area.getName() != null ? area.getName() : "";
		pack.userid 					= AppHelper.getLocalUser() != null && AppHelper.getLocalUser().getUser_id() != null ? AppHelper.getLocalUser().getUser_id() : "";
		
		for (int i = 0; i < 2; i++) 
		{
			TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port, pack.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) 
			{
				break;
			}
		}
		return intResult;
	}
	/**
	 * Unlike WillReg, this takes every field from the caller and sends imei in both the imei and
	 * mobile slots.
	 */
	public List<String> WillRegNew(String username, String imei, String build, String unit, String floor, String roomno, String memo,String areaid,String areaname,String userid,List<DialogContacts> users)
	{
		init(willreg_reg);
		result = null;
		
		CloudAnsWillRegPack pack 		= new CloudAnsWillRegPack();
		pack.setBasePack(CloudCmdPack.CDINETCLOUDCMD_WILLREG, 1, pack.getDataLen());
		pack.imei 						= imei;
		pack.username 					= username;
		pack.mobile 					= imei;
		pack.build 						= build;
		pack.unit 						= unit;
		pack.floor 						= floor;
		pack.roomno 					= roomno;
		pack.memo 						= memo;
		pack.areaid 					= areaid;
		pack.areaname 					= areaname;
		pack.userid 					= userid;
		pack.users 						= users;
		
		for (int i = 0; i < 2; i++) 
		{
			TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port, pack.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) 
			{
				break;
			}
		}
		// result is cleared before sending. After two timeouts this returns null.
		return result;
	}
	public List<String> getPreRegisterResult()
	{
		return result;
	}
	/**
	 * Stores the list and code for a WillRegNew call. It is ignored unless the pending operation
	 * is willreg_reg, the same code WillReg uses, so it can also end a WillReg wait.
	 */
	public void setPreRegisterResult(List<String> result,int intResult)
	{
		if (get_opera != willreg_reg)
		{
			return;
		}
		this.result = result;
		this.intResult = intResult;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}
}
