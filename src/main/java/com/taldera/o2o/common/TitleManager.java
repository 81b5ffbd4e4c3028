/*
 * Builds a new SDTitle on the application context, with the common title background and a
 * back-arrow image on the left. Each call returns a fresh instance.
 */
package com.taldera.o2o.common;

import com.taldera.library.title.SDTitle;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;

public class TitleManager {
	/**
	 * 自定义标题栏
	 */
	public static SDTitle newSDTitle() {
		SDTitle title = new SDTitle(ViperApplication.getApplication());
		title.setBackground(ViperApplication.getApplication().getResources()
				.getDrawable(R.drawable.common_title_background));
		title.setLeftImageLeft(R.drawable.ic_arrow_left_back);
		return title;
	}

}
