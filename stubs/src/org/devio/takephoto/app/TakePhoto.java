/*
 * Stand-in for TakePhoto's TakePhoto interface (org.devio.takephoto.app), which no registry serves:
 * what a screen can ask for (a picture from the gallery or the camera, optionally cropped and
 * compressed) and the listener that gets the result. TakePhotoImpl does the work.
 */
package org.devio.takephoto.app;

import android.net.Uri;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;

public interface TakePhoto
{
	/** One picture from the gallery. */
	void onPickFromGallery();

	/** Up to limit pictures from the gallery. */
	void onPickMultiple(int limit);

	/** One picture from the camera, stored at outPutUri (a file: Uri). */
	void onPickFromCapture(Uri outPutUri);

	/** One picture from the gallery, cropped into outPutUri. */
	void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

	/** One picture from the camera, cropped into outPutUri. */
	void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

	/** Compresses every later result with config; null turns compression off. */
	void onEnableCompress(CompressConfig config, boolean showCompressDialog);

	/** Gets the outcome of a pick. */
	interface TakeResultListener
	{
		void takeSuccess(TResult result);

		void takeFail(TResult result, String msg);

		void takeCancel();
	}
}
