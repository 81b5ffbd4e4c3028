/*
 * Creates and maintains the community-info SQLite table from FnBcCommunityInfoColumn.TABLESTRUCT.
 * onCheckDbatabase runs the create statement, then adds any missing columns, then stores the
 * highest _id in the static usedMaxId. onUpdateDatabase drops the table and recreates it, so its
 * rows are lost.
 */
package com.taldera.m.viper.Fn.CommunityInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldera.m.viper.Tk.IDbPrepare;
import com.taldera.m.viper.Tk.TkDbCreate;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

/**
 * 建立数据库
 */
public class FnIDbCommunityInfoTable implements IDbPrepare {
	public static String Tag = "FnIDbMsgTable";

	protected String tableName = FnCpCommunityInfo.TABLENAME;
	protected static long usedMaxId;

	public void onCreateDatabase(SQLiteDatabase db) {
		TkNetSocketOpt.ViperLogI("cursor", "create tableName is " + tableName);
		String string = TkDbCreate.CreateTableString(tableName, TkDbCreate
				.CreateColumnString(FnBcCommunityInfoColumn.TABLESTRUCT));
		db.execSQL(string);
	}

	public void onInitDatabase(SQLiteDatabase db) {

	}

	public void onCheckDbatabase(SQLiteDatabase db) {
		onCreateDatabase(db);
		onInitDatabase(db);
		checkRecord(db);
		checkIndex(db);
	}

	public void onUpdateDatabase(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreateDatabase(db);
	}

	// adds any column from TABLESTRUCT that the existing table lacks
	private void checkRecord(SQLiteDatabase db) {
		TkNetSocketOpt.ViperLogI(Tag, "check tableName is " + tableName);
		String sql = String.format("select * from %s", tableName);
		Cursor cursor = db.rawQuery(sql, null);
		int count = cursor.getColumnCount();
		// A column count equal to TABLESTRUCT's length counts as up to date, so no names are
		// compared in that case.
		if (count != FnBcCommunityInfoColumn.TABLESTRUCT.length) {
			for (int i = 0; i < FnBcCommunityInfoColumn.TABLESTRUCT.length; i++) {
				sql = String.format("ADD %s %s",
						FnBcCommunityInfoColumn.TABLESTRUCT[i][0],
						FnBcCommunityInfoColumn.TABLESTRUCT[i][1]);
				// A column found by name clears sql, which marks it as already present.
				for (int j = 0; j < count; j++) {
					if (cursor.getColumnName(j).equals(
							FnBcCommunityInfoColumn.TABLESTRUCT[i][0])) {
						sql = "";
						break;
					}
				}
				if (!sql.equals("")) {
					// For example, a table that lacks OpenLockMode gets ALTER TABLE
					// CommunityInfoTable ADD OpenLockMode integer.
					sql = String.format("ALTER TABLE %s %s", tableName, sql);
					db.execSQL(sql);
					System.out.println(sql);
				}
			}
		}
		cursor.close();
		return;
	}

	private void checkIndex(SQLiteDatabase db) {

		// On an empty table max(_ID) is NULL, which getLong reads as 0.
		String sql = String.format("select max(_ID) from %s", tableName);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		usedMaxId = cursor.getLong(0);
		cursor.close();
		return;
	}

}
