/*
 * Binds each recommended-event row to its EventModel, showing the icon and the formatted
 * sheng_time text, and makes the whole row open EventDetailActivity for that event. Rows are
 * reused from convertView when one is offered.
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
import com.taldera.o2o.activity.EventDetailActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.model.EventModel;

import java.util.List;

/**
 * 首页 活动
 * 
 */
public class HomeRecommendEventAdapter extends SDBaseAdapter<EventModel> {

	public HomeRecommendEventAdapter(List<EventModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_recommend_event,
					null);
		}

		ImageView iv_image = (ImageView) ViewHolder.get(convertView,
				R.id.item_home_recommend_event_iv_image);
		TextView tv_left_time = (TextView) ViewHolder.get(convertView,
				R.id.item_home_recommend_event_tv_left_time);

		// A null item leaves a recycled row's image, text and click listener as they were.
		final EventModel model = getItem(position);
		if (model != null) {

			SDViewBinder.setImageView(mActivity, iv_image, model.getIcon());
			SDViewBinder.setTextView(tv_left_time, model.getSheng_time_format());

			// The listener is replaced on every bind so the captured final model always matches
			// this position; the event id is passed under extra_event_id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent it = new Intent(ViperApplication.getApplication(),
							EventDetailActivity.class);
					it.putExtra("extra_event_id", model.getId());
					mActivity.startActivity(it);
				}
			});
		}

		return convertView;
	}

}
