package com.taldera.netvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cover pictures of EZVIZ cameras: the last frame captured from a camera is kept as
 * files/ezviz_cover/<serial>.jpg and shown behind the camera view until the stream starts.
 */
public class EZUtils {

	/** Error code of InnerException when a cover cannot be written. */
	public static final int ERROR_SAVE_COVER = 400501;

	private static File coverDir(Context context) {
		File dir = new File(context.getFilesDir(), "ezviz_cover");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String getCameraCoverPath(Context context, String deviceSerial) {
		if (context == null || TextUtils.isEmpty(deviceSerial)) {
			return null;
		}
		return new File(coverDir(context), deviceSerial + ".jpg").getAbsolutePath();
	}

	/** Path a new cover is first written to before it replaces the current one. */
	public static String getCameraCoverPathForTmp(Context context, String deviceSerial) {
		if (context == null || TextUtils.isEmpty(deviceSerial)) {
			return null;
		}
		return new File(coverDir(context), deviceSerial + ".jpg.tmp").getAbsolutePath();
	}

	/**
	 * Writes the picture to tmpPath as JPEG, then moves it to path, so a reader never sees a half
	 * written cover.
	 */
	public static void saveCapturePictrue(String tmpPath, String path, Bitmap bitmap) throws InnerException {
		if (TextUtils.isEmpty(tmpPath) || TextUtils.isEmpty(path) || bitmap == null) {
			throw new InnerException("nothing to save", ERROR_SAVE_COVER);
		}
		File tmp = new File(tmpPath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new InnerException("compress failed", ERROR_SAVE_COVER);
			}
			out.flush();
		} catch (IOException e) {
			throw new InnerException("write " + tmpPath + ": " + e.getMessage(), ERROR_SAVE_COVER);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
					// nothing to do
				}
			}
		}
		File target = new File(path);
		if (target.exists()) {
			target.delete();
		}
		if (!tmp.renameTo(target)) {
			throw new InnerException("rename to " + path + " failed", ERROR_SAVE_COVER);
		}
	}

	/** The stored cover of the camera, or defaultDrawable when there is none. */
	public static Drawable getCoverDrawable(Context context, String deviceSerial, Drawable defaultDrawable) {
		String path = getCameraCoverPath(context, deviceSerial);
		if (path == null || !new File(path).exists()) {
			return defaultDrawable;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return defaultDrawable;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
