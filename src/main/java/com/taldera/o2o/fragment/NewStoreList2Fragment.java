/*
 * Shows a paged store list, filtered by category, type, area id, keyword and sort order, with an
 * optional ad banner above it. The filters start from the hosting activity's intent extras and
 * then change through two category views; those views call setRefreshing, which in the
 * pull-to-refresh library runs the pull-down listener, sets page to 1 and calls requestData.
 * requestData sends a "stores" request built from the current filter fields and page. A successful
 * reply updates the title, fills the category views on the first success only, stores the paging
 * counters, rebuilds the banner and merges the items into mListModel. The request callbacks, the
 * refresh listeners and the view listeners all read and write the same page, pageTotal and filter
 * fields.
 */
package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.customview.SD2LvCategoryView;
import com.taldera.library.customview.SDLvCategoryView;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.library.utils.SDResourcesUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.HomeSearchActivity;
import com.taldera.o2o.activity.MapSearchActivity;
import com.taldera.o2o.adapter.CategoryCateLeftAdapter;
import com.taldera.o2o.adapter.CategoryCateRightAdapter;
import com.taldera.o2o.adapter.CategoryOrderAdapter;
import com.taldera.o2o.adapter.MerchantListAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Bcate_listModel;
import com.taldera.o2o.model.CategoryOrderModel;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.StoreModel;
import com.taldera.o2o.model.StoreSortModel;
import com.taldera.o2o.model.act.Stores_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

public class NewStoreList2Fragment extends BaseFragment{

	/**
	 * Intent extra keys read in getIntentData; callers put the ids as int extras and the keyword
	 * as a String extra.
	 */
	public final static String EXTRA_CATE_ID="extra_cate_id";
	public final static String EXTRA_TID="extra_tid";
	public final static String EXTRA_QID="extra_qid";
	public final static String EXTRA_KEY_WORD="extra_key_word";
	private String keyword;
	/**
	 * Stays null until a sort option is picked, and is sent as is in every request.
	 */
	private String order_type;

	/**
	 * Each of these is 0 when its intent extra is missing, because of getIntentData's defaults;
	 * the category listeners overwrite cate_id and tid later.
	 */
	private int cate_id;
	private int tid;
	private int qid;


	@ViewInject(id=R.id.newstorelist_fl_advs)
	private FrameLayout banner=null;

	@ViewInject(id = R.id.ll_empty)
	private LinearLayout mLlEmpty = null;

	@ViewInject(id = R.id.lcv_left)
	private SD2LvCategoryView mCvLeft = null;

	@ViewInject(id = R.id.lcv_right)
	private SDLvCategoryView mCvRight = null;

	@ViewInject(id = R.id.ll_current_search)
	private LinearLayout mLlCurrentSearch = null;
	@ViewInject(id = R.id.tv_current_keyword)
	private TextView mTvCurrentKeyword = null;

	@ViewInject(id = R.id.newstorelist_sort)
	private LinearLayout ll_sort=null;
	@ViewInject(id = R.id.newstorelist_sort_tv)
	private TextView tv_sort=null;

	@ViewInject(id = R.id.ptrlv_content)
	private PullToRefreshListView mPtrlvContent = null;
	private MyAdapter adapter;

	private MerchantListAdapter mAdapter = null;

	private List<StoreModel> mListModel =new ArrayList<StoreModel>();
	private List<CategoryOrderModel> sortData=new ArrayList<CategoryOrderModel>();

	private HomeAdvsFragment mFragAdvs;

	/**
	 * Makes the category views get their data from the first successful response only, so later
	 * reloads keep what the user has selected there.
	 */
	private boolean mIsFirstBindCategoryViewData = true;

	private boolean mIsNeedUpdateBrandList = false;

	private SDViewNavigatorManager mViewManager = new SDViewNavigatorManager();

	/**
	 * pageTotal stays 0 until a response carries paging, and the load-more guards treat 0 as
	 * unknown and let requests through.
	 */
	private int pageTotal;
	private int page;

	private PopupWindow mPopWindow;
	private View mPopView;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setmTitleType(Constant.TitleType.TITLE);

		return setContentView(R.layout.frag_tuan_list2);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// needRefresh becomes false only after a status-1 response, so a fragment whose earlier
		// load failed reloads when it resumes, using the current page value.
		if(needRefresh)
		{
			requestData(false);
		}
	}

	@Override
	protected void init() {
		// initPullRefreshLv must run last: its setRefreshing call starts the first request, which
		// needs the adapter and the category views set up and the intent filters read.
		getIntentData();
		initTitle();
		bindDefaultLvData();
		initCategoryView();
		initCategoryViewNavigatorManager();
		initPullRefreshLv();

	}

	public void scrollToTop()
	{
		// Only jumps when the fragment is resumed and the list has rows; otherwise it does
		// nothing.
		if(isResumed() && mPtrlvContent!=null)
		{
			if(mAdapter!=null && mAdapter.getCount() > 0)
			{
				mPtrlvContent.getRefreshableView().setSelection(0);
			}
		}
	}

	private void initTitle()
	{
		String title = SDResourcesUtil.getString(R.string.supplier);
		mTitle.setMiddleTextTop(title);

		mTitle.setLeftImageLeft(R.drawable.ic_arrow_left_back);
		// Clearing first keeps repeated calls, such as the one after an area change, from adding
		// duplicate right icons.
		mTitle.removeAllRightItems();

		mTitle.addItemRight_ICON(R.drawable.ic_location_home_top);
		mTitle.addItemRight_ICON(R.drawable.ic_search_home_top);
	}

	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig item, int index,
			View v) {
		// Right items are told apart by their icon resource id, so these cases must match the
		// icons added in initTitle.
		int resId = item.getImageLeftResId();
		switch (resId)
		{
			case R.drawable.ic_location_home_top:
				startNearbyMapSearchActivity();
				break;
			case R.drawable.ic_search_home_top:
				startHomeSearchActivity();
				break;

			default:
				break;
		}
	}
	private void startHomeSearchActivity()
	{
		Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("extra_search_type", 3);
		startActivity(intent);
	}
	private void startNearbyMapSearchActivity()
	{
		Intent intent = new Intent(getActivity(), MapSearchActivity.class);
		intent.putExtra("extra_search_type", 3);
		startActivity(intent);
	}
	private void getIntentData()
	{
		// Reads from the hosting activity's intent, so the fragment's filters follow how that
		// activity was started.
		Intent intent=getActivity().getIntent();
		cate_id=intent.getIntExtra(EXTRA_CATE_ID,0);
		tid=intent.getIntExtra(EXTRA_TID,0);
		qid=intent.getIntExtra(EXTRA_QID,0);
		keyword=intent.getStringExtra(EXTRA_KEY_WORD);
		if(TextUtils.isEmpty(keyword))
		{
			mLlCurrentSearch.setVisibility(View.GONE);
		}
		else
		{
			mLlCurrentSearch.setVisibility(View.VISIBLE);
			mTvCurrentKeyword.setText(keyword);
		}
	}

	private void initPullRefreshLv()
	{
		mPtrlvContent.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlvContent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always reloads from the first page and replaces the list.
						page=1;
						requestData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is raised before the check. For example, with pageTotal 3 and page
						// 3 it becomes 4, a toast is shown and nothing is sent; page stays above
						// pageTotal until a pull-down sets it back to 1.
						page++;
						if(page > pageTotal && pageTotal > 0)
						{
							SDToast.showToast("没有更多数据了");
							mPtrlvContent.onRefreshComplete();
						}
						else
						{
							requestData(true);
						}
					}
				});
		mPtrlvContent.setRefreshIndex(5);
		mPtrlvContent.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Same guard as pull-up but with no toast, so reaching the end of the list again
				// does not repeat the message.
				page++;
				if(page > pageTotal && pageTotal > 0)
				{
					mPtrlvContent.onRefreshComplete();
				}
				else
				{
					requestData(true);
				}
			}
		});

		// Starts the first load through the pull-down listener with page 1.
		mPtrlvContent.setRefreshing();

	}

	private void bindDefaultLvData() {
		// The adapter holds mListModel itself, so updateAdapterByList and toggleEmptyMsgByList act
		// on the same list object the rows are drawn from.
		mAdapter = new MerchantListAdapter(mListModel,getActivity());
		mPtrlvContent.setAdapter(mAdapter);
	}


	private void requestData(final boolean isLoadMore)
	{
		RequestModel model = new RequestModel();
		model.putCtl("stores");
		model.put("keyword",keyword);
		model.put("order_type",order_type);
		model.put("tid",tid);
		model.put("cate_id",cate_id);
		model.put("qid",qid);
		// For a load-more this is the page already raised by the caller.
		model.put("page",page);


		RequestCallBack<String> handler = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Load-more requests show no blocking dialog; only full reloads do.
				if(!isLoadMore)
				{
					SDDialogManager.showProgressDialog("请稍候...");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Stores_indexActModel actModel = JsonUtil.json2Object(responseInfo.result, Stores_indexActModel.class);
				if(!SDInterfaceUtil.isActModelNull(actModel))
				{
					// Any status other than 1 leaves the list, title and banner unchanged;
					// onFinish still ends the refresh.
					if (actModel.getStatus() == 1) {
						needRefresh = false;
						if (!TextUtils.isEmpty(actModel.getPage_title())) {
							mTitle.setMiddleTextTop(actModel.getPage_title());
						}
						if (mIsFirstBindCategoryViewData) {
							bindLeftCategoryViewData(actModel.getBcate_list());
							bindRightCategoryViewData(actModel.getNavs());
							mIsFirstBindCategoryViewData = false;
						}
						if (actModel.getPage() != null) {
							// The server's page number replaces the local counter, so local
							// increments are corrected by each successful reply.
							page = actModel.getPage().getPage();
							pageTotal = actModel.getPage().getPage_total();
						}

						List<IndexActAdvsModel> advs = actModel.getAdvs();
						if (advs != null && advs.size() > 0) {
							banner.setVisibility(View.VISIBLE);
							// A new banner fragment is built on every successful response and
							// replaces the old one in the same container.
							mFragAdvs = new HomeAdvsFragment();
							mFragAdvs.setListIndexActAdvsModel(advs);
							getSDFragmentManager().replace(R.id.newstorelist_fl_advs, mFragAdvs);
						} else {
							banner.setVisibility(View.GONE);
						}
						SDViewUtil.updateAdapterByList(mListModel, actModel.getItem(), mAdapter, isLoadMore);
					}
				}

			}

			@Override
			public void onFailure(Exception error, String msg) {
				// Undoes the increment made before a load-more, so the next pull-up asks for the
				// same page again; page never drops below 1 here.
				if(isLoadMore && page > 1)
				{
					page--;
				}
				if(!TextUtils.isEmpty(msg))
				{
					SDToast.showToast(msg);
				}
			}

			@Override
			public void onFinish() {
				if(!isLoadMore)
				{
					SDDialogManager.dismissProgressDialog();
				}
				// Runs after both success and failure, so the refresh indicator always stops and
				// the empty view always matches the list.
				dealFinishRequest();
			}
		};

		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	protected void dealFinishRequest()
	{
		mPtrlvContent.onRefreshComplete();
		// Shows or hides the empty layout based on whether mListModel has items.
		SDViewUtil.toggleEmptyMsgByList(mListModel, mLlEmpty);
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
		super.onEventMainThread(event);
		switch (EnumEventTag.valueOf(event.getTagInt())) {
			case AREA_CHANGE:
				// initTitle resets the title text to the default string, replacing any page title
				// from the server, until the reload sets it again.
				initTitle();
				mPtrlvContent.setRefreshing();
				break;
			default:
				break;
		}
	}
	/**
	 *
	 * Pop排序
	 *
	 */
	private void clickPopupWindow(final List<CategoryOrderModel> list){

		// Pop窗口
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.newstorelist_popview_layout, null);
		// The popup fills the screen below ll_sort. Because mPopView covers it, a tap anywhere
		// outside the list hits the click listener on mPopView and closes it.
		mPopWindow = new PopupWindow(mPopView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mPopWindow.setFocusable(true);
		// A background drawable is set along with outside-touchable, which is the usual
		// PopupWindow setup for closing on outside touches and the back key.
		ColorDrawable dw = new ColorDrawable(0);
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.showAsDropDown(ll_sort);
		mPopWindow.setOutsideTouchable(true);
		// click to dismiss the pop
		mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});

		ListView listView = (ListView) mPopView.findViewById(R.id.pop_category_single_lv_lv);
		adapter = new MyAdapter(list,getActivity());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// The choice is read from the adapter before resetSortData changes the selection
				// flags, and the adapter shows the same list object.
				CategoryOrderModel catORDER=adapter.getItem(position);
				resetSortData(list, position);

				SDViewBinder.setTextView(tv_sort, catORDER.getName());
				order_type=catORDER.getCode();
				// Reloads without resetting page, using whatever page value is current.
				requestData(false);

				mPopWindow.dismiss();

			}
		});
	}

	class MyAdapter extends SDBaseAdapter<CategoryOrderModel> {
		List<StoreSortModel> bindarea;
		public MyAdapter(List<CategoryOrderModel> binarea,Activity activity) {
			super(binarea, activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.newstore_popview_item,null);
			}
			ImageView img=ViewHolder.get(convertView, R.id.bind_area_popwindow_img);
			TextView name=ViewHolder.get(convertView, R.id.bind_area_popwindow_tv);
			// mListModel here is the field inherited from SDBaseAdapter, which shadows the
			// fragment's store list; it holds the sort options given to the constructor.
			CategoryOrderModel model=mListModel.get(position);
			SDViewBinder.setTextView(name,model.getName());

			if(model.isSelect()){
				img.setVisibility(View.VISIBLE);
				name.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned
				// whether or not a row is selected.
				img.setVisibility(View.INVISIBLE);
				name.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.base_666));
			}

			return convertView;
		}

	}

	/**
	 *
	 * 重置排序选中状态
	 *
	 */
	private void resetSortData(List<CategoryOrderModel> list,int position){
		// Leaves only the row at position selected; a position outside the list clears every flag.
		for(int i=0;i<list.size();i++){
			if(i==position){
				list.get(i).setSelect(true);
			}else{
				list.get(i).setSelect(false);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// 左右列表
	///////////////////////////////////////////////////////////////////////////////////////
	private void bindLeftCategoryViewData(List<Bcate_listModel> listCate)
	{
		// An empty or null list leaves the left view unbound.
		if(!SDCollectionUtil.isEmpty(listCate))
		{
			// findIndex gives the group and child positions for the current cate_id, which become
			// the default selections of the two columns.
			int[] arrIndexs = Bcate_listModel.findIndex(cate_id,listCate);

			int groupIndex =arrIndexs[0];
			int childIndex = arrIndexs[1];

			// The second column lists the sub-types of the group that holds cate_id.
			List<Bcate_listModel> listRight = listCate.get(groupIndex).getBcate_type();

			CategoryCateLeftAdapter adapterLeft = new CategoryCateLeftAdapter(listCate,getActivity());
			adapterLeft.setmDefaultIndex(groupIndex);
			CategoryCateRightAdapter adapterRight = new CategoryCateRightAdapter(listRight,getActivity());
			adapterRight.setmDefaultIndex(childIndex);

			mCvLeft.setLeftAdapter(adapterLeft);
			mCvLeft.setRightAdapter(adapterRight);
			// Called after both adapters are set, so the view sees both of them when it finishes
			// binding.
			mCvLeft.setAdapterFinish();
		}
	}


	private void bindRightCategoryViewData(List<CategoryOrderModel> listSortModel)
	{
		if(!SDCollectionUtil.isEmpty(listSortModel)) {

			CategoryOrderAdapter adapterSort = new CategoryOrderAdapter(listSortModel,getActivity());
			mCvRight.setAdapter(adapterSort);
		}
	}


	private void initCategoryViewNavigatorManager()
	{
		// Both category views are registered together so the manager can control which of them is
		// selected; the mode allows none of them to be selected.
		SDViewBase[] items = new SDViewBase[]{mCvLeft,mCvRight};
		mViewManager.setItems(items);
		mViewManager.setmMode(SDViewNavigatorManager.Mode.CAN_NONE_SELECT);
	}

	private void initCategoryView()
	{
		mCvLeft.getmAttr().setmBackgroundDrawableNormalResId(R.drawable.bg_choosebar_press_down);
		mCvLeft.getmAttr().setmBackgroundDrawableSelectedResId(R.drawable.bg_choosebar_press_up);
		mCvLeft.getmAttr().setmTextColorNormalResId(R.color.text_home_item_content);
		mCvLeft.getmAttr().setmTextColorSelectedResId(com.taldera.calling.R.color.main_color);
		mCvLeft.setmListener(new SD2LvCategoryView.SD2LvCategoryViewListener() {

			@Override
			public void onRightItemSelect(int parentPosition, int childPosition,
										  Object itemLeft, Object itemRight) {
				Bcate_listModel model = (Bcate_listModel) itemLeft;
				Bcate_listModel model2 = (Bcate_listModel) itemRight;

				// The group item gives cate_id and the child item gives tid, so both filters
				// change together before the reload.
				cate_id = model.getId();
				tid = model2.getId();

				mPtrlvContent.setRefreshing();
			}

			@Override
			public void onLeftItemSelect(int groupPosition, Object object,
										 boolean isInitiative) {
				// Only user-made selections reload; others are ignored.
				if(isInitiative)
				{
					Bcate_listModel model = (Bcate_listModel) object;
					// The first sub-type is taken as the type filter; if the group has none, tid
					// goes back to 0.
					Bcate_listModel model2 = SDCollectionUtil.get(model.getBcate_type(), 0);
					cate_id =  model.getId();
					if(model2!=null)
					{
						tid =  model2.getId();
					}
					else
					{
						tid=0;
					}

					mPtrlvContent.setRefreshing();
				}
			}
		});

		mCvRight.getmAttr().setmBackgroundDrawableNormalResId(R.drawable.bg_choosebar_press_down_3);
		mCvRight.getmAttr().setmBackgroundDrawableSelectedResId(R.drawable.bg_choosebar_press_up_3);
		mCvRight.getmAttr().setmTextColorNormalResId(R.color.text_home_item_content);
		mCvRight.getmAttr().setmTextColorSelectedResId(com.taldera.calling.R.color.main_color);
		mCvRight.setmListener(new SDLvCategoryView.SDLvCategoryViewListener() {

			@Override
			public void onItemSelect(int position, Object item) {
				// Items that are not CategoryOrderModel are ignored and do not trigger a reload.
				if (item instanceof CategoryOrderModel) {
					CategoryOrderModel tag = (CategoryOrderModel) item;

					order_type = tag.getCode();

					mPtrlvContent.setRefreshing();
				}
			}
		});
	}
}
