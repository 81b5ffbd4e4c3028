/*
 * Right-hand list of a two-list category picker: each row shows a Bcate_listModel name, with a
 * background chosen by that model's own select flag. It implements the helper interface, so the
 * helper can set selection, read titles and models, get the title index and swap in a new list.
 * Selection state lives in the models, not in the adapter, so it lasts until the list is replaced
 * through updateRightListModel_right. The left-side methods do nothing or return null.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.SD2LvCategoryViewHelper;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Bcate_listModel;

import java.util.List;

public class CategoryCateRightAdapter extends SDBaseAdapter<Bcate_listModel> implements SD2LvCategoryViewHelper.SD2LvCategoryViewHelperAdapterInterface{

	public CategoryCateRightAdapter(List<Bcate_listModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}
	/**
	 * Returned by getTitleIndex; it is 0 until setmDefaultIndex is called.
	 */
	private int mDefaultIndex;
	
	public void setmDefaultIndex(int mDefaultIndex) {
		this.mDefaultIndex = mDefaultIndex;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_category_right, null);
		}
		TextView tv_title = ViewHolder.get(convertView,
				R.id.item_category_right_tv_title);
		Bcate_listModel model = getItem(position);
		if (model != null) {
			SDViewBinder.setTextView(tv_title, model.getName());
			// Both branches set a background, so a recycled view never keeps the selected look of
			// another row.
			if(model.isSelect())
				convertView.setBackgroundResource(R.drawable.choose_item_right);
			else
				convertView.setBackgroundColor(SDResourcesUtil.getColor(R.color.bg_gray_categoryview_item_select));
		}
		return convertView;
	}

	@Override
	public void setPositionSelectState(int position, boolean isSelect,
			boolean notifyDataSetChange) {
		// The position must be in range. With notifyDataSetChange false the flag changes at once,
		// but rows are not redrawn until the caller refreshes.
		getItem(position).setSelect(isSelect);
		if (notifyDataSetChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public String getTitleNameFromPosition(int position) {
		return getItem(position).getName();
	}

	@Override
	public Object getSelectModelFromPosition(int position) {
		return getItem(position);
	}

	@Override
	public void setPositionSelectState_left(int position, int positionLevel,
			boolean isSelect) {
	}

	@Override
	public int getTitleIndex() {
		return mDefaultIndex;
	}

	@Override
	public void updateRightListModel_right(Object listModel) {
		// The cast is unchecked, so a list of another element type only fails when its elements
		// are read.
		updateData((List<Bcate_listModel>)listModel);
	}
	
	@Override
	public BaseAdapter getAdapter() {
		return this;
	}

	@Override
	public Object getRightListModelFromPosition_left(int position) {
		return null;
	}
}
