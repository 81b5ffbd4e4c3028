/*
 * Defines the column names of the community rights table, plus TABLESTRUCT, the ordered name and
 * type pairs that FnIDbCommunityRightsTable turns into the CREATE TABLE statement and later
 * compares against the live table to add missing columns. INDEX maps to the column named
 * "position", and _ID comes from BaseColumns.
 */
package com.taldera.m.viper.Fn.CommunityRights;

import android.provider.BaseColumns;

public class FnBcCommunityRightsColumn implements BaseColumns {
	public static final String IMEI	="imei";
	public static final String MAC	="mac";
	public static final String COMMUNITYID	="CommunityID";
	public static final String DOORID	="DoorID";
	public static final String DOORNAME	="DoorName";
	public static final String EXPDATE	="ExpDate";
	public static final String RECORDINDEX	="RecordIndex";
	public static final String STATE	="State";
	public static final String OEM	="OEM";
	public static final String VERSION	="version";
	public static final String UNLOCKMODEL	="unlockModel";
	public static final String UNLOCKID	="unlockId";
	public static final String INDEX	="position";

	/**
	 * Row order sets the column order of a new table. Adding a row here makes checkRecord issue
	 * ALTER TABLE ADD for it on the next check of an existing table.
	 */
	public static String[][] TABLESTRUCT = 
		{
			{ _ID, "integer primary key autoincrement"},
			{ IMEI, "text"},
			{ MAC, "text"},
			{ COMMUNITYID, "text"},
			{ DOORID, "text"},
			{ DOORNAME, "text"},
			{ EXPDATE, "text"},
			{ RECORDINDEX, "integer"},
			{ STATE, "integer"},
			{ OEM, "integer"},
			{ VERSION, "text"},
			{ UNLOCKMODEL, "text"},
			{ UNLOCKID, "text"},
			{ INDEX, "integer"},
		};
}
