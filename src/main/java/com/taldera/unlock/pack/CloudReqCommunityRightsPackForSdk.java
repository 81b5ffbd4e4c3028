/*
 * Requests the door rights of one community and parses the answer, which carries either dynamic QR
 * code data or a list of door records. The four-argument constructor prepares a request whose
 * 58-byte body is token, phone, community id and a share time. The stream constructor reads the
 * CloudBasePack header and then the body from the same stream. The body starts with three package
 * and record counters, an unlock type and a 20-byte lock id. Type 17 selects the QR layout; any
 * other value selects the record list.
 */
package com.taldera.unlock.pack;

import android.text.TextUtils;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.unlock.mode.RightsRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CloudReqCommunityRightsPackForSdk extends CloudBasePack {
    public String phone;
	public String token;
	public String Rights;
	public String communityID;
	public String result;
	
    // 拆包标志
    public boolean blValid = false;
    public int TotalPackage = 0;
    public int localPackage = 0;
	public int localRecord = 0;
	public int shareTime;
    public ArrayList<RightsRecord> RightsRecord;
    public int errorCode;
    
    
    //动态二维码所使用的参数
    public int qrCodeLength;
    public String qrCodeContent;
    public int qrCodeShareLength;
    public String qrCodeShareLink;
    public int shareable;
    public int max;
    public int min;
    public int init;
    
    public String unlockId;
    public int unlockType = 0; //动态二维码：17
    
    
    //申请通行证使用
	public CloudReqCommunityRightsPackForSdk(String token, String phone, String communityID, int shareTime) {
		
		this.token = token;
		this.phone = phone;
		this.shareTime = shareTime;
		this.communityID = communityID;
		// Only this constructor creates the list. After parsing from a stream, the list stays null
		// unless at least one record is kept.
		RightsRecord = new ArrayList<RightsRecord>();
	}

    public CloudReqCommunityRightsPackForSdk(InputStream is)
    {
        this(new CloudBasePack(is), is);
    }

    public CloudReqCommunityRightsPackForSdk(CloudBasePack cloudBasePack, InputStream is) {

        super(cloudBasePack);
        try {
            DataInputStream din = new DataInputStream(is);
            
            TotalPackage = Short.reverseBytes(din.readShort());
            localPackage = Short.reverseBytes(din.readShort());
            localRecord = Short.reverseBytes(din.readShort());
            // errorCode is taken from the header's Type field, not from the body.
            errorCode = cloudBasePack.Type;
            
            unlockType = Short.reverseBytes(din.readShort());
           
            byte[] temp = new byte[20] ;
            din.read(temp,0,temp.length);
            unlockId = new String(temp,0,temp.length).trim();//门锁Id
            
            // QR layout: a little-endian length, that many bytes of content, a second length with
            // the share link, then four shorts for shareable, max, min and init. A negative length
            // makes the array allocation throw, which ends the parse.
            if (unlockType == 17) {
            	qrCodeLength = Short.reverseBytes(din.readShort());
            	temp = new byte[qrCodeLength];
                din.read(temp,0,temp.length);
                qrCodeContent= new String(temp,0,temp.length).trim();
                
                qrCodeShareLength = Short.reverseBytes(din.readShort());
            	temp = new byte[qrCodeShareLength];
                din.read(temp,0,temp.length);
                qrCodeShareLink= new String(temp,0,temp.length).trim();
                
                shareable = Short.reverseBytes(din.readShort());
                max = Short.reverseBytes(din.readShort());
                min = Short.reverseBytes(din.readShort());
                init = Short.reverseBytes(din.readShort());
            } else {
            	// Each record takes 82 bytes: a 20-byte door id, a 20-byte expiry, a little-endian
            	// state short and a 40-byte GB2312 name. The id and expiry are decoded with the
            	// default charset.
            	for (int i=0; i<localRecord; i++) {
                    temp = new byte[20] ;
                    din.read(temp,0,temp.length);
                    String DoorID= new String(temp,0,temp.length).trim(); //门锁Id
                    temp = new byte[20] ;
                    din.read(temp,0,temp.length);
                    String ExpDate = new String(temp,0,temp.length).trim();  //过期时间
                    int State = Short.reverseBytes(din.readShort());
                    temp = new byte[40] ;
                    din.read(temp,0,temp.length);
                    String DoorName= new String(temp,"GB2312").trim();  //门锁名称
                    
                    // unlockModel is the unlock type as text, so type 0 gives "0"; version is
                    // empty and index is 0.
                    RightsRecord record = new RightsRecord(DoorID,DoorName,ExpDate,State, "",0,this.unlockType+"",this.unlockId,this.communityID);
                    // Records whose trimmed id or name is empty are skipped, but their bytes are
                    // still consumed, so the records after them stay aligned.
                    if (!TextUtils.isEmpty(DoorID) && !TextUtils.isEmpty(DoorName)) {
                    	if(RightsRecord==null) RightsRecord=new ArrayList<RightsRecord>();
                        RightsRecord.add(record);
                    }
                }
            }
            
        } catch (Exception e) {
            // Any failure stops parsing without logging; fields read so far keep their values.
            e.printStackTrace();
        }
    }

  

  

	@Override
    public byte[] getData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream dataOut = new DataOutputStream(out);
            dataOut.write(super.getData());
            
            
            byte[] tempStr = new byte[16];
            System.arraycopy(token.getBytes("GB2312"), 0, tempStr, 0, token.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(phone.getBytes("GB2312"), 0, tempStr, 0, phone.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);
          
            tempStr = new byte[20];
            System.arraycopy(communityID.getBytes("GB2312"), 0, tempStr, 0, communityID.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);
            
            // shareTime is cast to short and written little-endian, so only its low 16 bits are
            // sent.
            dataOut.writeShort(Short.reverseBytes((short) shareTime));

            dataOut.flush();
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
            e.printStackTrace();
        }
        return out.toByteArray();
    }
    
    @Override
    public int getDataLen()
    {
        return super.getDataLen() + 58;
    }}
