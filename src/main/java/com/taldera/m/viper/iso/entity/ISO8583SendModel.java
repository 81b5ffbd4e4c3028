/*
 * Builds an outgoing frame as a hex string: a two-char total length, order code and bitmap, then
 * each non-empty field of keys 0 to 7 as a two-char hex length followed by its text.
 */
package com.taldera.m.viper.iso.entity;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.Serializable;

public class ISO8583SendModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int TOTAL_LENGTH = 2;
    private final int ORDER_LENGTH = 2;
    private final int BITMAP_LENGTH = 2;
    private String order;
    private SparseArray<String> content;


    public ISO8583SendModel(String order, SparseArray<String> content) {
        // Longer codes are rejected; shorter ones are left-padded, e.g. "5" becomes "05".
        if (order.length() > 2) {
            throw new IndexOutOfBoundsException();
        }
        this.order = formatLength(order);
        this.content = content;
    }


    public String toString() {
        StringBuffer slist = new StringBuffer();
        // 处理8个字段，非空字段在位图中置1
        StringBuffer hstr = new StringBuffer();
        // Key 0 is the leftmost bit, so fields at keys 1 and 2 give "01100000", that is "60".
        for (int i = 0; i < 8; i++) {
            String rstr = content.get(i);
            if (TextUtils.isEmpty(rstr)) {
                hstr.append(0);
            } else {
                hstr.append(1);
                slist.append(formatLength(Integer
                        .toHexString(rstr.length())));
                slist.append(rstr);
            }
        }
        String bitmap = formatLength(Integer.toHexString(Integer.parseInt(
                hstr.toString(), 2)));
        // Six header characters plus the field section, e.g. one 12-char field gives 6 + 2 + 12 =
        // 20, written "14".
        String l1 = formatLength(Integer.toHexString(TOTAL_LENGTH
                + ORDER_LENGTH + BITMAP_LENGTH + slist.length()));
        return l1 + order + bitmap + slist.toString();
    }

    /**
     * 格式化消息长度
     */
    private String formatLength(String str) {
        String dest;
        if (TextUtils.isEmpty(str)) {
            dest = "00";
        } else {
            dest = str;
        }
        while (dest.length() < 2) {
            dest = "0" + dest;
        }
        return dest;
    }
}
