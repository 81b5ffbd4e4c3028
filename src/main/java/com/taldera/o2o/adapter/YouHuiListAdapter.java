/*
 * Binds YouhuiModel items into recommendation rows, and opens YouHuiDetailActivity with the item's
 * id on tap. getView reuses convertView, looks up child views through ViewHolder, toggles the top
 * divider by position, and fills text and image from the model.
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
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.YouHuiDetailActivity;
import com.taldera.o2o.model.YouhuiModel;

import java.util.List;

public class YouHuiListAdapter extends SDBaseAdapter<YouhuiModel> {

	public YouHuiListAdapter(List<YouhuiModel> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_home_recommend_youhui, null);
		}

		View viewDiv = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_view_div);
		ImageView ivImage = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_iv_image);
		ImageView ivDoNotNeedOrder = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_iv_do_not_need_order);
		ImageView ivIsNew = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_iv_is_new);
		TextView tvName = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_tv_name);
		TextView tvTip = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_tv_tip);
		TextView tvAddress = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_tv_address);
		TextView tvPublishTime = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_tv_publish_time);
		TextView tvDistance = ViewHolder.get(convertView,
				R.id.item_home_recommend_coupon_tv_distance);

		// Only the first row hides its divider. The else branch is needed because a recycled view
		// keeps its last visibility, e.g. a view first shown at position 0 and later reused at
		// position 3.
		if (position == 0) {
			viewDiv.setVisibility(View.GONE);
		} else {
			viewDiv.setVisibility(View.VISIBLE);
		}

		final YouhuiModel model = getItem(position);
		if (model != null) {
			SDViewBinder.setImageView(mActivity, ivImage, model.getIcon());
			SDViewBinder.setTextView(tvName, model.getName());
			SDViewBinder.setTextView(tvTip, model.getList_brief());
			// The view named tvAddress receives the down count as text; a count of 12 shows "12".
			SDViewBinder.setTextView(tvAddress, String.valueOf(model
					.getDown_count()));
			SDViewBinder.setTextView(tvPublishTime, model.getBegin_time());
			SDViewBinder.setTextView(tvDistance, model.getDistanceFormat());

			// A new listener replaces the old one on each bind, so a recycled row opens the coupon
			// it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The intent is built from the activity itself rather than the application
					// context used by the goods adapters.
					Intent intent = new Intent(mActivity, YouHuiDetailActivity.class);
					intent.putExtra("extra_youhui_id", model.getId());
					mActivity.startActivity(intent);
				}
			});
		}

		return convertView;
	}
}
