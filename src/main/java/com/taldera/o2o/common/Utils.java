/*
 * Converts between text forms: it trims surplus decimal zeros from money strings, and it turns
 * byte arrays into space-separated uppercase hex and back. The newline-based helpers split their
 * input into lines and run each line through a byte converter pair. Hex text goes through
 * hexStringToBytes then bytesToAsciiString, and plain text goes through asciiStringToBytes then
 * bytesToHexString. The results are joined again with newlines. Conversion between bytes and text
 * uses the platform default charset, and empty or null input returns "", "0" or null depending on
 * the method.
 */
package com.taldera.o2o.common;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Utils {
    /**
     * Log tag for the two byte/text conversion methods when their conversion throws.
     */
    private static final String Tag = "Utils";

    // 去掉小数点后无用的0
    public static String formatMoney(String str) {

        if (TextUtils.isEmpty(str))
            return "0";
        StringBuffer strBuf = new StringBuffer(str);

        // The sign is stripped so that trimming only touches digits, and it is put back at the
        // end.
        boolean negative = strBuf.toString().startsWith("-");
        if (negative) {
            strBuf.deleteCharAt(0);
        }
        if (strBuf.toString().startsWith("+")) {
            strBuf.deleteCharAt(0);
        }
        if (strBuf.toString().endsWith(".")) {
            strBuf.deleteCharAt(strBuf.length() - 1);
        }
        // The split runs on the original str, so it tests whether the input had a decimal point,
        // and integers such as "100" keep their zeros. Example: "-12.500" becomes "12.500", then
        // formatSB gives "12.5", and the result is "-12.5".
        String strs[] = str.split("\\.");

        if (strs.length > 1)
            formatSB(strBuf);
        if (negative)
            strBuf.insert(0, '-');

        return strBuf.toString();
    }

    // 格式化小数点后0，不包含所有的整型
    private static StringBuffer formatSB(StringBuffer strBuf) {
        // Removes one trailing zero per recursive call, then each level strips a trailing dot, so
        // "3.00" becomes "3." and then "3". The buffer is changed in place and returned, and
        // recursion depth equals the number of trailing zeros.
        if (strBuf.toString().endsWith("0")) {
            strBuf.deleteCharAt(strBuf.length() - 1);
            formatSB(strBuf);
        }
        if (strBuf.toString().endsWith(".")) {
            strBuf.deleteCharAt(strBuf.length() - 1);
        }
        return strBuf;
    }

    /**
     * byte数组转换为Hex字符串，并以空格隔开
     * 
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes) {
        // A null array gets length 0, and the overload then returns "".
        return bytesToHexString(bytes, 0, bytes == null ? 0 : bytes.length);
    }

    /**
     * byte数组转换为Hex字符串，并以空格隔开
     * 
     * @param bytes
     * @return
     */
    public static String bytesToHexString(byte[] bytes, int off, int length) {
        if (bytes == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder("");
        // off + length must stay within the array, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = off; i < off + length; i++) {
            // Masking turns a negative byte into 0..255: (byte)0xFF is -1, which becomes 255 and
            // then "ff". Single digits are zero-padded, and every byte gets a following space, so
            // {0x0A, 0xFF} gives "0A FF " with a trailing space.
            String string = Integer.toHexString(bytes[i] & 0xFF);
            if (string.length() == 1) {
                stringBuilder.append("0");
                stringBuilder.append(string);
            } else {
                stringBuilder.append(string);
            }
            stringBuilder.append(" ");
        }
        return stringBuilder.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * brief方法切割多个16进制
     * 
     * @param src
     *            要解析数据
     * @return 目标数据
     */
    public static byte[] hexStringToBytes(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        // Removing spaces and uppercasing lets bytesToHexString output round-trip and gives
        // charToByte the uppercase digits it looks up. An odd final character is ignored because
        // mid rounds down.
        src = src.replace(" ", "");
        src = src.toUpperCase();
        int mid = src.length() / 2;
        char[] hexChars = src.toCharArray();
        byte[] bytes = new byte[mid];
        for (int i = 0; i < mid; i++) {
            // The first char of each pair is the high nibble: "0AFF" gives 0x0A and then 0xFF.
            bytes[i] = (byte) (charToByte(hexChars[2 * i]) << 4 | charToByte(hexChars[2 * i + 1]));
        }
        return bytes;
    }

    /**
     * 将16进制串转换为byte
     * 
     * @param c
     * @return
     */
    static byte charToByte(char c) {
        // The digit's value is its position in the uppercase digit string.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 16进制串转换为Ascii字符串
     * 
     * @param str
     * @return
     */
    public static String hexStringToAsciiString(String str) {
        StringBuilder stringResultBuilder = new StringBuilder();
        if (TextUtils.isEmpty(str)) {
            return stringResultBuilder.toString();
        }
        // An empty line gives null bytes, which bytesToAsciiString turns into "", so empty lines
        // between others are kept. The newline appended after the last line is removed below.
        String[] sourceStrings = str.split("\n");
        for (String hexString : sourceStrings) {
            byte[] bytes = hexStringToBytes(hexString);
            String string = bytesToAsciiString(bytes);
            stringResultBuilder.append(string);
            stringResultBuilder.append("\n");
        }
        int length = stringResultBuilder.length();
        if (stringResultBuilder.charAt(length - 1) == '\n') {
            stringResultBuilder.deleteCharAt(length - 1);
        }
        return stringResultBuilder.toString();
    }

    /**
     * Ascii字符串转换为16进制串
     * 
     * @param str
     * @return
     */
    public static String asciiStringToHexString(String str) {
        StringBuilder stringResultBuilder = new StringBuilder();
        if (TextUtils.isEmpty(str)) {
            return stringResultBuilder.toString();
        }
        // Each output line keeps the trailing space from bytesToHexString: "AB" gives "41 42 ".
        String[] sourceStrings = str.split("\n");
        for (String asciiString : sourceStrings) {
            byte[] bytes = asciiStringToBytes(asciiString);
            String string = bytesToHexString(bytes);
            stringResultBuilder.append(string);
            stringResultBuilder.append("\n");
        }
        int length = stringResultBuilder.length();
        if (stringResultBuilder.charAt(length - 1) == '\n') {
            stringResultBuilder.deleteCharAt(length - 1);
        }
        return stringResultBuilder.toString();
    }

    public static String bytesToAsciiString(byte[] bytes) {
        String string = "";
        if (bytes == null) {
            return string;
        }
        try {
            // Decodes with the platform default charset.
            string = new String(bytes);
        } catch (Exception e) {
            Log.e(Tag, "-limd--byte数组转换为Ascii字符串失败。" + bytesToHexString(bytes));
        }
        return string;
    }

    public static byte[] asciiStringToBytes(String asciiString) {
        byte[] bytes = null;
        if (TextUtils.isEmpty(asciiString)) {
            return bytes;
        }
        try {
            // Encodes with the platform default charset; an empty string returns null, not an
            // empty array.
            bytes = asciiString.getBytes();
        } catch (Exception e) {
            Log.e(Tag, "-limd--Ascii字符串转换为byte数组失败。" + asciiString);
        }
        return bytes;
    }
}
