/*
 * Binds the log-table schema handler to the action-list table name and exposes the largest _id
 * recorded by the last check.
 */
package com.taldera.m.viper.Fn.LogActionList;

import com.taldera.m.viper.Fn.Log.FnIDbLogTable;

/**
 * LOG_ACTION_LIST_SEND：DB
 */
public class FnIDbLogActionListTable extends FnIDbLogTable
{
    static public long getUsedMaxIndex()
    {
        return usedMaxId;
    };

    public FnIDbLogActionListTable()
    {
        super(FnCpLogActionList.TABLENAME);
    }
};
