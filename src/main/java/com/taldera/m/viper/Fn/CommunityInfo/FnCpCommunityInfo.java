/*
 * Declares the content provider for the community-info table by passing its authority, table name,
 * MIME types and row limit to TkCpSingleTable. Its URI and PROJECTION constants are how
 * FnCommunityInfo and FnCommunity.FindCommunityID reach the table.
 */
package com.taldera.m.viper.Fn.CommunityInfo;

import android.net.Uri;

import com.taldera.m.viper.Tk.TkCpSingleTable;

/**
 * 
 * 信息
 */
public final class FnCpCommunityInfo extends TkCpSingleTable {
	public static final String AUTHORITY = "com.taldera.m.viper.Fn.CommunityInfo.FnCpCommunityInfo";
	public static final Uri URI = Uri
			.parse("content://" + AUTHORITY + "/" + FnCpCommunityInfo.TABLENAME);
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.viper.fncpcommunityinfo";
	public static final String MIME_ITEM_TYPE = "vnd.android.cursor.item/vnd.viper.fncpcommunityinfo";
	public static final String TABLENAME = "CommunityInfoTable";
	public static final String[] PROJECTION = { FnBcCommunityInfoColumn._ID,
			FnBcCommunityInfoColumn.IMEI, FnBcCommunityInfoColumn.MAC,
			FnBcCommunityInfoColumn.COMMUNITYID, FnBcCommunityInfoColumn.COMMUNITYNAME,
			FnBcCommunityInfoColumn.COMMUNITYSHORTNAME, FnBcCommunityInfoColumn.USERCODE, FnBcCommunityInfoColumn.USERNAME,
			FnBcCommunityInfoColumn.BUILD, FnBcCommunityInfoColumn.UNIT,
			FnBcCommunityInfoColumn.FLOOR, FnBcCommunityInfoColumn.NO,FnBcCommunityInfoColumn.EXPDATE, FnBcCommunityInfoColumn.MOBILE,
			FnBcCommunityInfoColumn.STATE, FnBcCommunityInfoColumn.RIGHTS, FnBcCommunityInfoColumn.OEM,
			FnBcCommunityInfoColumn.OPENLOCKMODE };
	/**
	 * Handed to TkCpSingleTable as its count limit; that class decides how it is applied.
	 */
	public static final int MAX_NUM = 100;

	/**
	 * 构造函数
	 */
	public FnCpCommunityInfo() {
		super(AUTHORITY, TABLENAME, MIME_TYPE, MIME_ITEM_TYPE, MAX_NUM);
	}
}
