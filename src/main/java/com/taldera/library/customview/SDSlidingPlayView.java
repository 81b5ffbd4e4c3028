package com.taldera.library.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldera.library.utils.SDViewUtil;

/**
 * A banner: pages from a PagerAdapter with a row of dots under them marking the current page.
 * startPlay turns the pages every few seconds (back to the first after the last) until stopPlay.
 */
public class SDSlidingPlayView extends RelativeLayout
{
	public interface SDSlidingPlayViewOnPageChangeListener
	{
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private static final long PLAY_INTERVAL = 3000;

	private final ViewPager mViewPager;
	private final LinearLayout mLlDots;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mImageNormalResId;
	private int mImageSelectedResId;
	private boolean mPlaying;
	private boolean mDragging;
	private SDSlidingPlayViewOnPageChangeListener mListenerOnPageChange;

	private final Runnable mPlayRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			PagerAdapter adapter = mViewPager.getAdapter();
			if (!mDragging && adapter != null && adapter.getCount() > 1)
			{
				int next = (mViewPager.getCurrentItem() + 1) % adapter.getCount();
				mViewPager.setCurrentItem(next, next != 0);
			}
			if (mPlaying)
			{
				mHandler.postDelayed(this, PLAY_INTERVAL);
			}
		}
	};

	public SDSlidingPlayView(Context context)
	{
		this(context, null);
	}

	public SDSlidingPlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setId(generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mLlDots = new LinearLayout(context);
		mLlDots.setOrientation(LinearLayout.HORIZONTAL);
		mLlDots.setGravity(Gravity.CENTER);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dotsParams.addRule(ALIGN_PARENT_BOTTOM);
		dotsParams.bottomMargin = SDViewUtil.dp2px(8);
		addView(mLlDots, dotsParams);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				if (mListenerOnPageChange != null)
				{
					mListenerOnPageChange.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position)
			{
				updateDots();
				if (mListenerOnPageChange != null)
				{
					mListenerOnPageChange.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				mDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
				if (mListenerOnPageChange != null)
				{
					mListenerOnPageChange.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Shows the adapter's pages from the first one.
	 */
	public void setAdapter(PagerAdapter adapter)
	{
		mViewPager.setAdapter(adapter);
		buildDots();
	}

	public void setmImageNormalResId(int resId)
	{
		this.mImageNormalResId = resId;
		updateDots();
	}

	public void setmImageSelectedResId(int resId)
	{
		this.mImageSelectedResId = resId;
		updateDots();
	}

	public void setmListenerOnPageChange(SDSlidingPlayViewOnPageChangeListener listener)
	{
		this.mListenerOnPageChange = listener;
	}

	public void startPlay()
	{
		mPlaying = true;
		mHandler.removeCallbacks(mPlayRunnable);
		mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
	}

	public void stopPlay()
	{
		mPlaying = false;
		mHandler.removeCallbacks(mPlayRunnable);
	}

	private void buildDots()
	{
		mLlDots.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count > 1)
		{
			int margin = SDViewUtil.dp2px(3);
			for (int i = 0; i < count; i++)
			{
				ImageView dot = new ImageView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = margin;
				params.rightMargin = margin;
				mLlDots.addView(dot, params);
			}
		}
		updateDots();
	}

	private void updateDots()
	{
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < mLlDots.getChildCount(); i++)
		{
			ImageView dot = (ImageView) mLlDots.getChildAt(i);
			int resId = i == current ? mImageSelectedResId : mImageNormalResId;
			if (resId != 0)
			{
				dot.setImageResource(resId);
			} else
			{
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.OVAL);
				drawable.setColor(i == current ? 0xffffffff : 0x80ffffff);
				int size = SDViewUtil.dp2px(6);
				drawable.setSize(size, size);
				dot.setImageDrawable(drawable);
			}
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mPlaying)
		{
			mHandler.removeCallbacks(mPlayRunnable);
			mHandler.postDelayed(mPlayRunnable, PLAY_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(mPlayRunnable);
		super.onDetachedFromWindow();
	}
}
