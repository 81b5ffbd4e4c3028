package com.taldera.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * MD5的算法在RFC1321 中定义 在RFC 1321中，给出了Test suite用来检验你的实现是否正确：
MD5 ("") = d41d8cd98f00b204e9800998ecf8427e
MD5 ("a") = 0cc175b9c0f1b6a831c399e269772661
MD5 ("abc") = 900150983cd24fb0d6963f7d28e17f72
MD5 ("message digest") = f96b697d7cb7938d525a2f31aaf161d0
MD5 ("abcdefghijklmnopqrstuvwxyz") = c3fcd3d76192e4007dfb496cca67e13b
 */

public class MD5 {

    /**
     * Digests a string and returns the result.
     *
     * @param string String to digest.
     * @return Digest as a hexadecimal string.
     */
    public static String getStringMD5(String string) {
        if (string == null || string.trim().length() < 1) {
            return null;
        }
        try {
            return getMD5(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns an MD5 digest.
     *
     * @param data Data to digest.
     * @return MD5 digest.
     */
    public static String getMD5(byte[] data) {
        try {
            return HexDump.toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String getStreamMD5(String filePath) {
        MessageDigest md5 = null;
        String resultHash = null;

        InputStream instream = null;
        try {

            int len;
            byte[] buffer = new byte[4096];
            md5 = MessageDigest.getInstance("MD5");
            instream = new BufferedInputStream(new FileInputStream(filePath));

            while ((len = instream.read(buffer)) > 0) {
                md5.update(buffer, 0, len);
            }

            instream.close();

            resultHash = HexDump.toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return resultHash;
    }


}
