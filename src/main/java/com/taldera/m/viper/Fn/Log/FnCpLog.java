/*
 * Abstract content-provider base for log tables that fixes the queryable columns to the four log
 * columns and passes the other provider settings to FnCpEntry.
 */
package com.taldera.m.viper.Fn.Log;

import com.taldera.m.viper.Fn.DataBase.FnCpEntry;

/**
 * LOG：ContentProvider
 */
public abstract class FnCpLog extends FnCpEntry
{
    /* 可查询列 */
    public static final String[] PROJECTION = new String[]{
        FnBcLogColumn._ID,
        FnBcLogColumn.ACTION,
        FnBcLogColumn.RESULT,
        FnBcLogColumn.TIME,
    };
    
    /**
     * max_num is forwarded as given; FnCpLogActionList passes 500.
     */
    public FnCpLog(String authority, String table_name, String mimeTypeS, String mimeTypeL, int max_num)
    {
        // The projection is always PROJECTION.
        super(PROJECTION, authority, table_name, mimeTypeS, mimeTypeL, max_num);
    }


}
