package com.taldera.m.viper.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.taldera.o2o.app.ViperApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (zxing) into PNG files: QRIMAGE_PATH for showing on screen, SHARE_QRIMAGE_PATH
 * for sharing.
 */
public class QRCodeUtil {

	private static final String TAG = "QRCodeUtil";

	/** The code shown on screen. */
	public static final String QRIMAGE_PATH = imageDir() + File.separator + "qrcode_unlock.png";

	/** The code handed to WeChat / SMS. */
	public static final String SHARE_QRIMAGE_PATH = imageDir() + File.separator + "qrcode_unlock_share.png";

	/**
	 * Draws content as a width x height QR code, with logo (may be null) in the middle, and saves
	 * it to SHARE_QRIMAGE_PATH when share is true, else to QRIMAGE_PATH. Returns false when the
	 * content is empty or the code cannot be drawn or saved.
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, boolean share) {
		if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// a logo covers part of the code, so use the highest error correction then
			hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				bitmap = addLogo(bitmap, logo);
			}
			String path = share ? SHARE_QRIMAGE_PATH : QRIMAGE_PATH;
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (WriterException e) {
			Log.e(TAG, "cannot encode QR code", e);
		} catch (IOException e) {
			Log.e(TAG, "cannot save QR code", e);
		}
		return false;
	}

	/** Draws logo at a fifth of the code's width in the middle, on a white rounded square. */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		float scale = srcWidth / 5f / Math.max(logoWidth, logoHeight);
		int w = (int) (logoWidth * scale);
		int h = (int) (logoHeight * scale);
		int left = (srcWidth - w) / 2;
		int top = (srcHeight - h) / 2;

		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.WHITE);
		int pad = Math.max(2, w / 10);
		canvas.drawRoundRect(new RectF(left - pad, top - pad, left + w + pad, top + h + pad), pad, pad, paint);
		canvas.drawBitmap(logo, new Rect(0, 0, logoWidth, logoHeight), new Rect(left, top, left + w, top + h), paint);
		return out;
	}

	private static String imageDir() {
		ViperApplication app = ViperApplication.getInstance();
		if (app == null) {
			return System.getProperty("java.io.tmpdir");
		}
		// WeChat reads the shared file, so prefer the app's external folder
		File dir = app.getExternalFilesDir(null);
		if (dir == null) {
			dir = app.getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
