package com.taldera.library.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * A tab showing a name, with a stroked background whose outer corners are rounded by its
 * position in the row (FIRST: left, LAST: right). Colours come from getmAttr(); unset ones
 * default to white and the configured main colour. Background drawables, when set, replace the
 * drawn shape.
 */
public class SDTabItemCorner extends SDViewBase
{
	private TextView mTvTitle;
	private EnumTabPosition mPosition = EnumTabPosition.MIDDLE;

	public SDTabItemCorner(Context context)
	{
		this(context, null);
	}

	public SDTabItemCorner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
		int padding = SDViewUtil.dp2px(8);
		setPadding(padding, SDViewUtil.dp2px(5), padding, SDViewUtil.dp2px(5));
		mTvTitle = new TextView(context);
		mTvTitle.setGravity(Gravity.CENTER);
		mTvTitle.setSingleLine(true);
		addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		applyState();
	}

	public void setTabName(String name)
	{
		mTvTitle.setText(name);
	}

	public void setTabTextSizeSp(float sizeSp)
	{
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}

	public void setmPosition(EnumTabPosition position)
	{
		if (position != null)
		{
			this.mPosition = position;
			applyState();
		}
	}

	@Override
	public void onNormal()
	{
		mTvTitle.setTextColor(getColorOr(mAttr.getmTextColorNormalResId(), getMainColor()));
		if (mAttr.getmBackgroundDrawableNormalResId() != 0)
		{
			super.onNormal();
		} else
		{
			setBackgroundDrawable(newShape(getColorOr(mAttr.getmBackgroundColorNormalResId(),
					Color.WHITE)));
		}
	}

	@Override
	public void onSelected()
	{
		mTvTitle.setTextColor(getColorOr(mAttr.getmTextColorSelectedResId(), Color.WHITE));
		if (mAttr.getmBackgroundDrawableSelectedResId() != 0)
		{
			super.onSelected();
		} else
		{
			setBackgroundDrawable(newShape(getColorOr(mAttr.getmBackgroundColorSelectedResId(),
					getMainColor())));
		}
	}

	private GradientDrawable newShape(int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		int strokeWidth = mAttr.getmStrokeWidth();
		if (strokeWidth <= 0)
		{
			strokeWidth = getConfig().getmStrokeWidth();
		}
		int strokeColor = getColorOr(mAttr.getmStrokeColorResId(),
				getColorOr(getConfig().getmStrokeColorResId(), getMainColor()));
		if (strokeWidth > 0)
		{
			drawable.setStroke(strokeWidth, strokeColor);
		}
		float r = getCornerRadius();
		float[] radii;
		switch (mPosition)
		{
		case FIRST:
			radii = new float[] { r, r, 0, 0, 0, 0, r, r };
			break;
		case LAST:
			radii = new float[] { 0, 0, r, r, r, r, 0, 0 };
			break;
		default:
			radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			break;
		}
		drawable.setCornerRadii(radii);
		return drawable;
	}

	private float getCornerRadius()
	{
		int resId = getConfig().getmCornerRadiusResId();
		if (resId != 0)
		{
			try
			{
				return getResources().getDimension(resId);
			} catch (Exception e)
			{
				// fall through to the default
			}
		}
		return SDViewUtil.dp2px(5);
	}
}
