/*
 * Writes and deletes log rows through the content provider at the URI supplied by a subclass. add
 * stamps each record with the current local time as text and inserts it through the
 * ContentResolver. del removes a row either by a full row URI or by appending a row id to the base
 * URI.
 */
package com.taldera.m.viper.Fn.Log;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Tk.TkViperDbHelper;
import com.taldera.o2o.app.ViperApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FnLog
{
    protected Context context;
    protected TkViperDbHelper DbHelper;
    protected Uri MsgUri; /* ContentProvider 唯一 */
    protected String TableName;
    
    protected FnLog(Context ctx, Uri uri, String tbname)
    {
        context   = ctx;
        DbHelper  = ViperApplication.getInstance().getDbHelper();
        TkNetSocketOpt.ViperLogI("Database", "getWritableDatabase in");
        MsgUri    = uri;
        TableName = tbname;
    }
    
    protected void finalize()
    {
    }
    
    public void close()
    {
    }

    public int add(String action, String result)
    {
        ContentValues values = new ContentValues();
        
        // 格式化时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date() ;
        String strFormat = formatter.format(date);
        
        /* a.设置字段值 */
        values.put(FnBcLogColumn.ACTION, action);
        values.put(FnBcLogColumn.RESULT, result);
        values.put(FnBcLogColumn.TIME, strFormat);
        
        // 通过ContentProvider插入记录
        context.getContentResolver().insert(MsgUri, values);

        // The URI returned by insert is not passed on; the method always returns 0.
        return 0;
    }
    
    public int del(long rowid)
    {
        return del(ContentUris.withAppendedId(MsgUri, rowid));
    }
    
    public int del(Uri RowUri)
    {
        // 删除指定记录，返回删除的行数
        return context.getContentResolver().delete(RowUri, null, null);
    }
};
