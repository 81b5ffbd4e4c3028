package com.taldera.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * Shared part of the category pickers: a title with an arrow; selecting the view drops a popup
 * with the lists under it, and closing the popup returns the view to normal.
 */
abstract class SDCategoryViewBase extends SDViewBase
{
	protected TextView mTvTitle;
	protected TextView mTvArrow;
	private PopupWindow mPopupWindow;

	public SDCategoryViewBase(Context context)
	{
		this(context, null);
	}

	public SDCategoryViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = SDViewUtil.dp2px(5);
		setPadding(padding, padding, padding, padding);

		mTvTitle = new TextView(context);
		mTvTitle.setSingleLine(true);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTvArrow = new TextView(context);
		mTvArrow.setText("\u25BC");
		mTvArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		arrowParams.leftMargin = SDViewUtil.dp2px(4);
		addView(mTvArrow, arrowParams);

		// Without a manager a click opens and closes the popup; a manager replaces this listener.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSelectedByView(!isSelectedState());
			}
		});
		applyState();
	}

	/** builds the content of the popup, or null when there is nothing to show */
	protected abstract View createPopupContent();

	protected void setTitle(String title)
	{
		mTvTitle.setText(title);
	}

	@Override
	public void onNormal()
	{
		super.onNormal();
		int color = getColorOr(mAttr.getmTextColorNormalResId(), 0xff333333);
		mTvTitle.setTextColor(color);
		mTvArrow.setTextColor(color);
		mTvArrow.setText("\u25BC");
		dismissPopup();
	}

	@Override
	public void onSelected()
	{
		super.onSelected();
		int color = getColorOr(mAttr.getmTextColorSelectedResId(), getMainColor());
		mTvTitle.setTextColor(color);
		mTvArrow.setTextColor(color);
		mTvArrow.setText("\u25B2");
		showPopup();
	}

	private void showPopup()
	{
		if (mPopupWindow != null && mPopupWindow.isShowing())
		{
			return;
		}
		if (getWindowToken() == null)
		{
			return;
		}
		View content = createPopupContent();
		if (content == null)
		{
			return;
		}
		mPopupWindow = new PopupWindow(content, SDViewUtil.getScreenWidth(),
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mPopupWindow = null;
				setSelectedByView(false);
			}
		});
		mPopupWindow.showAsDropDown(this);
	}

	protected void dismissPopup()
	{
		if (mPopupWindow != null)
		{
			PopupWindow popupWindow = mPopupWindow;
			mPopupWindow = null;
			popupWindow.dismiss();
		}
	}

	/**
	 * The popup list height: its rows' height, at most half the screen.
	 */
	protected int getListHeight(int rowCount)
	{
		int height = rowCount * SDViewUtil.dp2px(45);
		return Math.min(height, SDViewUtil.getScreenHeight() / 2);
	}
}
