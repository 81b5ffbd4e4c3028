package com.taldera.o2o.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the face-authorisation screens ("yyyy-MM-dd HH:mm:ss").
 */
public class SDDateUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String[] PATTERNS = { FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Milliseconds of a date string. Accepts "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
	 * "yyyy-MM-dd", or a number (Unix seconds; 13 digits and more are taken as milliseconds).
	 * Returns 0 when the text is empty or not a date.
	 */
	public static long stringLongToMil(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		String text = time.trim();
		if (text.matches("\\d+")) {
			try {
				long value = Long.parseLong(text);
				return text.length() >= 13 ? value : value * 1000L;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		Date date = parse(text);
		return date == null ? 0 : date.getTime();
	}

	/**
	 * The time hours after start, in "yyyy-MM-dd HH:mm:ss". An unreadable start is returned as it
	 * is.
	 */
	public static String getDelayDay(String start, int hours) {
		Date date = parse(start == null ? null : start.trim());
		if (date == null) {
			return start;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return new SimpleDateFormat(FULL, Locale.getDefault()).format(calendar.getTime());
	}

	private static Date parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
