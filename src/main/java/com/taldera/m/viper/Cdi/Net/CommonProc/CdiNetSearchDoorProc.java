/*
 * Handles a door search reply: when the header Type is 2, it parses a DoorCfgPack and stores it on
 * the shared door-config state.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.DoorCfgPack;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetSearchDoorProc
{
	static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{						
		if( recvBasePack.Type == 2)
		{
		   	DoorCfgPack pack = new DoorCfgPack(recvBasePack,in);
			
			// The result is stored together with the sender's IP, which TkNetSocketOpt takes from
			// the datagram.
			CdiNetGlobalCore.gbDoorCfg.setSearchResult(TkNetSocketOpt.getSourceIpAddr(RecvDataPacket), pack);
		}
	}

}
