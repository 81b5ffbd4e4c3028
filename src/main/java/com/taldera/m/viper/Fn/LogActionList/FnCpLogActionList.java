/*
 * Concrete provider for the action-list log table; it supplies its authority, table name, MIME
 * types and a row limit of 500 to the shared log provider base.
 */
package com.taldera.m.viper.Fn.LogActionList;

import android.net.Uri;

import com.taldera.m.viper.Fn.Log.FnCpLog;

/**
 * LOG_ACTION_LIST_SEND ：ContentProvider
 */
public final class FnCpLogActionList extends FnCpLog
{
    public static final int MAX_NUM = 500;
    
    public static final String AUTHORITY     = "com.taldera.m.viper.Fn.LogActionList.FnCpLogActionList";
    public static final String TABLENAME     = "LogActionListTable";
    public static final String MIME_TYPE     = "vnd.android.cursor.dir/vnd.viper.fncplogactionlist";
    public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.viper.fncplogactionlist";
    
    /**
     * Joins the authority and table name into the base URI that FnLogActionList inserts into and
     * that row ids are appended to.
     */
    public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLENAME);
    
    public FnCpLogActionList()
    {
        super(AUTHORITY, TABLENAME, MIME_TYPE, MIME_ITEM_TYPE, MAX_NUM);
    }
};
