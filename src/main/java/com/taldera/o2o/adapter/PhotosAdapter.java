package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.ShareItemImageModel;
import com.taldera.o2o.model.SharelistItemModel;

import java.util.List;

/**
 * Cells of the photo wall: the first image of a share, its text and its author.
 */
public class PhotosAdapter extends SDBaseAdapter<SharelistItemModel>
{

	public PhotosAdapter(List<SharelistItemModel> listModel, Activity activity)
	{
		super(listModel, activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, SharelistItemModel model)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_photos, null);
		}
		ImageView ivImage = ViewHolder.get(convertView, R.id.item_photos_iv_image);
		TextView tvContent = ViewHolder.get(convertView, R.id.item_photos_tv_content);
		TextView tvName = ViewHolder.get(convertView, R.id.item_photos_tv_user_name);
		if (model != null)
		{
			List<ShareItemImageModel> imgs = model.getImgs();
			if (imgs != null && imgs.size() > 0 && imgs.get(0) != null)
			{
				SDViewBinder.setImageView(mActivity, ivImage, imgs.get(0).getImg());
			} else
			{
				Glide.clear(ivImage);
				ivImage.setImageDrawable(null);
			}
			SDViewBinder.setTextView(tvContent, model.getContent());
			SDViewBinder.setTextView(tvName, model.getUser_name());
		}
		return convertView;
	}
}
