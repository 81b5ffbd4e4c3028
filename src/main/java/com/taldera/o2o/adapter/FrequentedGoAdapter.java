/*
 * Shows frequented places as rows with a title, an address and a delete control. Deletion is
 * handed back to the owner through a listener given at construction; the adapter itself removes
 * nothing from its list.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.UserfrequentedlistActItemModel;

import java.util.List;

public class FrequentedGoAdapter extends SDBaseAdapter<UserfrequentedlistActItemModel>
{
	/**
	 * May be null, in which case delete taps are ignored.
	 */
	private SubscribeMessageAdapterListener mListener = null;

	public FrequentedGoAdapter(List<UserfrequentedlistActItemModel> listModel, Activity activity, SubscribeMessageAdapterListener adapterListener)
	{
		super(listModel, activity);
		mListener = adapterListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.item_lv_frequented_go, null);
		}

		TextView tv_title = ViewHolder.get(convertView, R.id.item_lv_frequented_go_tv_title);
		TextView tv_address  = ViewHolder.get(convertView, R.id.item_lv_frequented_go_tv_address);
		TextView tv_delete = ViewHolder.get(convertView, R.id.item_lv_frequented_go_tv_delete);

		final UserfrequentedlistActItemModel model = getItem(position);
		if (null != model)
		{
			SDViewBinder.setTextView(tv_title, model.getTitle());
			SDViewBinder.setTextView(tv_address,model.getAddr());
		}

		// The listener is attached outside the null check on the model. So onDeleteClick gets
		// whatever model is bound at this position, which can be null, and implementations must
		// allow for that.
		tv_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mListener)
				{
					mListener.onDeleteClick(model);
				}
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the owner of the list, which decides how to remove the tapped item.
	 */
	public interface SubscribeMessageAdapterListener
	{
		public void onDeleteClick(final UserfrequentedlistActItemModel itemModel);
	}

}
