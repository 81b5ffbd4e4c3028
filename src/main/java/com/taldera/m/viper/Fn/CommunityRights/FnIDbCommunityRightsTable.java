/*
 * Implements the IDbPrepare hooks for the community rights table. Create builds the table from
 * TABLESTRUCT, and upgrade drops and rebuilds it. Check runs create, the empty init, checkRecord
 * to add any TABLESTRUCT column the live table lacks, and checkIndex to store the highest _ID in
 * the static usedMaxId.
 */
package com.taldera.m.viper.Fn.CommunityRights;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldera.m.viper.Tk.IDbPrepare;
import com.taldera.m.viper.Tk.TkDbCreate;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

public class FnIDbCommunityRightsTable implements IDbPrepare{
	protected String tableName = FnCpCommunityRights.TABLENAME;
	public static String Tag = "FnIDbMsgTable";
	
	/**
	 * Static, so one value is shared by every instance and is overwritten on each checkIndex call.
	 */
	protected static long usedMaxId;
	
	@Override
	public void onCreateDatabase(SQLiteDatabase db) {
		TkNetSocketOpt.ViperLogI("cursor", "create tableName is "+tableName);
	
		db.execSQL(TkDbCreate.CreateTableString(tableName, 
				TkDbCreate.CreateColumnString(FnBcCommunityRightsColumn.TABLESTRUCT)));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db) {
		// Dropping discards every stored rights row before the table is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " +tableName);
		onCreateDatabase(db);
	}

	@Override
	public void onCheckDbatabase(SQLiteDatabase db) {
		onCreateDatabase(db);
		onInitDatabase(db);
		checkRecord(db);
		checkIndex(db);
	}

	@Override
	public void onInitDatabase(SQLiteDatabase db) {

	}
	
	
	// Adds any columns of TABLESTRUCT that are missing from the existing table
	private void checkRecord(SQLiteDatabase db) {
		String textCommand;
		TkNetSocketOpt.ViperLogI(Tag, "check tableName is "+tableName);
		textCommand = String.format("select * from %s", tableName);
		Cursor  cursor = db.rawQuery(textCommand, null);
		final int tableColumnCount = cursor.getColumnCount();
		
		// Names are compared only when the counts differ. A table holding exactly as many columns
		// as TABLESTRUCT is left untouched.
		if(tableColumnCount != FnBcCommunityRightsColumn.TABLESTRUCT.length){
			for(int i=0;i<FnBcCommunityRightsColumn.TABLESTRUCT.length;i++){
				String addString = String.format("ADD %s %s", FnBcCommunityRightsColumn.TABLESTRUCT[i][0],
						FnBcCommunityRightsColumn.TABLESTRUCT[i][1]);
			
				// Clears addString when the live table already has this column, so only absent
				// columns reach ALTER TABLE.
				for(int j=0; j< tableColumnCount; j++){
					if(( cursor.getColumnName(j)).equals(FnBcCommunityRightsColumn.TABLESTRUCT[i][0])) {
						addString = "";
						break;
					}
				}
				
				if(!addString.equals("")){
					textCommand = String.format("ALTER TABLE %s %s", tableName, addString );
					db.execSQL(textCommand);
					
					System.out.println(textCommand);
				}
			}
		}
		
		cursor.close();
	}
	
	private void checkIndex(SQLiteDatabase db) {
		// An aggregate query yields exactly one row even on an empty table, so moveToFirst has a
		// row to land on.
		String textCommand = String.format("select max(_ID) from %s", tableName);
		Cursor  cursor = db.rawQuery(textCommand, null);
		cursor.moveToFirst();
		usedMaxId = cursor.getLong(0);
		
		cursor.close();
		
	}
}
