package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.SD2LvCategoryViewHelper;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Bcate_listModel;

import java.util.List;

/**
 * Left-hand list of a two-level category picker: the top categories; each hands its sub-categories
 * (getBcate_type) to the right-hand list when picked. An arrow marks the ones with sub-categories.
 */
public class CategoryCateLeftAdapter extends SDBaseAdapter<Bcate_listModel> implements
		SD2LvCategoryViewHelper.SD2LvCategoryViewHelperAdapterInterface
{
	private int mDefaultIndex;

	public CategoryCateLeftAdapter(List<Bcate_listModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	public void setmDefaultIndex(int mDefaultIndex)
	{
		this.mDefaultIndex = mDefaultIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_category_left, null);
		}
		TextView tv_title = ViewHolder.get(convertView, R.id.item_category_left_tv_title);
		ImageView iv_arrow = ViewHolder.get(convertView, R.id.item_category_left_iv_arrow);
		Bcate_listModel model = getItem(position);
		if (model != null)
		{
			SDViewBinder.setTextView(tv_title, model.getName());
			iv_arrow.setVisibility(model.isHasChild() ? View.VISIBLE : View.GONE);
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
	public void setPositionSelectState(int position, boolean isSelect, boolean notifyDataSetChange)
	{
		Bcate_listModel model = getItem(position);
		if (model != null)
		{
			model.setSelect(isSelect);
		}
		if (notifyDataSetChange)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public String getTitleNameFromPosition(int position)
	{
		Bcate_listModel model = getItem(position);
		return model == null ? null : model.getName();
	}

	@Override
	public Object getSelectModelFromPosition(int position)
	{
		return getItem(position);
	}

	/** Marks the sub-category at positionLevel of the category at position. */
	@Override
	public void setPositionSelectState_left(int position, int positionLevel, boolean isSelect)
	{
		Bcate_listModel model = getItem(position);
		if (model == null || model.getBcate_type() == null)
		{
			return;
		}
		if (positionLevel >= 0 && positionLevel < model.getBcate_type().size())
		{
			model.getBcate_type().get(positionLevel).setSelect(isSelect);
		}
	}

	@Override
	public int getTitleIndex()
	{
		return mDefaultIndex;
	}

	@Override
	public void updateRightListModel_right(Object listModel)
	{
	}

	@Override
	public BaseAdapter getAdapter()
	{
		return this;
	}

	@Override
	public Object getRightListModelFromPosition_left(int position)
	{
		Bcate_listModel model = getItem(position);
		return model == null ? null : model.getBcate_type();
	}
}
