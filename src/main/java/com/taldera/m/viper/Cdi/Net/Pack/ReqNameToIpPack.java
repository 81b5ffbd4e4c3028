package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * Name-to-IP request with a 48-byte body: a 20-byte sender name, a 4-byte sender IP, a 20-byte
 * resolver name and a 4-byte resolver IP.
 */
public class ReqNameToIpPack extends NetBasePack {

	/**
	 * 发送方名称(20B)
		发送放IP(4B)
		解析方名称(20B)
	解析方IP(4B)
	48
	 * @param basePack
	 * @param sendName
	 * @param sendIp
	 * @param analyse_name
	 * @param analyse_ip
	 */
	public ReqNameToIpPack(NetBasePack basePack, String sendName, String sendIp, 
			String analyse_name, String analyse_ip) {
		super(basePack);

		SendName = sendName;
		SendIp = sendIp;
		
		AnalyseName = analyse_name;
		AnalyseIp = analyse_ip;
	}
	
	public ReqNameToIpPack(String sendName, String sendIp, 
			String analyse_name, String analyse_ip) {
		SendName = sendName;
		SendIp = sendIp;
		
		AnalyseName = analyse_name;
		AnalyseIp = analyse_ip;
	}
	
	public ReqNameToIpPack(InputStream inputStream) {
		// Reads the base fields and then the body from the same stream, so the stream must be
		// positioned at the start of the packet.
		this(new NetBasePack(inputStream), inputStream);
	}
	
	public ReqNameToIpPack(NetBasePack nb, InputStream inputStream) {
		super(nb);
		
		try {
			
			DataInputStream dis = new DataInputStream(inputStream);
			
			byte[] temp = new byte[20];
			dis.readFully(temp, 0, 20);
			
			// trim drops the zero padding after the name.
			SendName = new String(temp).trim();
			
			SendIp = String.format("%d.%d.%d.%d", dis.readUnsignedByte(), dis.readUnsignedByte(),
					dis.readUnsignedByte(), dis.readUnsignedByte());
			
			temp = new byte[20];
			dis.readFully(temp, 0, 20);
			
			AnalyseName = new String(temp).trim();
			
			AnalyseIp = String.format("%d.%d.%d.%d", dis.readUnsignedByte(), dis.readUnsignedByte(),
					dis.readUnsignedByte(), dis.readUnsignedByte());
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
			throw new IllegalStateException("incomplete name-to-IP request", e);
		}
	}
	
	/**
	 * 发送方名称
	 */
	public String SendName;
	
	/**
	 * 发送方IP
	 */
	public String SendIp;
	
	/**
	 * 解析方名称
	 */
	public String AnalyseName;
	
	/**
	 * 解析方IP
	 */
	public String AnalyseIp;
	

	@Override
	public int getDataLen() {
		return super.getDataLen() + 20 + 4 + 20 + 4 ;
	}

	
	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		
		try {
			DataOutputStream outputStream = new DataOutputStream(os);
			
			outputStream.write(super.getData());
			
			byte[] temp = new byte[20];
			// Names are GB2312-encoded and must fit in 20 bytes; the remaining bytes stay zero.
			System.arraycopy(SendName.getBytes("GB2312"), 0, temp, 0, SendName.getBytes("GB2312").length);
			
			outputStream.write(temp, 0, 20);
			
			// Only the first 4 bytes of the converted address are written.
			outputStream.write(TkIPv4Util.ipToBytesByInet(SendIp), 0, 4);
			
			temp = new byte[20];
			System.arraycopy(AnalyseName.getBytes("GB2312"), 0, temp, 0, AnalyseName.getBytes("GB2312").length);
			
			outputStream.write(temp, 0, 20);
			
			outputStream.write(TkIPv4Util.ipToBytesByInet(AnalyseIp), 0, 4);
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}
}
