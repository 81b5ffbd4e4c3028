/*
 * Builds and parses one media fragment. A fragment is an 80-byte MediaBasePack prefix, then five
 * 16-bit fields (data type, frame index, total packs, pack index and payload length), then PackLen
 * payload bytes. Stream parsing reads the fields little-endian through Short.reverseBytes,
 * matching getData. getData keeps its result in outData, so updateOutData can later rewrite the
 * fields and payload in place at fixed offsets without rebuilding the packet. getData must
 * therefore run before either updateOutData overload.
 */
package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Tk.Utility;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;

public class MediaDataPack extends MediaBasePack
{
	public static final String Tag = "MediaDataPack :"; 
	public static final int CDINETPACK_VIDEOTEX_PACKDATA = 1200;
	
	/**
	 * 01 and 03 are octal int literals, equal to 1 and 3.
	 */
	public static final int VIDEO = 01;
	public static final int AUDIO = 03;
	public short DataType;
	public short FrameIndex;
	public short TotalPack;
	public short PackIndex;
	public short PackLen;
	public byte[] data;
	
	/**
	 * Instance initializers run after the super constructor, and super.getDataLen() calls
	 * MediaBasePack's version, which returns 80. The fields therefore sit at bytes 80, 82, 84, 86
	 * and 88, and the payload starts at 90.
	 */
	private int dataTypeOffset = super.getDataLen();
	private int frameIndexOffset = super.getDataLen() + 2;
	private int totalPackOffset = super.getDataLen() + 4;
	private int packIndexOffset = super.getDataLen() + 6;
	private int packLenOffset = super.getDataLen() + 8;
	public int dataOffset = super.getDataLen() + 10;
	
	public byte[] outData;
	
	public MediaDataPack()
	{
	}
	
	public MediaDataPack(MediaBasePack videoBasePack, int dataType, int frameIndex, int totalPack, int packIndex, int packLen, byte[] data)
	{
		super(videoBasePack);
		
		this.DataType = (short) dataType;
		this.FrameIndex = (short) frameIndex;
		this.TotalPack = (short) totalPack;
		this.PackIndex = (short) packIndex;
		this.PackLen = (short) packLen;
		this.data = data;
	}
	
	
	public MediaDataPack(MediaBasePack videoBasePack,byte[] data)
	{
		super(videoBasePack);
		// The header and names are copied from videoBasePack, not parsed from data; only the
		// fragment fields are read, starting at byte 80.
		int offset = super.getDataLen();
		byte[] temp = new byte[2];
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.DataType = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.FrameIndex = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.TotalPack = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.PackIndex = Utility.byteToShort(temp);
		
		System.arraycopy(data, offset, temp, 0 , 2);
		offset += 2;
		this.PackLen = Utility.byteToShort(temp);
		
		// A negative PackLen, or one larger than the bytes left, becomes 0, so the payload copy
		// stays inside data. Example: with 100 bytes of data the payload starts at 90, 10 bytes
		// remain, and a PackLen of 12 becomes 0.
		if (this.PackLen < 0 || this.PackLen > data.length - offset)
		{
			this.PackLen = 0;
		}
		
		this.data = new byte[this.PackLen];
		System.arraycopy(data, offset, this.data, 0, this.PackLen);
		
	}
	
	public MediaDataPack(DatagramPacket udpPack, NetBasePack basePack, InputStream input)
	{
		init(udpPack, basePack, input);
	}
	
	public MediaDataPack(DatagramPacket udpPack, InputStream input)
	{
		// super(input) consumes the 32-byte header and the 48-byte name block, leaving the stream
		// at DataType.
		super(input);
		
		try
		{
			DataInputStream in = new DataInputStream(input);
			
			this.DataType =  Short.reverseBytes(in.readShort());
			this.FrameIndex =  Short.reverseBytes(in.readShort());
			this.TotalPack =  Short.reverseBytes(in.readShort());
			this.PackIndex =  Short.reverseBytes(in.readShort());
			this.PackLen =  Short.reverseBytes(in.readShort());

			// The payload follows PackLen in the stream; data holds it from index 0, as in the
			// byte[] constructor.
			this.data = new byte[this.PackLen];
			in.readFully(this.data);

		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public MediaDataPack(MediaDataPack videoDataPack)
	{
		this(videoDataPack, videoDataPack.DataType, videoDataPack.FrameIndex, videoDataPack.TotalPack, videoDataPack.PackIndex, videoDataPack.PackLen, videoDataPack.data);
	}
	
	
	public void init(DatagramPacket udpPack, NetBasePack pack, InputStream input)
	{
		// super.init copies the header fields from pack and reads only the name block from input,
		// so input must start just past the header.
		super.init(pack,input);
		
		try
		{
			DataInputStream in = new DataInputStream(input);
			
			this.DataType =  Short.reverseBytes(in.readShort());
			this.FrameIndex =  Short.reverseBytes(in.readShort());
			this.TotalPack =  Short.reverseBytes(in.readShort());
			this.PackIndex =  Short.reverseBytes(in.readShort());
			this.PackLen =  Short.reverseBytes(in.readShort());

			// readFully waits for PackLen bytes or throws EOFException. That exception, or a
			// negative PackLen failing the allocation, is caught and logged, and data is not
			// replaced.
			this.data = new byte[this.PackLen];
			in.readFully(this.data);
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public byte[] getData()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try
		{
			DataOutputStream dos = new DataOutputStream(bos);
			// The 80-byte prefix comes first, so a PackLen of 1200 yields an 80 + 10 + 1200 =
			// 1290-byte packet.
			dos.write(super.getData());
			dos.writeShort(Short.reverseBytes(this.DataType));
			
			dos.writeShort(Short.reverseBytes(this.FrameIndex));
			
			dos.writeShort(Short.reverseBytes(this.TotalPack));
			
			dos.writeShort(Short.reverseBytes(this.PackIndex));
			
			dos.writeShort(Short.reverseBytes(this.PackLen));
			
			
			
			// Only the first PackLen bytes are written, so data may be a larger buffer.
			dos.write(data, 0, this.PackLen);
			
			dos.flush();
		}
		catch(Exception ex)
		{
			System.out.println(Tag + " err : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		outData = bos.toByteArray();
		return outData;
	}
	
	public int updateOutData()
	{
		
		// outData must hold at least 90 + PackLen bytes, which holds when it came from getData
		// with a PackLen at least this large. The method always returns 0.
		System.arraycopy(Utility.shortToByte(DataType), 0, outData, dataTypeOffset, 2);
		System.arraycopy(Utility.shortToByte(FrameIndex), 0, outData, frameIndexOffset, 2);
		System.arraycopy(Utility.shortToByte(TotalPack), 0, outData, totalPackOffset, 2);
		System.arraycopy(Utility.shortToByte(PackIndex), 0, outData, packIndexOffset, 2);
		System.arraycopy(Utility.shortToByte(PackLen), 0, outData, packLenOffset, 2);
		System.arraycopy(data, 0, outData, dataOffset, PackLen);
		
		return 0;
	}
	
	public int updateOutData(byte[] audioBuf, int offset, int lenght)
	{
		// The payload comes from audioBuf starting at offset, lenght bytes long, instead of from
		// data. The PackLen field is still written from this.PackLen, so the header matches the
		// payload only if the two are equal.
		System.arraycopy(Utility.shortToByte(DataType), 0, outData, dataTypeOffset, 2);
		System.arraycopy(Utility.shortToByte(FrameIndex), 0, outData, frameIndexOffset, 2);
		System.arraycopy(Utility.shortToByte(TotalPack), 0, outData, totalPackOffset, 2);
		System.arraycopy(Utility.shortToByte(PackIndex), 0, outData, packIndexOffset, 2);
		System.arraycopy(Utility.shortToByte(PackLen), 0, outData, packLenOffset, 2);
		System.arraycopy(audioBuf, offset, outData, dataOffset, lenght);
		
		return 0;
	}
	
}
