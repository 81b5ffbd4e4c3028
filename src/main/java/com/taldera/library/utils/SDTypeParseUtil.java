package com.taldera.library.utils;

/**
 * Number parsing that never throws: text that is not a number gives the default (0 unless
 * given).
 */
public class SDTypeParseUtil
{
	public static int getInt(String value)
	{
		return getInt(value, 0);
	}

	public static int getInt(String value, int defaultValue)
	{
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e)
			{
				try
				{
					return (int) Double.parseDouble(value.trim());
				} catch (NumberFormatException e2)
				{
				}
			}
		}
		return defaultValue;
	}

	public static float getFloat(String value)
	{
		if (value != null)
		{
			try
			{
				return Float.parseFloat(value.trim());
			} catch (NumberFormatException e)
			{
			}
		}
		return 0;
	}

	public static double getDouble(String value)
	{
		if (value != null)
		{
			try
			{
				return Double.parseDouble(value.trim());
			} catch (NumberFormatException e)
			{
			}
		}
		return 0;
	}
}
