package com.taldera.library.config;

/**
 * Resource ids and sizes the toolkit views use for their default look. A value of 0 means not
 * set, and the views fall back to plain colours.
 */
public class SDLibraryConfig
{
	private int mMainColorResId;
	private int mMainColorPressResId;
	private int mGrayPressColorResId;
	private int mStrokeColorResId;
	private int mStrokeWidth;
	private int mCornerRadiusResId;
	private int mTitleColorResId;
	private int mTitleColorPressedResId;
	private int mTitleHeightResId;

	public int getmMainColorResId()
	{
		return mMainColorResId;
	}

	public void setmMainColorResId(int mMainColorResId)
	{
		this.mMainColorResId = mMainColorResId;
	}

	public int getmMainColorPressResId()
	{
		return mMainColorPressResId;
	}

	public void setmMainColorPressResId(int mMainColorPressResId)
	{
		this.mMainColorPressResId = mMainColorPressResId;
	}

	public int getmGrayPressColorResId()
	{
		return mGrayPressColorResId;
	}

	public void setmGrayPressColorResId(int mGrayPressColorResId)
	{
		this.mGrayPressColorResId = mGrayPressColorResId;
	}

	public int getmStrokeColorResId()
	{
		return mStrokeColorResId;
	}

	public void setmStrokeColorResId(int mStrokeColorResId)
	{
		this.mStrokeColorResId = mStrokeColorResId;
	}

	public int getmStrokeWidth()
	{
		return mStrokeWidth;
	}

	public void setmStrokeWidth(int mStrokeWidth)
	{
		this.mStrokeWidth = mStrokeWidth;
	}

	public int getmCornerRadiusResId()
	{
		return mCornerRadiusResId;
	}

	public void setmCornerRadiusResId(int mCornerRadiusResId)
	{
		this.mCornerRadiusResId = mCornerRadiusResId;
	}

	public int getmTitleColorResId()
	{
		return mTitleColorResId;
	}

	public void setmTitleColorResId(int mTitleColorResId)
	{
		this.mTitleColorResId = mTitleColorResId;
	}

	public int getmTitleColorPressedResId()
	{
		return mTitleColorPressedResId;
	}

	public void setmTitleColorPressedResId(int mTitleColorPressedResId)
	{
		this.mTitleColorPressedResId = mTitleColorPressedResId;
	}

	public int getmTitleHeightResId()
	{
		return mTitleHeightResId;
	}

	public void setmTitleHeightResId(int mTitleHeightResId)
	{
		this.mTitleHeightResId = mTitleHeightResId;
	}
}
