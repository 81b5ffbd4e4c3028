/*
 * Guide-page pager that shows each InitActStart_pageModel's img as one page image.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.o2o.model.InitActStart_pageModel;

import java.util.List;

/**
 * 引导页的pager
 * 
 */
public class InitAdvsPagerAdapter extends SDBasePagerAdapter<InitActStart_pageModel> {

	public InitAdvsPagerAdapter(List<InitActStart_pageModel> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(View convertView, int position) {
		// Each page gets a new ImageView with the default scale type, unlike the stretched pages
		// of InitAdvsAdapter; a null model leaves the page blank.
		ImageView iv = new ImageView(mActivity);
		InitActStart_pageModel model = getItemModel(position);
		if(model != null){
			SDViewBinder.setImageView(mActivity, iv, model.getImg());
		}
		return iv;
	}

}
