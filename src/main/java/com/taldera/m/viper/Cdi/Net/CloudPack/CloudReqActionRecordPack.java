/*
 * Builds an outgoing upload of action records and parses the short reply. The building constructor
 * replaces the mac argument with the current area ID and fills iMEI with the local user's mobile.
 * It then allocates Records empty ActionRecord slots, which getData serialises later. getData
 * writes the device ID, then LocalPackage and Records as little-endian shorts, then the mobile,
 * then 60 bytes per record. The stream constructor reads only a 20-byte ID and a package number.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import android.text.TextUtils;

import com.taldera.m.viper.Fn.Access.ActionRecord;
import com.taldera.m.viper.Tk.TkIPv4Util;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.work.AppRuntimeWorker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class CloudReqActionRecordPack extends CloudBasePack {
	public String DeviceId;
	public String iMEI;

	public int LocalPackage;
	public int Records;
	
	public ActionRecord[] tmpActionRecord;

	/**
	 * recNum sizes both the slot array and the encoded body, so it must not be negative. Zero
	 * gives a body with no record bytes.
	 */
	public CloudReqActionRecordPack(String imei, String mac, int pkgNum, int recNum) {
		super();

		String lockCode = "";
		try {
			// The concatenation turns the area ID into text. Any exception from the lookup falls
			// back to the given mac.
			lockCode = AppRuntimeWorker.getArea_id() + "";
		} catch (Exception e) {
			lockCode = mac;
		}
		// The mac parameter is overwritten, so DeviceId holds the area ID whenever the lookup
		// succeeds.
		mac = lockCode;
		this.DeviceId = mac;
		
		// This literal is kept only if reading the local user's mobile throws.
		String mobile = "13500000000";
		try {
			mobile = AppHelper.getLocalUser().getUser_mobile();
		} catch (Exception e) {
		}
		iMEI = mobile;
		
		this.LocalPackage = pkgNum;
		this.Records = recNum;
		tmpActionRecord = new ActionRecord[recNum];
		for (int i = 0; i < recNum; i++) {
			// Slots start as fresh ActionRecord objects. getData calls getBytes on each slot's
			// action, result and time, so all of them must be non-null by then, or serialisation
			// stops inside the try.
			tmpActionRecord[i] = new ActionRecord();
		}
	}
	

	public CloudReqActionRecordPack(InputStream is) {
		this(new CloudBasePack(is), is);
	}

	public CloudReqActionRecordPack(CloudBasePack cldPack, InputStream is) {
		super(cldPack);
		try {
			DataInputStream dInputStream = new DataInputStream(is);
			byte[] imei = new byte[20];
			// read may return fewer than 20 bytes; positions it does not fill stay zero.
			dInputStream.read(imei, 0, imei.length);
			
			// Everything after the first zero byte is cleared, so bytes A B 0 C D become A B 0 0 0
			// and give "AB" after trim.
			for(int j = 0;j<imei.length; j++){
				if(imei[j]==0){
					Arrays.fill(imei, j, imei.length, (byte)0);
					break;
				}
			}
			this.DeviceId = (new String(imei, 0, imei.length)).trim();
			// The reversed short passes through TkIPv4Util.toUnsigned before being stored.
			LocalPackage = TkIPv4Util.toUnsigned(Short
						.reverseBytes(dInputStream.readShort()));
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	// Size follows Records, matching the bytes written by getData
	@Override
	public int getDataLen() {
		// 24 bytes of ID and counts, 20 for the mobile, Records × 60 for records beyond the
		// base length.
		return super.getDataLen()
				+ 20 + 2 + 2
				+ 20
				+ Records*(20+20+20);
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			DataOutputStream dOutputStream = new DataOutputStream(out);
			dOutputStream.write(super.getData());

			byte[] deviceIDBuff = new byte[20];
			// The device ID must encode to at most 20 bytes, or arraycopy throws and the body
			// stops here.
			System.arraycopy(DeviceId.getBytes("GB2312"), 0, deviceIDBuff, 0,
					DeviceId.getBytes("GB2312").length);
			dOutputStream.write(deviceIDBuff, 0, deviceIDBuff.length);

			dOutputStream.writeShort(Short
					.reverseBytes((short) LocalPackage));
			dOutputStream.writeShort(Short.reverseBytes((short) Records));
			
			byte[] iMEIBuff = new byte[20];
			System.arraycopy(iMEI.getBytes("GB2312"), 0, iMEIBuff, 0,
					iMEI.getBytes("GB2312").length);
			dOutputStream.write(iMEIBuff, 0, iMEIBuff.length);
			
			// Each record adds 60 bytes: action, result and time, each padded to 20 bytes, in that
			// order.
			for(int i=0;i<Records;i++){
				String action = tmpActionRecord[i].action;
				String result = tmpActionRecord[i].result;
				String time = tmpActionRecord[i].time;
				
				byte[] actionBuff = new byte[20];
				System.arraycopy(action.getBytes("GB2312"), 0, actionBuff, 0,
						action.getBytes("GB2312").length);
				dOutputStream.write(actionBuff, 0, actionBuff.length);

				byte[] resultBuff = new byte[20];
				System.arraycopy(result.getBytes("GB2312"), 0, resultBuff, 0,
						result.getBytes("GB2312").length);
				dOutputStream.write(resultBuff, 0, resultBuff.length);
				
				byte[] timeBuff = new byte[20];
				System.arraycopy(time.getBytes("GB2312"), 0, timeBuff, 0,
						time.getBytes("GB2312").length);
				dOutputStream.write(timeBuff, 0, timeBuff.length);
			}
			
			dOutputStream.flush();
		} catch (Exception e) {
			TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
					+ e.getMessage());
			e.printStackTrace();
		}
		return out.toByteArray();
	}
	
    /**
     * Returns the first area whose default flag is "1" and whose Xq is non-empty; when none
     * qualifies, it falls back to the first element.
     */
    private  BindAreaModel getDefaultArea(List<BindAreaModel> list){
        if(list!=null&&list.size()>0)
        {

            for(BindAreaModel area:list){
                if(!TextUtils.isEmpty(area.getIs_default())&&area.getIs_default().equals("1")&&!TextUtils.isEmpty(area.getXq())){
                    return area;
                }
            }
        }
        return list.get(0);
    }

}
