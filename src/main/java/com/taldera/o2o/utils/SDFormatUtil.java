package com.taldera.o2o.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money text in yuan with the currency sign, e.g. 12.5 -> "￥12.50".
 */
public class SDFormatUtil {

	public static String formatMoneyChina(double money) {
		return "￥" + new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Same for a number held as text; text that is not a number is shown after the sign as it
	 * is, empty text as 0.00.
	 */
	public static String formatMoneyChina(String money) {
		if (TextUtils.isEmpty(money)) {
			return formatMoneyChina(0d);
		}
		try {
			return formatMoneyChina(Double.parseDouble(money.trim()));
		} catch (NumberFormatException e) {
			return "￥" + money;
		}
	}
}
