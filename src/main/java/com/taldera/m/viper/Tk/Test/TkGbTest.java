/*
 * Holds a static proc entry point whose body ignores its arguments and does nothing.
 */
package com.taldera.m.viper.Tk.Test;

public class TkGbTest
{
	public static void proc(String[] args)
	{
	}
}
