/*
 * ContentProvider base class that serves one SQLite table. Subclasses supply the authority, table
 * name, MIME types and a maximum count. The constructor maps whole-table URIs and single-row URIs
 * to two match codes. delete, insert and update hold TkViperDbHelper's static lock around the
 * write and then notify observers of the URI. query needs no lock, defaults to ordering by _id and
 * ties the cursor to the URI so it sees those notifications.
 */
package com.taldera.m.viper.Tk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.taldera.o2o.app.ViperApplication;

/*
 * 数据库相对操作函数
 * 
 */
public class TkCpSingleTable extends ContentProvider
{
	protected TkViperDbHelper DbHelper;	
	
	/**
	 * NO_MATCH makes unregistered URIs return -1, so every switch sends them to its default branch
	 * and throws IllegalArgumentException.
	 */
	protected UriMatcher  uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Match codes: 1 for the whole table, 2 for one row chosen by numeric id.
	 */
	protected static final int URITYPENUM 			= 1;
	protected static final int URIITEMTYPENUM 	 	= 2;
	
	protected String MimeTypeString;
	protected String MimeItemTypeString;
	protected String TableName;
	protected int    MaxNum;
	
	
	protected TkCpSingleTable(String authority,String table,String mimetype,String MimeItemtype,int maxnum)
	{

		uriMatcher.addURI(authority, table, URITYPENUM);
		uriMatcher.addURI(authority, table + "/#", URIITEMTYPENUM);
		
		
		MimeTypeString     = mimetype;
		MimeItemTypeString = MimeItemtype;
		TableName = table;
		MaxNum = maxnum;
		
	}
	
	@Override
	public boolean onCreate()
	{
		// Every provider built on this class takes the same helper from the application, so they
		// share one database and one static lock.
		DbHelper = ViperApplication. getInstance().getDbHelper();
		
		return true;
		
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count;
		try{
			// The finally block releases the lock even when the switch throws for an unknown URI.
			TkViperDbHelper.lock();
		SQLiteDatabase db = DbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)){
			case URITYPENUM:
				count = db.delete(TableName, selection, selectionArgs);
				break;
			case URIITEMTYPENUM:
				// Segment 1 is the row id after the table name; the caller's selection is ANDed in
				// parentheses, e.g. "_id=12 AND (read=0)", so an OR inside it cannot reach other
				// rows.
				String id = uri.getPathSegments().get(1);	//记录的id号
				count = db.delete(TableName,"_id=" + id + (!TextUtils.isEmpty(selection)? " AND (" +selection + ")":""),selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: "+uri);
		}
		}finally{
		TkViperDbHelper.unLock();
		}
		// Observers are notified after the lock is released, even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
		
	}

	@Override
	public String getType(Uri uri)
	{
		switch(uriMatcher.match(uri)){
		case URITYPENUM:
			return MimeTypeString;
			
		case URIITEMTYPENUM:
			return MimeItemTypeString;
			
		default:
			throw new IllegalArgumentException("Unsupported URI: "+uri);
	}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Only the whole-table URI is accepted, because the database assigns the row id.
		if(uriMatcher.match(uri) != URITYPENUM){
			 throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		
		if(values == null){
			
			throw new SQLException("Failed to insert row into " + uri);
		}
		
		// The copy leaves the caller's ContentValues untouched.
		ContentValues mValues = new ContentValues(values);
		long mRowId;
		TkViperDbHelper.lock();
		SQLiteDatabase db = DbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		mRowId =  db.insert(TableName, null, mValues);
		TkViperDbHelper.unLock();
		// Only a positive id yields a result URI, e.g. .../msg with id 7 gives .../msg/7;
		// otherwise null is returned and no one is notified.
		if(mRowId > 0){
			Uri myUri = ContentUris.withAppendedId(uri, mRowId);
			getContext().getContentResolver().notifyChange(myUri, null);
			return myUri;
		}
		
		
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch(uriMatcher.match(uri)){
			case URITYPENUM:
				qb.setTables(TableName);
				break;
			case URIITEMTYPENUM:
				qb.setTables(TableName);
				// The builder ANDs this id clause with the caller's selection when the query runs.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));	//记录的id号
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: "+uri);
		}
		String finalorderby;
		// A null or empty sort order falls back to ascending _id.
		if(TextUtils.isEmpty(sortOrder)){
			finalorderby = "_id";
		}else{
			finalorderby = sortOrder;
		}
		if(projection != null)
			for(int i = 0;i < projection.length;i++)
				TkNetSocketOpt.ViperLogI("Table", "projection " + i + " is " + projection[i]);
		TkNetSocketOpt.ViperLogI("Table", "TableName is "+TableName +" DbHelper:"+DbHelper);
		Cursor c = qb.query(DbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, finalorderby);
		
		// The cursor watches the request URI, so notifyChange calls from delete, insert and update
		// can tell it to refresh.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		int row ;
		try{
			TkViperDbHelper.lock();
		SQLiteDatabase db = DbHelper.getWritableDatabase();
		switch(uriMatcher.match(uri)){
			case URITYPENUM:
				row = db.update(TableName, values, selection, selectionArgs);
				break;
			case URIITEMTYPENUM:
				String segment = uri.getPathSegments().get(1);
				// Same id-plus-selection rule as delete.
				row = db.update(TableName,values,"_id=" + segment + (!TextUtils.isEmpty(selection)? " AND (" + selection + ")":""),selectionArgs);
				
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		}finally{
		TkViperDbHelper.unLock();
		}
		// Notification is sent even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return row;
	}

	@Override
	protected void finalize(){
	}

}
