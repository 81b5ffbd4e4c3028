/*
 * Names the community-info columns and the table layout that database setup builds from.
 * TABLESTRUCT pairs each column name with its SQLite type, starting with BaseColumns._ID as the
 * autoincrement key. FnIDbCommunityInfoTable turns it into CREATE TABLE SQL and compares its
 * length with the live table's column count to add missing columns. FnCpCommunityInfo.PROJECTION
 * lists the same columns except MEM.
 */
package com.taldera.m.viper.Fn.CommunityInfo;

import android.provider.BaseColumns;

/**
 * 社区信息表结构定义
 */
public class FnBcCommunityInfoColumn implements BaseColumns {
	public final static String COMMUNITYNAME = "Name";
	public final static String STATE = "State";
	public final static String OEM = "OEM";
	public final static String COMMUNITYID = "CommunityID";
	public final static String RIGHTS = "Rights";
	public final static String COMMUNITYSHORTNAME = "ShortName";
	/**
	 * Column that is in TABLESTRUCT but is neither in PROJECTION nor written by FnCommunity.
	 */
	public final static String MEM = "MEM";
	public final static String USERCODE = "UserCode";
	
	public final static String BUILD = "Build";
	public final static String UNIT = "Unit";
	public final static String FLOOR = "Floor";
	public final static String NO = "No";	
	public final static String USERNAME = "UserName";
	public final static String EXPDATE = "ExpDate";
	public final static String IMEI = "imei";
	public final static String MOBILE = "Mobile";
	public final static String MAC = "mac";
	public final static String OPENLOCKMODE = "OpenLockMode";
	
	/**
	 * Row order sets the column order of a newly created table. It has 19 entries, so an existing
	 * table with exactly 19 columns skips the by-name column check.
	 */
	public static String[][] TABLESTRUCT = {
			{FnBcCommunityInfoColumn._ID, "integer primary key autoincrement"},
			{FnBcCommunityInfoColumn.IMEI, "text"},
			{FnBcCommunityInfoColumn.MAC, "text"},
			{FnBcCommunityInfoColumn.COMMUNITYID, "text"},
			{FnBcCommunityInfoColumn.COMMUNITYNAME, "text"},
			{FnBcCommunityInfoColumn.COMMUNITYSHORTNAME, "text"},
			{FnBcCommunityInfoColumn.USERCODE, "text"},
			{FnBcCommunityInfoColumn.USERNAME, "text"},
			{FnBcCommunityInfoColumn.BUILD, "text"},
			{FnBcCommunityInfoColumn.UNIT, "text"},
			{FnBcCommunityInfoColumn.FLOOR, "text"},
			{FnBcCommunityInfoColumn.NO, "text"},
			{FnBcCommunityInfoColumn.EXPDATE, "text"},
			{FnBcCommunityInfoColumn.MOBILE, "text"},
			{FnBcCommunityInfoColumn.STATE, "integer"},
			{FnBcCommunityInfoColumn.RIGHTS, "text"},
			{FnBcCommunityInfoColumn.OEM, "integer"},
			{FnBcCommunityInfoColumn.MEM, "text"},
			{FnBcCommunityInfoColumn.OPENLOCKMODE, "integer"}
			};
}
