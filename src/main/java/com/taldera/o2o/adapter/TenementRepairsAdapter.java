/*
 * Renders repair records as list rows and lets the list switch into a multi-select delete mode.
 * getView reuses each row, clears its old thumbnails, then fills in the title, status, time,
 * description, handler reply and a tappable dial link from the model at that position. Each
 * record's selection is kept on the model itself, so the checkboxes, setSelected, isSelectedAll
 * and getSelectedId all read and write the same list the rows are drawn from. In delete mode every
 * checkbox change reports the all-selected state to the hosting activity. showDialogByModel opens
 * a one-entry bottom menu that deletes one record on the server, then drops that row locally and
 * posts an event.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.adapter.SDSimpleTextAdapter;
import com.taldera.library.customview.FlowLayout;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.dialog.SDDialogMenu;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.AlbumActivity;
import com.taldera.o2o.activity.TenementRepairsListActivity;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.TenementRepairsModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.sunday.eventbus.SDEventManager;

import java.util.ArrayList;
import java.util.List;

public class TenementRepairsAdapter extends SDBaseAdapter<TenementRepairsModel> {

	/**
	 * Side length in pixels of each square thumbnail, since ViewGroup.LayoutParams takes raw
	 * pixels: 150 gives 150x150 at any screen density.
	 */
	private int mImageViewWidth = 150;
	/** 是否删除状态 */
	private boolean isDelete = false;

	

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Calls notifyDataSetChanged so every visible row rebinds and shows or hides its checkbox at
	 * once.
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	public TenementRepairsAdapter(List<TenementRepairsModel> listModel,
			Activity activity) {
		super(listModel, activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every view below must be reset for the new record,
		// not only set when a value exists.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.tenement_repairs_list_item, null);
		}
		final LinearLayout ll_cb = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_cb_ll);
		final CheckBox cb = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_cb);

		TextView tv_status = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_status);
		TextView tv_time = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_time);
		TextView tv_title = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_title);
		TextView tv_detail = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_detail);
		TextView tv_reply = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_reply);
		TextView tv_reply_detail = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_reply_content);
		LinearLayout ll_reply = ViewHolder.get(convertView,
				R.id.tenement_repairs_list_item_reply_ll);

		FlowLayout flImages = ViewHolder.get(convertView, R.id.flow_images);
		// A recycled row still holds the previous record's thumbnails, and without clearing them
		// images would pile up while scrolling.
		flImages.removeAllViews();// 清除原有图片

		final TenementRepairsModel model = getItem(position);
		if (model != null) {
			if(isDelete){
				ll_cb.setVisibility(View.VISIBLE);
				// The listener is replaced before setChecked so the check below writes to this
				// position, not to the position a recycled row was last bound to.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mListModel.get(position).setSelected(isChecked);//更新is_selected的状态
						setActivityTitle(false);
					}
				});
				// Restores the stored selection; if the value changes, the listener just installed
				// fires, writes the same value back and refreshes the title.
				cb.setChecked(mListModel.get(position).isSelected());
			}else{
				ll_cb.setVisibility(View.GONE);
				// Outside delete mode each row that gets drawn has its selection cleared, so
				// re-entering delete mode starts with those rows unticked.
				mListModel.get(position).setSelected(isDelete);
				cb.setChecked(isDelete);
			}
			
			// 个人维修公共维修
			if (!TextUtils.isEmpty(model.getRepair_type())
					&& !model.getRepair_type().equals("1")) {
				// A non-empty repair type other than "1" gets the public-repair title; null, empty
				// or "1" gets the personal-repair title below.
				SDViewBinder.setTextView(tv_title, "公共报修");
			} else {
				SDViewBinder.setTextView(tv_title, "个人报修");
			}
			SDViewBinder.setTextView(tv_time, "报修时间:" + model.getRepair_date());
			SDViewBinder.setTextView(tv_detail,
					"报修描述:" + model.getRepair_desc());

			// 图片
			bindCommentImages(model.getImages(), model.getOimages(), flImages);

			// A null, empty or "0" process state counts as declared and hides the reply block; "1"
			// means in progress; any other value, e.g. "2", is treated as finished.
			if (TextUtils.isEmpty(model.getProcess_state())
					|| model.getProcess_state().equals("0")) {
				SDViewBinder.setTextView(tv_status, "申报中");
				ll_reply.setVisibility(View.GONE);

			} else if (model.getProcess_state().equals("1")) {
				ll_reply.setVisibility(View.VISIBLE);
				SDViewBinder.setTextView(tv_status, "处理中");
				// The reply line is hidden when there is no opinion, because a recycled row may
				// still show the previous record's reply.
				if(!TextUtils.isEmpty(model.getProcess_opinion())){
					tv_reply_detail.setVisibility(View.VISIBLE);
					SDViewBinder.setTextView(tv_reply_detail, "物业回复：" + model.getProcess_opinion());
				}else {
					tv_reply_detail.setVisibility(View.GONE);
				}
				// Joined as name(mobile); a null field appears as the text null through string
				// concatenation.
				SDViewBinder.setTextView(tv_reply, "处理人:"
						+ model.getProcess_user() + "("
						+ model.getProcess_user_mobile() + ")");
				// Drops a dial action left over from a recycled row; setClickable(false) must
				// follow because setOnClickListener marks the view clickable even when given null.
				ll_reply.setOnClickListener(null);
				ll_reply.setClickable(false);
				// Only rows whose handler has a mobile number become tappable.
				if(!TextUtils.isEmpty(model.getProcess_user_mobile())){
					ll_reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in; it does not
							// place the call.
							Intent dialIntent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ model.getProcess_user_mobile()));
							dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(dialIntent);
						}
					});
					
				}
			} else {
				// Finished records repeat the in-progress reply binding and differ only in the
				// status label.
				SDViewBinder.setTextView(tv_status, "已完结");
				ll_reply.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(model.getProcess_opinion())){
					tv_reply_detail.setVisibility(View.VISIBLE);
					SDViewBinder.setTextView(tv_reply_detail, "物业回复：" + model.getProcess_opinion());
				}else {
					tv_reply_detail.setVisibility(View.GONE);
				}
				SDViewBinder.setTextView(tv_reply, "处理人:"
						+ model.getProcess_user() + "("
						+ model.getProcess_user_mobile() + ")");
				ll_reply.setOnClickListener(null);
				ll_reply.setClickable(false);
				if(!TextUtils.isEmpty(model.getProcess_user_mobile())){
					ll_reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent dialIntent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ model.getProcess_user_mobile()));
							dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(dialIntent);
						}
					});
					
				}
					
			}
		}

		return convertView;
	}

	/**
	 * Adds one fixed-size ImageView per thumbnail URL, each opening the full-size list at the same
	 * index; a null or empty thumbnail list hides the whole flow layout.
	 */
	private void bindCommentImages(List<String> listThumb,
			List<String> listOimage, FlowLayout flImages) {
		if (listThumb != null && !listThumb.isEmpty()) {
			flImages.setVisibility(View.VISIBLE);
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
		} else {
			flImages.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens AlbumActivity at the tapped index. Index i comes from the thumbnail list but is
	 * applied to the full-size list, so both lists must be in the same order.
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
			// This cast requires the list to be an ArrayList at runtime; any other List
			// implementation throws ClassCastException on tap.
			intent.putStringArrayListExtra("extra_list_images",
					(ArrayList<String>) nListOimage);
			mActivity.startActivity(intent);

		}
	}

	/**
	 * Index 0, the delete entry, sends the server delete for this model and position; any other
	 * index does nothing.
	 */
	private void showDialogByModel(TenementRepairsModel model,
			final int position) {
		List<String> listCommentOptions = getOptionsByModel();
		final TenementRepairsModel modelFinal = model;
		SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<String>(
				listCommentOptions, mActivity);
		SDDialogMenu dialogMenu = new SDDialogMenu();
		dialogMenu.setAdapter(adapter);
		dialogMenu.setmListener(new SDDialogMenu.SDDialogMenuListener() {

			@Override
			public void onItemClick(View v, int index, SDDialogMenu dialog) {
				if (index == 0) {// 删除
					requestCommentsForDelete(modelFinal, position);
				} 
			}

			@Override
			public void onDismiss(SDDialogMenu dialog) {

			}

			@Override
			public void onCancelClick(View v, SDDialogMenu dialog) {

			}
		});
		dialogMenu.showBottom();
	}

	/**
	 * The order of these labels must match the index checks in showDialogByModel's listener.
	 */
	private List<String> getOptionsByModel() {
		List<String> list = new ArrayList<String>();
		list.add("删除");
		return list;
	}

	/** 删除报修记录 */
	protected void requestCommentsForDelete(TenementRepairsModel model,
			final int position) {
		// With no model or id there is nothing to send, so the method returns before any request
		// or progress dialog.
		if (model == null || TextUtils.isEmpty(model.getId())) {
			return;
		}

		RequestModel requestModel = new RequestModel();
		requestModel.setmIsNeedCheckLoginState(false);

		// Calls the del action of the repair controller with the record id, plus whatever putUser
		// adds.
		requestModel.putCtl("repair");
		requestModel.putAct("del");
		requestModel.put("id", model.getId());
		requestModel.putUser();

		RequestCallBack<String> handler = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onFailure(Exception error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				BaseActModel actModel = JsonUtil.json2Object(arg0.result,
						BaseActModel.class);

				// A null or unparsable response stops here and leaves the list untouched.
				if (SDInterfaceUtil.isActModelNull(actModel)) {
					return;
				}

				// Only status 1 removes the row. The position captured when the request started is
				// used, so the list must not have shifted while the request was running.
				if (actModel.getStatus() == 1) { // 删除成功
					mListModel.remove(position);
					notifyDataSetChanged();

					// Posts the ordinal of COMMENT_SUCCESS as the event tag.
					SDEventManager.post(EnumEventTag.COMMENT_SUCCESS.ordinal());
				}
			}
		};

		InterfaceServer.getInstance().requestInterface(requestModel, handler);
	}

	/**
	 * Counts models whose selected flag is set; e.g. 2 of 5 ticked gives 2.
	 */
	private int getSelectedCount() {
		int count = 0;
		for (TenementRepairsModel model : this.mListModel) {
			count = model.isSelected() ? count + 1 : count;
		}

		return count;
	}

	/**
	 * ANDs every selected flag, so one unticked row gives false and an empty list gives true.
	 */
	private boolean isSelectedAll() {
		boolean isSelected = true;
		for (TenementRepairsModel model : this.mListModel) {
			isSelected &= model.isSelected();
		}

		return isSelected;
	}

	/**
	 * Works only in delete mode. It casts the host to TenementRepairsListActivity, so the host
	 * must be one, and passes needChange through unchanged.
	 */
	public void setActivityTitle(boolean needChange) {
		if (isDelete) {
			((TenementRepairsListActivity) mActivity).setTitleStatus(
					this.isSelectedAll(), needChange);
		}
	}

	/**
	 * Sets the flag on every model, including rows never drawn, then redraws so the checkboxes
	 * follow.
	 */
	public void setSelected(boolean selected) {
		for (TenementRepairsModel model : mListModel) {
			model.setSelected(selected);
		}
		notifyDataSetChanged();
	}

	/**
	 * Joins the ids of selected models with commas in list order; e.g. ids 3 and 7 give "3,7". The
	 * trailing comma is trimmed, and no selection returns an empty string.
	 */
	public String getSelectedId() {
		StringBuffer selectedId = new StringBuffer();
		for (TenementRepairsModel model : this.mListModel) {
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
