/*
 * Handles a control reply: when the header Type is 2, it parses a SmarthomeControlPack and records
 * the result on the shared control state.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Cdi.Net.Pack.SmarthomeControlPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetControlProc
{
	public static void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{
		if( recvBasePack.Type == 2)
		{
			SmarthomeControlPack pack = new SmarthomeControlPack(recvBasePack, in);
			// A state of 1 counts as success, and any other value records failure.
			CdiNetGlobalCore.control.setSuccess(pack.getState() == 1 ? true : false);
		}
	}
}
