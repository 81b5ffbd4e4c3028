/*
 * Lists area models in AreaPinyinComparator order and shows a letter header only on the first row
 * of each first-letter group. Tapping a row hands the area's name and id back to the calling
 * activity and closes it. notifyDataSetChanged re-sorts the list and clears the cache of
 * first-letter positions before the base refresh, so getView's header check matches the sorted
 * order. updateList records whether search mode is on, which picks getSq or getSq2 as the
 * secondary text, then passes the list to updateData.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.taldera.o2o.utils.AreaPinyinComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaBindAdapter extends SDBaseAdapter<InitActArealistModel>
{
	
	/**
	 * Maps a first-letter character code to the index of its first row, filled lazily by
	 * getLettersAsciisFirstPosition; a letter with no matching row is never stored.
	 */
	private Map<Integer, Integer> mMapLettersAsciisFirstPostion = new HashMap<Integer, Integer>();
	private AreaPinyinComparator mComparator = new AreaPinyinComparator();
	/**
	 * Chooses the secondary text in getView: false shows getSq2, true shows getSq.
	 */
	private boolean isSearch = false ;
	public AreaBindAdapter(List<InitActArealistModel> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public void notifyDataSetChanged()
	{
		if (mListModel != null) {
			// Sorting must come before the base refresh so that equal first letters sit next to
			// each other, which the header logic relies on.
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
			// The header shows only on the row whose index is its letter's first position; for
			// example, if rows 3 to 5 all start with 'B' and the first 'B' is at 3, only row 3
			// shows "B".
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
					Intent intent = new Intent() ;
					intent.putExtra("name", model.getName()) ;
					intent.putExtra("id", model.getId()) ;
					// The caller receives result code 101 with extras "name" and "id" in its
					// activity-result callback, and this activity finishes at once.
					mActivity.setResult(101, intent);
					mActivity.finish() ;
				}
			});
			SDViewBinder.setTextView(tv_city_name, model.getName());
			
			if (!isSearch) {
				SDViewBinder.setTextView(tv_city_sq, model.getSq2());
			}else {
				SDViewBinder.setTextView(tv_city_sq, model.getSq());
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
				// Returns the character code of the first sort letter, e.g. "B" gives 66; null or
				// empty sort letters give 0.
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
			// Linear scan of the current list; the first match is cached, so later rows with the
			// same letter are answered from the map.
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
				// -1 means no row starts with this code; it is not cached, so each such call scans
				// the list again.
				p = -1;
			}
		}
		return p;
	}

	public void updateList(boolean isSearch,List<InitActArealistModel> listModel) {
		// The flag is set before updateData so that rows rebuilt from the new data use the
		// matching secondary text.
		this.isSearch =isSearch ;
		updateData(listModel);
	}
}
