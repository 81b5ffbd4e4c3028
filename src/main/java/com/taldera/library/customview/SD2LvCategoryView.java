package com.taldera.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A category picker with two lists: groups on the left, the chosen group's children on the
 * right. The title shows the chosen child (or group). Picking a group tells the listener and
 * keeps the lists open (closing them when the group has no children); picking a child tells the
 * listener and closes them.
 */
public class SD2LvCategoryView extends SDCategoryViewBase
{
	public interface SD2LvCategoryViewListener
	{
		void onLeftItemSelect(int groupPosition, Object object, boolean isInitiative);

		void onRightItemSelect(int parentPosition, int childPosition, Object itemLeft,
				Object itemRight);
	}

	private final SD2LvCategoryViewHelper mHelper = new SD2LvCategoryViewHelper();
	private SD2LvCategoryViewListener mListener;

	public SD2LvCategoryView(Context context)
	{
		super(context);
	}

	public SD2LvCategoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setmListener(SD2LvCategoryViewListener listener)
	{
		this.mListener = listener;
	}

	public void setLeftAdapter(SD2LvCategoryViewHelper.SD2LvCategoryViewHelperAdapterInterface adapter)
	{
		mHelper.setLeftAdapter(adapter);
	}

	public void setRightAdapter(SD2LvCategoryViewHelper.SD2LvCategoryViewHelperAdapterInterface adapter)
	{
		mHelper.setRightAdapter(adapter);
	}

	/**
	 * Call after both adapters are set: takes their start selection into the title and tells the
	 * listener of the start group (isInitiative false).
	 */
	public void setAdapterFinish()
	{
		mHelper.initSelection();
		setTitle(mHelper.getTitle());
		if (mListener != null && mHelper.getLeftIndex() >= 0)
		{
			mListener.onLeftItemSelect(mHelper.getLeftIndex(), mHelper.getLeftModel(), false);
		}
	}

	@Override
	protected View createPopupContent()
	{
		if (mHelper.getLeftAdapter() == null || mHelper.getLeftAdapter().getAdapter() == null)
		{
			return null;
		}
		int leftCount = mHelper.getLeftAdapter().getAdapter().getCount();
		int height = getListHeight(Math.max(leftCount, mHelper.getRightCount()));

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ListView lvLeft = new ListView(getContext());
		lvLeft.setAdapter(mHelper.getLeftAdapter().getAdapter());
		layout.addView(lvLeft, new LayoutParams(0, height, 1));

		ListView lvRight = new ListView(getContext());
		if (mHelper.getRightAdapter() != null)
		{
			lvRight.setAdapter(mHelper.getRightAdapter().getAdapter());
		}
		layout.addView(lvRight, new LayoutParams(0, height, 1));

		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mHelper.selectLeft(position);
				setTitle(mHelper.getTitle());
				if (mListener != null)
				{
					mListener.onLeftItemSelect(position, mHelper.getLeftModel(), true);
				}
				if (mHelper.getRightCount() == 0)
				{
					setSelectedByView(false);
				}
			}
		});
		lvRight.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mHelper.selectRight(position);
				setTitle(mHelper.getTitle());
				if (mListener != null)
				{
					mListener.onRightItemSelect(mHelper.getLeftIndex(), position,
							mHelper.getLeftModel(), mHelper.getRightModel());
				}
				setSelectedByView(false);
			}
		});
		return layout;
	}
}
