package com.taldera.o2o.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.model.LocalImageModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to extra_max_selected_image_count images of the device's picture store. The images of
 * extra_has_selected_images come in selected. "完成" returns result code 10 with the selection in
 * extra_result_selected_images (an ArrayList of LocalImageModel).
 */
public class LocalImageActivity extends BaseActivity {

	private static final int RESULT_CODE_SELECTED = 10;

	private GridView mGvImages;
	private TextView mTvEmpty;
	private int mMaxCount = 9;
	/** Selected images by path, in the order chosen. */
	private final Map<String, LocalImageModel> mSelected = new LinkedHashMap<String, LocalImageModel>();
	private final List<LocalImageModel> mListImages = new ArrayList<LocalImageModel>();
	private LocalImageAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_local_image);
		mGvImages = (GridView) findViewById(R.id.act_local_image_gv);
		mTvEmpty = (TextView) findViewById(R.id.act_local_image_empty);
		mTitle.setMiddleTextTop("相册");

		Intent intent = getIntent();
		mMaxCount = intent.getIntExtra("extra_max_selected_image_count", mMaxCount);
		Serializable has = intent.getSerializableExtra("extra_has_selected_images");
		if (has instanceof List) {
			for (Object o : (List<Object>) has) {
				if (o instanceof LocalImageModel && !((LocalImageModel) o).isAddImage()) {
					LocalImageModel model = (LocalImageModel) o;
					mSelected.put(model.getPath(), model);
				}
			}
		}

		loadImages();
		mAdapter = new LocalImageAdapter(mListImages, this);
		mGvImages.setAdapter(mAdapter);
		mGvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mAdapter.getItem(position));
			}
		});
		updateDoneItem();
	}

	/** Newest first; files that no longer exist are left out. */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					LocalImageModel model = new LocalImageModel();
					model.setPath(path);
					mListImages.add(model);
				}
			}
		} catch (Exception e) {
			// no readable picture store: the grid stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (mListImages.isEmpty()) {
			mTvEmpty.setText("没有找到图片");
			mTvEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void toggle(LocalImageModel model) {
		if (model == null) {
			return;
		}
		if (mSelected.containsKey(model.getPath())) {
			mSelected.remove(model.getPath());
		} else if (mSelected.size() >= mMaxCount) {
			SDToast.showToast("最多只能选择" + mMaxCount + "张图片");
			return;
		} else {
			mSelected.put(model.getPath(), model);
		}
		mAdapter.notifyDataSetChanged();
		updateDoneItem();
	}

	private void updateDoneItem() {
		mTitle.removeAllRightItems();
		mTitle.addItemRight_TEXT("完成(" + mSelected.size() + "/" + mMaxCount + ")");
	}

	@Override
	public void onRightClick_SDTitleListener(com.taldera.library.title.TitleItemConfig config, int index, View v) {
		Intent data = new Intent();
		data.putExtra("extra_result_selected_images", new ArrayList<LocalImageModel>(mSelected.values()));
		setResult(RESULT_CODE_SELECTED, data);
		finish();
	}

	class LocalImageAdapter extends SDBaseAdapter<LocalImageModel> {

		public LocalImageAdapter(List<LocalImageModel> listModel, Activity activity) {
			super(listModel, activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_local_image, parent, false);
			}
			ImageView ivImage = ViewHolder.get(convertView, R.id.item_local_image_iv);
			ImageView ivCheck = ViewHolder.get(convertView, R.id.item_local_image_check);
			LocalImageModel model = getItem(position);
			if (model != null) {
				SDViewBinder.setImageView(mActivity, ivImage, "file://" + model.getPath());
				ivCheck.setImageResource(mSelected.containsKey(model.getPath()) ? R.drawable.local_image_checked
						: R.drawable.local_image_unchecked);
			}
			return convertView;
		}
	}
}
