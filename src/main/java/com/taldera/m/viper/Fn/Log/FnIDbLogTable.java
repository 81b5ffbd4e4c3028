/*
 * Creates, rebuilds and checks a SQLite log table named at construction, using the column schema
 * in FnBcLogColumn. onCreateDatabase builds the table, and onUpdateDatabase drops and recreates
 * it, discarding all rows. onCheckDbatabase first recreates the table if its column count differs
 * from the schema, then records the largest _id in a static field. That field is shared by every
 * instance and subclass, so whichever table was checked last sets the value.
 */
package com.taldera.m.viper.Fn.Log;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldera.m.viper.Tk.IDbPrepare;
import com.taldera.m.viper.Tk.TkDbCreate;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

/**
 * LOG:DB
 */
public class FnIDbLogTable implements IDbPrepare
{
    protected String tableName;
    /**
     * Largest _id found by the last checkIndex call; static, so one value is shared by all table
     * instances.
     */
    protected static long usedMaxId;

    protected FnIDbLogTable(String table_name)
    {
        tableName = table_name;
    }


    /*
     * (non-Javadoc)
     * @see
     * com.taldera.m.viper.Tk.IDbPrepare#onCreateDatabase(android
     * .database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreateDatabase(SQLiteDatabase db)
    {
    	//调试用
    	TkNetSocketOpt.ViperLogI("cursor", "create tableName is "+ tableName);
        db.execSQL(TkDbCreate.CreateTableString(tableName, TkDbCreate.CreateColumnString(FnBcLogColumn.TABLESTRUCT)));
    };

    /*
     * (non-Javadoc)
     * @see
     * com.taldera.m.viper.Tk.IDbPrepare#onUpdateDatabase(android
     * .database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onUpdateDatabase(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        this.onCreateDatabase(db);
    };

    /*
     * (non-Javadoc)
     * @see
     * com.taldera.m.viper.Tk.IDbPrepare#onCheckDbatabase(android
     * .database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCheckDbatabase(SQLiteDatabase db)
    {
        // checkRecord runs first so that checkIndex queries the table in its rebuilt form if it
        // was replaced.
        checkRecord(db);
        checkIndex(db);
    };

    /*
     * (non-Javadoc)
     * @see
     * com.taldera.m.viper.Tk.IDbPrepare#onInitDatabase(android
     * .database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onInitDatabase(SQLiteDatabase db){};
    
    private void checkRecord(SQLiteDatabase db)
    {
    	//调试用
    	TkNetSocketOpt.ViperLogI("cursor", "check tableName is "+ tableName);
        Cursor cursor = db.rawQuery(String.format("select * from %s", tableName), null);
        // A column count that differs from the schema length means an outdated layout, so the
        // table is dropped and rebuilt and its rows are lost; four columns against the four schema
        // entries leaves it untouched.
        if (cursor.getColumnCount() != FnBcLogColumn.TABLESTRUCT.length)
        {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            this.onCreateDatabase(db);
        }
        cursor.close();

        return;
    }
    
    private void checkIndex(SQLiteDatabase db)
    {
        // An aggregate max() always yields exactly one row, so moveToFirst succeeds even on an
        // empty table.
        Cursor cursor = db.rawQuery(String.format("select max(_ID) from %s", tableName),null);
        cursor.moveToFirst();
        usedMaxId = cursor.getLong(0);
        cursor.close();

        return;
    }
};
