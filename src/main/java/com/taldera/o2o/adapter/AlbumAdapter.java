/*
 * Supplies one pager page per image path or URL in the list, each a new zoomable PhotoView into
 * which Glide loads that image asynchronously.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.taldera.library.adapter.SDBasePagerAdapter;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumAdapter extends SDBasePagerAdapter<String>{

	public AlbumAdapter(List<String> listModel, Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(View view, int position) {
		
		// The passed-in view is not reused; every call builds a fresh PhotoView.
		PhotoView photoView = new PhotoView(mActivity);
		
		String model = getItemModel(position);
		
		Glide.with(mActivity).load(model).into(photoView);
		
		return photoView;
	}

}
