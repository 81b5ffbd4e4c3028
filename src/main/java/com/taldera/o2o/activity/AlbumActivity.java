package com.taldera.o2o.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.AlbumAdapter;

import java.util.ArrayList;

/**
 * Shows the images of extra_list_images (URLs) one per page, zoomable, starting at
 * extra_images_index; a tap on a page closes the album.
 */
public class AlbumActivity extends BaseActivity {

	private ViewPager mVpImages;
	private TextView mTvIndex;
	private ArrayList<String> mListImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A swipe from the left edge would fight with the pager.
		mIsNeedSlideFinishLayout = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_album);
		mVpImages = (ViewPager) findViewById(R.id.act_album_vp);
		mTvIndex = (TextView) findViewById(R.id.act_album_tv_index);

		mListImages = getIntent().getStringArrayListExtra("extra_list_images");
		if (mListImages == null) {
			mListImages = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("extra_images_index", 0);
		if (index < 0 || index >= mListImages.size()) {
			index = 0;
		}

		AlbumAdapter adapter = new AlbumAdapter(mListImages, this);
		adapter.setmListenerOnItemClick(new SDBasePagerAdapter.SDBasePagerAdapterOnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				finish();
			}
		});
		mVpImages.setAdapter(adapter);
		mVpImages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		mVpImages.setCurrentItem(index, false);
		showIndex(index);
	}

	private void showIndex(int position) {
		if (mListImages.isEmpty()) {
			mTvIndex.setText("");
		} else {
			mTvIndex.setText((position + 1) + "/" + mListImages.size());
		}
	}
}
