/*
 * Submits a rights application, with building, unit, floor, room and an optional contact list, and
 * blocks for the server's answer. WillReg arms the handler, fills the packet and sends it up to
 * twice, waiting 2000 ms each time. SetWillReg is called when the reply is parsed; it records the
 * code and wakes the waiter.
 */
package com.taldera.unlock.handler;

import com.taldera.m.viper.Cdi.Net.CdiNetNotifyType;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.view.DialogContacts;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.pack.CloudAnsWillRegPackForSdk;

import java.util.ArrayList;
import java.util.List;

public class CdiNetWillRegForSdk {
	private CdiNetNotifyType mNotify = new CdiNetNotifyType(); // 获取网络Notify

	private int willreg_reg = 1;// 注册
	private int get_opera = 0;

	private int errorCode;

	public void SetWillReg(int code) {// 收到服务器结果时调用
		if (get_opera != willreg_reg) {
			return;
		}
		errorCode = code;
		SetNotifyCommType(CdiNetNotifyType.PTLTYPE.REPLY);// 唤醒等待中的WillReg
	}

	private void init(int w) {
		// Here the no-reply result is 0, while the cancel handler presets TIMEOUT; to the caller,
		// a reply that carries 0 looks the same as no reply.
		errorCode = 0;
		get_opera = w;
		mNotify.ClearNotifyCommType();
	}

	private void SetNotifyCommType(int completion) {
		mNotify.SetNotifyCommType(completion);
	}

	private Integer GetNotifyCommType(int time) {
		return mNotify.GetNotifyCommType(time);
	}

	/**
	 * 注册登记
	 */
	public int WillReg(String token, String mobile, String username, String build, String unit, String floor,
			String room, String areaid, String memo, List<DialogContacts> list) {
		init(willreg_reg);
		CloudAnsWillRegPackForSdk pack = new CloudAnsWillRegPackForSdk();

		// The header length is read before any field is set, the contact list included.
		pack.setBasePack(138, 1, pack.getDataLen());
		pack.token = token;
		pack.mobile = mobile;
		pack.username = username;
		pack.build = build;
		pack.unit = unit;
		pack.floor = floor;
		pack.room = room;
		pack.areaid = areaid;
		pack.memo = memo;
		// A null list becomes an empty one, so the packet always has a users list to encode.
		pack.users = (list == null ? new ArrayList<DialogContacts>() : list);
		
		// Two attempts; if the first reply is lost, the same application is sent again.
		for (int i = 0; i < 2; i++) {
			TkNetSocketOpt.SendBufByCloudSocketDirect(UnlockManager.unlockIP, UnlockManager.unlockPort,
					pack.getData());
			if (GetNotifyCommType(2000) == CdiNetNotifyType.PTLTYPE.REPLY) {
				break;
			}
		}
		
		return errorCode;
	}

}
