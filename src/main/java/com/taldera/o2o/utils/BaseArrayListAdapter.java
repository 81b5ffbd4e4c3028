package com.taldera.o2o.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List: each row is inflated from getContentView() and filled by
 * onInitView(row, position). get(row, id) finds a view of the row, caching the lookups.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected List<T> mList;
	private final LayoutInflater mInflater;

	public BaseArrayListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/** Layout of one row. */
	public abstract int getContentView();

	/** Fills row v for position. */
	public abstract void onInitView(View v, int position);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(getContentView(), parent, false);
		}
		onInitView(convertView, position);
		return convertView;
	}

	/** View id of row view, looked up once per row. */
	@SuppressWarnings("unchecked")
	public View get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
