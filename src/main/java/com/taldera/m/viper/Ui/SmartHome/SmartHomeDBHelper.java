/*
 * Keeps a local SQLite copy of SmartHomeDevice records in one table, looked up by UserGroup_code
 * (the area) and by deviceId. getInstence hands out a single shared helper, and each public method
 * opens the database through it. Inserting a list replaces an area's rows: the old rows for that
 * area are deleted, then each device is added, so the table mirrors the latest list. findDevices
 * reads rows back into new SmartHomeDevice objects, applying the same Is_default and isDelete
 * encodings used when writing.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldera.o2o.work.AppRuntimeWorker;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeDBHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "SmarthomeDB";
	public static final String TABLE_NAME = "smarthome_device";
	public static final int VERSION = 1;
	
	/**
	 * Shared instance created on the first call to getInstence; the context from that first call
	 * is the one the helper is built with.
	 */
	private static SmartHomeDBHelper helper;

	private SmartHomeDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	public static SmartHomeDBHelper getInstence(Context context) {
		if (helper == null) {
			helper = new SmartHomeDBHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists "+TABLE_NAME+"(_id integer primary key autoincrement," +
						"ID int,"+	//设备id
						"deviceName varchar(20)," + //设备名称
						"DevSessionId int," + //状态
						"AlarmState int," + //报警状态
						"userId varchar(20)," + //用户ID
						"creteDate varchar(20), " + //创建时间
						"UserGroup_code int ,"+ //社区ID
						"UserState int, "+ //用户状态
						"Is_default int,"+
						"deviceId varchar(20), "+ //设备id
						"ArmingState int," +//布防状态
						"isDelete int" +//本地是否删除
						")");
	}
	
	/**
	 * Opens a writable database, adds one row and closes the database again.
	 */
	public void insert(SmartHomeDevice device, Context context) {
		SQLiteDatabase db = getInstence(context).getWritableDatabase();
		insert(device, db);
		db.close();
	}
	
	public void insert(List<SmartHomeDevice> list, Context context) {
		// A null or empty list still clears rows, using the current area from AppRuntimeWorker
		// because there is no device to take the area from.
		if (list == null || list.size() == 0) {
			delByAreaId(""+AppRuntimeWorker.getArea_id(), context);
			return;
		}
		SQLiteDatabase db = getInstence(context).getWritableDatabase();
		// The area to replace comes from the first device only, so a list that mixes areas deletes
		// only that one area's old rows before inserting all of its devices.
		delByAreaId(""+list.get(0).getUserGroup_code(), context);
		
		for (SmartHomeDevice d : list) {
			insert(d, db);
		}
		db.close();
	}
	
	/**
	 * Shared row writer; the caller opens and closes db. smarthomeid and xinfengid have no
	 * columns, so they are not stored.
	 */
	private void insert(SmartHomeDevice device, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("ID", device.getID());
		values.put("deviceName", device.getDeviceName());
		values.put("DevSessionId", device.getDevSessionId());
		values.put("AlarmState", device.getAlarmState());
		values.put("userId", device.getUserId());
		values.put("creteDate", device.getCreteDate());
		values.put("UserGroup_code", device.getUserGroup_code());
		values.put("UserState", device.getUserState());
		// Stored inverted: 0 means default
		values.put("Is_default", device.isIs_default() ? 0 : 1);
		values.put("deviceId", device.getDeviceId());
		values.put("ArmingState", device.getArmingState());
		// New rows always start as not deleted; edit changes the flag later, matched by deviceId.
		values.put("isDelete", false);
		db.insert(TABLE_NAME, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Sets the isDelete flag on every row with the given deviceId and keeps the rows, whereas del
	 * removes them.
	 */
	public void edit(String did, boolean isDelete, Context context) {
		SQLiteDatabase db = getInstence(context).getWritableDatabase();
		ContentValues values = new ContentValues();			
		values.put("isDelete", isDelete);
		db.update(TABLE_NAME, values, "deviceId=?", new String[]{did});
	}
	
	public void del(String id, Context context) {
		SQLiteDatabase db = getInstence(context).getWritableDatabase();
		db.delete(TABLE_NAME, "deviceId=?", new String[]{id});
	}
	
	public void delByAreaId(String areaId, Context context) {
		SQLiteDatabase db = getInstence(context).getWritableDatabase();
		db.delete(TABLE_NAME, "UserGroup_code=?", new String[]{areaId});
	}
	
	public SmartHomeModel findModel(String areaId, Context context) {
		SmartHomeModel model = new SmartHomeModel();
		List<SmartHomeDevice> list = findDevices(areaId, context);
		model.setDevices(list);
		return model;
	}
	
	/**
	 * Synchronized so that two callers on this helper do not run the query loop at the same time;
	 * the finally block closes the cursor and database even if a column lookup throws.
	 */
	public synchronized List<SmartHomeDevice> findDevices(String areaId, Context context) {
		List<SmartHomeDevice> list = new ArrayList<SmartHomeDevice>();
		SQLiteDatabase db = getInstence(context).getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, "UserGroup_code=?", new String[]{areaId}, null, null, null);
		try {
		while (cursor.moveToNext()) {
			SmartHomeDevice device = new SmartHomeDevice();
			device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
			device.setDevSessionId(cursor.getInt(cursor.getColumnIndex("DevSessionId")));
			device.setAlarmState(cursor.getInt(cursor.getColumnIndex("AlarmState")));
			device.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			device.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			device.setCreteDate(cursor.getString(cursor.getColumnIndex("creteDate")));
			device.setUserGroup_code(cursor.getInt(cursor.getColumnIndex("UserGroup_code")));
			device.setUserState(cursor.getInt(cursor.getColumnIndex("UserState")));
			// Reverses the inversion used in insert, so a device whose is_default was "1" is
			// written as 0 and read back as true.
			device.setIs_default(cursor.getInt(cursor.getColumnIndex("Is_default")) == 0);
			device.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
			device.setArmingState(cursor.getInt(cursor.getColumnIndex("ArmingState")));
			// The flag was written from a boolean, so any nonzero stored value reads back as
			// deleted.
			device.setDelete(cursor.getInt(cursor.getColumnIndex("isDelete")) != 0);
			list.add(device);
		}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

}
