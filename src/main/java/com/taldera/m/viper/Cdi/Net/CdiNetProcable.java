/*
 * Callback contract for handling one arrived datagram, given with its already parsed base pack and
 * an input stream.
 */
package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Cdi.Net.Pack.NetBasePack;

import java.io.InputStream;
import java.net.DatagramPacket;

public interface CdiNetProcable
{
	public void proc(DatagramPacket ArrivedPacket,
			NetBasePack ABase,InputStream stream);
}
