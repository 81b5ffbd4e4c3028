package com.taldera.library.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child of a list row once and keeps it in the row's tag for the next bind.
 */
public class ViewHolder
{
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id)
	{
		SparseArray<View> viewHolder;
		Object tag = view.getTag(com.taldera.m.viper.R.id.library_view_holder);
		if (tag instanceof SparseArray)
		{
			viewHolder = (SparseArray<View>) tag;
		} else
		{
			viewHolder = new SparseArray<View>();
			view.setTag(com.taldera.m.viper.R.id.library_view_holder, viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null)
		{
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
