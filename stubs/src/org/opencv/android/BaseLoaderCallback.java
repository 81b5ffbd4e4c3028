/*
 * Stand-in for OpenCV's Android helper BaseLoaderCallback (org.opencv.android), which no registry
 * serves. There is no OpenCV Manager here: the native library is the served opencv_java4, loaded
 * when the callback is made. Subclasses handle SUCCESS; this base only reports other statuses.
 */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface
{
	private static final String TAG = "OpenCV/BaseLoaderCallback";
	protected Context mAppContext;

	public BaseLoaderCallback(Context context)
	{
		mAppContext = context;
		NativeLoader.load();
	}

	@Override
	public void onManagerConnected(int status)
	{
		if (status == SUCCESS)
		{
			Log.i(TAG, "OpenCV loaded");
		}
		else
		{
			Log.e(TAG, "OpenCV not available, status " + status);
		}
	}
}
