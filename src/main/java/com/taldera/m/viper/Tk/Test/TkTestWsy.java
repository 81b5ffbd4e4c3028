/*
 * Holds a public command string and a static proc entry point that does nothing.
 */
package com.taldera.m.viper.Tk.Test;

public class TkTestWsy
{
	public static String CmdString = "wsy";
	public static void proc(String[] args)
	{
	}
}
