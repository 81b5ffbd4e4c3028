/*
 * Shows one store's goods by category: a two-level category list on one side and a paged,
 * pull-to-refresh goods list beside it, plus a scrolling notice, a sort popup and a cart summary
 * bar. init reads the store id from the host activity's intent, then requestBaseData loads the
 * category tree, notices and sort options in one response, and each category carries its own first
 * page of goods. Selecting a category or sort resets page to 1, and later pages come from
 * requestMoreData using the shared page, pageTotal, classType and sortType fields. The cart bar is
 * reloaded on resume and whenever the goods adapter asks for the cart icon position.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.activity.ShopCartActivity;
import com.taldera.o2o.adapter.NewStoreGoodsAdapter;
import com.taldera.o2o.adapter.SupermarketExpandableAdapter;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.common.Utils;
import com.taldera.o2o.customview.VerticalScrollTextView;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Location_indexActDataModel;
import com.taldera.o2o.model.Location_indexActListModel;
import com.taldera.o2o.model.Location_indexActListModel2;
import com.taldera.o2o.model.MyCartTotalModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.StoreSortModel;
import com.taldera.o2o.model.VericalScollTextViewModel;
import com.taldera.o2o.model.act.Location_indexActModel;
import com.taldera.o2o.model.act.MyCartData;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;
import com.sunday.eventbus.SDEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChildItemClick through onItemClick (a subcategory tap) and CartLocation through
 * getLocation (the goods adapter asks for the cart icon position).
 */
public class NewStoreClassifyFragment extends BaseFragment implements
		SupermarketExpandableAdapter.ChildItemClick, NewStoreGoodsAdapter.CartLocation {
	/**
	 * Intent extra key read from the host activity's intent for the store id; a missing or 0 value
	 * closes the screen.
	 */
	public static String EXTRA_ID = "extra_id";
	public static int GOODS_TYPE_SNACK = 1;
	public static int GOODS_TYPE_SUPERMARKET = 2;// 超市商品
//购物车相关
	@ViewInject(id = R.id.goods_detail_badge)
	private TextView number;
	@ViewInject(id = R.id.goods_detail_total_price)
	private TextView money;
	@ViewInject(id = R.id.goods_detail_cart)
	private Button cart;
	@ViewInject(id = R.id.goods_detail_car)
	private ImageView car;
	@ViewInject(id = R.id.goods_detail_bottom_ll)
	private LinearLayout bottom_ll;
	@ViewInject(id = R.id.goods_detail_txt_layout)
	private LinearLayout cart_ll;
	
	@ViewInject(id = R.id.goods_detail_total_sign)
	private TextView sign;
	@ViewInject(id = R.id.goods_detail_total_currency)
	private TextView currency;

	@ViewInject(id = R.id.supermarket_goods_list_lv)
	private PullToRefreshListView ptrlv = null;
	@ViewInject(id = R.id.supermarket_goods_list_elv)
	private ExpandableListView elv = null;
	
	@ViewInject(id = R.id.supermarket_goods_list_top_notice) private VerticalScrollTextView tv_notice=null;
	@ViewInject(id = R.id.supermarket_goods_list_notice) private LinearLayout ll_notice=null;
	@ViewInject(id = R.id.supermarket_goods_list_sort_tv) private TextView tv_sort = null;
	@ViewInject(id = R.id.supermarket_goods_list_sort) private LinearLayout sort = null;

	private List<Location_indexActListModel> expandData;
	private SupermarketExpandableAdapter expandableAdapter;
	private NewStoreGoodsAdapter ptrlvAdapter;
	/**
	 * Holds the embedded first-page goods of the selected category; reassigned by getPtrlvData
	 * rather than filled in place.
	 */
	private List<Location_indexActDataModel> ptrlvData = new ArrayList<Location_indexActDataModel>();
	private List<StoreSortModel> sortData = new ArrayList<StoreSortModel>();
	private PopupWindow mPopWindow;
	/**
	 * page and pageTotal are shared by pull-down, pull-up, scroll-to-end and category or sort
	 * changes; pageTotal 0 means the page count is not known yet.
	 */
	private int page, pageTotal, locationId = 0;
	private MyAdapter adapter;
	private View mPopView;
	/**
	 * Sent as order_type; it stays empty until the base data supplies sort options.
	 */
	private String sortType = "";
	/**
	 * Sent as shop_cate_id; the base data replaces it with the default category id.
	 */
	private String classType = "-2";

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// The group id is used directly as the group index for the adapter and the list.
			int group = (int) id;
			boolean hasChildren = expandableAdapter.getChildrenCount(group) > 0;
			// Read before the collapse loop below, which would otherwise make every group look
			// collapsed.
			boolean expanded = hasChildren && elv.isGroupExpanded(group);
			// 只保留一个分组展开
			for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
				elv.collapseGroup(i);
			}
			// A collapsed group with children ends up the only open one; tapping an open group
			// leaves all groups closed; a group without children is only selected.
			if (hasChildren && !expanded) {
				elv.expandGroup(group);
			} else if (hasChildren && expanded) {
				elv.collapseGroup(group);
			}
			expandableAdapter.setGroupSelector(group);
			expandableAdapter.setChildSelector(-1);
			expandableAdapter.notifyDataSetChanged();
			// Switches the goods list to the group's embedded first page, with page back to 1, and
			// sends no request.
			getPtrlvData(group, 0, false);
			ptrlvAdapter.resetAdapter(ptrlvData);
			// Returning true consumes the click, so the list's own expand/collapse toggle does not
			// run a second time.
			return true;
		}
	};

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.newstore_goods_list);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void init() {
		initBottom();
		// The store id comes from the host activity's intent, so every instance in that activity
		// shows the same store.
		locationId = getActivity().getIntent().getIntExtra(EXTRA_ID, 0);
		if (locationId == 0) {
			SDToast.showToast("没有指定门店");
			// finish() only schedules the close, so return here to skip the steps below.
			getActivity().finish();
			return;
		}
		// The goods adapter must exist before requestBaseData, because its success callback calls
		// resetAdapter on it.
		ptrlvAdapter = new NewStoreGoodsAdapter(ptrlvData, getActivity(), this,true);
		ptrlv.setAdapter(ptrlvAdapter);
		elv.setGroupIndicator(null);
		requestBaseData();
		initPullToRefreshListView();
	}
	
	private void initBottom(){
		cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToShopCart();
			}
		});
		car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToShopCart();
			}
		});
	}
	
	private void jumpToShopCart(){
		// Only a logged-in, non-guest user reaches the cart; everyone else is sent to login.
		if(AppHelper.isLogin()&&!AppHelper.isGuest()){
			CommonInterface.updateCartNumber();
			SDEventManager.post(EnumEventTag.ADD_CART_SUCCESS.ordinal());
			startActivity(new Intent(getActivity(), ShopCartActivity.class));
		}else{
			LoginActivity.startActivity(getActivity());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The button label follows the same login rule that jumpToShopCart uses.
		cart.setText(AppHelper.isLogin()&&!AppHelper.isGuest() ? getResources().getString(R.string.goto_shopcart) : "去登录");
		refreshCart();
	}

	private void initPullToRefreshListView() {
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the current category and sort from page 1 and replaces the
				// list.
				page = 1;
				requestMoreData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is raised before the check; a failed request rolls it back. With pageTotal 3
				// and page 3, page becomes 4 and the toast shows. A pageTotal of 0 means it is not
				// yet known, so the request is still sent.
				page += 1;
				if (page > pageTotal && pageTotal > 0) {
					SDToast.showToast("没有更多数据了");
					ptrlv.onRefreshComplete();
				} else {
					requestMoreData(true);
				}
			}
		});
		ptrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped goods, passing its id as extra_goods_id;
				// a null item opens nothing.
				Location_indexActDataModel model = ptrlvAdapter.getItem((int) id);
				if (model != null) {
					Intent intent = new Intent(
							getActivity().getApplicationContext(),
							NewGoodsDetailActivity.class);
					// 保存ID
					intent.putExtra("extra_goods_id",
							model.getId());
					startActivity(intent);
				}
			}
		});
		ptrlv.setRefreshIndex(5);
		// Reaching the last row loads the next page like a pull-up, but silently once page passes
		// pageTotal.
		ptrlv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				page += 1;
				if (page > pageTotal && pageTotal > 0) {
					ptrlv.onRefreshComplete();
				} else {
					requestMoreData(true);
				}
			}
		});
	}

	/**
	 * 请求基础数据
	 */
	private void requestBaseData() {

		// Requests shopcate/exclusive_index for the store; one response carries the title,
		// category tree, default category, notices and sort options.
		RequestModel model = new RequestModel();
		model.putCtl("shopcate");
		model.putAct("exclusive_index");
		model.put("location_id", locationId);
		RequestCallBack<String> handler = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Location_indexActModel actModel = JsonUtil
						.json2Object(responseInfo.result,
								Location_indexActModel.class);
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					// Any status other than 1 stops here, leaving the category and goods lists
					// empty and the sort control without a click listener.
					if (actModel.getStatus() != 1) {
						return;
					}
//设置标题
					String title = actModel.getPage_title();
					if(!TextUtils.isEmpty(title)){
						// The title is passed to the host activity by broadcast.
						Intent titleBroadcast=new Intent(NewStoreMainActivity.TITLE_NAME_ACTION);
						titleBroadcast.putExtra(NewStoreMainActivity.TITLE_NAME,title);
						getActivity().sendBroadcast(titleBroadcast);
					}
					
					// Set to the default category first; getPtrlvData then overwrites it with the
					// chosen group's id.
					classType = actModel.getDefault_cate_id() + "";
					expandData = getExpandableList(actModel);
					expandableAdapter = new SupermarketExpandableAdapter(getActivity(), expandData,NewStoreClassifyFragment.this);
					elv.setAdapter(expandableAdapter);
					elv.setOnGroupClickListener(groupClickListener);
//定位选中分类，显示相关数据
					int index = getDefaultPosition(expandData,actModel.getDefault_cate_id());
					// With no groups, getPtrlvData would index an empty list, so the goods list
					// keeps its empty data.
					if (expandData.size() > 0) {
						getPtrlvData(index, 0, false);
					}
					expandableAdapter.setGroupSelector(index);
					expandableAdapter.setChildSelector(-1);
					ptrlvAdapter.resetAdapter(ptrlvData);
					
					// Each tip string becomes one ticker line, indexed by its position; no tips
					// gives an empty ticker.
					List<VericalScollTextViewModel> list = new ArrayList<VericalScollTextViewModel>();
					if (actModel.getTip()!=null && actModel.getTip().size() > 0) {
						for (int i = 0; i < actModel.getTip().size(); i++) {
							list.add(new VericalScollTextViewModel(i, actModel.getTip().get(i)));
						}
					}
					tv_notice.setList(list);
					tv_notice.updateUI();
//设置排序
					sortData = actModel.getNavs();
					if (sortData!=null && sortData.size() > 0) {
						sortData.get(0).setSelected(true);
						tv_sort.setText(sortData.get(0).getName());
						sortType = sortData.get(0).getCode();
						sort.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clickPopupWindow(sortData);
							}
						});
					}
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}

	/**
	 * Compares ids as strings, e.g. cate_id 12 matches a group whose id is "12"; returns 0 when
	 * none matches.
	 */
	private int getDefaultPosition(List<Location_indexActListModel> list,int cate_id){
		for (int i=0;i<list.size();i++){
			if(list.get(i).getId().equals(cate_id+"")){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * readMore true appends the next page quietly; false replaces the list and shows the progress
	 * dialog.
	 */
	private void requestMoreData(final boolean readMore) {
		RequestModel model = new RequestModel();
		model.putCtl("shopcate");
		model.putAct("more");
		model.put("location_id", locationId);
		model.put("page", page);
		model.put("order_type", sortType);
		model.put("shop_cate_id", classType);
		RequestCallBack<String> handler = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// Only full reloads show the blocking dialog; paging relies on the pull-to-refresh
				// indicator.
				if (!readMore) {
					SDDialogManager.showProgressDialog("请稍候...");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Location_indexActListModel2 actModel = JsonUtil
						.json2Object(responseInfo.result,
								Location_indexActListModel2.class);
				if (!SDInterfaceUtil.isActModelNull(actModel)) {
					// The server's page and page_total replace the local values, so a later
					// pull-up compares against the real total.
					if (actModel.getPage() != null) {
						page = actModel.getPage().getPage();
						pageTotal = actModel.getPage().getPage_total();
					}
					// An empty or missing list leaves the adapter as it was, even on a full
					// reload.
					if (actModel.getList()!=null && actModel.getList().size() > 0) {
						if (readMore) {
                            ptrlvAdapter.expandAdapter(actModel.getList());
						} else {
							ptrlvAdapter.resetAdapter(actModel.getList());
						}
					}
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {
				// Undoes the increment made before a paging request so the same page is requested
				// again next time.
				if (readMore) {
					page -= 1;
				}
			}

			@Override
			public void onFinish() {
				if (!readMore) {
					SDDialogManager.dismissProgressDialog();
				}
				// Always ends the refresh indicator, whether the request succeeded or failed.
				ptrlv.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	//进行大类-子类分组，form和返回创建
	private List<Location_indexActListModel> getExpandableList(Location_indexActModel actModel) {
		// Builds a two-level tree: items with pid "0" become groups and every other item is
		// attached to the group whose id equals its pid.
		List<Location_indexActListModel> data = actModel.getList();
		List<Location_indexActListModel> reData = new ArrayList<Location_indexActListModel>();
		if (data == null || data.size() == 0)
			return reData;
		List<Location_indexActListModel> child = new ArrayList<Location_indexActListModel>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getPid().equals("0")) {
				reData.add(data.get(i));
			} else {
				child.add(data.get(i));
			}
		}
		// Only direct children of a group are attached; e.g. A(id 5, pid 0), B(id 7, pid 5), C(id
		// 9, pid 7) gives A with child B, and C appears nowhere.
		for (int i = 0; i < reData.size(); i++) {
			for (int j = 0; j < child.size(); j++) {
				if (child.get(j).getPid().equals(reData.get(i).getId())) {
					reData.get(i).getChildList().add(child.get(j));
				}
			}
		}
		return reData;
	}

	@Override
	public void onItemClick(int groupPosition, int childPosition) {
		// A subcategory tap shows that child's embedded first page, and its id becomes classType.
		getPtrlvData(groupPosition, childPosition, true);
		ptrlvAdapter.resetAdapter(ptrlvData);
	}

	private void refreshCart(){
		// Requests cart/cart_total with the user's parameters and passes the total to setCartBar.
		RequestModel model = new RequestModel();
		model.putCtl("cart");
        model.putAct("cart_total");
        model.putUser();
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	MyCartData cart = JsonUtil.json2Object(responseInfo.result,MyCartData.class);
            	// A null model means the request failed or the JSON could not be parsed; a
            	// non-empty info message is still shown next to a valid total.
            	if(cart!=null){
            		if(!TextUtils.isEmpty(cart.getInfo())){
            			SDToast.showToast(cart.getInfo());
            		}
            		setCartBar(cart.getTotal());
            	}else {
            		SDToast.showToast("接口访问失败或者json解析出错!");
				}
            }

            @Override
            public void onFailure(Exception error, String msg) {

            }

            @Override
            public void onFinish() {

            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	  /**
	   * Sets the visibility of the bottom bar from the cart total; a null total, a missing count
	   * or money field, or a count of 0 or less hides the bar.
	   */
	  private void setCartBar(MyCartTotalModel cartTotal) {
	        if (cartTotal != null) {
	            if (cartTotal.number == null || cartTotal.return_total_money == null) {
	                bottom_ll.setVisibility(View.GONE);
	                number.setVisibility(View.GONE);
	                cart_ll.setVisibility(View.INVISIBLE);
	                return;
	            }

	            bottom_ll.setVisibility(View.VISIBLE);
	            // number is parsed as an integer; only a positive count shows the badge and the
	            // amount.
	            int goodsNum = Integer.parseInt(cartTotal.number);
	            if (goodsNum > 0) {
	                number.setText(cartTotal.number+"");
	                try {
		                double total=Double.parseDouble(Utils.formatMoney(cartTotal.total_price));
		                double totalScore=Double.parseDouble(Utils.formatMoney(cartTotal.return_total_score));
		                // Shows whichever of price and points is larger, price winning ties; e.g.
		                // price 12.50 and points 300 shows "300" with "积分".
		                if(totalScore<=total){
		                	money.setText(Utils.formatMoney(cartTotal.total_price));
		                	sign.setText("共计: ￥");
		                	currency.setText("元");
		                }else {
		                	money.setText(Utils.formatMoney(cartTotal.return_total_score));
		                	sign.setText("共计: ");
		                	currency.setText("积分");
		                }
	            	} catch (Exception e) {
	            		// If either value cannot be formatted or parsed, falls back to the price
	            		// in yuan.
	            		e.printStackTrace();
	            		money.setText(Utils.formatMoney(cartTotal.total_price));
	                	sign.setText("共计: ￥");
	                	currency.setText("元");
	            	}
	                number.setVisibility(View.VISIBLE);
	                cart_ll.setVisibility(View.VISIBLE);
	            } else {
	                bottom_ll.setVisibility(View.GONE);
	                money.setText("0");
	                number.setVisibility(View.GONE);
	                cart_ll.setVisibility(View.INVISIBLE);
	            }
	        } else {
	            bottom_ll.setVisibility(View.GONE);
	        }
	    }
	
	/**
	 * Points the goods list at a category's embedded first page and its page_total, and resets
	 * page to 1, without a network request; isNav picks the child at childPosition, otherwise the
	 * group itself.
	 */
	private void getPtrlvData(int groupPosition, int childPosition,boolean isNav) {
		page = 1;
		if (isNav) {
			classType = expandData.get(groupPosition).getChildList().get(childPosition).getId();
			ptrlvData =expandData.get(groupPosition).getChildList().get(childPosition).getData();
			pageTotal = expandData.get(groupPosition).getChildList().get(childPosition).getPage().getPage_total();
		} else {
			classType = expandData.get(groupPosition).getId();
			ptrlvData = expandData.get(groupPosition).getData();
			pageTotal = expandData.get(groupPosition).getPage().getPage_total();
		}
	}

//排序弹窗，点击外部布局关闭
	private void clickPopupWindow(final List<StoreSortModel> bindarea) {
		// A new full-screen popup and adapter are built on every open; -1 is MATCH_PARENT for both
		// sides.
		mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.newstore_popview_layout, null);
		mPopWindow = new PopupWindow(mPopView, -1, -1);
		mPopWindow.setFocusable(true);
		// The popup needs a background drawable for outside touches and back to dismiss it; color
		// 0 is fully transparent.
		ColorDrawable cd = new ColorDrawable(00000);
		mPopWindow.setBackgroundDrawable(cd);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.showAsDropDown(sort);
		// Clicks on the root, i.e. outside the option list, close the popup.
		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopWindow.dismiss();
			}
		});
		ListView lv = (ListView) mPopView.findViewById(R.id.pop_category_single_lv_lv);
		adapter = new MyAdapter(bindarea, getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StoreSortModel model = adapter.getItem(position);
				// The option list is the same list object as sortData, so the selection mark
				// survives to the next opening.
				resetSortData(bindarea,position);
				SDViewBinder.setTextView(tv_sort, model.getName());
				sortType = model.getCode();
				// A new sort order reloads the current category from page 1 with the
				// dialog shown.
				page = 1;
				requestMoreData(false);
				mPopWindow.dismiss();
			}
		});
	}

	private void resetSortData(List<StoreSortModel> bindarea,int position){
		// Marks only the item at position as selected and clears all others.
		for (int i=0;i<bindarea.size();i++){
			if(i==position){
				bindarea.get(i).setSelected(true);
			}else {
				bindarea.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * Renders sort options for the popup from the list handed to the base adapter.
	 */
	class MyAdapter extends SDBaseAdapter<StoreSortModel> {
		List<StoreSortModel> bindarea;

		public MyAdapter(List<StoreSortModel> bindarea, Activity activity) {
			super(bindarea, activity);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.newstore_popview_item,null);
			}
		    ImageView img = ViewHolder.get(convertView, R.id.bind_area_popwindow_img);
            TextView tv = ViewHolder.get(convertView, R.id.bind_area_popwindow_tv);
            StoreSortModel model = mListModel.get(position);
            SDViewBinder.setTextView(tv, model.getName());
            // The selected option shows its mark and the title color; INVISIBLE on the others
            // keeps the text aligned.
            if(model.isSelected()){
            	img.setVisibility(View.VISIBLE);
            	tv.setTextColor(mActivity.getResources().getColor(R.color.base_title_color));
            }else {
				img.setVisibility(View.INVISIBLE);
				tv.setTextColor(mActivity.getResources().getColor(com.taldera.calling.R.color.base_666));
			}
			return convertView;
		}
	}

	@Override
	public int[] getLocation() {
		// Called by the goods adapter when goods are added, so the cart bar is reloaded at the
		// same time.
		refreshCart();
		int[] location = new int[2];
		car.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		// Shifts x to the icon's horizontal center, e.g. left 40 and width 60 gives 70; y stays at
		// the top edge.
		location[0] += car.getWidth()/2;
		return location;
	}

}
