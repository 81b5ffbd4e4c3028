/*
 * Content provider for the community rights table, built on TkCpSingleTable: the constructor hands
 * the authority, table name, both MIME types and a record cap to the base class, and query passes
 * straight through. URI is assembled from AUTHORITY and TABLENAME, so clients and the provider
 * agree on one address.
 */
package com.taldera.m.viper.Fn.CommunityRights;

import android.database.Cursor;
import android.net.Uri;

import com.taldera.m.viper.Tk.TkCpSingleTable;

public final class FnCpCommunityRights extends TkCpSingleTable {
	// table columns
	public static final String[] PROJECTION = new String[] {
		FnBcCommunityRightsColumn._ID,
		FnBcCommunityRightsColumn.IMEI,		//text
		FnBcCommunityRightsColumn.MAC,	
		FnBcCommunityRightsColumn.COMMUNITYID,
		FnBcCommunityRightsColumn.DOORID,
		FnBcCommunityRightsColumn.DOORNAME, //text
		FnBcCommunityRightsColumn.EXPDATE, //text
		FnBcCommunityRightsColumn.RECORDINDEX, //integer
		FnBcCommunityRightsColumn.STATE, //integer
		FnBcCommunityRightsColumn.OEM, //integer
		FnBcCommunityRightsColumn.VERSION, //text
		FnBcCommunityRightsColumn.INDEX,	//INTEGER
		FnBcCommunityRightsColumn.UNLOCKID,	//text
		FnBcCommunityRightsColumn.UNLOCKMODEL,
	};

	public final static String AUTHORITY = "com.taldera.m.viper.Fn.CommunityRights.FnCpCommunityRights";
	/**
	 * FnIDbCommunityRightsTable creates its table under this same name, so both must stay equal.
	 */
	public final static String TABLENAME = "CommunityRightsTable";
	/**
	 * Passed to the base class as its record limit, a cap of 100 rows.
	 */
	public final static int MAX_NUM = 100;
	
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.viper.fncpcommunityrights";
	public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.viper.fncpcommunityrights";
	
	public final static Uri URI = Uri.parse("content://"+AUTHORITY+"/"+TABLENAME);
	
	public FnCpCommunityRights() {
		super(AUTHORITY, TABLENAME, MIME_TYPE, MIME_ITEM_TYPE, MAX_NUM);
	}

	@Override
    public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) {

    	return super.query(uri, projection, selection, selectionArgs, sortOrder);
    		
    }

}
