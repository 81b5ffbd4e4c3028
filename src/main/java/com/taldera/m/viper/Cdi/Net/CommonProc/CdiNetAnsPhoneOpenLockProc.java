/*
 * Passes an open-lock answer whose header Type is 2 or 3 on to the shared open-lock state, without
 * reading any body from the stream.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetAnsPhoneOpenLockProc {
	static public String Tag = CdiNetAnsPhoneSearchProc.class
			.getSimpleName();
	
    static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{						
		if( recvBasePack.Type == 2 || recvBasePack.Type == 3)
		{

			// The Type itself is the value handed on, so the receiver can still tell a 2 from a 3.
			CdiNetGlobalCore.gbOpenLock.SetOpenLock(recvBasePack.Type);
		}
	}
}
