package com.taldera.m.viper.Cdi.Net.Pack;

import com.taldera.m.viper.Ui.SmartHome.SmartHomeContextualModel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Device search whose outgoing body is only the 20-byte GB2312 MAC; the reply adds state, mode and
 * a list of scene entries.
 */
public class SearchDevicePack extends NetBasePack{
	private String mac;
	private int state;
	private int mode;
	private int count;
	private List<SmartHomeContextualModel> appliModes;
	public SearchDevicePack(String mac) {
		super();
		this.mac = mac;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<SmartHomeContextualModel> getAppliModes() {
		return appliModes;
	}
	public void setAppliModes(List<SmartHomeContextualModel> appliModes) {
		this.appliModes = appliModes;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public SearchDevicePack(NetBasePack basePack, InputStream inputStream) {
		super(basePack);

		try {
			
			DataInputStream dis = new DataInputStream(inputStream);
			byte[] temp = new byte[20];
			
			dis.read(temp, 0, 20);
			
			mac = new String(temp,"GB2312").trim();			
			// state, mode and count are little-endian shorts after the 20-byte MAC, giving a
			// 26-byte fixed part.
			state=(int) Short.reverseBytes(dis.readShort());

			mode = (int) Short.reverseBytes(dis.readShort());
			
			// count is signed, so values above 32767 read as negative and produce an empty list.
			count =(int) Short.reverseBytes(dis.readShort());
			
			// If the stream ends mid-list, the error is only logged and the entries read so far
			// stay in appliModes.
			appliModes=new ArrayList<SmartHomeContextualModel>();
			// Each entry is a 2-byte little-endian control ID and a 20-byte GB2312 name, 22 bytes,
			// so a count of 3 takes 66 bytes.
			for(int i=0;i<count;i++){
				int controlId = (int) Short.reverseBytes(dis.readShort());
				SmartHomeContextualModel model = new SmartHomeContextualModel();
				
				// The control ID is kept as its decimal string.
				model.setControlId(controlId+"");
				
				byte[] buff = new byte[20];
				
				dis.read(buff, 0, 20);
				
				String name=new String(buff,"GB2312").trim();
				
				model.setName(name);
				
				appliModes.add(model);
			}
			
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public int getDataLen() {
		return super.getDataLen() + 20;
	}


	@Override
	public byte[] getData() {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			DataOutputStream outputStream = new DataOutputStream(os);

			outputStream.write(super.getData());

			byte[] temp = new byte[20];
			// The MAC must encode to at most 20 bytes; the rest is zero padding.
			System.arraycopy(mac.getBytes("GB2312"), 0, temp, 0, mac.getBytes("GB2312").length);
			outputStream.write(temp, 0, 20);
			
			
			outputStream.flush();
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
		}

		return os.toByteArray();
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
}
