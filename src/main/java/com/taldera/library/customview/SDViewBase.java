package com.taldera.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taldera.library.SDLibrary;
import com.taldera.library.config.SDLibraryConfig;

/**
 * A view with a normal and a selected state, as SDViewNavigatorManager switches them. onNormal
 * and onSelected apply the background that getmAttr() sets (the normal state shows none when
 * only a selected one is set); subclasses add their own look and call super.
 */
public class SDViewBase extends LinearLayout
{
	/** where a tab sits in its row, for its rounded corners */
	public enum EnumTabPosition
	{
		FIRST, MIDDLE, LAST
	}

	protected SDViewAttr mAttr = new SDViewAttr();
	private boolean mSelectedState;
	/** the manager that holds this view, told when the view changes its own state */
	SDViewNavigatorManager mManager;

	public SDViewBase(Context context)
	{
		super(context);
	}

	public SDViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SDViewAttr getmAttr()
	{
		return mAttr;
	}

	/**
	 * Takes the attributes and redraws the current state with them.
	 */
	public void setmAttr(SDViewAttr attr)
	{
		if (attr != null)
		{
			this.mAttr = attr;
			applyState();
		}
	}

	public boolean isSelectedState()
	{
		return mSelectedState;
	}

	/**
	 * Sets the state and shows it; called by the manager.
	 */
	void applySelectedState(boolean selected)
	{
		this.mSelectedState = selected;
		applyState();
	}

	/**
	 * The view changes its own state (a popup closed, a click with no manager) and tells its
	 * manager.
	 */
	protected void setSelectedByView(boolean selected)
	{
		if (mSelectedState == selected)
		{
			return;
		}
		applySelectedState(selected);
		if (mManager != null)
		{
			mManager.onViewStateChanged(this, selected);
		}
	}

	protected void applyState()
	{
		if (mSelectedState)
		{
			onSelected();
		} else
		{
			onNormal();
		}
	}

	public void onNormal()
	{
		applyBackground(mAttr.getmBackgroundDrawableNormalResId(),
				mAttr.getmBackgroundColorNormalResId());
	}

	public void onSelected()
	{
		applyBackground(mAttr.getmBackgroundDrawableSelectedResId(),
				mAttr.getmBackgroundColorSelectedResId());
	}

	private void applyBackground(int drawableResId, int colorResId)
	{
		if (drawableResId != 0)
		{
			setBackgroundResource(drawableResId);
		} else if (colorResId != 0)
		{
			setBackgroundColor(getResources().getColor(colorResId));
		} else if (mAttr.getmBackgroundDrawableSelectedResId() != 0
				|| mAttr.getmBackgroundColorSelectedResId() != 0)
		{
			setBackgroundResource(0);
		}
	}

	/**
	 * The colour of the resource, or the fallback when resId is 0.
	 */
	protected int getColorOr(int resId, int fallback)
	{
		if (resId != 0)
		{
			try
			{
				return getResources().getColor(resId);
			} catch (Exception e)
			{
				// fall through
			}
		}
		return fallback;
	}

	/**
	 * The configured main colour, or a blue when none is set.
	 */
	protected int getMainColor()
	{
		SDLibraryConfig config = SDLibrary.getInstance().getmConfig();
		return getColorOr(config.getmMainColorResId(), 0xff3f8ee8);
	}

	protected SDLibraryConfig getConfig()
	{
		return SDLibrary.getInstance().getmConfig();
	}
}
