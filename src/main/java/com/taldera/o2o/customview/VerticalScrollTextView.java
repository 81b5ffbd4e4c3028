/*
 * A TextView subclass that draws one entry name from its list at a time and moves to the next
 * entry every two seconds. updateUI starts a background runnable that sets index through
 * updateIndex and posts an invalidate through mHandler. onDraw then draws
 * list.get(index).getName(), vertically centred using the height saved in onSizeChanged. Starting
 * a new cycle or detaching the view flags the running runnable as stopped. setList must supply
 * entries before anything is drawn.
 */
package com.taldera.o2o.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldera.m.viper.R;
import com.taldera.o2o.model.VericalScollTextViewModel;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
	private Paint mPathPaint;
	public float mTouchHistoryY;
	public int index;
	private List<VericalScollTextViewModel> list;
	private int height = 0;
	private updateThread mThread;

	public VerticalScrollTextView(Context context) {
		super(context);
		index = 0;
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		index = 0;
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		index = 0;
		init();
	}

	private void init() {
		setFocusable(true);
		if (list == null) {
			list = new ArrayList<VericalScollTextViewModel>();
		}

		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(getResources().getColor(R.color.base_red));

		// 12 scaled pixels converted to pixels, e.g. scaledDensity 2.0 gives 24 + 0.5 = 24.5 px.
		mPathPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity + 0.5f);
		mPathPaint.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x0EFEFFFF);
		final Paint paint = mPathPaint;
		// index is public, and a value of -1 skips drawing the text entirely.
		if (index == -1) {
			return;
		}
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// ascent is negative, so this puts the baseline where the glyphs sit centred, e.g. height
		// 40, ascent -11, descent 3 gives (40 + 11 - 3) / 2 = 24.
		int textY = (height - fontMetrics.ascent - fontMetrics.descent) / 2;
		if (list != null && list.size() > 0) {
			canvas.drawText(list.get(index).getName(), 0, textY, paint);
		}

	}

	/**
	 * Returning -1 leaves index unchanged and makes the runner loop end.
	 */
	public long updateIndex(int i) {
		if (i == -1) {
			return -1;
		}
		index = i;
		return i;
	}

	public List<VericalScollTextViewModel> getList() {
		return list;
	}

	public void setList(List<VericalScollTextViewModel> list) {
		this.list = list;
	}

	/**
	 * The old runner sees its stopped flag only after its current sleep ends; the new one starts
	 * again at position 0.
	 */
	public void updateUI() {
		if (mThread != null) {
			mThread.stopped = true;
		}
		updateThread thread = new updateThread();
		mThread = thread;

		new Thread(thread).start();
	}

	/**
	 * Each pass sets index, posts a redraw, sleeps 2000 ms, then advances position and wraps at
	 * the list size, e.g. a size of 3 gives 0, 1, 2, 0.
	 */
	class updateThread implements Runnable {
		int position = 0;
		/**
		 * volatile so a flag written on the UI thread is seen by the runner thread.
		 */
		volatile boolean stopped = false;

		@Override
		public void run() {
			long result = 0;
			while (!stopped) {
				result = updateIndex(position);
				mHandler.post(mUpdateResults);
				if (result == -1) {
					break;
				}
				try {
					Thread.sleep(2000);
					position++;
					// The size is read on every pass, so a list swapped in through setList changes
					// the wrap point. An interrupted sleep skips the increment and shows the same
					// entry again.
					if (position >= getList().size()) {
						position = 0;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Created during construction, so posted redraws run on the looper of the constructing thread.
	 */
	Handler mHandler = new Handler();

	Runnable mUpdateResults = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height = h;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a runner that was stopped, for example by detaching; a view whose updateUI
		// was never called stays idle.
		if (mThread != null && mThread.stopped) {
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mThread != null) {
			mThread.stopped = true;
		}
	}

}
