/*
 * Guide-page pager that shows each item as a full-page image, using the item's toString value as
 * the image source.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.utils.SDViewBinder;

import java.util.List;

/**
 * 引导页的pager
 * 
 */
public class InitAdvsAdapter<T> extends SDBasePagerAdapter<T> {

	public InitAdvsAdapter(List<T> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(View convertView, int position) {
		// A fresh ImageView is built on every call and convertView is ignored; FIT_XY stretches
		// the image to the page. Null items or empty strings leave it blank.
		ImageView iv = new ImageView(mActivity);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		T t = getItemModel(position);
		if (t != null) {
			String str = t.toString();
			if (!TextUtils.isEmpty(str)) {
				SDViewBinder.setImageView(mActivity, iv, str);
			}
		}
		return iv;
	}

}
