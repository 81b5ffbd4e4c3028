/*
 * Generic provider entry that fills and validates values before handing them to TkCpSingleTable.
 * On insert and update, a missing "time" value is set to the current time. Every projection column
 * after the first must then be present, or the call throws. Insert also counts the rows under
 * TkViperDbHelper's lock and, when the count has reached MaxNum, deletes the row with the smallest
 * first-column value before the base insert runs.
 */
package com.taldera.m.viper.Fn.DataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.taldera.m.viper.Tk.TkCpSingleTable;
import com.taldera.m.viper.Tk.TkNetSocketOpt;
import com.taldera.m.viper.Tk.TkViperDbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FnCpEntry extends TkCpSingleTable {
	private String[] PROJECTION;
	public final static String TIME = "time";
	
	public FnCpEntry(String[] projection, String authority,
			String tableName, String mimeTypeS, String mimeTypeL,
			int maxRecord) {
		super(authority, tableName, mimeTypeS, mimeTypeL, maxRecord);
		
		// Takes its own copy, so later changes to the caller's array do not alter which keys are
		// required.
		PROJECTION = new String[projection.length];
		System.arraycopy(projection, 0, PROJECTION, 0, projection.length);

	}
	
	@Override
    public Uri insert(Uri uri, ContentValues initialValues)
    	throws IllegalArgumentException{ 
		// Validate the values
        if (initialValues == null) {
            throw new IllegalArgumentException("ContentValues = Null, from:" + uri);
        }
        
        // Works on a copy, so adding TIME never changes the caller's ContentValues.
        ContentValues values = new ContentValues(initialValues);
        // Make sure that the fields are all set
        if (values.containsKey(TIME) == false) {
            // Inserts record the time to the second, while update below stores only hours and
            // minutes.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = df.format(new Date());
            values.put(TIME, date);
        }

        // Starts at 1, so PROJECTION[0] is the one column a caller may omit. If TIME is in the
        // projection, the default set above satisfies its check.
        int index = 1;
        while(index < PROJECTION.length){
            if (values.containsKey(PROJECTION[index]) == false) {
                throw new IllegalArgumentException("ContentValues STATE = Null, from:" + uri);
            }
            
            index ++;
        }
        
        String sqlCountNum = "select count(*) from " + TableName;
            
         
        // The lock covers only the count and the delete, and is released before super.insert
        // writes the new row.
        TkViperDbHelper.lock();
        
        SQLiteDatabase db = DbHelper.getWritableDatabase();
        String sqlExec;
    	Cursor countCursor  = db.rawQuery(sqlCountNum,null);
        countCursor.moveToFirst();
        long index_num=countCursor.getLong(0);
        
        countCursor.close();
        // Table is full: drop the oldest record
        if(index_num >= MaxNum){
        	// The subquery picks the minimum of PROJECTION[0], and the outer delete removes the
        	// row or rows with that value.
        	sqlExec = String.format("delete from %s where %s = ( select min( %s ) as %s from %s ) ", 
        			TableName, PROJECTION[0], PROJECTION[0], PROJECTION[0], TableName);
        	db.execSQL(sqlExec);
        	
        }
        
        TkViperDbHelper.unLock();
        
        return super.insert(uri, values);   
        
	}
	
	 // Get the database and run the query
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
    	TkNetSocketOpt.ViperLogI("Table", "uri is "+uri.toString());
       return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }
	
    @Override
    public int update(Uri uri, ContentValues initialValues, String where, String[] whereArgs)
            throws IllegalArgumentException {

        // Validate the values
        if (initialValues == null) {
            throw new IllegalArgumentException("ContentValues = Null, from:" + uri);
        }
        
        // Copied for the same reason as in insert. The same rule then requires every projection
        // column after the first.
        ContentValues updateValues = new ContentValues(initialValues);

        // Make sure that the fields are all set
        if (updateValues.containsKey(TIME) == false) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = df.format(new Date());
            updateValues.put(TIME, date);
        }

        int index = 1;
        while(index < PROJECTION.length){
            if (updateValues.containsKey(PROJECTION[index]) == false) {
                throw new IllegalArgumentException("ContentValues STATE = Null, from:" + uri);
            }
            
            index ++;
        }
        
        return super.update(uri, updateValues, where, whereArgs);    
    }
}
