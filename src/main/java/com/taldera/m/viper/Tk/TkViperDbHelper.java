/*
 * SQLiteOpenHelper for ComViper.db that passes schema work to the IDbPrepare objects in
 * DbPrepares, in array order. On first creation each one gets create then init, on a version
 * change update, and from checkDatabase a check. Callers use the static dbLock, shared by all
 * instances, to enclose database work between lock and unLock.
 */
package com.taldera.m.viper.Tk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldera.m.viper.Fn.CommunityInfo.FnIDbCommunityInfoTable;
import com.taldera.m.viper.Fn.CommunityRights.FnIDbCommunityRightsTable;
import com.taldera.m.viper.Fn.LogActionList.FnIDbLogActionListTable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TkViperDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ComViper.db";   /* 数据库名字 */
    public static final int DATABASE_VERSION = 1;   /* 数据库版本号 */

    // Do all things of database thread
    public static final Lock dbLock = new ReentrantLock();
    
    public TkViperDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public TkViperDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Defined all database prepare instances
    public static IDbPrepare[] DbPrepares = {
        new FnIDbLogActionListTable(),
        new FnIDbCommunityInfoTable(),
        new FnIDbCommunityRightsTable()
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (IDbPrepare dbPrepare : DbPrepares) {
            dbPrepare.onCreateDatabase(db);
            dbPrepare.onInitDatabase(db);
        }
    }

    /**
     * getWritableDatabase may first trigger onCreate or onUpgrade. Any exception is printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public void checkDatabase()
    {
        try {
            // 不需要关掉数据库
            SQLiteDatabase db = this.getWritableDatabase();

            for (IDbPrepare dbPrepare : DbPrepares) {
                dbPrepare.onCheckDbatabase(db);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * oldV and newV are not passed on; each table handles its own update.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    	
        for (IDbPrepare dbPrepare : DbPrepares) {
            dbPrepare.onUpdateDatabase(db);
        }
    }

    /**
     * The lock is reentrant, so a thread may nest calls but must call unLock as many times as
     * lock.
     */
    public static void lock() {
    	dbLock.lock();
    }

    public static void unLock() {
    	dbLock.unlock();
    }

}
