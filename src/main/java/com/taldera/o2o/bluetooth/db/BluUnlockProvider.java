/*
 * Exposes the two tables of the unlock database through a ContentProvider, routing each URI by its
 * table path to the matching table. onCreate opens one writable database that every query, insert,
 * update and delete then shares. Insert is done as a SQLite replace, so a row carrying an existing
 * primary key overwrites that row. Writes that change something notify observers of the URI
 * through the ContentResolver. URIs that match neither table path cause IllegalArgumentException
 * in the data methods, while getType returns null for them.
 */
package com.taldera.o2o.bluetooth.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class BluUnlockProvider extends ContentProvider {

    private static final String TAG = "BluUnlock_DBHelper";

    private static final String AUTHORITY = "com.szideacomm.viper.provider";

    private static final int UNLOCK_URI_CODE = 0;
    private static final int UNLOCK_ENABLE_URI_CODE = 2;

    /**
     * Only the bare table paths are registered; a URI with an appended row id, such as the one
     * insert returns, matches neither code.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME, UNLOCK_URI_CODE);
        sUriMatcher.addURI(AUTHORITY, DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME, UNLOCK_ENABLE_URI_CODE);
    }

    private SQLiteDatabase mDataBase;
    private Context mContext;

    @Override
    public boolean onCreate() {
        mContext = getContext();
        // Opened once for the provider's lifetime; getting the writable database runs the helper's
        // table creation or upgrade on first access.
        mDataBase = new DBOpenHelper(mContext).getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
            case UNLOCK_URI_CODE:
                // Both types use the dir form, marking each URI as a set of rows.
                type = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/" + DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME;
                break;
            case UNLOCK_ENABLE_URI_CODE:
                type = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/" + DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME;
                break;
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case UNLOCK_URI_CODE:
                // The trailing null is the LIMIT, so all matching rows are returned; grouping and
                // having are not used.
                cursor = mDataBase.query(DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            case UNLOCK_ENABLE_URI_CODE:
                cursor = mDataBase.query(DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, null);
                break;
            default:
                throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId;
        switch (sUriMatcher.match(uri)) {
            case UNLOCK_URI_CODE:
                // replace deletes any row with the same primary key id before inserting, which is
                // how DBResolver keeps a single settings row under id 0.
                rowId = mDataBase.replace(DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME, null, values);
                break;
            case UNLOCK_ENABLE_URI_CODE:
                rowId = mDataBase.replace(DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME, null, values);
                Log.d(TAG,"provider insert end");
                break;
            default:
                throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        // replace returns -1 on failure; then observers are not notified and the caller gets null
        // instead of an id-bearing URI.
        if (rowId > -1L) {
            mContext.getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (sUriMatcher.match(uri)) {
            case UNLOCK_URI_CODE:
                count = mDataBase.delete(DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME, selection, selectionArgs);
                break;
            case UNLOCK_ENABLE_URI_CODE:
                count = mDataBase.delete(DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        // Observers are notified only when rows were actually removed, so deleting nothing stays
        // silent.
        if (count > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return count;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        switch (sUriMatcher.match(uri)) {
            case UNLOCK_URI_CODE:
                count = mDataBase.update(DBOpenHelper.DATABASE_UNLOCK_TABLE_NAME, values, selection, selectionArgs);
                break;
            case UNLOCK_ENABLE_URI_CODE:
                count = mDataBase.update(DBOpenHelper.DATABASE_UNLOCK_ENABLE_TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        if (count > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
