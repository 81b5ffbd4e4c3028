package com.taldera.library.handler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera app or picks one from the gallery and hands it over as a file of
 * the app's own (in its cache), through PhotoProcesserListener. The screen that made the handler
 * must pass its onActivityResult calls on to it.
 */
public class PhotoHandler
{
	private static final int REQUEST_CODE_TAKE_PHOTO = 0x7A01;
	private static final int REQUEST_CODE_GET_PHOTO_FROM_ALBUM = 0x7A02;

	private static final String DIR_NAME = "take_photo";

	public interface PhotoProcesserListener
	{
		void onResultFromCamera(File file);

		void onResultFromAlbum(File file);

		void onFailure(String message);
	}

	private Activity mActivity;
	private Fragment mFragment;
	private PhotoProcesserListener mListener;
	/** where the camera app writes the picture being taken */
	private Uri mTakePhotoUri;
	private boolean mTakePhotoUriInMediaStore;
	private final List<File> mListFile = new ArrayList<File>();

	public PhotoHandler(Activity activity)
	{
		this.mActivity = activity;
	}

	/**
	 * For a fragment the requests are started from the fragment, so its onActivityResult gets
	 * the results.
	 */
	public PhotoHandler(Fragment fragment)
	{
		this.mFragment = fragment;
	}

	public void setmListener(PhotoProcesserListener listener)
	{
		this.mListener = listener;
	}

	private Context getContext()
	{
		if (mActivity != null)
		{
			return mActivity;
		}
		return mFragment.getActivity();
	}

	private void startActivityForResult(Activity activity, Intent intent, int requestCode)
	{
		if (mFragment != null)
		{
			mFragment.startActivityForResult(intent, requestCode);
		} else if (activity != null)
		{
			activity.startActivityForResult(intent, requestCode);
		} else if (mActivity != null)
		{
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Opens the camera app. The picture arrives in onResultFromCamera.
	 */
	public void getPhotoFromCamera(Activity activity)
	{
		if (activity != null && mActivity == null && mFragment == null)
		{
			mActivity = activity;
		}
		Context context = activity != null ? activity : getContext();
		if (context == null)
		{
			notifyFailure("无法打开相机");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mTakePhotoUri = null;
		mTakePhotoUriInMediaStore = false;
		try
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			mTakePhotoUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			mTakePhotoUriInMediaStore = mTakePhotoUri != null;
		} catch (Exception e)
		{
			mTakePhotoUri = null;
		}
		if (mTakePhotoUri != null)
		{
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		try
		{
			startActivityForResult(activity, intent, REQUEST_CODE_TAKE_PHOTO);
		} catch (Exception e)
		{
			notifyFailure("无法打开相机");
		}
	}

	/**
	 * Opens the gallery. The chosen picture arrives in onResultFromAlbum.
	 */
	public void getPhotoFromAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try
		{
			startActivityForResult(null, intent, REQUEST_CODE_GET_PHOTO_FROM_ALBUM);
		} catch (Exception e)
		{
			notifyFailure("无法打开相册");
		}
	}

	/**
	 * Handles the results of this handler's two requests and ignores any other request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == REQUEST_CODE_TAKE_PHOTO)
		{
			if (resultCode != Activity.RESULT_OK)
			{
				deleteTakePhotoUri();
				return;
			}
			File file = saveCameraResult(data);
			deleteTakePhotoUri();
			if (file != null)
			{
				if (mListener != null)
				{
					mListener.onResultFromCamera(file);
				}
			} else
			{
				notifyFailure("获取拍照图片失败");
			}
		} else if (requestCode == REQUEST_CODE_GET_PHOTO_FROM_ALBUM)
		{
			if (resultCode != Activity.RESULT_OK)
			{
				return;
			}
			File file = null;
			if (data != null && data.getData() != null)
			{
				file = copyToFile(data.getData());
			}
			if (file != null)
			{
				if (mListener != null)
				{
					mListener.onResultFromAlbum(file);
				}
			} else
			{
				notifyFailure("获取相册图片失败");
			}
		}
	}

	/**
	 * Deletes every picture file this handler has made.
	 */
	public void deleteTakePhotoFiles()
	{
		for (File file : mListFile)
		{
			file.delete();
		}
		mListFile.clear();
	}

	private File saveCameraResult(Intent data)
	{
		if (mTakePhotoUri != null)
		{
			File file = copyToFile(mTakePhotoUri);
			if (file != null)
			{
				return file;
			}
		}
		// Without an output uri the camera app returns a small preview in the "data" extra.
		Bundle extras = data == null ? null : data.getExtras();
		Object preview = extras == null ? null : extras.get("data");
		if (preview instanceof Bitmap)
		{
			try
			{
				File file = newFile();
				OutputStream os = new FileOutputStream(file);
				boolean written;
				try
				{
					written = ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 90, os);
				} finally
				{
					os.close();
				}
				if (!written)
				{
					file.delete();
					mListFile.remove(file);
					return null;
				}
				return file;
			} catch (IOException e)
			{
				return null;
			}
		}
		return null;
	}

	private void deleteTakePhotoUri()
	{
		Context context = getContext();
		if (mTakePhotoUri != null && mTakePhotoUriInMediaStore && context != null)
		{
			try
			{
				context.getContentResolver().delete(mTakePhotoUri, null, null);
			} catch (Exception e)
			{
				// the entry may already be gone
			}
		}
		mTakePhotoUri = null;
		mTakePhotoUriInMediaStore = false;
	}

	/**
	 * Copies the picture behind the uri into a new file of the app; null when it cannot be read
	 * or is empty.
	 */
	private File copyToFile(Uri uri)
	{
		Context context = getContext();
		if (context == null)
		{
			return null;
		}
		File file = null;
		try
		{
			ContentResolver resolver = context.getContentResolver();
			InputStream is = resolver.openInputStream(uri);
			if (is == null)
			{
				return null;
			}
			OutputStream os;
			try
			{
				file = newFile();
				os = new FileOutputStream(file);
			} catch (IOException e)
			{
				is.close();
				throw e;
			}
			try
			{
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					os.write(buffer, 0, len);
				}
			} finally
			{
				os.close();
				is.close();
			}
			if (file.length() > 0)
			{
				return file;
			}
		} catch (Exception e)
		{
			// reported by the caller as a failure
		}
		if (file != null)
		{
			file.delete();
			mListFile.remove(file);
		}
		return null;
	}

	private File newFile() throws IOException
	{
		Context context = getContext();
		File base = context.getExternalCacheDir();
		if (base == null)
		{
			base = context.getCacheDir();
		}
		File dir = new File(base, DIR_NAME);
		if (!dir.exists() && !dir.mkdirs())
		{
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		mListFile.add(file);
		return file;
	}

	private void notifyFailure(String message)
	{
		if (mListener != null)
		{
			mListener.onFailure(message);
		}
	}
}
