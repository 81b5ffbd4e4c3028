/*
 * Handles a fixed-layout community info packet. Parsing reads, after the base header, a 20-byte
 * imei, a 20-byte mac, a little-endian short oemid and a 20-byte community id. It sets blValid
 * when that id holds any byte other than NUL. Serializing writes those fields plus a 40-byte
 * userCode and four 10-byte fields (build, unit, floor and no), all zero-padded GB2312, and
 * getDataLen counts the same 142 extra bytes. Parsing leaves userCode and the four address fields
 * unset.
 */
package com.taldera.m.viper.Cdi.Net.CloudPack;

import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class CloudAnsCommunityInfoPack extends CloudBasePack {

    public String imei;
    public String mac;
    public int oemid;
    public String communityID;
    public String userCode;
    public String build;
    public String unit;
    public String floor;
    public String no;
    /**
     * True only when a parsed community id has at least one non-NUL byte; the no-arg constructor
     * leaves it false.
     */
    public boolean blValid = false;

    public CloudAnsCommunityInfoPack() {
    }

    public CloudAnsCommunityInfoPack(InputStream data) {
        this(new CloudBasePack(data), data);
    }

    public CloudAnsCommunityInfoPack(CloudBasePack pack, InputStream data) {
        super(pack);
        try {
            DataInputStream ds = new DataInputStream(data);
            byte[] t_imei = new byte[20];
            ds.read(t_imei, 0, 20);
            // Decoded with the platform charset, and the trailing NUL padding is kept, so callers
            // comparing this string may need to strip it.
            imei = new String(t_imei);
            byte[] t_mac = new byte[20];
            ds.read(t_mac, 0, 20);
            mac = new String(t_mac);
            oemid = Short.reverseBytes(ds.readShort());
            byte[] t_cuid = new byte[20];
            ds.read(t_cuid, 0, 20);
            communityID = new String(t_cuid);

            // NUL padding is removed before the emptiness test, so an all-NUL 20-byte id leaves
            // blValid false.
            if (communityID != null && !communityID.replace("\0", "").equals("")) {
                blValid = true;
            }

        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getData() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            DataOutputStream ds = new DataOutputStream(buffer);
            // The write order must match the reader and getDataLen. Every String field must be
            // set, because a null one throws and the catch returns a truncated array.
            ds.write(super.getData());
            byte[] t_imei = new byte[20];
            System.arraycopy(imei.getBytes("GB2312"), 0, t_imei, 0,
                    imei.getBytes("GB2312").length);
            ds.write(t_imei, 0, 20);
            byte[] t_mac = new byte[20];
            System.arraycopy(mac.getBytes("GB2312"), 0, t_mac, 0, mac
                    .getBytes("GB2312").length);
            ds.write(t_mac, 0, 20);
            ds.writeShort(Short.reverseBytes((short) oemid));
            byte[] t_cuid = new byte[20];
            System.arraycopy(communityID.getBytes("GB2312"), 0, t_cuid, 0,
                    communityID.getBytes("GB2312").length);
            ds.write(t_cuid, 0, 20);
            byte[] t_uc = new byte[40];
            System.arraycopy(userCode.getBytes("GB2312"), 0, t_uc, 0,
                    userCode.getBytes("GB2312").length);
            ds.write(t_uc, 0, 40);
            byte[] t_build = new byte[10];
            System.arraycopy(build.getBytes("GB2312"), 0, t_build, 0,
                    build.getBytes("GB2312").length);
            ds.write(t_build, 0, 10);
            byte[] t_unit = new byte[10];
            System.arraycopy(unit.getBytes("GB2312"), 0, t_unit, 0,
                    unit.getBytes("GB2312").length);
            ds.write(t_unit, 0, 10);
            byte[] t_floor = new byte[10];
            System.arraycopy(floor.getBytes("GB2312"), 0, t_floor, 0,
                    floor.getBytes("GB2312").length);
            ds.write(t_floor, 0, 10);
            byte[] t_no = new byte[10];
            System.arraycopy(no.getBytes("GB2312"), 0, t_no, 0,
                    no.getBytes("GB2312").length);
            ds.write(t_no, 0, 10);
            ds.flush();
        } catch (Exception e) {
            TkNetSocketOpt.ViperLogI("CloudBasePack :", " err : "
                    + e.getMessage());
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }

    @Override
    public int getDataLen() {
        // 20 * 7 + 2 covers 20 imei + 20 mac + 20 community id + 40 userCode + 4 × 10 address
        // fields, plus the 2-byte oemid.
        return super.getDataLen() +
                20 * 7 +
                2;
    }
}
