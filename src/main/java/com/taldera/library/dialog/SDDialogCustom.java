package com.taldera.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * A centred dialog: title, content (a text, or the view given to setCustomView) and a row with a
 * cancel and a confirm button. The listener hears the two buttons and the dismissal.
 */
public class SDDialogCustom extends SDDialogBase
{
	public interface SDDialogCustomListener
	{
		void onClickConfirm(View v, SDDialogCustom dialog);

		void onClickCancel(View v, SDDialogCustom dialog);

		void onDismiss(SDDialogCustom dialog);
	}

	protected TextView mTvTitle;
	protected FrameLayout mFlContent;
	protected TextView mTvContent;
	protected TextView mTvCancel;
	protected TextView mTvConfirm;
	protected SDDialogCustomListener mListener;

	public SDDialogCustom()
	{
		super();
		initViews();
	}

	public SDDialogCustom(Activity activity)
	{
		super(activity);
		initViews();
	}

	private void initViews()
	{
		int padding = SDViewUtil.dp2px(15);

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(newBackground(Color.WHITE, true));

		mTvTitle = new TextView(getContext());
		mTvTitle.setGravity(Gravity.CENTER);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTvTitle.setTextColor(0xff333333);
		mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTvTitle.setPadding(padding, padding, padding, 0);
		mTvTitle.setVisibility(View.GONE);
		root.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mFlContent = new FrameLayout(getContext());
		mFlContent.setPadding(padding, padding, padding, padding);
		mTvContent = new TextView(getContext());
		mTvContent.setGravity(Gravity.CENTER);
		mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvContent.setTextColor(0xff666666);
		mFlContent.addView(mTvContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mFlContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View divider = new View(getContext());
		divider.setBackgroundColor(0xffdddddd);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout llButtons = new LinearLayout(getContext());
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		mTvCancel = newButton("取消", 0xff666666);
		mTvConfirm = newButton("确定", getMainColor());
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
				SDViewUtil.dp2px(45), 1);
		llButtons.addView(mTvCancel, buttonParams);
		View buttonDivider = new View(getContext());
		buttonDivider.setBackgroundColor(0xffdddddd);
		llButtons.addView(buttonDivider, new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT));
		llButtons.addView(mTvConfirm, new LinearLayout.LayoutParams(0, SDViewUtil.dp2px(45), 1));
		root.addView(llButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickCancel(v);
			}
		});
		mTvConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickConfirm(v);
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				onDialogDismiss();
			}
		});
		setContentView(root);
	}

	private TextView newButton(String text, int color)
	{
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(color);
		button.setText(text);
		button.setClickable(true);
		return button;
	}

	protected void onClickConfirm(View v)
	{
		if (mListener != null)
		{
			mListener.onClickConfirm(v, this);
		}
		dismissAfterClick();
	}

	protected void onClickCancel(View v)
	{
		if (mListener != null)
		{
			mListener.onClickCancel(v, this);
		}
		dismissAfterClick();
	}

	protected void onDialogDismiss()
	{
		if (mListener != null)
		{
			mListener.onDismiss(this);
		}
	}

	public SDDialogCustom setmListener(SDDialogCustomListener listener)
	{
		this.mListener = listener;
		return this;
	}

	/**
	 * Puts the view in place of the content text.
	 */
	public SDDialogCustom setCustomView(View view)
	{
		mFlContent.removeAllViews();
		if (view != null)
		{
			if (view.getParent() instanceof ViewGroup)
			{
				((ViewGroup) view.getParent()).removeView(view);
			}
			mFlContent.addView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	/**
	 * The title; an empty one hides the title line.
	 */
	public SDDialogCustom setTextTitle(String title)
	{
		mTvTitle.setText(title);
		mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	@Override
	public void setTitle(CharSequence title)
	{
		setTextTitle(title == null ? null : title.toString());
	}

	public SDDialogCustom setTextContent(String content)
	{
		mTvContent.setText(content);
		return this;
	}

	/**
	 * The confirm button's text; an empty one hides the button.
	 */
	public SDDialogCustom setTextConfirm(String text)
	{
		mTvConfirm.setText(text);
		mTvConfirm.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * The cancel button's text; an empty one hides the button.
	 */
	public SDDialogCustom setTextCancel(String text)
	{
		mTvCancel.setText(text);
		mTvCancel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	@Override
	public void show()
	{
		android.view.Window window = getWindow();
		if (window != null)
		{
			window.setLayout((int) (SDViewUtil.getScreenWidth() * 0.85f),
					android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		}
		super.show();
	}
}
