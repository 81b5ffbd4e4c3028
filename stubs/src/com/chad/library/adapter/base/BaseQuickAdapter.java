/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base),
 * which no registry serves: a RecyclerView adapter over a list, one row layout, rows bound by the
 * subclass's convert(holder, item), with an item-click listener.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K>
{
	/** Told when a row is tapped. */
	public interface OnItemClickListener
	{
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int mLayoutResId;
	private List<T> mData;
	private OnItemClickListener mOnItemClickListener;

	public BaseQuickAdapter(int layoutResId)
	{
		mLayoutResId = layoutResId;
		mData = new ArrayList<T>();
	}

	/** Binds one item to its row. */
	protected abstract void convert(K helper, T item);

	/** Shows this list (the adapter keeps the list itself; null means empty). */
	public void setNewData(List<T> data)
	{
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount()
	{
		return mData.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
		final K holder = (K) new BaseViewHolder(view);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int position = holder.getAdapterPosition();
				if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
				{
					mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position)
	{
		convert(holder, mData.get(position));
	}
}
