package com.taldera.library.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.SDLibrary;
import com.taldera.library.config.SDLibraryConfig;
import com.taldera.library.utils.SDViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar: an item on the left, a text in the middle (mLlMiddle, which callers may fill with
 * their own views) and any number of items on the right. Clicks go to the SDTitleListener.
 */
public class SDTitle extends FrameLayout
{
	public interface SDTitleListener
	{
		void onLeftClick_SDTitleListener(TitleItem item);

		void onRightClick_SDTitleListener(TitleItemConfig config, int index, View v);
	}

	public LinearLayout mLlMiddle;
	private TextView mTvMiddleTop;
	private TitleItem mItemLeft;
	private LinearLayout mLlRight;
	private final List<TitleItemConfig> mListRightConfig = new ArrayList<TitleItemConfig>();
	private SDTitleListener mListener;

	public SDTitle(Context context)
	{
		this(context, null);
	}

	public SDTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		SDLibraryConfig config = SDLibrary.getInstance().getmConfig();
		int height = SDViewUtil.dp2px(48);
		if (config.getmTitleHeightResId() != 0)
		{
			try
			{
				height = getResources().getDimensionPixelSize(config.getmTitleHeightResId());
			} catch (Exception e)
			{
				// keep the default height
			}
		}
		setMinimumHeight(height);
		if (config.getmTitleColorResId() != 0)
		{
			try
			{
				setBackgroundColor(getResources().getColor(config.getmTitleColorResId()));
			} catch (Exception e)
			{
				// no background
			}
		}

		mItemLeft = new TitleItem(getContext());
		mItemLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onLeftClick_SDTitleListener(mItemLeft);
				}
			}
		});
		addView(mItemLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, height,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));

		mLlMiddle = new LinearLayout(getContext());
		mLlMiddle.setOrientation(LinearLayout.VERTICAL);
		mLlMiddle.setGravity(Gravity.CENTER);
		mTvMiddleTop = new TextView(getContext());
		mTvMiddleTop.setTextColor(0xffffffff);
		mTvMiddleTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvMiddleTop.setSingleLine(true);
		mTvMiddleTop.setEllipsize(TextUtils.TruncateAt.END);
		mTvMiddleTop.setMaxWidth(SDViewUtil.getScreenWidth() / 2);
		mLlMiddle.addView(mTvMiddleTop, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mLlMiddle, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

		mLlRight = new LinearLayout(getContext());
		mLlRight.setOrientation(LinearLayout.HORIZONTAL);
		mLlRight.setGravity(Gravity.CENTER_VERTICAL);
		addView(mLlRight, new LayoutParams(LayoutParams.WRAP_CONTENT, height,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	public void setmListener(SDTitleListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * The icon of the left item; 0 hides it.
	 */
	public void setLeftImageLeft(int resId)
	{
		mItemLeft.setImageLeft(resId);
	}

	public void setMiddleTextTop(String text)
	{
		mTvMiddleTop.setText(text);
	}

	public void removeAllRightItems()
	{
		mLlRight.removeAllViews();
		mListRightConfig.clear();
	}

	public void addItemRight_TEXT(String text)
	{
		TitleItemConfig config = new TitleItemConfig();
		config.setText(text);
		addItemRight(config);
	}

	public void addItemRight_ICON(int resId)
	{
		TitleItemConfig config = new TitleItemConfig();
		config.setImageLeftResId(resId);
		addItemRight(config);
	}

	/**
	 * The config of the right item at the index (left to right), or null.
	 */
	public TitleItemConfig getItemRightConfig(int index)
	{
		if (index >= 0 && index < mListRightConfig.size())
		{
			return mListRightConfig.get(index);
		}
		return null;
	}

	private void addItemRight(final TitleItemConfig config)
	{
		TitleItem item = new TitleItem(getContext());
		config.bind(item);
		mListRightConfig.add(config);
		item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (config.getOnClickListener() != null)
				{
					config.getOnClickListener().onClick(v);
				} else if (mListener != null)
				{
					mListener.onRightClick_SDTitleListener(config, mListRightConfig.indexOf(config), v);
				}
			}
		});
		mLlRight.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
