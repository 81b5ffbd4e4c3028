/*
 * Lists areas grouped by first letter, like the bind variant, but also colors the current area's
 * name and, outside search mode, keeps only areas of the current city. The current area id and
 * city name are read from AppRuntimeWorker in the constructor. updateList filters through
 * formartList before updateData, and notifyDataSetChanged re-sorts the list and clears the cached
 * first-letter positions so headers follow the new order.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.InitActArealistModel;
import com.taldera.o2o.model.act.Init_indexActModel;
import com.taldera.o2o.utils.AreaPinyinComparator;
import com.taldera.o2o.work.AppRuntimeWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaListAdapter extends SDBaseAdapter<InitActArealistModel>
{
	
	/**
	 * First-letter character code to index of the first row with that letter; cleared on every
	 * notifyDataSetChanged because positions change.
	 */
	private Map<Integer, Integer> mMapLettersAsciisFirstPostion = new HashMap<Integer, Integer>();
	private AreaPinyinComparator mComparator = new AreaPinyinComparator();
	/**
	 * Area id to highlight; stays -1 only until the constructor reads it.
	 */
	private int current_area_id = -1 ;
	private boolean isSearch = false ;
	
	public AreaListAdapter(List<InitActArealistModel> listModel, Activity activity) {
		super(listModel, activity);
		// The current area and city are read once here; a later change is not picked up by an
		// adapter that already exists.
		current_area_id = AppRuntimeWorker.getArea_id() ;
		Init_indexActModel initActModel = AppRuntimeWorker.getInitActModel();
		if (initActModel != null)
			curCityName = initActModel.getCur_city_name();
	}

	/**
	 * Remains null when no init model exists; formartList then keeps no rows outside search mode,
	 * since equals(null) is false.
	 */
	private String curCityName;

	@Override
	public void notifyDataSetChanged()
	{
		if (mListModel != null) {
			// Sorting before the base refresh keeps each letter's rows together, which the
			// first-position header check depends on.
			Collections.sort(mListModel, mComparator);
		}
		// positions change with the data, so cached letter positions are stale
		mMapLettersAsciisFirstPostion.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_lv_citylist, null);
		}
		TextView tv_letter = ViewHolder.get(convertView, R.id.item_lv_citylist_tv_letter);
		TextView tv_city_name = ViewHolder.get(convertView, R.id.item_lv_citylist_tv_city_name);
		TextView tv_city_sq = ViewHolder.get(convertView, R.id.item_lv_citylist_tv_city_sq);
		LinearLayout ll_content = ViewHolder.get(convertView, R.id.ll_content) ;
		final InitActArealistModel model = getItem(position);
		if (model != null) {
			int selection = getModelFirstLettersAscii(model);
			// Header only on the first row of the letter group; later rows with the same letter
			// hide it, so a recycled view never keeps a stale header.
			if (position == getLettersAsciisFirstPosition(selection))
			{
				SDViewUtil.show(tv_letter);
				tv_letter.setText(model.getSortLetters());
			} else
			{
				SDViewUtil.hide(tv_letter);
			}
			ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (model.getSq2() == null || model.getSq2().length() < 2) {
						return ;
					}
					StringBuffer stringBuffer = new StringBuffer(model.getSq2()) ;
					stringBuffer.deleteCharAt(0) ;
					stringBuffer.deleteCharAt(stringBuffer.length() - 1) ;
				}
			});
			SDViewBinder.setTextView(tv_city_name, model.getName());
			
			if (!isSearch) {
				SDViewBinder.setTextView(tv_city_sq, model.getSq2());
			}else {
				SDViewBinder.setTextView(tv_city_sq, model.getSq());
			}
			
			// Both branches set a color, so a recycled row never keeps the highlight of the view
			// it last showed.
			if (current_area_id == model.getId()) {
				tv_city_name.setTextColor(mActivity.getResources().getColor(R.color.bg_title_bar)) ;
			}else {
				tv_city_name.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.black)) ;
			}
			
		}
		return convertView;
	}
	
	/**
	 * 根据对象所在的实体集合的位置来获取其首字母的assicii值
	 * 
	 * @param model
	 * @return
	 */
	public int getModelFirstLettersAscii(InitActArealistModel model)
	{
		if (model != null) {
			String sortLetters = model.getSortLetters();
			if (!TextUtils.isEmpty(sortLetters) && sortLetters.length() > 0) {
				return sortLetters.charAt(0);
			}
		}
		return 0;
	}

	/**
	 * 根据对象首字母的assicii值在实体集合中的第一次出现位置
	 * 
	 * @param assicii
	 * @return
	 */
	public int getLettersAsciisFirstPosition(int assicii)
	{
		Integer p = mMapLettersAsciisFirstPostion.get(assicii);
		if (p == null) {
			boolean hasPosition = false;
			for (int i = 0; i < mListModel.size(); i++) {
				InitActArealistModel md = mListModel.get(i);
				if (md.getSortLetters().toUpperCase().charAt(0) == assicii) {
					hasPosition = true;
					p = i;
					mMapLettersAsciisFirstPostion.put(assicii, p);
					break;
				}
			}

			if (!hasPosition) {
				p = -1;
			}
		}
		return p;
	}

	public void updateList(boolean isSearch , List<InitActArealistModel> listModel) {
		this.isSearch = isSearch ;
		// Filtering happens before updateData, so the adapter only ever holds the filtered list
		// or, in search mode, the caller's list.
		updateData(formartList(isSearch,listModel));
	}
	
	private List<InitActArealistModel> formartList(boolean isSearch , List<InitActArealistModel> listModel) {
		List<InitActArealistModel> datas = new ArrayList<InitActArealistModel>() ;
		if (!isSearch) {
			// Non-search mode keeps only areas whose city name equals curCityName; for example,
			// with two areas in the current city and three elsewhere, two rows remain.
			for (InitActArealistModel initActArealistModel : listModel) {
				if( initActArealistModel.getCname().equals(curCityName))
					datas.add(initActArealistModel) ;
			}
		}else {
			// Search results are used unfiltered, and this is the caller's own list, not a copy.
			datas = listModel ;
		}
		return datas ;
	}
}
