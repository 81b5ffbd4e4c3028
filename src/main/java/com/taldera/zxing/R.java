package com.taldera.zxing;

/**
 * Resource ids of the scanner, which keeps its resources in the app's: each field is the app's
 * id of the same name. Written by hand because no R is generated for this package.
 */
public final class R
{
	public static final class id
	{
		public static final int act_capture_ll_title = com.taldera.m.viper.R.id.act_capture_ll_title;
	}
}
