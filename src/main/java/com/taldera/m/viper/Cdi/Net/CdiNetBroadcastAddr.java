package com.taldera.m.viper.Cdi.Net;

import com.taldera.m.viper.Tk.TkIPv4Util;

/**
 * Subnet broadcast address from a local IPv4 address and its netmask (dotted strings):
 * address | ~mask. A missing or bad mask counts as 255.255.255.0; a bad address gives null.
 */
public class CdiNetBroadcastAddr
{
	private String netmask;
	private String netaddr;
	private String netbroadcastaddr;

	public CdiNetBroadcastAddr()
	{
	}

	public void setNetmask(String netmask)
	{
		this.netmask = netmask;
	}

	public void setNetaddr(String netaddr)
	{
		this.netaddr = netaddr;
	}

	public void execCalc()
	{
		netbroadcastaddr = null;
		byte[] addr = TkIPv4Util.ipToBytesByReg(netaddr);
		if (addr == null)
			return;
		byte[] mask = TkIPv4Util.ipToBytesByReg(netmask);
		if (mask == null || (mask[0] == 0 && mask[1] == 0 && mask[2] == 0 && mask[3] == 0))
			mask = new byte[] { (byte) 255, (byte) 255, (byte) 255, 0 };
		byte[] bc = new byte[4];
		for (int i = 0; i < 4; i++)
			bc[i] = (byte) (addr[i] | ~mask[i]);
		netbroadcastaddr = TkIPv4Util.bytesToIp(bc);
	}

	public String getNetbroadcastaddr()
	{
		return netbroadcastaddr;
	}
}
