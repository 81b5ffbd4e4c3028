package com.taldera.library.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * One clickable item of the title bar: an icon followed by a text, each hidden while unset.
 */
public class TitleItem extends LinearLayout
{
	private final ImageView mIvLeft;
	private final TextView mTvText;

	public TitleItem(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = SDViewUtil.dp2px(10);
		setPadding(padding, 0, padding, 0);
		setClickable(true);

		mIvLeft = new ImageView(context);
		mIvLeft.setVisibility(View.GONE);
		addView(mIvLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTvText = new TextView(context);
		mTvText.setTextColor(0xffffffff);
		mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvText.setVisibility(View.GONE);
		addView(mTvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The icon; 0 hides it.
	 */
	void setImageLeft(int resId)
	{
		if (resId == 0)
		{
			mIvLeft.setVisibility(View.GONE);
		} else
		{
			mIvLeft.setImageResource(resId);
			mIvLeft.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text; an empty one hides it.
	 */
	void setText(String text)
	{
		mTvText.setText(text);
		mTvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
