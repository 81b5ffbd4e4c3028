package com.taldera.o2o.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldera.o2o.app.ViperApplication;

/**
 * Short toasts on the application context; callable from any thread.
 */
public class ToastUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static Toast sToast;

	public static void show(final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(msg);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					showNow(msg);
				}
			});
		}
	}

	private static void showNow(String msg) {
		Context context = ViperApplication.getInstance();
		if (context == null) {
			return;
		}
		// One toast at a time: a new message replaces the one still showing.
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
