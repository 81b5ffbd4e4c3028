package com.taldera.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

/**
 * Drives one round of scanning for a CaptureActivity on the main thread. Making one hands it the
 * activity's decode results (an older handler stops) and sets what to look for (null formats: all
 * that zxing reads; null character set: zxing's guess). restartPreviewAndDecode() waits for frames
 * until one decodes; the hit goes to CaptureActivity.handleDecode and the waiting stops.
 */
public final class CaptureActivityHandler extends Handler
{
	static final int MSG_DECODE_SUCCEEDED = 1;
	static final int MSG_DECODE_FAILED = 2;

	private enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	/** A decode hit and the frame it came from. */
	static final class Decoded
	{
		final Result result;
		final Bitmap barcode;

		Decoded(Result result, Bitmap barcode)
		{
			this.result = result;
			this.barcode = barcode;
		}
	}

	private final CaptureActivity mActivity;
	private State mState;

	public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet)
	{
		super(Looper.getMainLooper());
		mActivity = activity;
		mState = State.SUCCESS;
		activity.setDecodeHints(decodeFormats, characterSet);
		activity.attachHandler(this);
	}

	/** Starts waiting for frames to decode (again). */
	public void restartPreviewAndDecode()
	{
		if (mState == State.PREVIEW || !mActivity.isCurrentHandler(this))
		{
			return;
		}
		mState = State.PREVIEW;
		mActivity.requestFrame(this);
		mActivity.drawViewfinder();
	}

	boolean isWaitingForFrame()
	{
		return mState == State.PREVIEW;
	}

	/** Stops this handler for good; pending results are dropped. */
	void quitSynchronously()
	{
		mState = State.DONE;
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
	}

	@Override
	public void handleMessage(Message message)
	{
		if (mState != State.PREVIEW || !mActivity.isCurrentHandler(this))
		{
			return;
		}
		switch (message.what)
		{
			case MSG_DECODE_SUCCEEDED:
				mState = State.SUCCESS;
				Decoded decoded = (Decoded) message.obj;
				mActivity.handleDecode(decoded.result, decoded.barcode);
				break;
			case MSG_DECODE_FAILED:
				mActivity.requestFrame(this);
				break;
			default:
				break;
		}
	}
}
