package com.taldera.library.utils;

/**
 * Small text helpers.
 */
public class SDOtherUtil
{
	/**
	 * Masks the middle of a phone number: 13812345678 becomes 138****5678. Numbers shorter than 7
	 * characters come back unchanged.
	 */
	public static String hideMobile(String mobile)
	{
		if (mobile == null || mobile.length() < 7)
		{
			return mobile;
		}
		int end = mobile.length() - 4;
		StringBuilder sb = new StringBuilder(mobile.substring(0, 3));
		for (int i = 3; i < end; i++)
		{
			sb.append('*');
		}
		sb.append(mobile.substring(end));
		return sb.toString();
	}
}
