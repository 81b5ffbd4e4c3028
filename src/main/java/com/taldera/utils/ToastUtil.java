package com.taldera.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldera.o2o.app.ViperApplication;

/**
 * Short toasts; callable from any thread. Without a context the application is used.
 */
public class ToastUtil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static Toast sToast;

	public static void show(String msg) {
		show(ViperApplication.getInstance(), msg);
	}

	public static void show(Context context, final String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		final Context app = context != null ? context.getApplicationContext() : ViperApplication.getInstance();
		if (app == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(app, msg);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					showNow(app, msg);
				}
			});
		}
	}

	private static void showNow(Context context, String msg) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
