package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.SDLvCategoryViewHelper;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.CategoryOrderModel;

import java.util.List;

/**
 * Single-column list of the sort orders of the store list (name shown; the picked one shaded).
 */
public class CategoryOrderAdapter extends SDBaseAdapter<CategoryOrderModel> implements
		SDLvCategoryViewHelper.SDLvCategoryViewHelperAdapterInterface
{
	public CategoryOrderAdapter(List<CategoryOrderModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_category_single, null);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.item_category_single_tv_title);
		CategoryOrderModel model = getItem(position);
		if (model != null)
		{
			SDViewBinder.setTextView(tv_title, model.getName());
			if (model.isSelect())
			{
				convertView.setBackgroundColor(SDResourcesUtil.getColor(R.color.bg_gray_categoryview_item_select));
			} else
			{
				convertView.setBackgroundColor(SDResourcesUtil.getColor(com.taldera.calling.R.color.white));
			}
		}
		return convertView;
	}

	@Override
	public void setPositionSelectState(int position, boolean isSelect, boolean notify)
	{
		CategoryOrderModel model = getItem(position);
		if (model != null)
		{
			model.setSelect(isSelect);
		}
		if (notify)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public String getTitleNameFromPosition(int position)
	{
		CategoryOrderModel model = getItem(position);
		return model == null ? null : model.getName();
	}

	@Override
	public Object getSelectModelFromPosition(int position)
	{
		return getItem(position);
	}

	@Override
	public BaseAdapter getAdapter()
	{
		return this;
	}

	@Override
	public int getTitleIndex()
	{
		return -1;
	}
}
