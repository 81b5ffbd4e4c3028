package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ShareDetailActivity;
import com.taldera.o2o.model.UActItemModel;

import java.util.List;

/**
 * Shares of a user's page, of the friends' feed and of the @me list; a tap opens the share.
 */
public class ShareContentAdapter extends SDBaseAdapter<UActItemModel>
{

	public ShareContentAdapter(List<UActItemModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, final UActItemModel model)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_share_content, null);
		}
		ImageView ivAvatar = ViewHolder.get(convertView, R.id.item_share_content_iv_avatar);
		TextView tvName = ViewHolder.get(convertView, R.id.item_share_content_tv_user_name);
		TextView tvContent = ViewHolder.get(convertView, R.id.item_share_content_tv_content);
		TextView tvTime = ViewHolder.get(convertView, R.id.item_share_content_tv_time);
		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, ivAvatar, model.getUser_avatar());
			SDViewBinder.setTextView(tvName, model.getUser_name());
			SDViewBinder.setTextView(tvContent, model.getContent());
			SDViewBinder.setTextView(tvTime, model.getTime());
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!TextUtils.isEmpty(model.getShare_id()))
					{
						Intent intent = new Intent(mActivity, ShareDetailActivity.class);
						intent.putExtra(ShareDetailActivity.EXTRA_SHARE_ID, model.getShare_id());
						mActivity.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
}
