// Stand-in for the EZVIZ demo view com.videogo.widget.TitleBar (the EZVIZ open SDK is not served by any registry):
// a title bar (layout id title_bar) with a back button on the left and a centred title.
package com.videogo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

	private final TextView mTitle;
	private final ImageButton mBack;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(Color.WHITE);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mBack = new ImageButton(context);
		mBack.setBackgroundColor(Color.TRANSPARENT);
		mBack.setVisibility(View.GONE);
		addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
	}

	/** Sets the drawable of the back button. */
	public void setBackButton(int resId) {
		mBack.setImageResource(resId);
	}

	public void setTitle(int resId) {
		mTitle.setText(resId);
	}

	/** Shows the back button with the given click listener. */
	public View addBackButton(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
		mBack.setVisibility(View.VISIBLE);
		return mBack;
	}
}
