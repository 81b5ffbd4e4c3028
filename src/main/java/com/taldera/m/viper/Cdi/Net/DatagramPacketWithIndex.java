/*
 * Pairs a DatagramPacket with an int index in two public fields.
 */
package com.taldera.m.viper.Cdi.Net;

import java.net.DatagramPacket;

public class DatagramPacketWithIndex {
	public int index;
	public DatagramPacket dp;
	
	public DatagramPacketWithIndex() {}
}
