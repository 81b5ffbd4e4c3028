/*
 * Stand-in for the resource class of the PLA library (com.huewu.pla), which no registry serves:
 * the app takes its notification icon from here, so the field points at the app's own drawable.
 */
package com.huewu.pla;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = com.taldera.m.viper.R.drawable.ic_launcher;
	}
}
