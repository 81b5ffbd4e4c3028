package com.taldera.o2o.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Chinese text to pinyin, for matching area names against what the user types.
 */
public class CharacterParser {

	private static Object sTransliterator;

	/**
	 * Lower-case pinyin of text without tone marks or spaces ("南山花园" -> "nanshanhuayuan");
	 * other characters are kept (Latin letters lower-cased). Before Android 10 (no ICU
	 * transliterator) the text is returned lower-cased only.
	 */
	public static String convertChs2PinYin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				android.icu.text.Transliterator t = transliterator();
				return t.transliterate(text).replace(" ", "");
			} catch (RuntimeException e) {
				LogUtil.e("CharacterParser: " + e);
			}
		}
		return text.toLowerCase();
	}

	@android.annotation.TargetApi(29)
	private static synchronized android.icu.text.Transliterator transliterator() {
		if (sTransliterator == null) {
			sTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return (android.icu.text.Transliterator) sTransliterator;
	}
}
