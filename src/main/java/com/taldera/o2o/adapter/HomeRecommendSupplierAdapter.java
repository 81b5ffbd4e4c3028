/*
 * Binds each recommended-store row to its StoreModel, with preview image and name, and makes the
 * row open NewStoreMainActivity for that store. A divider view separates rows and is hidden on the
 * first one.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.StoreModel;

import java.util.List;

/**
 * 首页 推荐商家
 * 
 */
public class HomeRecommendSupplierAdapter extends SDBaseAdapter<StoreModel> {

	public HomeRecommendSupplierAdapter(List<StoreModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_home_recommend_supplier, null);
		}
		
		View view_div = ViewHolder.get(convertView,	R.id.view_div);
		ImageView iv_image = (ImageView) ViewHolder.get(convertView,
				R.id.item_home_recommend_supplier_iv_image);
		TextView tv_name = (TextView) ViewHolder.get(convertView,
				R.id.item_home_recommend_supplier_tv_name);

		// Both branches are needed because rows are recycled: a view first used at position 0 may
		// later show position 3, where the divider must come back.
		if (position==0)
		{
			SDViewUtil.hide(view_div);
		} else
		{
			SDViewUtil.show(view_div);
		}
		
		final StoreModel model = getItem(position);
		if (model != null) {

			SDViewBinder.setImageView(mActivity, iv_image, model.getPreview());
			SDViewBinder.setTextView(tv_name, model.getName());

			// Each bind replaces the listener so the captured model matches the row; the store id
			// goes under extra_id and the literal store under extra_type.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent it = new Intent(ViperApplication.getApplication(),
							NewStoreMainActivity.class);
					it.putExtra("extra_id", model.getId());
					it.putExtra("extra_type", "store");
					mActivity.startActivity(it);
				}
			});
		}

		return convertView;
	}

}
