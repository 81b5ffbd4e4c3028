/*
 * Opens a door over the network. OpenLock sends an open-lock packet up to three times and waits
 * for SetOpenLock, which is called when the reply is parsed, to store its code and signal the
 * notifier. mActions gates SetOpenLock so that replies count only while a request is waiting.
 */
package com.taldera.unlock.handler;

import com.taldera.library.utils.LogUtil;
import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.pack.CloudOpenLockPackForSdk;

public class CdiNetGetInternetOpenLockForSdk {
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();
	private static int Server_Internet_OpenLock = 2; // 获取网络开锁信息
	/**
	 * Starts at 1, which does not match 2, so replies that come before the first OpenLock are
	 * dropped.
	 */
	private int mActions = 1;
	private int errorCode;

	public void SetOpenLock(int code) {
		if (mActions != Server_Internet_OpenLock) {
			return;
		}
		errorCode = code;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	private void init(int w) {
		mActions = w;
		// Result returned when no reply arrives within the retries: 66.
		errorCode = UnlockManager.FMATACCESS_OPENLOCK_FAIL_066;
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int completion) {
		mNotify.SetNotifyCommType(completion);
	}

	private Integer GetNotifyCommType(int time) {
		return mNotify.GetNotifyCommType(time);
	}



	/**
	 * 小区开锁
	 */
	public int OpenLock(String token, String areaid, String doorid, String mobile) {
		LogUtil.e("==cid=" + areaid + "===did=" + doorid + "===phone=" + mobile);
		init(Server_Internet_OpenLock);

		CloudOpenLockPackForSdk pack = new CloudOpenLockPackForSdk(token, mobile, areaid, doorid);
		pack.setBasePack(121, 1, pack.getDataLen());
		// Three attempts of up to 2500 ms each, about 7.5 seconds in the worst case; the same pack
		// is sent each time.
		for (int i = 0; i < 3; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(UnlockManager.unlockIP, UnlockManager.unlockPort, pack.getData());
			if (GetNotifyCommType(2500) == CdiNetNotifyType.PTLTYPE.REPLY) {
				// Disarms the handler, so later replies are ignored until the next OpenLock.
				mActions = 0;
				break;
			}
		}

		return errorCode;
	}

}
