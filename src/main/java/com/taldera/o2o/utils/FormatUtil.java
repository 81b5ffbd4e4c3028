package com.taldera.o2o.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money text without the currency sign: at most two decimals, trailing zeros dropped
 * ("12.50" -> "12.5", "8.00" -> "8").
 */
public class FormatUtil {

	public static String formatMoney(double money) {
		BigDecimal value = new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP)
				.stripTrailingZeros();
		if (value.signum() == 0) {
			return "0";
		}
		return value.toPlainString();
	}

	/** Same for a number held as text; text that is not a number is returned as it is. */
	public static String formatMoney(String money) {
		if (TextUtils.isEmpty(money)) {
			return "0";
		}
		try {
			return formatMoney(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}
}
