/*
 * Routes a packet whose header has been parsed to one handler chosen by its command code. Each
 * NetCmdPack command constant maps to one CommonProc class. That class checks the header Type
 * itself and reads any body from the same stream the header came from. A command matching no
 * branch is ignored without error.
 */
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
import com.taldera.m.viper.Cdi.Net.Pack.NetCmdPack;

import java.io.InputStream;
import java.net.DatagramPacket;

public class CdiNetCommonProcess
{
	public static String Tag = "SocketCommonProcess :";
	/**
	 * The branches are checked in order and stop at the first match, so at most one handler runs
	 * per packet. Supporting a new command means adding a branch here and a handler with the same
	 * parameters.
	 */
	public static void Filter(DatagramPacket RecvDataPacket,NetBasePack recvBasePack, InputStream in)
	{
		if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_SEARCHDOOR)
		{
			// Door search and door write replies update the shared door-config state.
			CdiNetSearchDoorProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_WRITEDOOR )
		{
			CdiNetWriteDoorProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_PHONESEARCH)
		{
			// The two phone commands go to handlers that check Type and FnSet.OpenlockMode
			// themselves.
			CdiNetAnsPhoneSearchProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_PHONEOPENLOCK)
		{
			CdiNetAnsPhoneOpenLockProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_SH_SEARCH )
		{
			// The remaining four commands each parse a reply pack and update their own shared
			// state.
			CdiNetSearchDeviceProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_SH_ALARMING)
		{
			CdiNetAlarmingProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_SH_CONTROL)
		{
			CdiNetControlProc.proc(RecvDataPacket, recvBasePack, in);
		}
		else if( recvBasePack.Cmd == NetCmdPack.CDINETCMD_SH_DISALARM)
		{
			CdiNetDisalarmProc.proc(RecvDataPacket, recvBasePack, in);
		}
	}
}
