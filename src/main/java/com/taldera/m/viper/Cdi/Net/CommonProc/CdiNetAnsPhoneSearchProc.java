/*
 * Answers a phone search request. Only when the header Type is 2 and FnSet.OpenlockMode equals 15
 * does it parse a ReqPhoneSearchPack. It then gives the pack's OEM, community and door IDs, with
 * the sender's host address, to the app's access handler.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Cdi.Net.Pack.ReqPhoneSearchPack;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.o2o.app.ViperApplication;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetAnsPhoneSearchProc {
	static public String Tag = CdiNetAnsPhoneSearchProc.class
			.getSimpleName();
	
    static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{						
		if( recvBasePack.Type == 2 && FnSet.OpenlockMode == 15)
		{
		   	ReqPhoneSearchPack pack = new ReqPhoneSearchPack(recvBasePack,in);
			
			// The address used is the datagram's source, not a field read from the pack.
			ViperApplication.getInstance().getFnAccess().SetAcccessFind(pack.OemID, pack.CommunityID, pack.doorID, RecvDataPacket.getAddress().getHostAddress());
		}
	}
}
