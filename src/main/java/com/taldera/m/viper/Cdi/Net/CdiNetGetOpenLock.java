/*
 * Asks a door controller at a given IP and port to open a door. It sends the phone open-lock pack
 * over the server socket up to five times and checks mNotify with 1000 after each send.
 * SetOpenLock, called with the reply, stores the result and sets REPLY to end the loop. OpenLock
 * returns 0 when no reply came.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;
import com.taldera.m.viper.Cdi.Net.Pack.ReqPhoneOpenLockPack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class CdiNetGetOpenLock {

	private CdiNetNotifyType mNotify = new CdiNetNotifyType();

	private int intResult = 0;

	public void SetOpenLock(int intResult) {
		this.intResult = intResult;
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

	public int OpenLock(int Oem, String communityID, String DoorID, String IP,
			int port) {
		// Clears the previous result and notify state so that an earlier reply doesn't end this
		// loop.
		init();
		ReqPhoneOpenLockPack pack = new ReqPhoneOpenLockPack();
		pack.OemID = Oem;
		pack.CommunityID = communityID;
		pack.doorID = DoorID;
		pack.setBasePack(NetCmdPack.CDINETCMD_PHONEOPENLOCK, 1, pack.getDataLen(), "");
		for (int i = 0; i < 5; i++) {
			TkNetSocketOpt.SendBufByServerSocket(IP, port, pack.getData());
			if (GetNotifyCommType(1000).intValue() == CdiNetNotifyType.PTLTYPE.REPLY)
				break;
		}
		return intResult;
	}
}
