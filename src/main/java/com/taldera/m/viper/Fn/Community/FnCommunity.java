/*
 * Reads and writes community records and door-rights rows for the current user. Inserts, deletes
 * and the lookup go through the ContentResolver, while the two edit methods run raw UPDATE
 * statements on the database from the application's shared helper. Rows belong to a user through
 * the imei column, which the lookup and the filtered deletes fill from the local user's mobile
 * number or, with no local user, from a fixed string. The add and edit methods return 0 or -1, the
 * lookup returns a row id, and the deletes return the resolver's deleted-row count.
 */
package com.taldera.m.viper.Fn.Community;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.taldera.m.viper.Fn.CommunityInfo.FnBcCommunityInfoColumn;
import com.taldera.m.viper.Fn.CommunityInfo.FnCpCommunityInfo;
import com.taldera.m.viper.Tk.TkViperDbHelper;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;

public class FnCommunity {
	/**
	 * Target of every insert and delete here, and the base that del(long) appends a row id to.
	 */
	protected Uri CommunityUri;
	/**
	 * Table named in the raw UPDATE of editCommunity; editRights names its own table instead.
	 */
	protected String TableName;

	protected Context context;
	/**
	 * Shared database helper taken from the application singleton and used only by the two edit
	 * methods.
	 */
	protected TkViperDbHelper DbHelper;

	/*
	 * @function 构造函数,
	 */
	public FnCommunity(Context context, Uri uri, String tableName) {
		this.context = context;
		// ViperApplication.getInstance() must already hold a helper when this runs, or the edit
		// methods later get a null DbHelper.
		DbHelper = ViperApplication.getInstance().getDbHelper();
		CommunityUri = uri;
		TableName = tableName;
	}

	@Override
	protected void finalize() {
	}

	public void close() {

	}

	/**
	 * Inserts a full community row, including the address fields and open-lock mode. It returns 0
	 * whatever the insert does, and an exception from the resolver reaches the caller.
	 */
	public int addCommunity(String imei, String mac, String communityID,
			String communityName, String communityShortName, String userCode,
			String userName, String build, String unit, String floor,
			String no, String expDate, String phone, int state, String rights,
			int oem, int openLockMode) {
		ContentValues values = new ContentValues();
		values.put(FnBcCommunityInfoColumn.IMEI, imei);
		values.put(FnBcCommunityInfoColumn.MAC, mac);
		values.put(FnBcCommunityInfoColumn.COMMUNITYID, communityID);
		values.put(FnBcCommunityInfoColumn.COMMUNITYNAME, communityName);
		values.put(FnBcCommunityInfoColumn.COMMUNITYSHORTNAME, communityShortName);
		values.put(FnBcCommunityInfoColumn.USERCODE, userCode);
		values.put(FnBcCommunityInfoColumn.USERNAME, userName);
		values.put(FnBcCommunityInfoColumn.BUILD, build);
		values.put(FnBcCommunityInfoColumn.UNIT, unit);
		values.put(FnBcCommunityInfoColumn.FLOOR, floor);
		values.put(FnBcCommunityInfoColumn.NO, no);
		values.put(FnBcCommunityInfoColumn.EXPDATE, expDate);
		values.put(FnBcCommunityInfoColumn.MOBILE, phone);
		values.put(FnBcCommunityInfoColumn.STATE, state);
		values.put(FnBcCommunityInfoColumn.RIGHTS, rights);
		values.put(FnBcCommunityInfoColumn.OEM, oem);
		values.put(FnBcCommunityInfoColumn.OPENLOCKMODE, openLockMode);

		context.getContentResolver().insert(CommunityUri, values);
		return 0;
	}

	/**
	 * Shorter insert that leaves build, unit, floor, no and open-lock mode out of the row. Unlike
	 * the full overload, it catches any exception and returns -1.
	 */
	public int addCommunity(String imei, String mac, String communityID,
			String communityName, String communityShortName, String userCode,
			String userName, String expDate, String phone, int state,
			String rights, int oem) {
		try {
			ContentValues values = new ContentValues();
			values.put(FnBcCommunityInfoColumn.IMEI, imei);
			values.put(FnBcCommunityInfoColumn.MAC, mac);
			values.put(FnBcCommunityInfoColumn.COMMUNITYID, communityID);
			values.put(FnBcCommunityInfoColumn.COMMUNITYNAME, communityName);
			values.put(FnBcCommunityInfoColumn.COMMUNITYSHORTNAME, communityShortName);
			values.put(FnBcCommunityInfoColumn.USERCODE, userCode);
			values.put(FnBcCommunityInfoColumn.USERNAME, userName);
			values.put(FnBcCommunityInfoColumn.EXPDATE, expDate);
			values.put(FnBcCommunityInfoColumn.MOBILE, phone);
			values.put(FnBcCommunityInfoColumn.STATE, state);
			values.put(FnBcCommunityInfoColumn.RIGHTS, rights);
			values.put(FnBcCommunityInfoColumn.OEM, oem);
			context.getContentResolver().insert(CommunityUri, values);
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Updates the row whose _id equals id. State, oem and openLockMode are ints concatenated into
	 * the SQL, and the eleven text values are bound in the order of the eleven ?s. A null text
	 * argument throws on trim(), which the catch turns into -1.
	 */
	public int editCommunity(long id, String communityName,
			String communityShortName, String userCode, String userName,
			String build, String unit, String floor, String no, String expDate,
			String phone, int state, String rights, int oem, int openLockMode) {
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("update ")
					.append(TableName)
					.append(" set ")
					.append(FnBcCommunityInfoColumn.COMMUNITYNAME + "=?,")
					.append(FnBcCommunityInfoColumn.COMMUNITYSHORTNAME + "=?,")
					.append(FnBcCommunityInfoColumn.USERCODE + "=?,")
					.append(FnBcCommunityInfoColumn.USERNAME + "=?,")
					.append(FnBcCommunityInfoColumn.BUILD + "=?,")
					.append(FnBcCommunityInfoColumn.UNIT + "=?,")
					.append(FnBcCommunityInfoColumn.FLOOR + "=?,")
					.append(FnBcCommunityInfoColumn.NO + "=?,")
					.append(FnBcCommunityInfoColumn.EXPDATE + "=?,")
					.append(FnBcCommunityInfoColumn.MOBILE + "=?,")
					.append(FnBcCommunityInfoColumn.STATE + "=" + state + ",")
					.append(FnBcCommunityInfoColumn.RIGHTS + "=?,")
					.append(FnBcCommunityInfoColumn.OEM + "=" + oem + ",")
					.append(FnBcCommunityInfoColumn.OPENLOCKMODE + "=" + openLockMode)
					.append(" where _id=" + id);
			// text values are bound as arguments instead of being quoted into the SQL
			Object[] bindArgs = new Object[] { communityName.trim(),
					communityShortName.trim(), userCode.trim(),
					userName.trim(), build.trim(), unit.trim(), floor.trim(),
					no.trim(), expDate.trim(), phone.trim(), rights.trim() };
			SQLiteDatabase db = DbHelper.getReadableDatabase();
			// execSQL reports no row count, so 0 means only that no exception occurred, not that a
			// row with this _id existed.
			db.execSQL(sql.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Sets the position of one door in CommunityRightsTable, matched on both CommunityID and
	 * DoorID. Arguments are bound community first and door second to follow the order of the ?s.
	 */
	public int editRights(String doorID, String communityID, int position) {
		try {
			StringBuffer sql = new StringBuffer();

			sql.append("update ").append("CommunityRightsTable")
					.append(" set ");

			sql.append("position" + "=" + position);

			sql.append(" where " + "CommunityID" + "=?");
			sql.append(" and " + "DoorID" + "=?");
			SQLiteDatabase db = DbHelper.getReadableDatabase();
			System.out.println(sql.toString());
			db.execSQL(sql.toString(), new Object[] { communityID, doorID });
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Builds a door-rights row from literal column names rather than FnBcCommunityInfoColumn
	 * constants and sends it to CommunityUri. It returns 0 without checking the insert.
	 */
	public int addRights(String imei, String mac, String communityID,
			String doorID, String doorName, String expDate,
			String recordIndex, int state, int oem, String version,
			int position, String unlockModel, String unlockID) {
		ContentValues values = new ContentValues();
		values.put("imei", imei);
		values.put("mac", mac);
		values.put("CommunityID", communityID);
		values.put("DoorID", doorID);
		values.put("DoorName", doorName);
		values.put("ExpDate", expDate);
		values.put("RecordIndex", recordIndex);
		values.put("State", state);
		values.put("OEM", oem);
		values.put("version", version);
		values.put("position", position);
		values.put("unlockModel", unlockModel);
		values.put("unlockId", unlockID);
		context.getContentResolver().insert(CommunityUri, values);
		return 0;
	}

	/**
	 * Returns the _id of the first row matching communityID and the user's imei. It returns 0 when
	 * the local user's mobile is empty, when nothing matches, or when the query throws.
	 */
	public long FindCommunityID(String communityID) {
		long id = 0;
		String imeiTmp;
		if (AppHelper.getLocalUser() != null) {
			imeiTmp = AppHelper.getLocalUser().getUser_mobile();
		} else {
			// With no local user, the imei filter uses this fixed string.
			imeiTmp = "12345678921";
		}
		// Reached only when a local user has an empty mobile, because the fixed string is not
		// empty.
		if (TextUtils.isEmpty(imeiTmp))
			return 0;
		try {
			StringBuffer selection = new StringBuffer();
			selection.append(FnBcCommunityInfoColumn.COMMUNITYID + "=?");
			selection.append(" and " + FnBcCommunityInfoColumn.IMEI + "=?");
			String[] selectionArgs = new String[] { communityID, imeiTmp };
			// Queries FnCpCommunityInfo.URI rather than CommunityUri, so a subclass built on
			// another URI still looks up the community-info table.
			Cursor cursor = context.getContentResolver().query(
					FnCpCommunityInfo.URI, FnCpCommunityInfo.PROJECTION,
					selection.toString(), selectionArgs, null);
			// With no match, moveToFirst returns false and id stays at the 0 result.
			if (cursor.moveToFirst())
				id = cursor.getInt(cursor
						.getColumnIndex(FnBcCommunityInfoColumn._ID));
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Deletes this community's rows for the current imei and returns the count the resolver
	 * reports.
	 */
	public int del(String communityID) {
		String imeiTmp;
		if (AppHelper.getLocalUser() != null) {
			imeiTmp = AppHelper.getLocalUser().getUser_mobile();
		} else {
			imeiTmp = "12345678921";
		}
		// Unlike FindCommunityID, an empty mobile falls back to the fixed string instead of
		// returning early.
		if (TextUtils.isEmpty(imeiTmp))
			imeiTmp = "12345678921";
		StringBuffer selection = new StringBuffer();
		selection.append(FnBcCommunityInfoColumn.COMMUNITYID + "=?");
		selection.append(" and " + FnBcCommunityInfoColumn.IMEI + "=?");
		String[] selectionArgs = new String[] { communityID, imeiTmp };
		return context.getContentResolver().delete(CommunityUri,
				selection.toString(), selectionArgs);
	}

	/**
	 * Works like del(communityID) but narrows the delete to one DoorID. Its arguments run
	 * community, door, imei to match the ?s.
	 */
	public int del(String communityID, String doorID) {
		String imeiTmp;
		if (AppHelper.getLocalUser() != null) {
			imeiTmp = AppHelper.getLocalUser().getUser_mobile();
		} else {
			imeiTmp = "12345678921";
		}
		if (TextUtils.isEmpty(imeiTmp))
			imeiTmp = "12345678921";
		StringBuffer selection = new StringBuffer();
		selection.append(FnBcCommunityInfoColumn.COMMUNITYID + "=?");
		selection.append(" and " + "DoorID" + "=?");
		selection.append(" and " + FnBcCommunityInfoColumn.IMEI + "=?");
		String[] selectionArgs = new String[] { communityID, doorID, imeiTmp };
		return context.getContentResolver().delete(CommunityUri,
				selection.toString(), selectionArgs);
	}

	public int del(long id) {
		Uri uri = ContentUris.withAppendedId(CommunityUri, id);
		return context.getContentResolver().delete(uri, null, null);
	}

	/**
	 * No selection is passed, so nothing narrows this delete, not even imei.
	 */
	public int del() {
		return context.getContentResolver().delete(CommunityUri, null, null);
	}
}
