/*
 * Builds and parses the ads-sync packet exchanged with the cloud. The four-argument constructor
 * fills the outgoing fields. getData appends them after the common CloudBasePack header as
 * fixed-width GB2312 fields (community 20 bytes, mobile 11, door 20), followed by the raw image
 * bytes, and getDataLen must match that layout. The stream constructor reads a reply body that
 * follows an already-parsed header: a 20-byte message, then a little-endian result code.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import android.text.TextUtils;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudSyncAdsPack extends CloudBasePack {
    public String communityID;
    public String doorID;
    public String images;
    public String mobile; // 电话号码
    public int result; // 操作结果

    public String messge; //错误信息

    private byte[] tmpImages;

    public CloudSyncAdsPack(String _mobile, String _communityid, String _doorID, String _images) {
        mobile = _mobile;
        doorID = _doorID;
        communityID = _communityid;
        images = _images;
        // Encoded once so getData and getDataLen agree on the image length; these bytes use the
        // platform default charset, not GB2312.
        tmpImages = _images.getBytes();
    }

    public CloudSyncAdsPack(CloudBasePack pack, InputStream inputStream) {
        super(pack);
        try {
            DataInputStream dis = new DataInputStream(inputStream);
            byte[] message = new byte[20];
            dis.read(message, 0, 20);
            messge = new String(message);
            // readShort is big-endian, so reversing turns wire bytes 0x01 0x00 (read as 0x0100)
            // into 1.
            result = Short.reverseBytes(dis.readShort());
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
            e.printStackTrace();
        }
    }


    @Override
    public byte[] getData() {
        ByteArrayOutputStream m_SendByte = new ByteArrayOutputStream();
        try {
            DataOutputStream dodo = new DataOutputStream(m_SendByte);
            dodo.write(super.getData());//写入公共包

            byte[] bufferTmpCommunityId = new byte[20];
            // Copies into a zero-filled 20-byte field, so a shorter ID is NUL-padded; an ID over
            // 20 encoded bytes makes arraycopy throw, and the catch returns only the bytes written
            // before it.
            System.arraycopy(communityID.getBytes("GB2312"), 0, bufferTmpCommunityId, 0, communityID.getBytes("GB2312").length);
            dodo.write(bufferTmpCommunityId, 0, 20); //小区id

            // The mobile field is 11 bytes, so an 11-digit number fills it with no padding.
            byte[] bufferTmpMobile = new byte[11];
            System.arraycopy(mobile.getBytes("GB2312"), 0, bufferTmpMobile, 0, mobile.getBytes("GB2312").length);
            dodo.write(bufferTmpMobile, 0, 11);//手机号

            byte[] bufferTmpDoorID = new byte[20];
            // A null or empty doorID skips the copy and sends 20 zero bytes.
            if(!TextUtils.isEmpty(doorID)) System.arraycopy(doorID.getBytes("GB2312"), 0, bufferTmpDoorID, 0, doorID.getBytes("GB2312").length);
            dodo.write(bufferTmpDoorID, 0, 20);//门禁id

            dodo.write(tmpImages,0, tmpImages.length);//图片
            dodo.flush();
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
            e.printStackTrace();
        }
        return m_SendByte.toByteArray();
    }

    @Override
    public int getDataLen() {
        // 51 fixed bytes plus images plus the header; for example a 5-byte image string gives 56
        // plus the header length.
        return 20 + 11 + 20 + tmpImages.length + super.getDataLen();
    }
}
