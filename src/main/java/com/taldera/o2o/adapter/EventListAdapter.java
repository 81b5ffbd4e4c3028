/*
 * Renders events as rows with an image, name, sign-up count, remaining time and distance. Tapping
 * a row opens the event detail screen for that event's id.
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
import com.taldera.o2o.model.EventModel;

import java.util.List;

public class EventListAdapter extends SDBaseAdapter<EventModel>
{
	/**
	 * The same activity handed to the base class, kept here to build and start the detail intent.
	 */
	private Activity activity;

	public EventListAdapter(List<EventModel> listModel, Activity activity)
	{
		super(listModel, activity);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_event_list, null);
		}

		ImageView iv_do_not_need_order = ViewHolder.get(convertView,
				R.id.item_event_list_iv_do_not_need_order);

		ImageView iv_image = ViewHolder.get(convertView,
				R.id.item_event_list_iv_image);
		ImageView iv_is_new = ViewHolder.get(convertView,
				R.id.item_event_list_iv_is_new);
		TextView tv_left_time = ViewHolder.get(convertView,
				R.id.tv_left_time);
		TextView tv_distance = ViewHolder.get(convertView,
				R.id.item_event_list_tv_distance);
		TextView tv_apply_count = ViewHolder.get(convertView, R.id.tv_apply_count);

		TextView tv_name = ViewHolder.get(convertView,
				R.id.item_event_list_tv_name);

		final EventModel model = getItem(position);
		if (model != null)
		{
			// All displayed text comes ready-formatted from the model's getters, so changing how
			// counts, times or distances look means changing EventModel, not this adapter.
			SDViewBinder.setImageView(mActivity,iv_image, model.getIcon());
			SDViewBinder.setTextView(tv_name, model.getName());
			SDViewBinder.setTextView(tv_apply_count, model.getSubmit_countFormat());
			SDViewBinder.setTextView(tv_left_time, model.getSheng_time_format());
			SDViewBinder.setTextView(tv_distance, model.getDistanceFormat());

			// The listener is replaced on every bind so a recycled row opens the event it now
			// shows. The event id is passed as the "extra_event_id" extra.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("extra_event_id", model.getId());
					intent.setClass(activity, EventDetailActivity.class);
					activity.startActivity(intent);
				}
			});

		}

		return convertView;
	}

}
