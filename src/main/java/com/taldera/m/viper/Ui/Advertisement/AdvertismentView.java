/*
 * Builds an ImageView from the container's context and layout parameters; setAdvInfo sets a
 * drawable resource as its background and returns the view for adding.
 */
package com.taldera.m.viper.Ui.Advertisement;

import android.view.View;
import android.widget.ImageView;

public class AdvertismentView {
	private ImageView imageview;

	public AdvertismentView(View rootView){
		imageview = new ImageView(rootView.getContext());
		imageview.setLayoutParams(rootView.getLayoutParams());
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);  //等比缩放并居中
	}

	public View setAdvInfo(int advResID){
		imageview.setBackgroundResource(advResID);
		return imageview;
	}
}
