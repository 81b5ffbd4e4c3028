package com.taldera.o2o.utils;

import android.text.TextUtils;

import com.taldera.o2o.model.act.BaseActModel;

/**
 * Checks on parsed O2O replies.
 */
public class SDInterfaceUtil {

	/**
	 * True when the reply could not be parsed (model is null). A parsed reply whose status is not
	 * 1 has its server message (info) shown as a toast; it still counts as not null, so callers
	 * can look at the status themselves.
	 */
	public static boolean isActModelNull(BaseActModel model) {
		if (model == null) {
			LogUtil.e("SDInterfaceUtil: reply could not be parsed");
			return true;
		}
		if (model.getStatus() != 1 && !TextUtils.isEmpty(model.getInfo())) {
			ToastUtils.show(model.getInfo());
		}
		return false;
	}
}
