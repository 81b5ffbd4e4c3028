/*
 * Fetches the phone's community record, its location details and its door rights from the property
 * server over the cloud socket. Each public request method calls init to set getServerInfo to the
 * kind of request, sends a pack two or three times at most, and reads mNotify back after each
 * send. The matching setResult overload, called with the server's reply, fills fields and sets
 * REPLY on mNotify. Replies whose kind doesn't match getServerInfo are dropped. getCommunity runs
 * getInfo only after a valid community reply, so the returned record carries fields from both
 * replies.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudCmdPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityInfoPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityPack;
import com.taldera.m.viper.Cdi.Net.CloudPack.CloudReqCommunityRightsPack;
import com.taldera.m.viper.Cdi.Net.CloudService.CdiNetCloudSend;
import com.taldera.m.viper.Fn.Device.CommunityRecord;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.BarcodeUnlockActivity;
import com.taldera.m.viper.Ui.ViperMainPrepare;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.unlock.mode.RightsRecord;

import java.util.ArrayList;

public class CdiNetGetCommunity {
	/**
	 * Request kinds stored in getServerInfo; each setResult overload accepts a reply only while
	 * its kind is the current one.
	 */
	private static int Server_Community_Name = 1;
	private static int Server_Community_Info = 2;
	private static int Server_Community_Rights = 3;
	private static int Server_Community_Rights_Status = 4;
	private int getServerInfo = 0;
	private String communityID = "";
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();
	/**
	 * Rights grouped by package: slot i holds the records from package i+1 and stays null until
	 * that package arrives.
	 */
	private ArrayList<ArrayList<RightsRecord>> myRights = new ArrayList<ArrayList<RightsRecord>>();
	private String memo = null;
	/**
	 * Arrival marks per package, set to 1 once a package is stored; the array is sized from the
	 * first package's TotalPackage.
	 */
	private int Rights[];
	private CommunityRecord gCommunity;
	private FnSet fnSet = ViperApplication.getInstance().getFnSet();
	private int Type = 0;
	private int totalRightsPackage = 0;

	/**
	 * A valid reply builds a fresh record and an invalid one clears it. REPLY is signalled in both
	 * cases, so the caller tells them apart by gCommunity being null.
	 */
	public void setResult(CloudReqCommunityPack data) {
		if (getServerInfo != Server_Community_Name)
			return;
		if (data.blValid) {
			gCommunity = new CommunityRecord();
			gCommunity.OemID = data.oemid;
			gCommunity.CommunityID = data.communityID;
			gCommunity.IMEI = data.imei;
			gCommunity.Mac = data.mac;
			gCommunity.CommunityName = data.communityName;
			gCommunity.CommunityShortName = data.communityShortName;
			gCommunity.UserCode = data.userCode;
			gCommunity.UserName = data.userName;
			gCommunity.expDate = data.expdate;
			gCommunity.Mobile = data.mobile;
			gCommunity.State = data.state;
			gCommunity.RightsVer = data.Rights;
			gCommunity.OpenMode = data.OpenMode;
		} else {
			gCommunity = null;
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	public void setResult(CloudReqCommunityInfoPack data) {
		if (getServerInfo != Server_Community_Info)
			return;
		// An invalid info reply drops the whole record, so getCommunity then returns null even
		// though the first reply was valid.
		if (!data.blValid) {
			gCommunity = null;
		} else {
			// If no community reply built a record, the location fields are discarded.
			if (gCommunity != null) {
				gCommunity.Build = data.build;
				gCommunity.Unit = data.unit;
				gCommunity.Floor = data.floor;
				gCommunity.No = data.no;
			}
		}
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	public void setResult(int type, CloudReqCommunityRightsPack data) {
		if (getServerInfo != Server_Community_Rights)
			return;
		Type = type;
		System.out.println("get rights type========================="+type);
		// These types are one-shot replies: the notify fires at once with no package tracking, and
		// getRights returns Type.
		if (type == 3 || type == 4 || type == 24 || type == 25 || type == 51) {
			if (type == 25) {
				memo = data.result;
				ViperMainPrepare.setMemo(data.result);
			}
			if(type == 51){
				BarcodeUnlockActivity.BARCODE_UNLOCK_ID = data.unlockId;
			}
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
		} else {
			// rights arrive split into packages; notify only once all have been received
			if (totalRightsPackage == 0) {
				// The first package since init sizes both structures, and a negative TotalPackage
				// is clamped to 0. Later packages skip this because totalRightsPackage is then
				// nonzero.
				totalRightsPackage = Math.max(data.TotalPackage, 0);
				Rights = new int[totalRightsPackage];
				for (int i = 0; i < totalRightsPackage; i++) {
					Rights[i] = 0;
					myRights.add(null);
				}
			}
			// localPackage is 1-based. An out-of-range number is ignored and doesn't count toward
			// completion, and a repeated number overwrites its slot.
			if (data.localPackage >= 1 && data.localPackage - 1 < totalRightsPackage) {
				Rights[data.localPackage - 1] = 1;
				myRights.set(data.localPackage - 1, data.RightsRecord);
			}
			// Returns without notifying while any slot is still 0. Example: with TotalPackage 3,
			// packages arriving as 2, 1, 3 notify only on the third. With TotalPackage 0 the loop
			// is empty and the notify fires on the first package.
			for (int i = 0; i < totalRightsPackage; i++) {
				if (Rights[i] == 0)
					return;
			}
			SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
		}
	}

	/**
	 * Resets the state of each request before sending, so replies or packages from an earlier
	 * request don't count. memo and gCommunity are not reset here.
	 */
	private void init(int mode) {
		getServerInfo = mode;
		Type = 0;
		totalRightsPackage = 0;
		myRights.clear();
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int value) {
		mNotify.SetNotifyCommType(value);
	}

	private Integer GetNotifyCommType(int value) {
		return mNotify.GetNotifyCommType(value);
	}

	/**
	 * Sends the community request to the property server at most twice and stops early on a reply,
	 * then fetches the location details into the same record.
	 */
	public CommunityRecord getCommunity() {
		init(Server_Community_Name);
		gCommunity = null;
		String iMEI = ViperApplication.getInstance().getFnSet().getMobileIMEI();
		String mac = ViperApplication.getInstance().getFnSet().getDeviceId();
		CloudReqCommunityPack cp = new CloudReqCommunityPack(iMEI, mac);
		cp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_GETCOMMUNITY, 1, cp.getDataLen());
		for (int i = 0; i < 2; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(ViperApplication
					.getInstance().getFnSet().getPropertyServAddr(),
					CdiNetCloudSend.getSendPort(), cp.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				break;
		}
		// getInfo calls init, which switches getServerInfo, so any late community reply is ignored
		// from here on.
		if (gCommunity != null)
			getInfo();
		return gCommunity;
	}

	private void getInfo() {
		init(Server_Community_Info);
		String iMEI = ViperApplication.getInstance().getFnSet().getMobileIMEI();
		String mac = ViperApplication.getInstance().getFnSet().getDeviceId();
		CloudReqCommunityInfoPack ci = new CloudReqCommunityInfoPack(iMEI, mac);
		ci.setBasePack(CloudCmdPack.CDINETCLOUDCMD_GETCOMMUNITYINFO, 1, ci.getDataLen());
		for (int i = 0; i < 2; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(ViperApplication
					.getInstance().getFnSet().getPropertyServAddr(),
					CdiNetCloudSend.getSendPort(), ci.getData());
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				break;
		}
	}

	/**
	 * Returns the live package list itself. Slots for missing packages are null, and the next
	 * getRights call clears the list.
	 */
	public ArrayList<ArrayList<RightsRecord>> getRightList() {
		return myRights;
	}

	/**
	 * Flattens the lists of each package, in package order, into a new list and skips null slots.
	 */
	public ArrayList<RightsRecord> getRightsList() {
		ArrayList<RightsRecord> list = new ArrayList<RightsRecord>();
		if (myRights != null && myRights.size() > 0) {
			for (int i = 0; i < myRights.size(); i++) {
				if (myRights.get(i) != null) {
					list.addAll(myRights.get(i));
				}
			}
		}
		return list;
	}

	public String getRightsMemo() {
		return memo;
	}

	/**
	 * Requests the rights for one community with three sends at most. Returns Type from the reply,
	 * 51 for an unlock-id reply, or 3 when no try got a recognised reply.
	 */
	public int getRights(String userMobile, String communityID, int oemID,
			String rightsVersion) {
		this.communityID = communityID;
		init(Server_Community_Rights);
		final String mac = fnSet.getDeviceId();
		CloudReqCommunityRightsPack rp = new CloudReqCommunityRightsPack(
				userMobile, mac, rightsVersion, oemID, communityID);
		rp.setBasePack(CloudCmdPack.CDINETCLOUDCMD_GETRIGHTS, 1, rp.getDataLen());
		for (int i = 0; i < 3; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(ViperApplication
					.getInstance().getFnSet().getPropertyServAddr(),
					CdiNetCloudSend.getSendPort(), rp.getData());
			// Each branch makes its own GetNotifyCommType(2000) call. REPLY, set by setResult, is
			// what ends the loop with Type.
			if (GetNotifyCommType(2000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				return Type;
			else if (GetNotifyCommType(2000).intValue() == 4)
				return Type;
			else if (GetNotifyCommType(2000).intValue() == 24)
				return Type;
			else if (GetNotifyCommType(2000).intValue() == 25)
				return Type;
			else if (GetNotifyCommType(2000).intValue() == 51)
				return 51;
		}
		// When none of the three sends gets a recognised reply, the result is reported as type 3.
		return 3;
	}
}
