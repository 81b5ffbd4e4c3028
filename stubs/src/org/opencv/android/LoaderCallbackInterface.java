/*
 * Stand-in for OpenCV's Android helper LoaderCallbackInterface (org.opencv.android), which no
 * registry serves: the status a loader reports to onManagerConnected.
 */
package org.opencv.android;

public interface LoaderCallbackInterface
{
	/** The native library is loaded and ready. */
	int SUCCESS = 0;

	void onManagerConnected(int status);
}
