/*
 * Handles an alarming reply: when the header Type is 2, it parses an AlarmingPack from the stream
 * and records the result on the shared alarming state.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.AlarmingPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetAlarmingProc
{
	static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{						
		if( recvBasePack.Type == 2)
		{
			AlarmingPack pack = new AlarmingPack(recvBasePack, in);
			// A state of 1 counts as success, and any other value records failure.
			CdiNetGlobalCore.alarming.setSuccess(pack.getState() == 1 ? true : false);
		}
	}
}
