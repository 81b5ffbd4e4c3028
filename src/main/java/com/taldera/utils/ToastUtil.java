package com.taldera.utils;

import android.content.Context;

import com.taldera.library.utils.SDToast;

/**
 * Short toasts; callable from any thread. They go through SDToast, so a new one replaces the one
 * still showing, whichever helper showed it.
 */
public class ToastUtil {

	public static void show(String msg) {
		SDToast.showToast(msg);
	}

	public static void show(Context context, String msg) {
		SDToast.showToast(msg);
	}
}
