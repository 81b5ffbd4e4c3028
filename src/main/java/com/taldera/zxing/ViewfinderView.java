package com.taldera.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Drawn over the camera preview: a dimmed screen with a clear square in the middle where the code
 * is aimed, green corners, a moving scan line and a tip text under the square.
 */
public final class ViewfinderView extends View
{
	private static final long ANIMATION_DELAY = 30L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xff00c853;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mFrame = new Rect();
	private String mTipsText = "将二维码放入框内，即可自动扫描";
	private int mScanLineOffset;

	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics()));
	}

	/** Text shown under the frame; a "\n" starts a new line. */
	public void setTipsText(String text)
	{
		mTipsText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0)
		{
			return;
		}
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 3;
		mFrame.set(left, top, left + side, top + side);

		mPaint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, mFrame.top, mPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
		canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

		float density = getResources().getDisplayMetrics().density;
		int corner = (int) (20 * density);
		int thick = Math.max(2, (int) (4 * density));
		mPaint.setColor(FRAME_COLOR);
		canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + corner, mFrame.top + thick, mPaint);
		canvas.drawRect(mFrame.left, mFrame.top, mFrame.left + thick, mFrame.top + corner, mPaint);
		canvas.drawRect(mFrame.right - corner, mFrame.top, mFrame.right, mFrame.top + thick, mPaint);
		canvas.drawRect(mFrame.right - thick, mFrame.top, mFrame.right, mFrame.top + corner, mPaint);
		canvas.drawRect(mFrame.left, mFrame.bottom - thick, mFrame.left + corner, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.left, mFrame.bottom - corner, mFrame.left + thick, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right - corner, mFrame.bottom - thick, mFrame.right, mFrame.bottom, mPaint);
		canvas.drawRect(mFrame.right - thick, mFrame.bottom - corner, mFrame.right, mFrame.bottom, mPaint);

		mScanLineOffset = (mScanLineOffset + Math.max(1, (int) (3 * density))) % side;
		int lineY = mFrame.top + mScanLineOffset;
		canvas.drawRect(mFrame.left + thick, lineY, mFrame.right - thick, lineY + Math.max(1, thick / 2), mPaint);

		float lineHeight = mTextPaint.getFontSpacing();
		float y = mFrame.bottom + lineHeight * 1.5f;
		for (String line : mTipsText.split("\n"))
		{
			canvas.drawText(line, width / 2f, y, mTextPaint);
			y += lineHeight;
		}

		postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
	}
}
