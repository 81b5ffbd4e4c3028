package com.taldera.library.title;

import android.view.View;

/**
 * What a right-hand title item shows and does. Changes made after the item is on the bar show
 * at once.
 */
public class TitleItemConfig
{
	private int mImageLeftResId;
	private String mText;
	private View.OnClickListener mOnClickListener;
	private TitleItem mItem;

	public int getImageLeftResId()
	{
		return mImageLeftResId;
	}

	public void setImageLeftResId(int imageLeftResId)
	{
		this.mImageLeftResId = imageLeftResId;
		if (mItem != null)
		{
			mItem.setImageLeft(imageLeftResId);
		}
	}

	void setText(String text)
	{
		this.mText = text;
		if (mItem != null)
		{
			mItem.setText(text);
		}
	}

	/**
	 * A click on the item goes to this listener instead of the title's listener.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.mOnClickListener = onClickListener;
	}

	View.OnClickListener getOnClickListener()
	{
		return mOnClickListener;
	}

	void bind(TitleItem item)
	{
		this.mItem = item;
		item.setImageLeft(mImageLeftResId);
		item.setText(mText);
	}
}
