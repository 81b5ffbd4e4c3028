/*
 * Builds one cloud request and parses its answer on top of the CloudBasePack header. For sending,
 * the four-string constructor fills the fields, and getData appends a fixed 82-byte body after the
 * header bytes. For receiving, the stream constructor first lets CloudBasePack consume the header
 * from the stream and then reads a 4-byte error code from the same stream, so those two reads must
 * stay in that order.
 */
package com.taldera.unlock.pack;

import com.taldera.m.viper.Cdi.Net.CloudPack.CloudBasePack;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudActionkPack extends CloudBasePack
{
    public String mobile;
    public String type;
    public String errorCode;

    //--------发request时使用-----
    public CloudActionkPack(String mobile, String communityID, String type, String versionName)
    {
        this.mobile=mobile;
        this.type = type;
        this.communityID = communityID;
        this.versionName = versionName;

    }

    public String communityID;
    public String versionName;

    public CloudActionkPack(InputStream is)
    {
        this(new CloudBasePack(is), is);
    }

    //----------收到的Ans使用----

    public CloudActionkPack(CloudBasePack cloudBasePack, InputStream is) {
        super(cloudBasePack);
        try {
            DataInputStream din = new DataInputStream(is);
            byte[] temp = new byte[4];
            din.readFully(temp, 0, temp.length);
            // The four bytes are decoded with the platform default charset and trimmed, which
            // drops any trailing NUL or space padding. On a short stream readFully throws, the
            // error is only logged, and errorCode stays null.
            errorCode = new String(temp).trim();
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

            // Each string goes into a zero-filled 20-byte GB2312 slot. A shorter value leaves
            // trailing zeros. A longer one makes arraycopy throw; the exception is logged and the
            // returned body stops early.
            byte[] tempStr = new byte[20];
            System.arraycopy(mobile.getBytes("GB2312"), 0, tempStr, 0, mobile.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(communityID.getBytes("GB2312"), 0, tempStr, 0, communityID.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            tempStr = new byte[20];
            System.arraycopy(type.getBytes("GB2312"), 0, tempStr, 0, type.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);

            // Writes the constant 1 as a little-endian short. DataOutputStream writes big-endian,
            // so reversing the bytes first yields 01 00 on the wire.
            dataOut.writeShort(Short.reverseBytes((short) 1));

            tempStr = new byte[20];
            System.arraycopy(versionName.getBytes("GB2312"), 0, tempStr, 0, versionName.getBytes("GB2312").length);
            dataOut.write(tempStr, 0, tempStr.length);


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
        // 82 is four 20-byte strings plus one 2-byte short, matching what getData writes.
        return super.getDataLen() + 82;
    }
}
