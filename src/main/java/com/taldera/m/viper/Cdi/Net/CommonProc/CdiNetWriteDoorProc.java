/*
 * Marks a door-config write as answered: a reply whose header Type is 2 triggers SetWriteResult on
 * the shared door-config state, and the stream is not read.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetWriteDoorProc
{
	static public void proc(DatagramPacket RecvDataPacket,
                            NetBasePack recvBasePack, InputStream in)
	{

		if (recvBasePack.Type == 2)
		{
			CdiNetGlobalCore.gbDoorCfg.SetWriteResult();
		}
	}

}
