package com.taldera.library.customview;

/**
 * The look of an SDViewBase in its normal and selected state: resource ids of colours and
 * drawables (0 = not set) and the stroke width in pixels (0 = the configured width).
 */
public class SDViewAttr implements Cloneable
{
	private int mBackgroundColorNormalResId;
	private int mBackgroundColorSelectedResId;
	private int mBackgroundDrawableNormalResId;
	private int mBackgroundDrawableSelectedResId;
	private int mTextColorNormalResId;
	private int mTextColorSelectedResId;
	private int mStrokeColorResId;
	private int mStrokeWidth;

	public int getmBackgroundColorNormalResId()
	{
		return mBackgroundColorNormalResId;
	}

	public void setmBackgroundColorNormalResId(int resId)
	{
		this.mBackgroundColorNormalResId = resId;
	}

	public int getmBackgroundColorSelectedResId()
	{
		return mBackgroundColorSelectedResId;
	}

	public void setmBackgroundColorSelectedResId(int resId)
	{
		this.mBackgroundColorSelectedResId = resId;
	}

	public int getmBackgroundDrawableNormalResId()
	{
		return mBackgroundDrawableNormalResId;
	}

	public void setmBackgroundDrawableNormalResId(int resId)
	{
		this.mBackgroundDrawableNormalResId = resId;
	}

	public int getmBackgroundDrawableSelectedResId()
	{
		return mBackgroundDrawableSelectedResId;
	}

	public void setmBackgroundDrawableSelectedResId(int resId)
	{
		this.mBackgroundDrawableSelectedResId = resId;
	}

	public int getmTextColorNormalResId()
	{
		return mTextColorNormalResId;
	}

	public void setmTextColorNormalResId(int resId)
	{
		this.mTextColorNormalResId = resId;
	}

	public int getmTextColorSelectedResId()
	{
		return mTextColorSelectedResId;
	}

	public void setmTextColorSelectedResId(int resId)
	{
		this.mTextColorSelectedResId = resId;
	}

	public int getmStrokeColorResId()
	{
		return mStrokeColorResId;
	}

	public void setmStrokeColorResId(int resId)
	{
		this.mStrokeColorResId = resId;
	}

	public int getmStrokeWidth()
	{
		return mStrokeWidth;
	}

	public void setmStrokeWidth(int strokeWidth)
	{
		this.mStrokeWidth = strokeWidth;
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		} catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
