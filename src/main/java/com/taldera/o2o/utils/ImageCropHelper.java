package com.taldera.o2o.utils;

import android.net.Uri;
import android.os.Environment;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;

import java.io.File;

/**
 * Options for picking pictures with TakePhoto: how many, whether they are compressed and, once
 * setAspectXY was called, the crop ratio. onClick(0, takePhoto) picks from the album,
 * onClick(1, takePhoto) takes a photo.
 */
public class ImageCropHelper {

	/** Compressed pictures are at most this size in bytes. */
	private static final int COMPRESS_MAX_SIZE = 200 * 1024;
	/** ... and at most this many pixels on the long side. */
	private static final int COMPRESS_MAX_PIXEL = 1280;

	private final int mLimit;
	private final boolean mCompress;
	private boolean mCrop;
	private int mAspectX;
	private int mAspectY;
	private boolean mWithOwnCrop;

	private ImageCropHelper(int limit, boolean compress) {
		mLimit = limit < 1 ? 1 : limit;
		mCompress = compress;
	}

	public static ImageCropHelper of(int limit, boolean compress) {
		return new ImageCropHelper(limit, compress);
	}

	/** Crops the picked picture to the ratio x:y (withOwnCrop: TakePhoto's crop screen). */
	public void setAspectXY(int x, int y, boolean withOwnCrop) {
		mCrop = x > 0 && y > 0;
		mAspectX = x;
		mAspectY = y;
		mWithOwnCrop = withOwnCrop;
	}

	/** Whether results carry a compressed copy (TImage.getCompressPath). */
	public boolean isEnbledCompress() {
		return mCompress;
	}

	/**
	 * @param type 0 pick from the album, 1 take a photo with the camera
	 */
	public void onClick(int type, TakePhoto takePhoto) {
		if (takePhoto == null) {
			return;
		}
		if (mCompress) {
			CompressConfig config = new CompressConfig.Builder().setMaxSize(COMPRESS_MAX_SIZE)
					.setMaxPixel(COMPRESS_MAX_PIXEL).create();
			takePhoto.onEnableCompress(config, true);
		} else {
			takePhoto.onEnableCompress(null, false);
		}

		if (type == 1) {
			Uri uri = Uri.fromFile(newImageFile());
			if (mCrop) {
				takePhoto.onPickFromCaptureWithCrop(uri, cropOptions());
			} else {
				takePhoto.onPickFromCapture(uri);
			}
		} else {
			if (mCrop) {
				takePhoto.onPickFromGalleryWithCrop(Uri.fromFile(newImageFile()), cropOptions());
			} else if (mLimit > 1) {
				takePhoto.onPickMultiple(mLimit);
			} else {
				takePhoto.onPickFromGallery();
			}
		}
	}

	private CropOptions cropOptions() {
		return new CropOptions.Builder().setAspectX(mAspectX).setAspectY(mAspectY).setWithOwnCrop(mWithOwnCrop)
				.create();
	}

	/** A new file for the photo or the cropped picture. */
	private static File newImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
