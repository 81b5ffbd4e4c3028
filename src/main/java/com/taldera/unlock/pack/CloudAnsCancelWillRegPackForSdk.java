/*
 * Serializes a request carrying token, mobile and area id after the CloudBasePack header, and
 * parses the matching answer, whose body is a single little-endian short result. The no-argument
 * constructor leaves every string null, so all three must be set before getData is called. The
 * stream constructor reads the header first and the result second from the same stream.
 */
package com.taldera.unlock.pack;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * 说明   : 取消等待注册
 */
public class CloudAnsCancelWillRegPackForSdk extends CloudBasePack {

    public String token;
    public String mobile;
    public String areaid;
    public int result;

    //发送信息所使用
    public CloudAnsCancelWillRegPackForSdk() {}

    //接收信息
    public CloudAnsCancelWillRegPackForSdk(InputStream is) {
        this(new CloudBasePack(is), is);
    }

    public CloudAnsCancelWillRegPackForSdk(CloudBasePack cloudBasePack, InputStream is){
        super(cloudBasePack);
        try {
            DataInputStream dataIn = new DataInputStream(is);
            // Short.reverseBytes turns the big-endian readShort into the little-endian wire value;
            // for example, bytes 01 00 give 1. A failed read is logged and leaves result at 0.
            result = Short.reverseBytes(dataIn.readShort());
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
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
            System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(areaid.getBytes("GB2312"), 0, tempStr, 0, areaid.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);
            dataOut.flush();
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : " + e.getMessage());
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    @Override
    public int getDataLen() {
        // 56 is the 16-byte token plus the 20-byte mobile plus the 20-byte area id.
        return super.getDataLen() + 56;
    }
}
