/*
 * Stand-in for TakePhoto's TakePhotoImpl (org.devio.takephoto.app), which no registry serves:
 * starts the system gallery or camera, and in onActivityResult turns the answer into files:
 * a content: picture is copied into the app's cache, a crop is a centre crop to the asked ratio
 * (and size) done here, and compression scales the picture down to the longest side and lowers the
 * JPEG quality until the size limit is met. The result goes to the TakeResultListener.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto
{
	private static final String TAG = "TakePhotoImpl";
	private static final int RC_GALLERY = 0x7101;
	private static final int RC_MULTIPLE = 0x7102;
	private static final int RC_CAPTURE = 0x7103;
	private static final String KEY_OUTPUT = "takephoto_output_uri";
	private static final String KEY_CAPTURE = "takephoto_capture_path";
	private static final String KEY_CROP = "takephoto_crop";
	private static final String KEY_COMPRESS = "takephoto_compress";
	private static final String KEY_LIMIT = "takephoto_limit";
	/** Longest side a picture is decoded at before it is cropped. */
	private static final int DECODE_MAX_SIDE = 2048;

	private final Activity mActivity;
	private final Fragment mFragment;
	private final TakeResultListener mListener;
	private Uri mOutPutUri;
	private String mCapturePath;
	private CropOptions mCropOptions;
	private CompressConfig mCompressConfig;
	private int mLimit = 1;

	public TakePhotoImpl(Activity activity, TakeResultListener listener)
	{
		mActivity = activity;
		mFragment = null;
		mListener = listener;
	}

	public TakePhotoImpl(Fragment fragment, TakeResultListener listener)
	{
		mActivity = null;
		mFragment = fragment;
		mListener = listener;
	}

	/** Restores a pick that was under way when the screen was recreated. */
	public void onCreate(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			return;
		}
		mOutPutUri = savedInstanceState.getParcelable(KEY_OUTPUT);
		mCapturePath = savedInstanceState.getString(KEY_CAPTURE);
		mCropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
		mCompressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
		mLimit = savedInstanceState.getInt(KEY_LIMIT, 1);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(KEY_OUTPUT, mOutPutUri);
		outState.putString(KEY_CAPTURE, mCapturePath);
		outState.putSerializable(KEY_CROP, mCropOptions);
		outState.putSerializable(KEY_COMPRESS, mCompressConfig);
		outState.putInt(KEY_LIMIT, mLimit);
	}

	@Override
	public void onPickFromGallery()
	{
		prepare(null, null, 1);
		startForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*"), RC_GALLERY);
	}

	@Override
	public void onPickMultiple(int limit)
	{
		if (limit <= 1)
		{
			onPickFromGallery();
			return;
		}
		prepare(null, null, limit);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startForResult(intent, RC_MULTIPLE);
	}

	@Override
	public void onPickFromCapture(Uri outPutUri)
	{
		prepare(outPutUri, null, 1);
		mCapturePath = pathOf(outPutUri);
		startCapture();
	}

	@Override
	public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options)
	{
		prepare(outPutUri, options, 1);
		startForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*"), RC_GALLERY);
	}

	@Override
	public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options)
	{
		prepare(outPutUri, options, 1);
		mCapturePath = new File(workDir(), "capture_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		startCapture();
	}

	@Override
	public void onEnableCompress(CompressConfig config, boolean showCompressDialog)
	{
		mCompressConfig = config;
	}

	/** Hands the answer of the gallery or camera on; other request codes are ignored. */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_GALLERY && requestCode != RC_MULTIPLE && requestCode != RC_CAPTURE)
		{
			return;
		}
		if (resultCode != Activity.RESULT_OK)
		{
			mListener.takeCancel();
			return;
		}
		ArrayList<String> sources = new ArrayList<String>();
		try
		{
			if (requestCode == RC_CAPTURE)
			{
				if (mCapturePath != null && new File(mCapturePath).isFile())
				{
					sources.add(mCapturePath);
				}
				else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
				{
					// A camera that ignored EXTRA_OUTPUT returns a thumbnail only.
					File file = new File(workDir(), "capture_" + System.currentTimeMillis() + ".jpg");
					writeJpeg((Bitmap) data.getExtras().get("data"), file, 90);
					sources.add(file.getAbsolutePath());
				}
			}
			else if (data != null)
			{
				ClipData clip = data.getClipData();
				if (clip != null)
				{
					for (int i = 0; i < clip.getItemCount() && sources.size() < mLimit; i++)
					{
						addSource(sources, clip.getItemAt(i).getUri());
					}
				}
				else
				{
					addSource(sources, data.getData());
				}
			}
		}
		catch (IOException e)
		{
			Log.w(TAG, "cannot read the picked picture", e);
			mListener.takeFail(new TResult(null), "读取图片失败");
			return;
		}
		if (sources.isEmpty())
		{
			mListener.takeFail(new TResult(null), "没有获取到图片");
			return;
		}
		deliver(sources);
	}

	private void deliver(ArrayList<String> sources)
	{
		ArrayList<TImage> images = new ArrayList<TImage>();
		try
		{
			for (String source : sources)
			{
				String path = source;
				if (mCropOptions != null)
				{
					String target = mOutPutUri != null ? pathOf(mOutPutUri) : null;
					if (target == null || sources.size() > 1)
					{
						target = new File(workDir(), "crop_" + System.currentTimeMillis() + "_" + images.size() + ".jpg")
								.getAbsolutePath();
					}
					crop(source, target, mCropOptions);
					path = target;
				}
				TImage image = new TImage(path);
				if (mCompressConfig != null)
				{
					image.setCompressPath(compress(path, mCompressConfig));
				}
				images.add(image);
			}
		}
		catch (IOException e)
		{
			Log.w(TAG, "cannot crop or compress the picture", e);
			mListener.takeFail(new TResult(images), "图片处理失败");
			return;
		}
		mListener.takeSuccess(new TResult(images));
	}

	private void prepare(Uri outPutUri, CropOptions options, int limit)
	{
		mOutPutUri = outPutUri;
		mCropOptions = options;
		mLimit = limit;
		mCapturePath = null;
	}

	private void startCapture()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (mCapturePath != null)
		{
			File file = new File(mCapturePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists())
			{
				dir.mkdirs();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startForResult(intent, RC_CAPTURE);
	}

	private void startForResult(Intent intent, int requestCode)
	{
		try
		{
			if (mFragment != null)
			{
				mFragment.startActivityForResult(intent, requestCode);
			}
			else
			{
				mActivity.startActivityForResult(intent, requestCode);
			}
		}
		catch (ActivityNotFoundException e)
		{
			mListener.takeFail(new TResult(null), "没有可以选择图片的应用");
		}
	}

	private Context context()
	{
		return mFragment != null ? mFragment.getActivity() : mActivity;
	}

	private File workDir()
	{
		File dir = new File(context().getCacheDir(), "takephoto");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	private static String pathOf(Uri uri)
	{
		if (uri == null)
		{
			return null;
		}
		if (uri.getScheme() == null || "file".equals(uri.getScheme()))
		{
			return uri.getPath();
		}
		return null;
	}

	/** A file: Uri is used where it is; anything else is copied into the cache. */
	private void addSource(ArrayList<String> sources, Uri uri) throws IOException
	{
		if (uri == null)
		{
			return;
		}
		String path = pathOf(uri);
		if (path != null)
		{
			sources.add(path);
			return;
		}
		File file = new File(workDir(), "pick_" + System.currentTimeMillis() + "_" + sources.size() + ".jpg");
		InputStream in = context().getContentResolver().openInputStream(uri);
		if (in == null)
		{
			throw new IOException("no stream for " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try
		{
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
		sources.add(file.getAbsolutePath());
	}

	private static Bitmap decode(String path, int maxSide) throws IOException
	{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (bounds.outWidth / sample > maxSide || bounds.outHeight / sample > maxSide)
		{
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
		{
			throw new IOException("not a picture: " + path);
		}
		return bitmap;
	}

	private static void crop(String source, String target, CropOptions options) throws IOException
	{
		Bitmap src = decode(source, DECODE_MAX_SIDE);
		int w = src.getWidth();
		int h = src.getHeight();
		int cropW = w;
		int cropH = h;
		if (options.getAspectX() > 0 && options.getAspectY() > 0)
		{
			if ((long) w * options.getAspectY() > (long) h * options.getAspectX())
			{
				cropW = (int) ((long) h * options.getAspectX() / options.getAspectY());
			}
			else
			{
				cropH = (int) ((long) w * options.getAspectY() / options.getAspectX());
			}
		}
		cropW = Math.max(1, cropW);
		cropH = Math.max(1, cropH);
		Bitmap cropped = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		if (options.getOutputX() > 0 && options.getOutputY() > 0)
		{
			cropped = Bitmap.createScaledBitmap(cropped, options.getOutputX(), options.getOutputY(), true);
		}
		File file = new File(target);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
		{
			dir.mkdirs();
		}
		writeJpeg(cropped, file, 90);
	}

	private String compress(String path, CompressConfig config) throws IOException
	{
		File original = new File(path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		if (original.length() <= config.getMaxSize() && longest <= config.getMaxPixel())
		{
			return path;
		}
		Bitmap bitmap = decode(path, Math.max(config.getMaxPixel(), 1) * 2);
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (config.getMaxPixel() > 0 && side > config.getMaxPixel())
		{
			float scale = (float) config.getMaxPixel() / side;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > config.getMaxSize() && quality > 10)
		{
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		File file = new File(workDir(), "compress_" + System.currentTimeMillis() + "_" + original.getName());
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			bytes.writeTo(out);
		}
		finally
		{
			out.close();
		}
		return file.getAbsolutePath();
	}

	private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		finally
		{
			out.close();
		}
	}
}
