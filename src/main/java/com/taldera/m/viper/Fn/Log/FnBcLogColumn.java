/*
 * Names the log table's columns and lists its schema as {name, type} pairs; the number of pairs
 * also serves as the expected column count when an existing table is checked.
 */
package com.taldera.m.viper.Fn.Log;

import android.provider.BaseColumns;

/**
 * 本地数据库表格字段
 */
public class FnBcLogColumn implements BaseColumns {
    /* 固定字段 */
    public static final String ACTION = "action";
    public static final String RESULT = "result";
    public static final String TIME = "time";
    
    /* 表格结构描述 {列名，类型} */
    public static String TABLESTRUCT[][] = {
        {_ID,      "integer primary key autoincrement"}, /* 不要调换顺序 */
        {ACTION,   "string"}, /* 行为 */
        {RESULT,   "string"}, /* 结果 */
        {TIME,     "string"}, /* 时间 */
    };
};
