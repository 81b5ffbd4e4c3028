/*
 * Queries the door state of the local community and asks the cloud server to open a lock. Each
 * request sends a pack three times at most and checks mNotify after each send. mActions records
 * which request is in progress. SetCenterState and SetOpenLock, called with replies, store a
 * result and set REPLY only when their request is the one in progress. init reloads the community
 * OEM, ID and mobile from settings before each request.
 */
package com.taldera.m.viper.Cdi.Net;

import android.text.TextUtils;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudDoorStatePack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudOpenLockPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.utils.InternetUtil;

public class CdiNetGetInternetOpenLock {

	private static int Server_DoorState = 1;
	private static int Server_Internet_OpenLock = 2;
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();

	private int intResult = 0;
	/**
	 * Holds which request may accept a reply. OpenLock sets it to 0 after a reply, so a later
	 * open-lock reply is not stored.
	 */
	private int mActions = Server_DoorState;

	private int no_thing = 5;
	private FnSet fnSet = ViperApplication.getInstance().getFnSet();
	/**
	 * IMEI and device ID are read once at construction, unlike the community values that init
	 * reloads.
	 */
	private String imei = fnSet.getMobileIMEI();
	private String mac = fnSet.getDeviceId();

	private String mobile;

	public void SetOpenLock(int intResult) {
		if (mActions == Server_Internet_OpenLock) {
			OpenLockResult = intResult;
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
		}
	}

	public void SetCenterState(int intResult) {
		if (mActions == Server_DoorState) {
			this.intResult = intResult;
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
		}
	}

	private void init(int mode) {
		intResult = 0;
		mActions = mode;
		OpenLockResult = 0;
		OemID = fnSet.getLocalCommunityOEM();
		CommunityID = fnSet.getLocalCommunityID();
		mobile = fnSet.getLocalCommunityMobile();
		mNotify.ClearNotifyCommType();
	}

	/**
	 * Field initializers run in declaration order, and this one relies on fnSet being declared
	 * earlier.
	 */
	private String ServerIp = fnSet.getServerIp();
	private int Port = CdiNetCloudSend.getSendPort();
	private String CommunityID;
	private int OemID;
	private int OpenLockResult = 0;

	private void SetNotifyCommType(int value) {
		mNotify.SetNotifyCommType(value);
	}

	private Integer GetNotifyCommType(int value) {
		return mNotify.GetNotifyCommType(value);
	}

	/**
	 * Returns the door-state result, or 0 when none of the three sends got a reply.
	 */
	public int getCenterState() {
		init(Server_DoorState);
		String expDate = fnSet.getLocalCommunityExpDate();
		// A missing expiry date is sent as an empty string.
		if(expDate == null)
			expDate = "";
		CloudDoorStatePack dp = new CloudDoorStatePack(imei, mac, mobile, OemID, CommunityID,expDate);
		dp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_GETDOORSTATE, 1, dp.getDataLen());
		for (int i = 0; i < 3; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port,
					dp.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) {
				break;
			}
		}
		return intResult;
	}

	public int OpenLock(String data) {
		init(Server_Internet_OpenLock);

		// The logged-in user's mobile replaces the one from settings when it is non-empty.
		if (AppHelper.getLocalUser() != null) {
			if (!TextUtils.isEmpty(AppHelper.getLocalUser().getUser_mobile())) {
				mobile = AppHelper.getLocalUser().getUser_mobile();
			}
		}

		String unlockId = fnSet.getLocalUnlockID();
		CloudOpenLockPack op = new CloudOpenLockPack(imei, mac, mobile, data,
				OemID, unlockId);
		op.setBasePack(CloudCmdPack.CDINETCLOUDCMD_CLOUDOPENLOCK, 1, op.getDataLen());
		for (int i = 0; i < 3; i++) {
			// test server when open-lock test mode is on
			if(InternetUtil.openlock_isTest)
				TkNetSocketOpt.SendBufByCloudSocketDirect("192.168.10.8", Port,
					op.getData());
			else
				TkNetSocketOpt.SendBufByCloudSocketDirect(ServerIp, Port,
					op.getData());
			if (GetNotifyCommType(2500).intValue() == CdiNetNotifyType.PTLTYPE.REPLY) {
				mActions = 0;
				break;
			}
		}
		// Returns 0, as set by init, when none of the three sends got a reply.
		return OpenLockResult;
	}

}
