/*
 * Pager adapter that shows each model as an image stretched to fill its page, loaded from the path
 * given by the model's toString. getView builds a new ImageView on every call. When autoHeight is
 * on, the first page is sized by SDViewBinder to the screen width at the image's scale, using
 * mView when it is set and otherwise the passed view.
 */
package com.taldera.library.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taldera.library.utils.SDViewBinder;

import java.util.List;

public class SDSimpleAdvsAdapter<T> extends SDBasePagerAdapter<T>
{

	private boolean autoHeight = true;

	public SDSimpleAdvsAdapter(List<T> listModel, Activity activity)
	{
		super(listModel, activity);
		this.autoHeight = true;
	}

	public SDSimpleAdvsAdapter(List<T> listModel, Activity activity, boolean autoHeight)
	{
		super(listModel, activity);
		this.autoHeight = autoHeight;
	}

	@Override
	public View getView(View convertView, int position)
	{
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		setImageView(convertView, position, imageView);

		return imageView;
	}

	/**
	 * A null model or empty path leaves the ImageView blank. Only position 0 with autoHeight gets
	 * screen-width scaling; all other pages just load the image.
	 */
	private void setImageView(View convertView, int position, ImageView imageView)
	{
		T item = getItemModel(position);
		if (item != null)
		{
			String strPath = item.toString();
			if (!TextUtils.isEmpty(strPath))
			{
				if (position == 0 && autoHeight)
				{
					if (mView != null)
					{
						SDViewBinder.setImageFillScreenWidthByScale(mActivity, imageView, mView, strPath);
					} else
					{
						SDViewBinder.setImageFillScreenWidthByScale(mActivity, imageView, convertView, strPath);
					}
				} else
				{
					SDViewBinder.setImageView(mActivity, imageView, strPath);
				}
			}
		}
	}
}
