/*
 * Handles a device-search reply: when the header Type is 2, it parses a SearchDevicePack and
 * stores it as the shared device-search result.
 */
package com.taldera.m.viper.Cdi.Net.CommonProc;

import android.util.Log;

import com.taldera.m.viper.Cdi.Net.CdiNetGlobalCore;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;
import com.taldera.m.viper.Cdi.Net.Pack.SearchDevicePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetSearchDeviceProc 
{
	private static String TAG = CdiNetSearchDeviceProc.class.getSimpleName();
	static public void proc(DatagramPacket RecvDataPacket, NetBasePack recvBasePack, InputStream in)
	{
		// Logs Cmd and Type for every packet routed here, before the Type check, so replies of
		// other types still appear in the log.
		Log.i(TAG,(int)recvBasePack.Cmd+"==============(206=搜索设备)"+(int)recvBasePack.Type);
		if( recvBasePack.Type == 2)
		{
			SearchDevicePack pack = new SearchDevicePack(recvBasePack, in);
			CdiNetGlobalCore.searchDevice.setSearchModel(pack);
		}
	}

}
