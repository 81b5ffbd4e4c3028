/*
 * Lists contacts with a name, a phone number, and either an avatar image or a one-letter badge;
 * tapping a row opens the dialer with the contact's number. Before passing the list to the base
 * adapter, updateData gives each incoming model a randomly picked badge background. getView later
 * reads that stored background, so a contact's badge keeps the same background across redraws
 * instead of changing each time the row is bound.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.ContactsItemModel;

import java.util.List;
import java.util.Random;

/**
 * 我的联系人列表Adapter
 */
public class ContactsListAdapter extends SDBaseAdapter<ContactsItemModel>
{
	/**
	 * Created with a fixed seed, so each new adapter draws the same sequence of badge indexes.
	 */
	private Random random;


	public ContactsListAdapter(List<ContactsItemModel> listModel, Activity activity)
	{
		super(listModel, activity);
		random = new Random(7);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_lv_contacts, parent,
					false);
		}

		TextView tv_shotname = ViewHolder.get(convertView,
				R.id.item_lv_contacts_shotname);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.item_lv_contacts_name);
		TextView tv_phone = ViewHolder.get(convertView,
				R.id.item_lv_contacts_phone);
		ImageView iv_icon = ViewHolder.get(convertView,
				R.id.item_lv_contacts_icon);
		ImageView iv_call = ViewHolder.get(convertView,
				R.id.item_lv_contacts_call);

		final ContactsItemModel model = getItem(position);
		if (model != null)
		{
			// The badge letter comes from the name. With an empty name, both the badge and the
			// avatar are hidden and the name text is cleared.
			if (!TextUtils.isEmpty(model.getName()))
			{
				SDViewBinder.setTextView(tv_name, model.getName());
				// Without an icon URL the badge is shown instead of the avatar. It holds the
				// name's first character (a name "Anna" shows "A") on the background that
				// updateData stored on the model.
				if (TextUtils.isEmpty(model.getIcon()))
				{
					tv_shotname.setVisibility(View.VISIBLE);
					iv_icon.setVisibility(View.GONE);
					SDViewBinder.setTextView(tv_shotname, model.getName().substring(0, 1));
					tv_shotname.setBackground(model.getBg());
				} else
				{
					tv_shotname.setVisibility(View.GONE);
					iv_icon.setVisibility(View.VISIBLE);
					// 头像
					SDViewBinder.setImageView(mActivity, iv_icon, model.getIcon());
				}

			} else
			{
				tv_name.setText("");
				tv_shotname.setVisibility(View.GONE);
				iv_icon.setVisibility(View.GONE);
			}
			SDViewBinder.setTextView(tv_phone, model.getMobile());

			// A tap with an empty mobile number does nothing. Otherwise ACTION_DIAL opens the
			// dialer prefilled with "tel:" plus the number, and the user still has to place the
			// call.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (TextUtils.isEmpty(model.getMobile()))
					{
						return;
					}
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getMobile()));
					mActivity.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	private Drawable getShotnameDrawable()
	{
		// nextInt(7) returns a value from 0 to 6, which matches one of the seven numbered cases
		// below.
		int tempIndex = random.nextInt(7);
		switch (tempIndex)
		{
			case 0:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon0);
			case 1:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon1);
			case 2:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon2);
			case 3:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon3);
			case 4:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon4);
			case 5:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon5);
			case 6:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon6);
			default:
				return mActivity.getResources().getDrawable(R.drawable.contacts_icon0);
		}
	}

	@Override
	public void updateData(List<ContactsItemModel> listModel)
	{
		// A null list skips the background assignment but is still passed on to the base adapter.
		if (listModel != null)
		{
			for (ContactsItemModel model : listModel)
			{
				model.setBg(getShotnameDrawable());
			}
		}
		super.updateData(listModel);
	}

}
