package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Location_indexActListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Category column of a store's goods page: the top categories as groups and their sub-categories
 * (getChildList) as children. The picked group and child are shaded; a child tap goes to the
 * ChildItemClick listener.
 */
public class SupermarketExpandableAdapter extends BaseExpandableListAdapter
{
	public interface ChildItemClick
	{
		void onItemClick(int groupPosition, int childPosition);
	}

	private final LayoutInflater mInflater;
	private final List<Location_indexActListModel> mListModel;
	private final ChildItemClick mListener;
	private int mGroupSelector = -1;
	private int mChildSelector = -1;

	public SupermarketExpandableAdapter(Activity activity, List<Location_indexActListModel> listModel,
			ChildItemClick listener)
	{
		mInflater = LayoutInflater.from(activity);
		mListModel = listModel != null ? listModel : new ArrayList<Location_indexActListModel>();
		mListener = listener;
	}

	/** The shaded group (-1 none). */
	public void setGroupSelector(int groupPosition)
	{
		mGroupSelector = groupPosition;
	}

	/** The shaded child of the shaded group (-1 none). */
	public void setChildSelector(int childPosition)
	{
		mChildSelector = childPosition;
	}

	@Override
	public int getGroupCount()
	{
		return mListModel.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		List<Location_indexActListModel> children = getGroup(groupPosition).getChildList();
		return children == null ? 0 : children.size();
	}

	@Override
	public Location_indexActListModel getGroup(int groupPosition)
	{
		return mListModel.get(groupPosition);
	}

	@Override
	public Location_indexActListModel getChild(int groupPosition, int childPosition)
	{
		return getGroup(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_supermarket_group, parent, false);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.item_supermarket_group_tv_name);
		SDViewBinder.setTextView(tv_name, getGroup(groupPosition).getName());
		boolean selected = groupPosition == mGroupSelector;
		convertView.setBackgroundColor(SDResourcesUtil.getColor(selected ? com.taldera.calling.R.color.white
				: R.color.bg_gray_categoryview_item_select));
		tv_name.setTextColor(SDResourcesUtil.getColor(selected ? com.taldera.calling.R.color.main_color
				: com.taldera.calling.R.color.base_666));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_supermarket_child, parent, false);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.item_supermarket_child_tv_name);
		SDViewBinder.setTextView(tv_name, getChild(groupPosition, childPosition).getName());
		boolean selected = groupPosition == mGroupSelector && childPosition == mChildSelector;
		tv_name.setTextColor(SDResourcesUtil.getColor(selected ? com.taldera.calling.R.color.main_color
				: com.taldera.calling.R.color.base_666));
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mGroupSelector = groupPosition;
				mChildSelector = childPosition;
				notifyDataSetChanged();
				if (mListener != null)
				{
					mListener.onItemClick(groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
