/*
 * Part of the stand-in for OpenCV's Android helpers (org.opencv.android), which no registry serves:
 * loads the served native library (opencv_java4) once, first by name from java.library.path, then
 * through the served org.openpnp:opencv jar's nu.pattern.OpenCV.loadLocally().
 */
package org.opencv.android;

import android.util.Log;

final class NativeLoader
{
	private static final String TAG = "OpenCV/NativeLoader";
	private static boolean sLoaded;

	private NativeLoader()
	{
	}

	static synchronized boolean load()
	{
		if (sLoaded)
		{
			return true;
		}
		try
		{
			System.loadLibrary("opencv_java4");
			sLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			try
			{
				nu.pattern.OpenCV.loadLocally();
				sLoaded = true;
			}
			catch (Throwable t)
			{
				Log.e(TAG, "opencv_java4 could not be loaded: " + e.getMessage() + " / " + t);
			}
		}
		return sLoaded;
	}
}
