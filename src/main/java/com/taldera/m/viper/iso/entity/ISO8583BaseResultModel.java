/*
 * Holds the fields parsed from a reply frame, keyed by bitmap position; ISOSecurity fills it
 * through getContent, which returns the live map itself.
 */
package com.taldera.m.viper.iso.entity;

import android.util.SparseArray;

import java.io.Serializable;

/**
 * 支付交互返回实体
 */
public class ISO8583BaseResultModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private SparseArray<String> content = new SparseArray<>(
            8);

    public SparseArray<String> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ISO8583BaseResultModel{" +
                "content=" + content +
                '}';
    }
}
