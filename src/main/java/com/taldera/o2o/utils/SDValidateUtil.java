package com.taldera.o2o.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class SDValidateUtil {

	/** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3-9. */
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isCellPhoneNumber(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		return CELL_PHONE.matcher(mobile.trim()).matches();
	}
}
