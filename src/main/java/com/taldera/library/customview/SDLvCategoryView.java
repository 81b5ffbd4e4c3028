package com.taldera.library.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A category picker with one list: the title shows the chosen item; selecting the view drops the
 * list, and a pick tells the listener and closes it.
 */
public class SDLvCategoryView extends SDCategoryViewBase
{
	public interface SDLvCategoryViewListener
	{
		void onItemSelect(int position, Object item);
	}

	private SDLvCategoryViewHelper mHelper;
	private SDLvCategoryViewListener mListener;

	public SDLvCategoryView(Context context)
	{
		super(context);
	}

	public SDLvCategoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setmListener(SDLvCategoryViewListener listener)
	{
		this.mListener = listener;
	}

	public void setAdapter(SDLvCategoryViewHelper.SDLvCategoryViewHelperAdapterInterface adapter)
	{
		if (adapter == null)
		{
			mHelper = null;
			return;
		}
		mHelper = new SDLvCategoryViewHelper(adapter);
		setTitle(mHelper.getSelectedTitle());
	}

	@Override
	protected View createPopupContent()
	{
		if (mHelper == null || mHelper.getCount() == 0)
		{
			return null;
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(mHelper.getAdapterInterface().getAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				mHelper.select(position, true);
				setTitle(mHelper.getSelectedTitle());
				if (mListener != null)
				{
					mListener.onItemSelect(position, mHelper.getSelectedModel());
				}
				setSelectedByView(false);
			}
		});
		return wrap(listView, getListHeight(mHelper.getCount()));
	}

	private View wrap(View list, int height)
	{
		android.widget.LinearLayout layout = new android.widget.LinearLayout(getContext());
		layout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		return layout;
	}
}
