/*
 * Holds the app's custom permission names as string constants, grouped in the nested permission
 * class.
 */
package com.taldera.m.viper;

public final class Manifest
{
    public static final class permission
	{
		public static final String C2D_MESSAGE = "com.taldera.m.viper.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.taldera.m.viper.permission.JPUSH_MESSAGE";
		public static final String MESSAGE = "com.taldera.m.viper.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.taldera.m.viper.permission.MIPUSH_RECEIVE";
	}
}
