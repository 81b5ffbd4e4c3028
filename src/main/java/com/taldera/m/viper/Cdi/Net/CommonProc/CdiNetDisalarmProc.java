/*
 * Handles a cancel-alarm reply: when the header Type is 2, it parses a CancelAlarmPack and records
 * the result on the shared cancel-alarm state.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.CancelAlarmPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetDisalarmProc
{
	static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{						
		if( recvBasePack.Type == 2)
		{
			CancelAlarmPack pack = new CancelAlarmPack(recvBasePack, in);
			// A state of 1 counts as success, and any other value records failure.
			CdiNetGlobalCore.cancelAlarm.setSuccess(pack.getState() == 1 ? true : false);
		}	
	}

}
