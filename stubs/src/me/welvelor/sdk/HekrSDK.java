// Stand-in for the Hekr SDK initialiser me.welvelor.sdk.HekrSDK (renamed Hekr SDK; no registry serves it).
// Plain stand-in: init reads the raw JSON config resource the app hands it (res/raw/config.json) and logs
// what it found; enableDebug is logged.
package me.welvelor.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HekrSDK {

	private static final String TAG = "StandIn.HekrSDK";
	private static String config;
	private static boolean debug;

	public static void init(Context context, int rawConfigRes) {
		try {
			InputStream in = context.getResources().openRawResource(rawConfigRes);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				config = out.toString("UTF-8");
			} finally {
				in.close();
			}
			Log.i(TAG, "init, config: " + config);
		} catch (Exception e) {
			Log.e(TAG, "init, config resource " + rawConfigRes + " not readable: " + e);
		}
	}

	public static void enableDebug(boolean enable) {
		debug = enable;
		Log.i(TAG, "enableDebug(" + enable + ")");
	}
}
