package com.taldera.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions: check, request (with a rationale when Android asks for one), hand the
 * result to the caller's PermissionCallbacks and run its @AfterPermissionGranted method once all
 * are granted.
 */
public class PermissionUtils {

	private static final String TAG = "PermissionUtils";

	/** Told how a request ended. */
	public interface PermissionCallbacks {
		void onPermissionGranted(int requestCode, List<String> perms);

		void onPermissionDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		if (Build.VERSION.SDK_INT < 23 || perms == null) {
			return true;
		}
		if (context == null) {
			return false;
		}
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for perms for host (an Activity or a support Fragment). When everything is granted
	 * already the result is reported at once. When Android wants an explanation first, rationale
	 * is shown in a dialog before the system prompt.
	 */
	public static void requestPermissions(final Object host, String rationale, final int requestCode,
			final String... perms) {
		final Activity activity = getActivity(host);
		if (activity == null) {
			Log.w(TAG, "requestPermissions: no activity for " + host);
			return;
		}
		if (hasPermissions(activity, perms)) {
			int[] granted = new int[perms.length];
			onRequestPermissionsResult(requestCode, perms, granted, host);
			return;
		}
		if (!TextUtils.isEmpty(rationale) && shouldShowRationale(host, perms)) {
			new AlertDialog.Builder(activity).setTitle("权限申请").setMessage(rationale).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeRequest(host, requestCode, perms);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (host instanceof PermissionCallbacks) {
								((PermissionCallbacks) host).onPermissionDenied(requestCode,
										new ArrayList<String>(Arrays.asList(perms)));
							}
						}
					}).show();
			return;
		}
		executeRequest(host, requestCode, perms);
	}

	private static void executeRequest(Object host, int requestCode, String... perms) {
		if (host instanceof Fragment) {
			((Fragment) host).requestPermissions(perms, requestCode);
		} else if (host instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
		}
	}

	/**
	 * Splits the result into granted and denied permissions and tells every receiver that is a
	 * PermissionCallbacks; when all were granted, runs the receivers' @AfterPermissionGranted
	 * (requestCode) methods.
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		if (permissions != null && grantResults != null) {
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				} else {
					denied.add(permissions[i]);
				}
			}
		}
		if (receivers == null) {
			return;
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/**
	 * True when some of perms is denied and Android will no longer ask ("don't ask again").
	 * Meant to be called from onPermissionDenied.
	 */
	public static boolean somePermissionsPermanentlyDenied(Object host, List<String> perms) {
		Activity activity = getActivity(host);
		if (activity == null || perms == null) {
			return false;
		}
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
					&& !shouldShowRationale(host, perm)) {
				return true;
			}
		}
		return false;
	}

	/** The text telling the user which permissions to switch on in the settings. */
	public static String notifyMessage(List<String> perms) {
		Set<String> names = new LinkedHashSet<String>();
		if (perms != null) {
			for (String perm : perms) {
				names.add(permissionName(perm));
			}
		}
		if (names.isEmpty()) {
			return "没有权限，请到设置中打开";
		}
		return "没有" + TextUtils.join("、", names) + "权限，请到设置中打开";
	}

	/**
	 * Tells the user that the permission for what was refused for good and offers to open the
	 * app's settings page.
	 */
	public static void onPermissionsPermanentlyDenied(final Activity activity, String what, List<String> perms) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String message = "没有" + (TextUtils.isEmpty(what) ? "" : what) + "权限，请到设置中打开"
				+ (perms == null || perms.isEmpty() ? "" : "（" + joinNames(perms) + "）");
		new AlertDialog.Builder(activity).setTitle("权限申请").setMessage(message)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						try {
							activity.startActivity(intent);
						} catch (RuntimeException e) {
							Log.w(TAG, "no settings page: " + e);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String joinNames(List<String> perms) {
		Set<String> names = new LinkedHashSet<String>();
		for (String perm : perms) {
			names.add(permissionName(perm));
		}
		return TextUtils.join("、", names);
	}

	private static String permissionName(String perm) {
		if (perm == null) {
			return "";
		}
		if (perm.endsWith("CAMERA")) {
			return "相机";
		}
		if (perm.endsWith("EXTERNAL_STORAGE") || perm.endsWith("READ_MEDIA_IMAGES")) {
			return "存储";
		}
		if (perm.endsWith("LOCATION")) {
			return "定位";
		}
		if (perm.endsWith("READ_PHONE_STATE")) {
			return "电话";
		}
		if (perm.endsWith("RECORD_AUDIO")) {
			return "麦克风";
		}
		if (perm.endsWith("CONTACTS")) {
			return "通讯录";
		}
		if (perm.contains("SMS")) {
			return "短信";
		}
		if (perm.contains("BLUETOOTH")) {
			return "蓝牙";
		}
		int dot = perm.lastIndexOf('.');
		return dot >= 0 ? perm.substring(dot + 1) : perm;
	}

	private static Activity getActivity(Object host) {
		if (host instanceof Activity) {
			return (Activity) host;
		}
		if (host instanceof Fragment) {
			return ((Fragment) host).getActivity();
		}
		return null;
	}

	private static boolean shouldShowRationale(Object host, String... perms) {
		for (String perm : perms) {
			boolean show;
			if (host instanceof Fragment) {
				show = ((Fragment) host).shouldShowRequestPermissionRationale(perm);
			} else if (host instanceof Activity) {
				show = ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
			} else {
				show = false;
			}
			if (show) {
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		if (receiver == null) {
			return;
		}
		Class<?> clazz = receiver.getClass();
		while (clazz != null && clazz != Object.class) {
			for (Method method : clazz.getDeclaredMethods()) {
				AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
				if (ann == null || ann.value() != requestCode) {
					continue;
				}
				if (method.getParameterTypes().length > 0) {
					Log.w(TAG, method.getName() + " takes parameters; not run");
					continue;
				}
				try {
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "cannot run " + method.getName(), e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, method.getName() + " failed", e.getCause());
				}
			}
			clazz = clazz.getSuperclass();
		}
	}
}
