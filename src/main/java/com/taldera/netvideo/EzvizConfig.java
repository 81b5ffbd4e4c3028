package com.taldera.netvideo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldera.netvideo.http.CameraDeviceInfo;
import com.taldera.o2o.app.ViperApplication;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * State of the EZVIZ camera module: the account used with the camera web service (the user's
 * mobile and password), whether a fresh access token is needed, and the user's camera list
 * (kept in memory and in a file, so the smart-home page can list cameras before the web service
 * answers).
 */
public class EzvizConfig {

	private static final String TAG = "EzvizConfig";

	/** App key handed to the EZVIZ SDK; the real key is not part of the sources. */
	private static final String APP_KEY = "YOUR_EZVIZ_APP_KEY";
	private static final String CAMERA_FILE = "ezviz_camera_list.dat";
	/** A token is treated as stale this long before it really expires. */
	private static final long EXPIRE_MARGIN_MS = 5 * 60 * 1000L;

	/** Account of the camera web service, set at login (setEzvizOpenSdk). */
	public static String mUserName = "";
	public static String mPwd = "";

	private static EzvizConfig instance;

	private Context context;
	private volatile boolean needGetAccessToken = true;
	private List<CameraDeviceInfo> deviceInfoList = new ArrayList<CameraDeviceInfo>();

	private EzvizConfig(Context context) {
		this.context = context;
	}

	/**
	 * The first non-null context given is kept (its application context); with none given the
	 * application instance is used.
	 */
	public static synchronized EzvizConfig getInstance(Context context) {
		if (instance == null) {
			instance = new EzvizConfig(context == null ? null : context.getApplicationContext());
		} else if (instance.context == null && context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Keeps the account for the camera web service. A changed account needs a new access token and
	 * another camera list.
	 */
	public static void setEzvizOpenSdk(String mobile, String pwd) {
		String user = mobile == null ? "" : mobile;
		String password = pwd == null ? "" : pwd;
		EzvizConfig config = getInstance(null);
		if (!user.equals(mUserName) || !password.equals(mPwd)) {
			mUserName = user;
			mPwd = password;
			config.needGetAccessToken = true;
			config.setDeviceInfoList(null);
		}
		Log.i(TAG, "setEzvizOpenSdk, user:" + mUserName);
	}

	private Context context() {
		return context != null ? context : ViperApplication.getInstance();
	}

	/**
	 * Starts the EZVIZ SDK, gives it the stored access token while that is still valid, and loads
	 * the camera list kept from the last session.
	 */
	public void init() {
		Context ctx = context();
		EZOpenSDK.initLib(ctx instanceof Application ? (Application) ctx : null, APP_KEY);
		String token = SpTool.obtainValue("ACCESS_TOKEN_KEY");
		if (!TextUtils.isEmpty(token) && !isAccessTokenStale(SpTool.obtainValue("ACCESS_TOKEN_EXPRIED_TIME"))) {
			EZOpenSDK.getInstance().setAccessToken(token);
			needGetAccessToken = false;
		} else {
			needGetAccessToken = true;
		}
		loadCameraListInfo();
	}

	public void unInitEzvizSDK() {
		EZOpenSDK.finiLib();
		needGetAccessToken = true;
	}

	public boolean isNeedGetAccessToken() {
		return needGetAccessToken;
	}

	public void clearNeedGetAccessToken() {
		needGetAccessToken = false;
	}

	/**
	 * True when there is no expiry or it is (nearly) reached. The expiry may be milliseconds or
	 * seconds since 1970, or a date "yyyy-MM-dd HH:mm:ss" (also with '/' or 'T').
	 */
	public boolean isAccessTokenStale(String expireTime) {
		long expire = parseExpire(expireTime);
		return expire <= 0 || System.currentTimeMillis() + EXPIRE_MARGIN_MS >= expire;
	}

	private static long parseExpire(String expireTime) {
		if (TextUtils.isEmpty(expireTime)) {
			return -1;
		}
		String s = expireTime.trim();
		if (s.matches("\\d+")) {
			try {
				long v = Long.parseLong(s);
				// ten digits or less: seconds
				return v < 100000000000L ? v * 1000L : v;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		s = s.replace('/', '-').replace('T', ' ');
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				Date d = new SimpleDateFormat(p, Locale.US).parse(s);
				if (d != null) {
					return d.getTime();
				}
			} catch (ParseException ignored) {
				// next pattern
			}
		}
		return -1;
	}

	public synchronized void setDeviceInfoList(List<CameraDeviceInfo> list) {
		deviceInfoList = list == null ? new ArrayList<CameraDeviceInfo>() : new ArrayList<CameraDeviceInfo>(list);
	}

	public synchronized List<CameraDeviceInfo> getDeviceInfoList() {
		return deviceInfoList;
	}

	/** Validate (verify) code of a camera, used to play its encrypted stream; null if unknown. */
	public synchronized String getDeviceValidateCode(String deviceSerial) {
		if (deviceSerial == null) {
			return null;
		}
		for (CameraDeviceInfo info : deviceInfoList) {
			if (deviceSerial.equals(info.getDEVICESERIAL())) {
				return info.getVALIDATECODE();
			}
		}
		return null;
	}

	private File cameraFile() {
		Context ctx = context();
		return ctx == null ? null : new File(ctx.getFilesDir(), CAMERA_FILE);
	}

	/** Writes the camera list to the module's file (a null list removes the file). */
	public void storeCameraDeviceInfoInFile(List<CameraDeviceInfo> list) {
		File file = cameraFile();
		if (file == null) {
			return;
		}
		if (list == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(new ArrayList<CameraDeviceInfo>(list));
		} catch (Exception e) {
			Log.e(TAG, "store camera list: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
					// nothing to do
				}
			}
		}
	}

	/** Reads the camera list from the module's file into memory (empty when there is none). */
	@SuppressWarnings("unchecked")
	public void loadCameraListInfo() {
		File file = cameraFile();
		if (file == null || !file.exists()) {
			return;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			Object o = in.readObject();
			if (o instanceof List) {
				setDeviceInfoList((List<CameraDeviceInfo>) o);
			}
		} catch (Exception e) {
			Log.e(TAG, "load camera list: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
					// nothing to do
				}
			}
		}
	}
}
