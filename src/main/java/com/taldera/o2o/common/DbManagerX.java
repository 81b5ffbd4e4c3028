package com.taldera.o2o.common;

import com.lidroid.xutils.DbUtils;
import com.taldera.o2o.app.ViperApplication;

/**
 * Holds the app's xUtils database (message records, see MessageModelDao). Created on first use
 * in the application's context.
 */
public class DbManagerX {

	public static final String DB_NAME = "o2o_message.db";

	private static DbUtils mDbUtils;

	public static synchronized DbUtils getDbUtils() {
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(ViperApplication.getApplication(), DB_NAME);
		}
		return mDbUtils;
	}
}
