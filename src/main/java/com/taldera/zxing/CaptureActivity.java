package com.taldera.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR-code scanner screen. The layout holds a title container (act_capture_ll_title) that
 * subclasses fill, the camera preview, the viewfinder frame and an optional button (btn_add).
 * Frames come from the back camera's preview while a CaptureActivityHandler waits for one, or are
 * handed in with decodeFrame(Bitmap); each is decoded with zxing on a worker thread. A hit stops
 * scanning and goes to handleDecode; a new handler's restartPreviewAndDecode() scans again.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback
{
	private static final String TAG = "CaptureActivity";

	protected ViewfinderView viewfinderView;
	protected Button btn_add;

	private SurfaceView mPreviewView;
	private boolean mHasSurface;
	private Camera mCamera;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private boolean mPreviewing;

	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final MultiFormatReader mReader = new MultiFormatReader();
	/** The handler that receives decode results; a newer one replaces it. */
	private CaptureActivityHandler mHandler;
	private boolean mResumed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(com.taldera.m.viper.R.layout.act_capture);
		viewfinderView = (ViewfinderView) findViewById(com.taldera.m.viper.R.id.act_capture_viewfinder);
		btn_add = (Button) findViewById(com.taldera.m.viper.R.id.act_capture_btn_add);
		mPreviewView = (SurfaceView) findViewById(com.taldera.m.viper.R.id.act_capture_sv_preview);
		mPreviewView.getHolder().addCallback(this);
		mDecodeThread = new HandlerThread("CaptureDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
		setDecodeHints(null, null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mResumed = true;
		if (mHasSurface)
		{
			openCamera(mPreviewView.getHolder());
		}
		// A new handler takes over; it starts waiting for a frame at once.
		new CaptureActivityHandler(this, null, null).restartPreviewAndDecode();
	}

	@Override
	protected void onPause()
	{
		mResumed = false;
		if (mHandler != null)
		{
			mHandler.quitSynchronously();
		}
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mDecodeThread != null)
		{
			mDecodeThread.quit();
		}
		super.onDestroy();
	}

	/** Called with the decoded text and the frame it came from; scanning is stopped meanwhile. */
	public abstract void handleDecode(Result result, Bitmap barcode);

	/**
	 * Hands one frame in, in place of the camera. It is decoded only while the scanner waits for
	 * a frame, that is after restartPreviewAndDecode() and before a hit.
	 */
	public void decodeFrame(final Bitmap frame)
	{
		final CaptureActivityHandler handler = mHandler;
		if (frame == null || handler == null || !handler.isWaitingForFrame())
		{
			return;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		final int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		final LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		mDecodeHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				decode(handler, source, frame);
			}
		});
	}

	public void drawViewfinder()
	{
		if (viewfinderView != null)
		{
			viewfinderView.invalidate();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (!mHasSurface)
		{
			mHasSurface = true;
			if (mResumed)
			{
				openCamera(holder);
				if (mHandler != null && mHandler.isWaitingForFrame())
				{
					requestFrame(mHandler);
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		mHasSurface = false;
		closeCamera();
	}

	/** The newest handler gets the results from now on. */
	void attachHandler(CaptureActivityHandler handler)
	{
		if (mHandler != null && mHandler != handler)
		{
			mHandler.quitSynchronously();
		}
		mHandler = handler;
	}

	boolean isCurrentHandler(CaptureActivityHandler handler)
	{
		return mHandler == handler;
	}

	void setDecodeHints(Collection<BarcodeFormat> decodeFormats, String characterSet)
	{
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty())
		{
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null)
		{
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		if (mDecodeHandler == null)
		{
			mReader.setHints(hints);
			return;
		}
		// The reader is used on the decode thread only.
		mDecodeHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mReader.setHints(hints);
			}
		});
	}

	/** Asks the camera, when there is one, for its next preview frame. */
	void requestFrame(final CaptureActivityHandler handler)
	{
		if (mCamera == null || !mPreviewing)
		{
			return;
		}
		try
		{
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback()
			{
				@Override
				public void onPreviewFrame(byte[] data, Camera camera)
				{
					if (data == null || !handler.isWaitingForFrame())
					{
						return;
					}
					final LuminanceSource source = cameraSource(data, mPreviewWidth, mPreviewHeight);
					mDecodeHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							decode(handler, source, null);
						}
					});
				}
			});
		}
		catch (RuntimeException e)
		{
			Log.w(TAG, "camera refused a preview callback", e);
		}
	}

	/** The centre square of an NV21 preview frame, where the viewfinder is. */
	private static LuminanceSource cameraSource(byte[] data, int width, int height)
	{
		int side = Math.min(width, height) * 3 / 4;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
	}

	/** Runs on the decode thread; the outcome goes to the handler on the main thread. */
	private void decode(CaptureActivityHandler handler, LuminanceSource source, Bitmap frame)
	{
		Result result = null;
		try
		{
			result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		}
		catch (ReaderException e)
		{
			// no code in this frame
		}
		finally
		{
			mReader.reset();
		}
		if (result != null)
		{
			Bitmap barcode = frame;
			if (barcode == null && source instanceof PlanarYUVLuminanceSource)
			{
				PlanarYUVLuminanceSource yuv = (PlanarYUVLuminanceSource) source;
				barcode = Bitmap.createBitmap(yuv.renderThumbnail(), yuv.getThumbnailWidth(),
						yuv.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			}
			Message.obtain(handler, CaptureActivityHandler.MSG_DECODE_SUCCEEDED,
					new CaptureActivityHandler.Decoded(result, barcode)).sendToTarget();
		}
		else
		{
			Message.obtain(handler, CaptureActivityHandler.MSG_DECODE_FAILED).sendToTarget();
		}
	}

	private void openCamera(SurfaceHolder holder)
	{
		if (mCamera != null)
		{
			return;
		}
		try
		{
			mCamera = Camera.open();
			if (mCamera == null)
			{
				Log.w(TAG, "no back camera");
				return;
			}
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			{
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			mPreviewing = true;
		}
		catch (IOException | RuntimeException e)
		{
			Log.w(TAG, "camera could not be opened", e);
			closeCamera();
		}
	}

	private void closeCamera()
	{
		if (mCamera != null)
		{
			try
			{
				if (mPreviewing)
				{
					mCamera.setOneShotPreviewCallback(null);
					mCamera.stopPreview();
				}
			}
			catch (RuntimeException e)
			{
				Log.w(TAG, "camera stop failed", e);
			}
			mCamera.release();
			mCamera = null;
		}
		mPreviewing = false;
	}
}
