package com.taldera.o2o.utils;

import com.taldera.o2o.model.InitActArealistModel;

import java.util.Comparator;

/**
 * Orders areas by their sort letter (A-Z); entries filed under "#" or without a letter go last.
 */
public class AreaPinyinComparator implements Comparator<InitActArealistModel> {

	@Override
	public int compare(InitActArealistModel o1, InitActArealistModel o2) {
		String l1 = letters(o1);
		String l2 = letters(o2);
		boolean other1 = l1.isEmpty() || l1.startsWith("#");
		boolean other2 = l2.isEmpty() || l2.startsWith("#");
		if (other1 && other2) {
			return 0;
		}
		if (other1) {
			return 1;
		}
		if (other2) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private static String letters(InitActArealistModel model) {
		if (model == null || model.getSortLetters() == null) {
			return "";
		}
		return model.getSortLetters().toUpperCase();
	}
}
