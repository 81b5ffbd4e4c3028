/*
 * Callbacks an implementer supplies to create, upgrade, check and initialise a SQLite database,
 * each given the open database handle.
 */
package com.taldera.m.viper.Tk;

import android.database.sqlite.SQLiteDatabase;

public interface IDbPrepare {
	 public     void     onCreateDatabase(SQLiteDatabase db);	//数据库创建
	 public     void     onUpdateDatabase(SQLiteDatabase db);	//数据库更新
	 public     void     onCheckDbatabase(SQLiteDatabase db);	//更新检查
	 public     void     onInitDatabase(SQLiteDatabase db);
}
