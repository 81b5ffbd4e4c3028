package com.taldera.library.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.taldera.library.utils.SDViewUtil;

/**
 * A dialog with one text field; confirm hands the typed text to the listener.
 */
public class SDDialogInput extends SDDialogCustom
{
	public interface SDDialogInputListener
	{
		void onClickConfirm(View v, String content, SDDialogInput dialog);

		void onClickCancel(View v, SDDialogInput dialog);

		void onDismiss(SDDialogInput dialog);
	}

	protected EditText mEtContent;
	private SDDialogInputListener mInputListener;

	public SDDialogInput()
	{
		super();
		mEtContent = new EditText(getContext());
		mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEtContent.setMinHeight(SDViewUtil.dp2px(40));
		setCustomView(mEtContent);
	}

	public SDDialogInput setmListener(SDDialogInputListener listener)
	{
		this.mInputListener = listener;
		return this;
	}

	@Override
	protected void onClickConfirm(View v)
	{
		if (mInputListener != null)
		{
			mInputListener.onClickConfirm(v, mEtContent.getText().toString(), this);
		}
		super.onClickConfirm(v);
	}

	@Override
	protected void onClickCancel(View v)
	{
		if (mInputListener != null)
		{
			mInputListener.onClickCancel(v, this);
		}
		super.onClickCancel(v);
	}

	@Override
	protected void onDialogDismiss()
	{
		if (mInputListener != null)
		{
			mInputListener.onDismiss(this);
		}
		super.onDialogDismiss();
	}
}
