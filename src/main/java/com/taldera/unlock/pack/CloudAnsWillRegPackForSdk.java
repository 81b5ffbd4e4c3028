/*
 * Serializes a registration request after the CloudBasePack header. The request carries token,
 * mobile, user name, building, unit, floor, room, area id, a memo and a list of contacts. There is
 * no parsing constructor. getData and getDataLen both use the current size of users, so the list
 * must not change between the two calls or the declared length will not match the body. Every
 * string field must be non-null before getData runs, since each one is encoded with getBytes.
 */
package com.taldera.unlock.pack;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Ui.view.DialogContacts;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CloudAnsWillRegPackForSdk extends CloudBasePack {
    
	public String token; // 登录Token码
    public String mobile; // 用户手机号码
    public String username; // 用户姓名
    public String build; // 楼栋
    public String unit; // 单元
    public String floor; // 层
    public String room; // 房间号
    public String areaid; // 地域ID
    public String memo;
    public String errorCode;

    public List<DialogContacts> users = new ArrayList<>();

    @Override
    public byte[] getData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream dataOut = new DataOutputStream(out);
            dataOut.write(super.getData());

            // The fields use fixed-width, zero-padded GB2312 slots: 16 bytes for the token; 20 for
            // mobile, name and area id; 10 for each address part; 40 for the memo. An encoded
            // value longer than its slot makes arraycopy throw.
            byte[] tempStr = new byte[16];
            System.arraycopy(token.getBytes("GB2312"), 0, tempStr, 0, token.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(username.getBytes("GB2312"), 0, tempStr, 0, username.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);
            
            tempStr = new byte[10];
            System.arraycopy(build.getBytes("GB2312"), 0, tempStr, 0, build.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[10];
            System.arraycopy(unit.getBytes("GB2312"), 0, tempStr, 0, unit.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[10];
            System.arraycopy(floor.getBytes("GB2312"), 0, tempStr, 0, floor.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[10];
            System.arraycopy(room.getBytes("GB2312"), 0, tempStr, 0, room.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(areaid.getBytes("GB2312"), 0, tempStr, 0, areaid.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[40];
            System.arraycopy(memo.getBytes("GB2312"), 0, tempStr, 0, memo.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            // The contact count goes out as a little-endian short, followed by one 40-byte entry
            // per contact (a 20-byte name and a 20-byte phone). A count above 32767 wraps in the
            // short cast.
            dataOut.writeShort(Short.reverseBytes((short) users.size()));
            for(int i =0;i<users.size();i++) {
            	 tempStr = new byte[20];
                 System.arraycopy(users.get(i).name.getBytes("GB2312"), 0, tempStr, 0, users.get(i).name.getBytes("GB2312").length);
                 dataOut.write(tempStr, 0, tempStr.length);
                 
                 tempStr = new byte[20];
                 System.arraycopy(users.get(i).phone.getBytes("GB2312"), 0, tempStr, 0, users.get(i).phone.getBytes("GB2312").length);
                 dataOut.write(tempStr, 0, tempStr.length);
            }
            dataOut.flush();
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
            e.printStackTrace();
            // Here any failure returns null instead of a partial body, unlike the other packs in
            // this package, so callers must check for null.
            return null;
        }
        return out.toByteArray();
    }

    @Override
    public int getDataLen() {
        // The body is 158 fixed bytes (16 + 3×20 + 4×10 + 40 + 2) plus 40 per contact; for
        // example, two contacts give 238 bytes beyond the header.
        return (users.size() * 40 + 138 + 20) + super.getDataLen();
    }
}
