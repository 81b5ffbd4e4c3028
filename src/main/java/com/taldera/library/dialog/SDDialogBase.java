package com.taldera.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taldera.library.SDLibrary;
import com.taldera.library.common.SDActivityManager;
import com.taldera.library.config.SDLibraryConfig;
import com.taldera.library.utils.SDViewUtil;

/**
 * Base of the toolkit dialogs: a title-less window with a transparent background whose content
 * is built in code. Without an activity given, the one on screen is used.
 */
public class SDDialogBase extends Dialog
{
	protected Activity mActivity;
	/** whether a button click also closes the dialog */
	protected boolean mDismissAfterClick = true;

	public SDDialogBase()
	{
		this(SDActivityManager.getInstance().getLastActivity());
	}

	public SDDialogBase(Activity activity)
	{
		super(activity != null ? activity : SDLibrary.getInstance().getApplication(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		this.mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		if (window != null)
		{
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public SDDialogBase setmDismissAfterClick(boolean dismissAfterClick)
	{
		this.mDismissAfterClick = dismissAfterClick;
		return this;
	}

	/**
	 * Closes the dialog after a button click unless setmDismissAfterClick(false) was called.
	 */
	protected void dismissAfterClick()
	{
		if (mDismissAfterClick)
		{
			dismiss();
		}
	}

	/**
	 * Shows the dialog across the bottom of the screen.
	 */
	public void showBottom()
	{
		Window window = getWindow();
		if (window != null)
		{
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		show();
	}

	@Override
	public void show()
	{
		if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed())
		{
			return;
		}
		super.show();
	}

	@Override
	public void dismiss()
	{
		if (isShowing())
		{
			try
			{
				super.dismiss();
			} catch (IllegalArgumentException e)
			{
				// the activity window is already gone
			}
		}
	}

	/**
	 * A filled shape in the colour, with rounded corners (the configured radius) when rounded.
	 */
	protected GradientDrawable newBackground(int color, boolean rounded)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		if (rounded)
		{
			drawable.setCornerRadius(getCornerRadius());
		}
		return drawable;
	}

	protected float getCornerRadius()
	{
		SDLibraryConfig config = SDLibrary.getInstance().getmConfig();
		if (config.getmCornerRadiusResId() != 0)
		{
			try
			{
				return getContext().getResources().getDimension(config.getmCornerRadiusResId());
			} catch (Exception e)
			{
				// fall through to the default
			}
		}
		return SDViewUtil.dp2px(6);
	}

	/**
	 * The configured main colour, or a blue when none is set.
	 */
	protected int getMainColor()
	{
		SDLibraryConfig config = SDLibrary.getInstance().getmConfig();
		if (config.getmMainColorResId() != 0)
		{
			try
			{
				return getContext().getResources().getColor(config.getmMainColorResId());
			} catch (Exception e)
			{
				// fall through to the default
			}
		}
		return 0xff3f8ee8;
	}
}
