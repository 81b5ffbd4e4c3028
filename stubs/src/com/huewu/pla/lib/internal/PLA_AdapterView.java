/*
 * Stand-in for the PLA library's PLA_AdapterView (com.huewu.pla.lib.internal), which no registry
 * serves: the base of MultiColumnListView, an adapter-backed ViewGroup with an item-click listener.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup
{
	/** Told when an item of the view is tapped. */
	public interface OnItemClickListener
	{
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	/** Calls the item-click listener; false when there is none. */
	public boolean performItemClick(View view, int position, long id)
	{
		if (mOnItemClickListener == null)
		{
			return false;
		}
		if (view != null)
		{
			view.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED);
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
