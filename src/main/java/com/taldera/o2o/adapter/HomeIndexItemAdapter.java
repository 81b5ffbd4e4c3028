/*
 * Binds the grid cells of a home index page: each cell shows its menu name, picks the enabled or
 * disabled image, and shows a badge when the remind list flags that menu. The remind list is fixed
 * at construction and matched against the cell name by exact title equality.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.IndexActIndexsModel;
import com.taldera.o2o.model.IndexActRemindModel;

import java.util.List;

/**
 * 首页item 的gridview的适配器
 * 
 */
public class HomeIndexItemAdapter extends SDBaseAdapter<IndexActIndexsModel> {
	
	private List<IndexActRemindModel> remindList;
	

	public HomeIndexItemAdapter(List<IndexActIndexsModel> listModel, Activity activity,List<IndexActRemindModel> remindList) {
		super(listModel, activity);
		this.remindList = remindList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_index, null);
		}
		
		ImageView iv = (ImageView) ViewHolder.get(convertView,R.id.item_home_index_iv_image);
		ImageView badge = (ImageView) ViewHolder.get(convertView,R.id.item_home_index_badge);
		TextView tv = (TextView) ViewHolder.get(convertView,R.id.item_home_index_tv_name);
		
		IndexActIndexsModel model = getItem(position);
		if(model != null){
			SDViewBinder.setTextView(tv, model.getName());
			// Only an enable value of 0 selects the disabled image; any other value, such as 1 or
			// 2, uses the normal one.
			if(model.getEnable() == 0){
				SDViewBinder.setImageView(mActivity, iv, model.getNot_enabled_img());
			}else{
				SDViewBinder.setImageView(mActivity, iv, model.getImg());
			} 
			//设置角标，菜单是否提醒
			if(remindList != null && remindList.size()>0){
				// Badge rule: a cell named Shop shows it only if some remind entry has title Shop
				// and is_exists_wy_notice 1. An entry Shop with flag 0 keeps the scan going, and
				// no match hides the badge. With a null or empty list this block is skipped and
				// the badge keeps whatever visibility the layout or recycled cell had.
				boolean showBadge = false;
				for(IndexActRemindModel m:remindList){
					if(m.getTitle().equals(model.getName())&&m.getIs_exists_wy_notice() == 1){
						showBadge = true;
						break;
					}
				}
				badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
			}
		}
		
		return convertView;
	}

	
	
}
