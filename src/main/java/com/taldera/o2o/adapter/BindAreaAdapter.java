/*
 * Shows the user's bound residences, one row each, with community, a dwelling line and the
 * business area, and highlights the default binding. Tapping the label opens BindAreaActivity in
 * edit mode with the row's model. Tapping the row asks the server to make that binding the
 * default; when the server answers with status 1, door-unlock rights for it are refreshed on a
 * background thread and the activity finishes without waiting.
 */
package com.taldera.o2o.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BindAreaActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.unlock.UnlockManager;
import com.taldera.unlock.mode.RightsRecord;
import com.taldera.unlock.mode.RightsResponseMode;

import java.util.ArrayList;
import java.util.List;

public class BindAreaAdapter extends SDBaseAdapter<BindAreaModel> {

	public BindAreaAdapter(List<BindAreaModel> listModel, Activity activity) {
		super(listModel, activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bind_area_list_item, parent , false) ;
		}
		TextView area = ViewHolder.get(convertView, R.id.bind_area_list_item_area) ;
		TextView room = ViewHolder.get(convertView, R.id.bind_area_list_item_room) ;
		TextView shop = ViewHolder.get(convertView, R.id.bind_area_list_item_shop) ;
		TextView mDefault = ViewHolder.get(convertView, R.id.bind_area_list_item_default) ;
		final BindAreaModel bind_area_item = getItem(position) ;
		// Only non-empty parts are appended, each followed by its unit word, e.g. building 3, unit
		// 2, no floor, room 501 gives "住户:3栋2单元501室".
		StringBuffer stringBuffer = new StringBuffer() ;
		stringBuffer.append("住户:") ;
		
		if (!TextUtils.isEmpty(bind_area_item.getBuilding())) {
			stringBuffer.append(bind_area_item.getBuilding()) ;
			stringBuffer.append("栋") ;
		}
		if (!TextUtils.isEmpty(bind_area_item.getUnit())) {
			stringBuffer.append(bind_area_item.getUnit()) ;
			stringBuffer.append("单元") ;
		}
		if (!TextUtils.isEmpty(bind_area_item.getFloor())) {
			stringBuffer.append(bind_area_item.getFloor()) ;
			stringBuffer.append("层") ;
		}
		if (!TextUtils.isEmpty(bind_area_item.getRoom())) {
			stringBuffer.append(bind_area_item.getRoom()) ;
			stringBuffer.append("室") ;
		}
		SDViewBinder.setTextView(area, "小区:"+bind_area_item.getXq());
		SDViewBinder.setTextView(room, stringBuffer.toString());
		SDViewBinder.setTextView(shop, "商圈:"+bind_area_item.getSq());
		// "1" marks the default binding, which gets the selected background and a grey label;
		// every other row gets the blue label and the normal background.
		if (bind_area_item.getIs_default().equals("1")) {
			mDefault.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.base_666)) ;
			convertView.setBackgroundResource(R.drawable.blue_rect_select);
		}else {
			mDefault.setTextColor(mActivity.getResources().getColor(R.color.blue_main)) ;
			convertView.setBackgroundResource(R.drawable.bind_area_list_item_bg_normal);
		}
		// The whole model travels as a Serializable under "MODEL", with IS_EDIT set to true.
		mDefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, BindAreaActivity.class) ;
				Bundle bundle = new Bundle() ;
				bundle.putBoolean("IS_EDIT", true) ;
				bundle.putSerializable("MODEL", bind_area_item);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestCommentsForDefault(bind_area_item);
			}
		});
		return convertView;
	}

	/**
	 * Does nothing for a null model or one without an id; otherwise saves the default through
	 * CommonHttpUtil and acts only on a non-null response with status 1.
	 */
	private void requestCommentsForDefault(final BindAreaModel bam) {
		if (bam != null) {
			if(TextUtils.isEmpty(bam.getId()))
				return;
			CommonHttpUtil.getInstance().saveDefaultArea(bam.getId(), new CommonHttpUtil.OnCommonHttpDataListener<BaseActModel>() {

				@Override
				public void onSuccess(BaseActModel data) {
					if (data != null) {
						if(data.getStatus() ==1){
							// getLockRights returns its result directly and the rights are written
							// to the device, so all of this runs off the calling thread.
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {
									
									LocalUserModel localUserModel = ViperApplication.getApplication().getmLocalUser() ;
									if (localUserModel != null ) {
										RightsResponseMode contentObject =UnlockManager.getInstance().getLockRights(localUserModel.getUser_mobile(),bam.getId(), 0);
										ArrayList<RightsRecord> rights = contentObject.getRights();
										// Stored rights are replaced only when the error code is
										// 2, the unlock type is 15 and the list is not empty; in
										// every other case the existing rights stay as they are.
										if(contentObject.getErrorCode() == 2 && contentObject.getUnlockType() == 15)
										{	
											if (rights != null && rights.size()>0) {
												//删除旧的权限
												FnDevice device = ViperApplication.getInstance().getDevice();
												// Old rights for this binding are deleted before the
												// inserts, so earlier records do not remain beside
												// the new ones.
												device.delCommunityRights(bam.getId());
												//插入新的
												for(RightsRecord right:rights)
												{
													// One record per returned right, with its community,
													// door, expiry, state, version and unlock fields
													// copied from the server record.
													device.InsertCommunityRights(localUserModel.getUser_mobile(), "", right.communityId, 
															right.DoorID, right.DoorName, right.ExpDate, "0", right.State, 11, 
															right.version, 0, right.unlockModel, right.unlockId);
												}
												// Called once, after every insert is done.
												device.init();
											}
										}
									}
								}
							});
							thread.start();
							
							// Runs right after the thread starts, so the activity may close before
							// the rights refresh finishes.
							mActivity.finish();
						}
					}
				}

				// A failed request is ignored; the activity stays open and the default is
				// unchanged.
				@Override
				public void onFailure() {
				}
			});

		}
	}

}
