/*
 * Stand-in for TakePhoto's TakePhotoActivity (org.devio.takephoto.app), which no registry serves:
 * an Activity that owns a TakePhoto (getTakePhoto()), passes it the lifecycle calls it needs and
 * receives its results in takeSuccess / takeFail / takeCancel, which subclasses override.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener
{
	private static final String TAG = "TakePhotoActivity";
	private TakePhotoImpl takePhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getTakePhotoImpl().onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		getTakePhotoImpl().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		getTakePhotoImpl().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public TakePhoto getTakePhoto()
	{
		return getTakePhotoImpl();
	}

	private TakePhotoImpl getTakePhotoImpl()
	{
		if (takePhoto == null)
		{
			takePhoto = new TakePhotoImpl(this, this);
		}
		return takePhoto;
	}

	@Override
	public void takeSuccess(TResult result)
	{
		Log.i(TAG, "takeSuccess: " + result.getImages().size() + " picture(s)");
	}

	@Override
	public void takeFail(TResult result, String msg)
	{
		Log.i(TAG, "takeFail: " + msg);
	}

	@Override
	public void takeCancel()
	{
		Log.i(TAG, "takeCancel");
	}
}
