package com.taldera.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.library.utils.SDViewUtil;

/**
 * A list of choices (rows from the adapter) with a cancel button under it, usually shown at the
 * bottom of the screen. A choice or cancel closes the menu unless setmDismissAfterClick(false).
 */
public class SDDialogMenu extends SDDialogBase
{
	public interface SDDialogMenuListener
	{
		void onItemClick(View v, int index, SDDialogMenu dialog);

		void onDismiss(SDDialogMenu dialog);

		void onCancelClick(View v, SDDialogMenu dialog);
	}

	private ListView mLvContent;
	private TextView mTvCancel;
	private SDDialogMenuListener mListener;

	public SDDialogMenu()
	{
		super();
		initViews();
	}

	public SDDialogMenu(Activity activity)
	{
		super(activity);
		initViews();
	}

	private void initViews()
	{
		int margin = SDViewUtil.dp2px(10);

		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, margin, margin, margin);

		mLvContent = new ListView(getContext());
		mLvContent.setBackgroundDrawable(newBackground(Color.WHITE, true));
		mLvContent.setDivider(new android.graphics.drawable.ColorDrawable(0xffdddddd));
		mLvContent.setDividerHeight(1);
		mLvContent.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
		root.addView(mLvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTvCancel = new TextView(getContext());
		mTvCancel.setText("取消");
		mTvCancel.setGravity(Gravity.CENTER);
		mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvCancel.setTextColor(getMainColor());
		mTvCancel.setBackgroundDrawable(newBackground(Color.WHITE, true));
		mTvCancel.setClickable(true);
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, SDViewUtil.dp2px(48));
		cancelParams.topMargin = margin;
		root.addView(mTvCancel, cancelParams);

		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mListener != null)
				{
					mListener.onItemClick(view, position, SDDialogMenu.this);
				}
				dismissAfterClick();
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onCancelClick(v, SDDialogMenu.this);
				}
				dismissAfterClick();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (mListener != null)
				{
					mListener.onDismiss(SDDialogMenu.this);
				}
			}
		});
		setContentView(root);
	}

	public void setAdapter(BaseAdapter adapter)
	{
		mLvContent.setAdapter(adapter);
	}

	public void setmListener(SDDialogMenuListener listener)
	{
		this.mListener = listener;
	}
}
