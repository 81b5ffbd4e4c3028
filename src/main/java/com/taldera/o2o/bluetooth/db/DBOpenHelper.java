/*
 * Creates and migrates the SQLite file holding the unlock device table and the single-row unlock
 * settings table. Android calls onCreate on first open and onUpgrade when the stored version is
 * below DATABASE_VERSION. The upgrade path rebuilds the tables instead of altering them.
 */
package com.taldera.o2o.bluetooth.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = "BluUnlock_DBHelper";

	private final static String DATABASE_NAME = "blu_unlock.db";
	/**
	 * Raising this triggers onUpgrade, which drops the unlock table and with it every stored
	 * device.
	 */
	private final static int DATABASE_VERSION = 5;
	public static final String DATABASE_UNLOCK_TABLE_NAME = "unlock";
	public static final String DATABASE_UNLOCK_ENABLE_TABLE_NAME = "unlock_enable";
	private Context mContext;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * The name and version arguments are ignored; the fixed file name and version are always used.
	 */
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context,DATABASE_NAME,factory,DATABASE_VERSION);
		mContext = context;
	}

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler){
		super(context,DATABASE_NAME,factory,DATABASE_VERSION,errorHandler);
		mContext = context;
	}


	private static final String CREATE_UNLOCK_TABLE = "CREATE TABLE IF NOT EXISTS unlock(id INTEGER PRIMARY KEY,name TEXT NOT NULL,community_id TEXT NOT NULL,group_id TEXT NOT NULL,door_id TEXT NOT NULL,phone_num TEXT,mac TEXT,user_unit TEXT,longitude REAL,latitude REAL)";

	/**
	 * BIT columns hold 0 or 1; a row inserted without values gets every flag off except
	 * enable_once, which defaults to 1.
	 */
	private static final String CREATE_UNLOCK_ENABLE_TABLE = "CREATE TABLE IF NOT EXISTS unlock_enable(id INTEGER PRIMARY KEY,enable BIT DEFAULT(0),enable_shake BIT DEFAULT(0),enable_near BIT DEFAULT(0),enable_screen BIT DEFAULT(0),enable_once BIT DEFAULT(1))";

	private static final String DELETE_UNLOCK_TABLE = "DROP TABLE IF EXISTS "+DATABASE_UNLOCK_TABLE_NAME;
	private static final String DELETE_UNLOCK_ENABLE_TABLE = "DROP TABLE IF EXISTS "+DATABASE_UNLOCK_ENABLE_TABLE_NAME;

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"onCreate");
		db.execSQL(CREATE_UNLOCK_TABLE);
		db.execSQL(CREATE_UNLOCK_ENABLE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG,"onUpgrade o = "+oldVersion+" , n = "+newVersion);

		// Only databases older than version 3 lose their settings row; from 3 upward the settings
		// table survives an upgrade.
		if (oldVersion<3){
			db.execSQL(DELETE_UNLOCK_ENABLE_TABLE);
			db.execSQL(CREATE_UNLOCK_ENABLE_TABLE);
		}

		db.execSQL(DELETE_UNLOCK_TABLE);
		db.execSQL(CREATE_UNLOCK_TABLE);
	}

}
