package com.taldera.library.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * A spinning wheel with a message under it, on a dark rounded panel.
 */
public class SDDialogProgress extends SDDialogBase
{
	private TextView mTvMsg;

	public SDDialogProgress(Activity activity)
	{
		super(activity);
		int padding = SDViewUtil.dp2px(20);

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(padding, padding, padding, padding);
		root.setMinimumWidth(SDViewUtil.dp2px(120));
		root.setBackgroundDrawable(newBackground(0xcc000000, true));

		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		root.addView(progressBar, new LinearLayout.LayoutParams(SDViewUtil.dp2px(40),
				SDViewUtil.dp2px(40)));

		mTvMsg = new TextView(getContext());
		mTvMsg.setTextColor(0xffffffff);
		mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvMsg.setGravity(Gravity.CENTER);
		mTvMsg.setVisibility(View.GONE);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = SDViewUtil.dp2px(10);
		root.addView(mTvMsg, msgParams);

		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * The message under the wheel; an empty one hides it.
	 */
	public void setTextMsg(String msg)
	{
		mTvMsg.setText(msg);
		mTvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}
}
