package com.taldera.o2o.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.utils.JsonUtil;

/**
 * Keeps one object per class as JSON in a small SQLite table (key = the class name). The model
 * daos (local user, settings, init data, air index, devices) store their single record here.
 */
public class JsonDbModelDaoX {

	private static final String TAG = "JsonDbModelDaoX";
	private static final String DB_NAME = "o2o_json_model.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "json_db_model";
	private static final String COL_KEY = "model_key";
	private static final String COL_VALUE = "model_value";

	private static JsonDbModelDaoX mInstance;

	private final Helper mHelper;

	private JsonDbModelDaoX(Context context) {
		mHelper = new Helper(context);
	}

	public static synchronized JsonDbModelDaoX getInstance() {
		if (mInstance == null) {
			mInstance = new JsonDbModelDaoX(ViperApplication.getApplication());
		}
		return mInstance;
	}

	/**
	 * Stores model as the record of its class, replacing the one stored before. A null model
	 * stores nothing and gives false.
	 */
	public synchronized boolean insertOrUpdateJsonDbModel(Object model) {
		if (model == null) {
			return false;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(COL_KEY, model.getClass().getName());
			values.put(COL_VALUE, JsonUtil.object2Json(model));
			long row = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			return row != -1;
		} catch (Exception e) {
			Log.e(TAG, "save " + model.getClass().getName() + " error:" + e);
			return false;
		}
	}

	/**
	 * The stored record of clazz, or null when none is stored or it can't be read.
	 */
	public synchronized <T> T queryJsonDbModel(Class<T> clazz) {
		Cursor cursor = null;
		try {
			cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{COL_VALUE},
					COL_KEY + "=?", new String[]{clazz.getName()}, null, null, null);
			if (cursor.moveToFirst()) {
				return JsonUtil.json2Object(cursor.getString(0), clazz);
			}
		} catch (Exception e) {
			Log.e(TAG, "query " + clazz.getName() + " error:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Removes the stored record of clazz; true when the table could be written.
	 */
	public synchronized boolean deleteJsonDbModel(Class<?> clazz) {
		try {
			mHelper.getWritableDatabase().delete(TABLE, COL_KEY + "=?", new String[]{clazz.getName()});
			return true;
		} catch (Exception e) {
			Log.e(TAG, "delete " + clazz.getName() + " error:" + e);
			return false;
		}
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_KEY + " TEXT UNIQUE NOT NULL, " + COL_VALUE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
