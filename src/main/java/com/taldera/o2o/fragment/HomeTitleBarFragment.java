/*
 * Drives the home title bar, which holds an area/login label, an app title, a search button and a
 * scan button. What the label shows and does depends on login state: logged-out and guest users
 * get a login prompt, and logged-in users get an area switcher whose result returns to the hosting
 * activity. The bar is rebuilt whenever a RETRY_INIT_SUCCESS or AREA_CHANGE event arrives.
 * Scanning first checks camera and storage permissions through PermissionUtils, which reports back
 * through the PermissionCallbacks methods. A static currentAreaId is shared by every instance
 * through its static accessors.
 */
package com.taldera.o2o.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.Fn.Device.FnDevice;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BindAreaListActivity;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.HomeSearchActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.MyCaptureActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.model.BindAreaModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDBaseEvent;

import java.util.List;

/**
 * 首页titleBar
 */
public class HomeTitleBarFragment extends BaseFragment implements PermissionUtils.PermissionCallbacks {

	@ViewInject(id = R.id.frag_home_title_bar_change_area)
	private TextView tvChangeArea;

	@ViewInject(id = R.id.frag_home_title_bar_tv_app_name)
	private TextView mTvAppName;

	@ViewInject(id = R.id.frag_home_title_bar_search)
	private ImageView mLlSearch;

	@ViewInject(id = R.id.frag_home_title_bar_scan)
	private ImageView mScan;

	private MyAdapter adapter = null;
	/**
	 * Static, so every instance and any caller of the static getter and setter see the same value.
	 * Each rebind of the title bar resets it to an empty string.
	 */
	private static String currentAreaId = "";
	
	private Index_indexActModel mIndexModel;

	private FnSet fnset;
	private FnDevice fnDevice;

	public void setmIndexModel(Index_indexActModel mIndexModel) {
		this.mIndexModel = mIndexModel;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_home_title_bar);
	}

	@Override
	protected void init() {
		// These must be fetched before bindTitlebarCityNameData, because its logged-out and guest
		// branches call both objects.
		fnset = ViperApplication.getInstance().getFnSet();
		fnDevice = ViperApplication.getInstance().getDevice();
		bindTitlebarCityNameData();
		registeClick();
	}

	/**
	 * 绑定titlebar地区名称数据
	 */
	private void bindTitlebarCityNameData() {
		// Clearing happens on every rebind, including rebinds triggered by events.
		currentAreaId="";
		
		// A user who is not logged in has the local community id cleared and the device
		// re-initialised, and the label becomes a login prompt under the app name.
		if(!AppHelper.isLogin()){//未登录

			fnset.setLocalCommunityID("");
			fnDevice.init();
			SDViewBinder.setTextView(tvChangeArea, "去登录");
			mTvAppName.setText(getString(me.welvelor.sdk.R.string.app_name));


			tvChangeArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtil.ee("HomeTitleBase");
					LoginActivity.startActivity(getActivity());

				}
			});
		}else if(AppHelper.isGuest()){
			fnset.setLocalCommunityID("");
			fnDevice.init();
			SDViewBinder.setTextView(tvChangeArea, "去登录");
			mTvAppName.setText(getString(me.welvelor.sdk.R.string.app_name));


			tvChangeArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtil.ee("HomeTitleBarFragment");
					LoginActivity.startActivity(getActivity());

				}
			});

		}else{//已登陆
			// The page title replaces the app name only when the model is set and its title is not
			// empty. Otherwise the title text is left as it was, for example the app name from an
			// earlier logged-out bind.
			if (mIndexModel!=null && !TextUtils.isEmpty(mIndexModel.getPage_title())) {

				SDViewBinder.setTextView(tvChangeArea, "切换小区");
				mTvAppName.setText(mIndexModel.getPage_title());


				tvChangeArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {


						Intent intent=new Intent(getActivity(), BindAreaListActivity.class);
						// Started through the activity, so the result for ACTION_CHANGE_AREA goes
						// to the hosting activity, not to this fragment.
						getActivity().startActivityForResult(intent,BlueMainActivity.ACTION_CHANGE_AREA);

					}
				});

			}else{
				SDViewBinder.setTextView(tvChangeArea, "切换小区");


				tvChangeArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(getActivity(), BindAreaListActivity.class);
						getActivity().startActivityForResult(intent, BlueMainActivity.ACTION_CHANGE_AREA);
					}
				});
			}
		}
	}

	private void registeClick() {
		mLlSearch.setOnClickListener(this);
		mScan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.frag_home_title_bar_search:
				clickSearch();
				break;
			case R.id.frag_home_title_bar_scan:
				// There is no break here, so control falls into default, which only breaks.
				requestCamerePermission();
			default:
				break;
		}
	}
	
	/**
	 * 点击搜索
	 */
	private void clickSearch() {
		Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void onEventMainThread(SDBaseEvent event)
	{
		super.onEventMainThread(event);
		// Both tags rebind the title bar, since login state or the chosen area may have changed.
		EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
		switch (tag)
		{
			case RETRY_INIT_SUCCESS:
				bindTitlebarCityNameData();
				break;
			case AREA_CHANGE:
				bindTitlebarCityNameData();
				break;
			default:
				break;
		}
	}

	/**
	 * 重设默认地址
	 * @param list
	 * @param position
	 */
	private void resetList(List<BindAreaModel>list,int position){
		// Every entry is set to "0" and then the chosen one to "1", leaving exactly one default.
		// For position 2 of four entries the flags become 0, 0, 1, 0. Position must be a valid
		// index.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIs_default("0");
		}
		list.get(position).setIs_default("1");
	}

	/**
	 * 获得默认地址
	 *
	 * @param list
	 * @return
	 */
	private BindAreaModel getDefaultArea(List<BindAreaModel> list) {

		// Picks the first entry flagged "1" that also has a non-empty area name. If none
		// qualifies, the first entry is returned.
		if (list != null && list.size() > 0) {
			for (BindAreaModel model : list) {
				if (!TextUtils.isEmpty(model.getIs_default())
						&& model.getIs_default().equals("1")
						&& !TextUtils.isEmpty(model.getXq())) {

					return model;

				}
			}

		}
		// This fallback needs the list to hold at least one entry.
		return list.get(0);
	}

	/**
	 * 除去重复的小区
	 *
	 * @param list
	 * @return
	 */
	private List<BindAreaModel> filterList(List<BindAreaModel> list) {
		// Removes later entries whose area name equals an earlier one, keeping the first
		// occurrence, and edits the given list in place. newsize follows the shrinking size, and
		// j-- re-checks the element that shifted into the removed slot. Example: A, B, A, C, B
		// becomes A, B, C, B when i is 0, then A, B, C when i is 1.
		int oldsize = list.size();
		int newsize = oldsize;
		for (int i = 0; i < newsize - 1; i++) {
			String temp = list.get(i).getXq();
			for (int j = i + 1; j < newsize; j++) {
				if (temp.equals(list.get(j).getXq())) {
					list.remove(j);
					newsize--;
					j--;
				}

			}
		}
		return list;
	}



	public static String getCurrentAreaId() {
		return currentAreaId;
	}

	public static void setCurrentAreaId(String currentAreaId) {
		HomeTitleBarFragment.currentAreaId = currentAreaId;
	}
	/**
	 * This request code links the permission request to cameraPhoto's AfterPermissionGranted
	 * annotation.
	 */
	public static final int CAMERE_CODE = 10;
	public void requestCamerePermission() {
		/*
		 * Google请求权限标准
		 */
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		// If every permission is already held, the scanner opens at once. Otherwise a request goes
		// out with a rationale message under CAMERE_CODE.
		if (PermissionUtils.hasPermissions(getActivity(), permissions)) {
			cameraPhoto();
		} else {
			PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, permissions);
		}
	}

	@AfterPermissionGranted(CAMERE_CODE)
	public void cameraPhoto() {
		MyCaptureActivity.startActivity(getActivity());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing this lets PermissionUtils answer through onPermissionGranted and
		// onPermissionDenied.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionGranted(int requestCode, List<String> perms) {

	}

	/**
	 * 请求权限失败
	 */
	@Override
	public void onPermissionDenied(int requestCode, List<String> perms) {
		// A toast appears only when some permission has been permanently denied. Any other denial
		// passes silently.
		if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
			ToastUtils.show(PermissionUtils.notifyMessage(perms));
		}
	}

	/**
	 * Builds rows of bound areas from the adapter's own list. Each row shows the area name, and
	 * the entry flagged "1" gets the visible marker image and the title colour while the others
	 * get grey text.
	 */
	class MyAdapter extends SDBaseAdapter<BindAreaModel> {

		public MyAdapter(List<BindAreaModel> listModel, Activity activity) {
			super(listModel, activity);
		}
		List<BindAreaModel> bindarea;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when no recycled view is passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.bind_area_popwindow, null);
			}

			ImageView img = ViewHolder.get(convertView,
					R.id.bind_area_popwindow_img);

			TextView tv = ViewHolder.get(convertView,
					R.id.bind_area_popwindow_tv);

			BindAreaModel item = mListModel.get(position);
			SDViewBinder.setTextView(tv, item.getXq());

			if (item.getIs_default().equals("1")) {

				img.setVisibility(View.VISIBLE);

				tv.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));
			} else {

				img.setVisibility(View.GONE);

				tv.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.base_666));
			}

			return convertView;
		}
	}

}
