/*
 * Holds the 42-byte header that starts every cloud packet and converts it to and from its wire
 * form. Subclass parsing constructors build a CloudBasePack from the stream, which reads the
 * header with init, pass it to the copy constructor and then keep reading their body from the same
 * stream. Subclass getData writes this getData output first and appends the body. Shorts on the
 * wire are little-endian, so each is byte-reversed around the big-endian DataInput and DataOutput
 * calls.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkIPv4Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CloudBasePack implements Cloneable {

    public static final String Tag = "CloudBasePack :";

    public String Identify;
    public short Vers;
    public short Cmd;
    public short Type;
    public short PackBodyLen;
    public short SendId;
    public String SrcIp;
    public int SrcPort;
    public String VerifyCode;
    public String CharSet;

    /**
     * Scratch buffers filled by init; a clone shares them with its source because Object.clone
     * copies array references.
     */
    private byte[] tmpidentify = new byte[8];
    private byte[] tmpverifycode = new byte[8];
    private byte[] tmpcharset = new byte[10];
    private byte[] ipBuf = new byte[4];
    public static final int VERS = 0;
    public static final String CDINETCLOUDDEFAULTCHARSET = "GB2312";
    public static final int PACKMINDATALEN = 42;

    public int LOGIN_DEVICE_ANDROID = 10;
    /**
     * Set by init: false when fewer than 8 identifier bytes arrive or they differ from
     * IDENTIFY_BYTE. Subclass constructors still read a body after a false flag, so this is the
     * only sign of a bad header.
     */
    public boolean flag = true;

    public CloudBasePack(int Cmd, int Type, int packMaxBodyLen) {
        this.setBasePack(Cmd, Type, packMaxBodyLen);
    }

    public CloudBasePack(int Cmd, int Type, int packMaxBodyLen, int SendId, String SrcIp,
                         int SrcPort, String VerifyCode, String CharSet) {
        this.setBasePack(Cmd, Type, packMaxBodyLen, SendId, SrcIp, SrcPort, VerifyCode,
                CharSet);
    }

    /**
     * Goes through setBasePack, which sets Identify to IDENTIFY and Vers to VERS instead of taking
     * them from the source; flag is copied separately so a failed parse stays visible.
     */
    public CloudBasePack(CloudBasePack cloudBasePack) {
        this.setBasePack(cloudBasePack.Cmd, cloudBasePack.Type,
                cloudBasePack.PackBodyLen, cloudBasePack.SendId,
                cloudBasePack.SrcIp, cloudBasePack.SrcPort,
                cloudBasePack.VerifyCode, cloudBasePack.CharSet);
        this.flag = cloudBasePack.flag;
    }

    /**
     * An IOException from init, such as the stream ending mid-header, is only printed, leaving the
     * fields read so far set and the rest at their defaults.
     */
    public CloudBasePack(InputStream inputStream) {
        try {
            init(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setBasePack(int Cmd, int Type, int packMaxBodyLen) {
        // Defaults: no source IP, which getData sends as four zero bytes, sender id and port 0,
        // and the CDINETCLOUDDEFAULTCHARSET name.
        this.setBasePack(Cmd, Type, packMaxBodyLen, 0, null, 0,
                "0.0.0.0", CDINETCLOUDDEFAULTCHARSET);
    }

    public void setBasePack(int Cmd, int Type, int packMaxBodyLen, int SendId,
                            String SrcIp, int SrcPort, String VerifyCode, String CharSet) {
        this.Identify = CloudCmdPack.IDENTIFY;
        // Narrowing casts keep the low 16 bits, so a body length of 40000 would be stored as
        // -25536.
        this.Cmd = (short) Cmd;
        this.Type = (short) Type;
        this.Vers = VERS;
        this.PackBodyLen = (short) packMaxBodyLen;
        this.SendId = (short) SendId;
        this.SrcIp = SrcIp;
        this.SrcPort = SrcPort;
        this.VerifyCode = VerifyCode;
        this.CharSet = CharSet;
    }

    public CloudBasePack() {
        this(0, 0, 0, 0, null, 0, null, null);
    }

    public void init(InputStream input) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(input);
        int ret = 0;

        flag = true;
        // read may return fewer than 8 bytes, or -1 at end of stream; either marks the packet bad
        // and nothing further is read.
        ret = dataInputStream.read(tmpidentify, 0, 8);
        if (ret < 8) {
            flag = false;
            return;
        }

        if (Arrays.equals(tmpidentify, CloudCmdPack.IDENTIFY_BYTE) == false) {
            flag = false;
            return;
        }

        this.Identify = CloudCmdPack.IDENTIFY;
        // This order must match getData: Cmd, Type, Vers, PackBodyLen, SendId, 4-byte IP, port,
        // 8-byte verify code, 10-byte charset.
        this.Cmd = Short.reverseBytes(dataInputStream.readShort());
        this.Type = Short.reverseBytes(dataInputStream.readShort());
        this.Vers = Short.reverseBytes(dataInputStream.readShort());

        this.PackBodyLen = Short.reverseBytes(dataInputStream.readShort());
        this.SendId = Short.reverseBytes(dataInputStream.readShort());

        dataInputStream.read(ipBuf, 0, 4);
        this.SrcIp = TkIPv4Util.bytesToIp(ipBuf);

        this.SrcPort = TkIPv4Util.toUnsigned(Short.reverseBytes(dataInputStream
                .readShort()));

        dataInputStream.read(tmpverifycode, 0, 8);
        // VerifyCode and CharSet are decoded with the platform charset and not trimmed, so any
        // zero padding stays in the strings.
        this.VerifyCode = new String(tmpverifycode);

        dataInputStream.read(tmpcharset, 0, 10);
        this.CharSet = new String(tmpcharset);
    }

    public byte[] getData() {
        byte[] identifyByte = null;
        byte[] verifyCodeByte = null;
        byte[] chatSetByte = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(
                    byteArrayOutputStream);
            identifyByte = new byte[8];
            // Copying Identify.length() bytes matches the encoded length only for one-byte
            // characters, as in the ASCII IDENTIFY.
            System.arraycopy(this.Identify.getBytes(), 0, identifyByte, 0,
                    this.Identify.length());
            dataOutputStream.write(identifyByte, 0, 8);
            dataOutputStream.writeShort(Short.reverseBytes(this.Cmd));
            dataOutputStream.writeShort(Short.reverseBytes(this.Type));
            dataOutputStream.writeShort(Short.reverseBytes(this.Vers));
            dataOutputStream.writeShort(Short.reverseBytes(this.PackBodyLen));
            dataOutputStream.writeShort(Short.reverseBytes(this.SendId));
            if (this.SrcIp != null) {
                dataOutputStream.write(TkIPv4Util.ipToBytesByInet(this.SrcIp),
                        0, 4);
            } else {
                dataOutputStream.write(new byte[]{0x00, 0x00, 0x00, 0x00}, 0, 4);
            }

            dataOutputStream.writeShort(Short.reverseBytes((short) this.SrcPort));
            // the verify code field is always sent as zeros
            verifyCodeByte = new byte[8];
            dataOutputStream.write(verifyCodeByte, 0, 8);
            chatSetByte = new byte[10];
            // A null charset, or a name longer than 10 bytes, throws here; the catch prints it and
            // the method returns only the bytes written before the failure.
            System.arraycopy(this.CharSet.getBytes(), 0, chatSetByte, 0,
                    this.CharSet.getBytes().length);
            dataOutputStream.write(chatSetByte, 0, 10);
            dataOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public Object clone() {
        CloudBasePack cloudbasepack = null;
        try {
            cloudbasepack = (CloudBasePack) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloudbasepack;
    }

    public int getDataLen() {
        // 8 identifier + five shorts (10) + 4 IP + 2 port + 8 verify code + 10 charset = 42, the
        // value of PACKMINDATALEN.
        return 8 + 2 + 2 + 2 + 2 + 2 + 4 + 2 + 8 + 10;
    }
}
