/*
 * Log writer preset with the action-list provider URI and table name, so callers supply only a
 * Context.
 */
package com.taldera.m.viper.Fn.LogActionList;

import android.content.Context;

import com.taldera.m.viper.Fn.Log.FnLog;

public class FnLogActionList extends FnLog
{
    public FnLogActionList(Context ctx)
    {
        super(ctx, FnCpLogActionList.URI, FnCpLogActionList.TABLENAME);
    }
};
