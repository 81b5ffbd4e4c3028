/*
 * Stand-in for OpenCV's Android camera view CameraBridgeViewBase (org.opencv.android), which no
 * registry serves. The camera is a device, so this is a plain stand-in: a SurfaceView (usable in a
 * layout as it is) that records what it is asked (camera index, frame size, permission, enable /
 * disable) and logs it. enableView() with the permission granted tells the listener that the view
 * started, at the largest allowed frame size; disableView() tells it that it stopped. There is no
 * camera: frames come only from deliverFrame(Mat), which a test or a run calls with an image
 * (8-bit RGBA, fitted to the frame size) and which returns the Mat the listener gives back to draw.
 */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CameraBridgeViewBase extends SurfaceView
{
	private static final String TAG = "CameraBridgeViewBase";
	public static final int CAMERA_ID_FRONT = 98;

	/** One camera frame. */
	public interface CvCameraViewFrame
	{
		Mat rgba();
	}

	/** Told when the view starts and stops and given each frame. */
	public interface CvCameraViewListener2
	{
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	private CvCameraViewListener2 mListener;
	private int mCameraIndex = -1;
	private int mMaxWidth = 640;
	private int mMaxHeight = 480;
	private boolean mPermissionGranted;
	private boolean mEnabled;
	private boolean mStarted;

	public CameraBridgeViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setCameraIndex(int cameraIndex)
	{
		mCameraIndex = cameraIndex;
		Log.i(TAG, "setCameraIndex " + cameraIndex);
	}

	public void setMaxFrameSize(int maxWidth, int maxHeight)
	{
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		Log.i(TAG, "setMaxFrameSize " + maxWidth + "x" + maxHeight);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener)
	{
		mListener = listener;
	}

	public void enableFpsMeter()
	{
		Log.i(TAG, "enableFpsMeter");
	}

	public void setCameraPermissionGranted()
	{
		mPermissionGranted = true;
		Log.i(TAG, "setCameraPermissionGranted");
		checkStart();
	}

	public void enableView()
	{
		mEnabled = true;
		Log.i(TAG, "enableView (camera " + mCameraIndex + ")");
		checkStart();
	}

	public void disableView()
	{
		mEnabled = false;
		Log.i(TAG, "disableView");
		if (mStarted)
		{
			mStarted = false;
			if (mListener != null)
			{
				mListener.onCameraViewStopped();
			}
		}
	}

	/** Gives the listener one camera frame made from the image; null when the view has not started. */
	public Mat deliverFrame(Mat rgba)
	{
		if (!mStarted || mListener == null)
		{
			Log.i(TAG, "deliverFrame ignored: view not started");
			return null;
		}
		final Mat frame = new Mat();
		if (rgba.cols() == mMaxWidth && rgba.rows() == mMaxHeight)
		{
			rgba.copyTo(frame);
		}
		else
		{
			Imgproc.resize(rgba, frame, new Size(mMaxWidth, mMaxHeight));
		}
		return mListener.onCameraFrame(new CvCameraViewFrame()
		{
			@Override
			public Mat rgba()
			{
				return frame;
			}
		});
	}

	private void checkStart()
	{
		if (mEnabled && mPermissionGranted && !mStarted)
		{
			mStarted = true;
			if (mListener != null)
			{
				mListener.onCameraViewStarted(mMaxWidth, mMaxHeight);
			}
		}
	}
}
