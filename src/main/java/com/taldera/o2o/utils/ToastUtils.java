package com.taldera.o2o.utils;

import com.taldera.library.utils.SDToast;

/**
 * Short toasts on the application context; callable from any thread (through SDToast).
 */
public class ToastUtils {

	public static void show(String msg) {
		SDToast.showToast(msg);
	}
}
