package com.taldera.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taldera.library.SDLibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks image files on a background thread to JPEG copies no larger than MAX_SIDE pixels a
 * side, kept in the app's cache until deleteCompressedImageFile. The listener hears onStart, then
 * onSuccess or onFailure per file, then onFinish, all on the main thread.
 */
public class ImageFileCompresser
{
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;
	private static final String DIR_NAME = "compressed_images";

	public interface ImageFileCompresserListener
	{
		void onStart();

		void onSuccess(File file);

		void onFailure(String message);

		void onFinish();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<File> mListCompressedFile = new ArrayList<File>();
	private ImageFileCompresserListener mListener;

	public void setmListener(ImageFileCompresserListener listener)
	{
		this.mListener = listener;
	}

	public void compressImageFile(final List<File> listFile)
	{
		final List<File> files = listFile == null ? new ArrayList<File>() : new ArrayList<File>(listFile);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mListener != null)
				{
					mListener.onStart();
				}
			}
		});
		new Thread("ImageFileCompresser")
		{
			@Override
			public void run()
			{
				for (File file : files)
				{
					final File result;
					String error = null;
					File out = null;
					try
					{
						out = compress(file);
					} catch (Exception e)
					{
						error = "图片处理失败:" + e.getMessage();
					}
					result = out;
					final String message = error;
					post(new Runnable()
					{
						@Override
						public void run()
						{
							if (mListener == null)
							{
								return;
							}
							if (result != null)
							{
								mListener.onSuccess(result);
							} else
							{
								mListener.onFailure(message);
							}
						}
					});
				}
				post(new Runnable()
				{
					@Override
					public void run()
					{
						if (mListener != null)
						{
							mListener.onFinish();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Deletes every copy this compresser has made.
	 */
	public void deleteCompressedImageFile()
	{
		synchronized (mListCompressedFile)
		{
			for (File file : mListCompressedFile)
			{
				file.delete();
			}
			mListCompressedFile.clear();
		}
	}

	private void post(Runnable runnable)
	{
		mHandler.post(runnable);
	}

	private File compress(File file) throws IOException
	{
		if (file == null || !file.exists())
		{
			throw new IOException("文件不存在");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			throw new IOException("不是图片文件");
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE)
		{
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (bitmap == null)
		{
			throw new IOException("图片解码失败");
		}
		int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (maxSide > MAX_SIDE)
		{
			float scale = (float) MAX_SIDE / maxSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap)
			{
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dir = getDir();
		File out = new File(dir, "compress_" + System.currentTimeMillis() + "_"
				+ Math.abs(file.getAbsolutePath().hashCode()) + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		boolean written;
		try
		{
			written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} finally
		{
			fos.close();
			bitmap.recycle();
		}
		if (!written)
		{
			out.delete();
			throw new IOException("图片保存失败");
		}
		synchronized (mListCompressedFile)
		{
			mListCompressedFile.add(out);
		}
		return out;
	}

	private File getDir() throws IOException
	{
		Context context = SDLibrary.getInstance().getApplication();
		File base = context.getExternalCacheDir();
		if (base == null)
		{
			base = context.getCacheDir();
		}
		File dir = new File(base, DIR_NAME);
		if (!dir.exists() && !dir.mkdirs())
		{
			throw new IOException("无法创建目录");
		}
		return dir;
	}
}
