/*
 * Parses the header of one datagram and, when the header's flag is set, hands the packet to
 * CdiNetCommonProcess.Filter; any exception is printed and the packet dropped.
 */
package com.taldera.m.viper.Cdi.Net.CommonService;

import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;

public class CdiNetCommonSub implements Runnable
{
	public static String Tag = "CdiNetCommonSub :";
	DatagramPacket RecvDataPacket;
	ByteArrayInputStream in;
	
	CdiNetCommonSub( DatagramPacket tm)
	{
		RecvDataPacket = tm;
	}
	
	public void run()
	{
		try
		{
			in = new ByteArrayInputStream(RecvDataPacket.getData());
			NetBasePack basePack = new NetBasePack(in);
			if( basePack.flag == true)
			{
				CdiNetCommonProcess.Filter(RecvDataPacket, basePack, in);
			}

		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
