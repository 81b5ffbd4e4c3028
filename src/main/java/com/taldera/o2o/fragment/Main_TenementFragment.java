/*
 * Builds the property-management home screen: it loads the user's default residential area from
 * the server and shows that area's name, a sliding image banner and reminder badges on four entry
 * tabs. After the view is created, initView looks up the widgets, initSlidingPlayView fills the
 * banner from images stored by TenementImageUtil, and initPullToRefreshScrollView starts a
 * refresh. The refresh calls requestCommentsForArea, whose response sets defaultAreaModel, the
 * title, the banner and the badges. The tab clicks depend on that shared defaultAreaModel, so the
 * tabs only open their screens after one successful load.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.adapter.SDSimpleAdvsAdapter;
import com.taldera.library.common.SDActivityManager;
import com.taldera.library.customview.SDSlidingPlayView;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.ContactsActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.NoticeListTenementActivity;
import com.taldera.o2o.activity.TenementRepairsListActivity;
import com.taldera.o2o.activity.TenementSuggestListActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.DefaultAreaBaseModel;
import com.taldera.o2o.model.DefaultAreaModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.TenementImageUtil;

import java.util.List;

/**
 * 物业首页
 * 
 */
public class Main_TenementFragment extends MCBaseFragment implements View.OnClickListener {
	private final String TAG = "Main_TenementFragment";
	private View rootView;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private TextView title;
	private Activity mActivity;
	private View tenement_tab1;
	private View tenement_tab2;
	private View tenement_tab3;
	private View tenement_tab4;
	private View tenement_tab1_iv;
	private View tenement_tab2_iv;
	private View tenement_tab3_iv;
	private View tenement_tab4_iv;
	private LinearLayout topLine;
	private LinearLayout bottomLine;

	/**
	 * Stays null until a response with status 1 and a non-null item arrives; onClick ignores tab
	 * taps while it is null.
	 */
	private DefaultAreaModel defaultAreaModel = null;
	
	// 滑动广告
	private SDSlidingPlayView mSpvImage = null;
	private SDSimpleAdvsAdapter<String> mAdapter;
	
	/**
	 * Key under which the banner URLs are saved to and read from tenementImageUtil.
	 */
	private final String imageLoad = "image";
	// 图片
	TenementImageUtil tenementImageUtil;
	/**
	 * Banner URLs read from storage when the view was created. bindGoodsImage compares each server
	 * list against this list, and the list is not updated after that.
	 */
	List<String> imageList;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building intents and banner adapters, which need a context.
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SDActivityManager.getInstance().addActivity(getActivity());
		rootView = inflater.inflate(R.layout.tenement_main, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be created before initSlidingPlayView, which reads the stored image list through
		// it. initView must run before both init calls, because they use the views it looks up.
		tenementImageUtil = new TenementImageUtil(getContext(), "imageLoad");
		initView();
		initSlidingPlayView();
		initPullToRefreshScrollView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	// 初始化下拉刷新控件
	private void initPullToRefreshScrollView() {
		// 初始化下拉刷新控件
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只可以下拉刷新
		// Only pulling down does anything, because the mode allows pulls from the start only.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				requestCommentsForArea();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

		});

		// 初始化更新数据
		pullToRefreshScrollView.setRefreshing();
	}

	/**
	 * Works only after onCreateView has set rootView.
	 */
	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	private void initView() {
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.tenement_main_ptrsv);

		title = (TextView) findViewById(R.id.blue_main_title_area);

		topLine = (LinearLayout) findViewById(R.id.tenement_main_top_line);
		bottomLine = (LinearLayout) findViewById(R.id.tenement_main_bottom_line);

		tenement_tab1 = findViewById(R.id.tenement_tab1);
		tenement_tab2 = findViewById(R.id.tenement_tab2);
		tenement_tab3 = findViewById(R.id.tenement_tab3);
		tenement_tab4 = findViewById(R.id.tenement_tab4);
		tenement_tab1_iv = findViewById(R.id.tenement_tab1_iv);
		tenement_tab2_iv = findViewById(R.id.tenement_tab2_iv);
		tenement_tab3_iv = findViewById(R.id.tenement_tab3_iv);
		tenement_tab4_iv = findViewById(R.id.tenement_tab4_iv);
		tenement_tab1.setOnClickListener(this);
		tenement_tab2.setOnClickListener(this);
		tenement_tab3.setOnClickListener(this);
		tenement_tab4.setOnClickListener(this);
		mSpvImage = (SDSlidingPlayView) findViewById(R.id.tenement_main_image);
	}

	@Override
	public void onClick(View v) {
		// 没有登录
		if (!AppHelper.isLogin()) {
			SDToast.showToast("请先登录");
			LoginActivity.startActivity(getActivity());
			return;
		}
		// 没有小区
		if (defaultAreaModel == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tenement_tab1:
			// 报修
			intent.setClass(mActivity, TenementRepairsListActivity.class);
			startActivity(intent);
			break;
		case R.id.tenement_tab2:
			// 投诉建议
			intent.setClass(mActivity, TenementSuggestListActivity.class);
			startActivity(intent);
			break;
		case R.id.tenement_tab3:
			// 通讯录
			intent.setClass(mActivity, ContactsActivity.class);
			startActivity(intent);
			break;
		case R.id.tenement_tab4:
			// 通知
			intent.setClass(mActivity, NoticeListTenementActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void requestCommentsForArea() {
		// The request goes to the user controller's default_area action with the user parameters
		// attached. Because the login-state check is turned off here, a logged-out user still gets
		// a reply and sees status -1.
		RequestModel model = new RequestModel();
		model.setmIsNeedCheckLoginState(false);// 不需要验证用户登录状态
		model.putCtl("user");
		model.putAct("default_area");
		model.putUser();
		RequestCallBack<String> handler = new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				DefaultAreaBaseModel result = JsonUtil.json2Object(resp.result, DefaultAreaBaseModel.class);
				// A status of 1 means success. A status of -1 means not logged in. Any other
				// status, or a null model, shows the retry message and resets the title to the
				// default text.
				if (!SDInterfaceUtil.isActModelNull(result) && result.getStatus() == 1) {
					if (result.getItem() != null) {
						defaultAreaModel = result.getItem();
						// If the item has an empty name, the title keeps its previous text.
						if (!TextUtils.isEmpty(defaultAreaModel.getName())) {
							title.setText(defaultAreaModel.getName());
						}
					}
					// 绑定图片
					bindGoodsImage(result);
					// 消息提示
					showBadge(result);
				} else if (!SDInterfaceUtil.isActModelNull(result) && result.getStatus() == -1) {
					title.setText("小区物业");
					SDToast.showToast("未登录");
				} else {
					title.setText("小区物业");
					SDToast.showToast("暂无数据,请重试");
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// On a network failure the title, banner and badges keep whatever they last
				// showed.
				SDToast.showToast("网络异常");
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the pull-to-refresh header always
				// closes.
				pullToRefreshScrollView.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestPost(model, handler);
	}

	private void showBadge(DefaultAreaBaseModel result) {
		// If the remind block is null, the badges keep their previous visibility. A flag of 1
		// shows a badge and any other value hides it. Tab 3 has no badge.
		if (result.getRemind() != null) {
			// 投诉建议
			if (result.getRemind().getIs_exists_complain() == 1) {
				tenement_tab2_iv.setVisibility(View.VISIBLE);
			} else {
				tenement_tab2_iv.setVisibility(View.GONE);
			}
			// 通知
			if (result.getRemind().getIs_exists_notice() == 1) {
				tenement_tab4_iv.setVisibility(View.VISIBLE);
			} else {
				tenement_tab4_iv.setVisibility(View.GONE);
			}
			// 报修
			if (result.getRemind().getIs_exists_repair() == 1) {
				tenement_tab1_iv.setVisibility(View.VISIBLE);
			} else {
				tenement_tab1_iv.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * 绑定图片
	 */
	private void bindGoodsImage(DefaultAreaBaseModel result) {
		// With no images, the banner is hidden and the stored list is left unchanged.
		if (result == null || result.getImages() == null || result.getImages().size() == 0) {
			mSpvImage.setVisibility(View.GONE);
		}
		else {
			mSpvImage.setVisibility(View.VISIBLE);
			List<String> listUrl = result.getImages();
			// The new URLs are saved before the comparison, so the next view creation starts from
			// this list.
			tenementImageUtil.setDataList(imageLoad, listUrl);
			Log.i(TAG, "TenementImageUtil.compare(listUrl, imageList) :" + TenementImageUtil.compare(listUrl, imageList));
			// If the server list matches the list loaded at view creation (for example, stored [a,
			// b] and received [a, b]), the adapter built in initSlidingPlayView stays in place. If
			// the lists differ (for example, [a, c]) or nothing was stored, a new adapter replaces
			// it.
			if (imageList != null && TenementImageUtil.compare(listUrl, imageList)) {
				Log.i(TAG, "缓存的数据与获取的数据相同");
			} else {
				Log.i(TAG, "mAdapter == null");
				mSpvImage.setVisibility(View.VISIBLE);
				mAdapter = new SDSimpleAdvsAdapter<String>(listUrl, mActivity, false);
				mAdapter.setmView(mSpvImage);
				mSpvImage.setAdapter(mAdapter);
			}
		}
	}

	// 初始化滑动图片
	private void initSlidingPlayView() {
		// The dot indicator icons are set before any adapter is attached.
		mSpvImage.setmImageNormalResId(R.drawable.ic_main_dot2_normal);
		mSpvImage.setmImageSelectedResId(R.drawable.ic_main_dot2_foused);
		imageList = tenementImageUtil.getDataList(imageLoad);
		// Shows any stored images at once, before the network reply arrives. With nothing stored,
		// the banner keeps its layout visibility until bindGoodsImage runs.
		if (imageList != null && imageList.size() > 0) {
			mSpvImage.setVisibility(View.VISIBLE);
			mAdapter = new SDSimpleAdvsAdapter<String>(imageList, mActivity, false);
			mAdapter.setmView(mSpvImage);
			mSpvImage.setAdapter(mAdapter);
		}
		// The page-change listener has only empty methods, so page changes trigger no action.
		mSpvImage.setmListenerOnPageChange(new SDSlidingPlayView.SDSlidingPlayViewOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
}
