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
import com.taldera.o2o.model.MessageActMsg_listModel;

import java.util.List;

/**
 * Rows of the letters page: the other user, the letter and its time.
 */
public class PrivateLettersAdapter extends SDBaseAdapter<MessageActMsg_listModel>
{

	public PrivateLettersAdapter(List<MessageActMsg_listModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, MessageActMsg_listModel model)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_private_letters, null);
		}
		ImageView ivAvatar = ViewHolder.get(convertView, R.id.item_private_letters_iv_avatar);
		TextView tvName = ViewHolder.get(convertView, R.id.item_private_letters_tv_user_name);
		TextView tvContent = ViewHolder.get(convertView, R.id.item_private_letters_tv_content);
		TextView tvTime = ViewHolder.get(convertView, R.id.item_private_letters_tv_time);
		if (model != null)
		{
			SDViewBinder.setImageView(mActivity, ivAvatar, model.getUser_avatar());
			SDViewBinder.setTextView(tvName, model.getUser_name());
			SDViewBinder.setTextView(tvContent, model.getContent());
			SDViewBinder.setTextView(tvTime, model.getTime());
		}
		return convertView;
	}
}
