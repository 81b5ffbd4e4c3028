package com.taldera.o2o.model;

import java.util.Locale;

/**
 * How the models show money and distances: "¥12.5" (trailing zeros dropped), "350m", "1.2km".
 */
class ModelFormat {

	static String formatMoney(double value) {
		String s = String.format(Locale.US, "%.2f", value);
		if (s.contains(".")) {
			while (s.endsWith("0")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.endsWith(".")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		return s;
	}

	static String formatMoneyYuan(double value) {
		return "¥" + formatMoney(value);
	}

	/** distance in metres; nothing for a negative or zero distance (unknown). */
	static String formatDistance(double distance) {
		if (distance <= 0) {
			return "";
		}
		if (distance < 1000) {
			return ((int) distance) + "m";
		}
		return String.format(Locale.US, "%.1fkm", distance / 1000);
	}
}
