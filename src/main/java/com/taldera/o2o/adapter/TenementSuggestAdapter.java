/*
 * Renders suggestion records, either praise or feedback, as list rows with an optional checkbox
 * for multi-select deletion. getView reuses a row, clears its thumbnails, then binds the property
 * reply, a type icon with matching time and content labels, and the images from the model at that
 * position. Selection lives on each model's selected flag, which the checkboxes, setSelected,
 * isSelectedAll and getSelectedId all share. In delete mode each checkbox change reports the
 * all-selected state to the hosting activity.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.FlowLayout;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.AlbumActivity;
import com.taldera.o2o.activity.TenementSuggestListActivity;
import com.taldera.o2o.model.TenementSuggestModel;

import java.util.ArrayList;
import java.util.List;

public class TenementSuggestAdapter extends SDBaseAdapter<TenementSuggestModel> {

	private int mImageViewWidth = 150;
	/** 是否删除状态 */
	private boolean isDelete = false;

	

	public TenementSuggestAdapter(List<TenementSuggestModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Only stores the flag; rows pick it up the next time they are bound, so callers must refresh
	 * the list to show or hide the checkboxes.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Resources.getDrawable(int), used for the type icon, is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tenement_suggest_list_item,
					null);
		}
		// 是否展示复选框
		final LinearLayout ll_cb = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_cb_ll);
		// 复选框
		final CheckBox cb = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_cb);
		// 类型图标
		ImageView imgType = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_type_img);
		// 发布时间
		TextView tvTime = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_time);
		// 发布内容
		TextView tvContent = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_content);
		// 物业回复
		LinearLayout ll_content = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_reply_ll);
		TextView tv_content = ViewHolder.get(convertView,
				R.id.tenement_suggest_list_item_reply_tv);
		// 图片
		FlowLayout flImages = ViewHolder.get(convertView, R.id.flow_images);
		// A recycled row still holds the previous record's thumbnails; without clearing them,
		// images would pile up.
		flImages.removeAllViews();// 清除原有图片

		TenementSuggestModel model = getItem(position);
		if (model != null) {
			if(isDelete){
				ll_cb.setVisibility(View.VISIBLE);
				// Replaced before setChecked so the check below updates this position, not the one
				// a recycled row was bound to before.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mListModel.get(position).setSelected(isChecked);//更新is_selected的状态
						setActivityTitle(false);
					}
				});
				cb.setChecked(mListModel.get(position).isSelected());
			}else{
				ll_cb.setVisibility(View.GONE);
				// Leaving delete mode clears the selection of each row that gets drawn.
				mListModel.get(position).setSelected(isDelete);
				cb.setChecked(isDelete);
			}
			
			// The reply block shows only when is_reply is non-empty and not "0" and the reply text
			// is non-empty; otherwise it is hidden.
			if (!TextUtils.isEmpty(model.getIs_reply())
					&& !model.getIs_reply().equals("0")
					&& !TextUtils.isEmpty(model.getReply_context())) {
				SDViewUtil.show(ll_content);
				SDViewBinder.setTextView(tv_content,
						"物业回复:" + model.getReply_context());
			} else {
				SDViewUtil.hide(ll_content);
			}

			
			// A non-empty type other than "1" uses the praise labels and the like icon; null,
			// empty or "1" uses the feedback labels and the complaint icon.
			if(!TextUtils.isEmpty(model.getType()) && !model.getType().equals("1")){//表扬投诉
				SDViewBinder.setTextView(tvTime, "表扬时间: "
						+ model.getPublish_date());
				SDViewBinder.setTextView(tvContent, "表扬事件: "
						+ model.getPublish_desc());
				SDViewBinder.setBackgroundDrawable(imgType, mActivity
						.getResources().getDrawable(R.drawable.icon_like));				
		    }else{				
				SDViewBinder.setTextView(tvTime, "反馈时间: "+model.getPublish_date());
				SDViewBinder.setTextView(tvContent, "反馈事件: "+model.getPublish_desc());
				SDViewBinder.setBackgroundDrawable(imgType, 
						mActivity.getResources().getDrawable(R.drawable.icon_complaint));
			}
			// 图片
			bindCommentImages(model.getImages(), model.getOimages(), flImages);
		}

		return convertView;
	}

	/**
	 * Adds a 150px square ImageView per thumbnail, each opening the full-size list at its own
	 * index; with no thumbnails nothing is added and the layout's visibility is left unchanged.
	 */
	private void bindCommentImages(List<String> listThumb,
			List<String> listOimage, FlowLayout flImages) {
		if (listThumb != null && !listThumb.isEmpty()) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					mImageViewWidth, mImageViewWidth);
			for (int i = 0; i < listThumb.size(); i++) {
				View view = new ImageView(mActivity);// 动态创建图片
				((ImageView) view)
						.setOnClickListener(new ImageViewClickListener(
								listOimage, i));
				SDViewBinder.setImageView(mActivity, ((ImageView) view),
						listThumb.get(i));
				flImages.addView(view, lp);
			}
		}
	}
	
	/**
	 * The tapped index is applied to the full-size list, so that list must follow the thumbnail
	 * order; the cast below needs an ArrayList at runtime.
	 */
	class ImageViewClickListener implements View.OnClickListener {

		private List<String> nListOimage;
		private int nIndex;

		public ImageViewClickListener(List<String> listOimage, int index) {
			this.nListOimage = listOimage;
			this.nIndex = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, AlbumActivity.class);
			intent.putExtra("extra_images_index", nIndex);
			intent.putStringArrayListExtra("extra_list_images",
					(ArrayList<String>) nListOimage);
			mActivity.startActivity(intent);

		}
	}
	
	private int getSelectedCount() {
		int count = 0;
		for (TenementSuggestModel model : this.mListModel) {
			count = model.isSelected() ? count + 1 : count;
		}

		return count;
	}

	/**
	 * An empty list gives true; any unticked row gives false.
	 */
	private boolean isSelectedAll() {
		boolean isSelected = true;
		for (TenementSuggestModel model : this.mListModel) {
			isSelected &= model.isSelected();
		}

		return isSelected;
	}

	/**
	 * Works only in delete mode; it casts the host to TenementSuggestListActivity, so the host
	 * must be one.
	 */
	public void setActivityTitle(boolean needChange) {
		if (isDelete) {
			((TenementSuggestListActivity) mActivity).setTitleStatus(
					this.isSelectedAll(), needChange);
		}
	}

	/**
	 * Sets every model, drawn or not, then redraws.
	 */
	public void setSelected(boolean selected) {
		for (TenementSuggestModel model : mListModel) {
			model.setSelected(selected);
		}
		notifyDataSetChanged();
	}

	/**
	 * Example: selected ids 4 and 9 give "4,9"; with nothing selected it returns an empty string.
	 */
	public String getSelectedId() {
		StringBuffer selectedId = new StringBuffer();
		for (TenementSuggestModel model : this.mListModel) {
			if (model.isSelected()) {// 项选中状态
				selectedId.append(model.getId());
				selectedId.append(",");
			}
		}

		if (selectedId.length() > 0) {
			selectedId.deleteCharAt(selectedId.length() - 1);
			return selectedId.toString();
		}

		return "";
	}
}
