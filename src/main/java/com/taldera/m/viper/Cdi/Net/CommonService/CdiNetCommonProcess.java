package com.taldera.m.viper.Cdi.Net.CommonService;

import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetAlarmingProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetAnsPhoneOpenLockProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetAnsPhoneSearchProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetControlProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetDisalarmProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetSearchDeviceProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetSearchDoorProc;
import com.taldera.m.viper.Cdi.Net.CommonProc.CdiNetWriteDoorProc;
import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCommonProcess
{
	public static String Tag = "SocketCommonProcess :";
	public static void Filter(DatagramPacket RecvDataPacket,NetBasePack recvBasePack, InputStream in)
	{
		if( recvBasePack.Cmd == 80)
		{
			CdiNetSearchDoorProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 81 )
		{
			CdiNetWriteDoorProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 82)
		{
			CdiNetAnsPhoneSearchProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 83)
		{
			CdiNetAnsPhoneOpenLockProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 206 )
		{
			CdiNetSearchDeviceProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 207)
		{
			CdiNetAlarmingProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 208)
		{
			CdiNetControlProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == 209)
		{
			CdiNetDisalarmProc.proc(RecvDataPacket, recvBasePack, in);
		}
	}
}
