/*
 * Sends a cancel-registration packet to the unlock server and blocks until a reply arrives or the
 * retries run out. CancelWillReg arms the handler through init. setResult is called when a reply
 * is parsed; it stores the code and wakes the waiting sender through the shared notifier.
 */
package com.taldera.unlock.handler;

import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.ErrorListing;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.pack.CloudAnsCancelWillRegPackForSdk;

public class CdiNetCancelRegisterForSdk {
	private CdiNetNotifyType mNotify = new CdiNetNotifyType();
	/**
	 * Operation tag: setResult ignores replies unless get_opera equals this value, that is, unless
	 * CancelWillReg has armed the handler.
	 */
	private int cancel_willreg = 111;// 注销登记
	private int get_opera;
	private int errorCode;

	public void setResult(int code) {
		if (get_opera != cancel_willreg) {
			return;
		}
		errorCode = code;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);
	}

	private void init(int w) {
		get_opera = w;
		// Preset so that a call with no reply returns TIMEOUT (3).
		errorCode = ErrorListing.TIMEOUT;
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int completion) {
		mNotify.SetNotifyCommType(completion);
	}

	private Integer GetNotifyCommType(int time) {
		return mNotify.GetNotifyCommType(time);
	}

	/**
	 * 注销登记
	 */
	public int CancelWillReg(String token, String mobile, String areaid) {
		init(cancel_willreg);
		CloudAnsCancelWillRegPackForSdk pack = new CloudAnsCancelWillRegPackForSdk();

		// The header length is taken before mobile, areaid and token are assigned.
		pack.setBasePack(139, 1, pack.getDataLen());
		pack.mobile = mobile;
		pack.areaid = areaid;
		pack.token = token;
		// Two sends, each waiting up to 2000 ms, so a silent server costs about four seconds.
		for (int i = 0; i < 2; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(
					UnlockManager.unlockIP, UnlockManager.unlockPort,
					pack.getData());

			if (GetNotifyCommType(2000) == CdiNetNotifyType.PTLTYPE.REPLY) {
				
				break;
			}
		}
		
		return errorCode;
	}
}
