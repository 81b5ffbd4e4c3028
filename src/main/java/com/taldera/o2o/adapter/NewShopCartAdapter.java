/*
 * Backs a two-level cart list in which each group holds a list of cart goods, with group and child
 * checkboxes kept in step and a running total reported through the ChangeCheckBox callback. A
 * checkbox change writes the selected flag into the models, works out the group and overall
 * status, sends the all-selected flag and the total text to the callback, and then redraws with
 * notifyDataSetChanged. The delete and quantity buttons send cart requests through
 * InterfaceServer, and the local list changes only after a response whose status is 1. Quantity
 * results come back through a Handler owned by each CountListener, which updates the count text,
 * the item number, the row prices and the total.
 */
package com.taldera.o2o.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.LogUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.NewGoodsDetailActivity;
import com.taldera.o2o.activity.NewStoreMainActivity;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.CartGoodsModel;
import com.taldera.o2o.model.MyCartModel;
import com.taldera.o2o.model.NewShopCartModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.sunday.eventbus.SDEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewShopCartAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<NewShopCartModel> list;
	private LayoutInflater li;
	private boolean mIsScore;
	/**
	 * May be null; every call through it is guarded by a null check.
	 */
	private ChangeCheckBox ccb;

	/**
	 * changeCbState gets true only when every child in every group is selected; changePriceText
	 * gets the string built by getTotalPrice.
	 */
	public interface ChangeCheckBox {
		void changeCbState(boolean isCheckAll);
		void changePriceText(String totalPrice);
	}
	
	
	/**
	 * 
	 * @param list
	 * @param context
	 * @param isScore 是否积分
	 * @param ccb 改变状态的回调
	 */
	public NewShopCartAdapter(List<NewShopCartModel> list, Context context, boolean isScore, ChangeCheckBox ccb) {
		this.ccb = ccb;
		this.mIsScore = isScore;
		// A null list becomes an empty one, so getGroupCount and the loops below never meet null;
		// a non-null list is kept by reference and is pruned in place.
		if (list == null) {
			list = new ArrayList<NewShopCartModel>();
		}
		this.list = list;
		this.context = context;
		this.li = LayoutInflater.from(context);
		
		// Pruning here lets getChildrenCount and the loops assume each remaining group has
		// non-null, non-empty deal data.
		removeEmptyItem();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getDeal_data().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getDeal_data().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, so an id shifts once an item is deleted; this is why
		// hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.newshopcart_item_group, null);

		}
		
		View divider = ViewHolder.get(convertView, R.id.newshopcart_item_group_div);
		
		// Both branches are set because a recycled view keeps the visibility it had for its
		// previous group.
		if (groupPosition == 0) {
			divider.setVisibility(View.GONE);
		}else {
			divider.setVisibility(View.VISIBLE);
		}
		
		
		TextView tvName = ViewHolder.get(convertView, R.id.newshopcart_item_group_tv);
		CheckBox cb = ViewHolder.get(convertView, R.id.newshopcart_item_group_cb);
		SDViewBinder.setTextView(tvName, list.get(groupPosition).getName());

		final NewShopCartModel model = (NewShopCartModel) getGroup(groupPosition);
		
		// The listener is attached before setChecked below, so when a recycled checkbox's state
		// differs from the model, setChecked runs this listener with the model's own value.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				list.get(groupPosition).setSelected(isChecked);
				if (isChecked) {
					for (int i = 0; i < model.getDeal_data().size(); i++) {
						list.get(groupPosition).getDeal_data().get(i).setSelected(isChecked);
					}
				} else {
					int selectedStatus = selectedStatusForGroup(groupPosition);
					if (selectedStatus == 1) {
						for (int i = 0; i < model.getDeal_data().size(); i++) {
							list.get(groupPosition).getDeal_data().get(i).setSelected(isChecked);
						}
					}
				}
				
				// 改变外面按钮的状态
				if (ccb != null) {
					ccb.changeCbState(selectedStatusForAll() == 1);
					ccb.changePriceText(getTotalPrice());
				}
				notifyDataSetChanged();
			}
		});
		
		cb.setChecked(model.isSelected());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewStoreMainActivity.class);
				// If location_id does not parse as an int, extra_id is left out but the store
				// screen still opens.
				try {
					intent.putExtra("extra_id", Integer.parseInt(model.getLocation_id()));
				}catch (Exception e) {
					LogUtil.e("id给错了");
					e.printStackTrace();
				}
				intent.putExtra("extra_type", "store");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = li.inflate(R.layout.newshopcart_item_child, null);
		}else {
			view = convertView;
		}

		CheckBox box = ViewHolder.get(view, R.id.newshopcart_child_item_cb);
		
		ImageView ivInvalid = ViewHolder.get(view, R.id.iv_invalid);
		ImageView ivImage = ViewHolder.get(view, R.id.iv_image);
		TextView tvDelete = ViewHolder.get(view, R.id.tv_delete);
		TextView tvName = ViewHolder.get(view, R.id.tv_name);
		TextView tvAddNumber = ViewHolder.get(view, R.id.tv_add_number);
		TextView tvMinusNumber = ViewHolder.get(view, R.id.tv_minus_number);
		TextView etNumber = ViewHolder.get(view, R.id.et_number);
		TextView tvSinglePrice = ViewHolder.get(view, R.id.tv_single_price);
		TextView tvTotalPrice = ViewHolder.get(view, R.id.tv_total_price);
		
		final CartGoodsModel model = (CartGoodsModel) getChild(groupPosition, childPosition);
		if (model != null) {
			SDViewBinder.setImageView(context, ivImage, model.getIcon());
			SDViewBinder.setTextView(tvName, model.getSub_name());
			etNumber.setText(String.valueOf(model.getNumber()));

			setPrice(tvSinglePrice, tvTotalPrice, model);
			
			// New listeners are made on every bind because a recycled row view must act on the
			// positions it shows now.
			tvDelete.setOnClickListener(new DeleteOnClickListener(groupPosition, childPosition));
			
			tvMinusNumber.setOnClickListener(new CountListener(etNumber, model, false, tvSinglePrice, tvTotalPrice, groupPosition, childPosition));
			tvAddNumber.setOnClickListener(new CountListener(etNumber, model, true, tvSinglePrice, tvTotalPrice, groupPosition, childPosition));
			// A child change marks the group selected only when all its children are now selected,
			// then refreshes the outer checkbox and total as the group listener does.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					list.get(groupPosition).getDeal_data().get(childPosition).setSelected(isChecked);
					//孩子处理父
					setSelectedStatusForGroup(groupPosition);
					// 改变外面按钮的状态
					if (ccb != null) {
						int status = selectedStatusForAll();
						if(status == 1){
							ccb.changeCbState(true);
						}else{
							ccb.changeCbState(false);
						}
						ccb.changePriceText(getTotalPrice());
					}
					notifyDataSetChanged();
				}
			});

			box.setChecked(model.isSelected());
			
			ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewGoodsDetailActivity.class);
					intent.putExtra("extra_goods_id", model.getDeal_id());
					context.startActivity(intent);
				}
			});
			
			// is_effect 0 shows the invalid overlay and disables the plus and minus buttons. The
			// setClickable calls come after setOnClickListener because that call makes the view
			// clickable again.
			if (model.getIs_effect() != 0) {
				ivInvalid.setVisibility(View.GONE);
			} else {
				ivInvalid.setVisibility(View.VISIBLE);
			}
			tvMinusNumber.setFocusable(model.getIs_effect() == 0 ? false : true);
			tvMinusNumber.setClickable(model.getIs_effect() == 0 ? false : true);
			tvAddNumber.setFocusable(model.getIs_effect() == 0 ? false : true);
			tvAddNumber.setClickable(model.getIs_effect() == 0 ? false : true);
		}

		return view;
	}

	/**
	 * Score mode shows the score strings and money mode the price strings; a null model or view
	 * leaves the row text unchanged.
	 */
	private void setPrice(TextView tvSigle, TextView tvTotal, CartGoodsModel model) {
		if (model != null) {
			if (tvSigle != null && tvTotal != null) {
				if (mIsScore) {
					SDViewBinder.setTextView(tvSigle, model.getReturn_scoreFormat());
					SDViewBinder.setTextView(tvTotal, model.getReturn_total_scoreFormat());
				}else {
					SDViewBinder.setTextView(tvSigle, model.getUnit_priceFormat());
					SDViewBinder.setTextView(tvTotal, model.getTotal_priceFormat());
				}
			}
		}
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows take their own clicks on the image, checkbox and buttons, so the list itself never
		// selects a child.
		return false;
	}

	/**
	 * Maps each selected item's cart id, as a string, to its quantity; a repeated id keeps the
	 * last quantity seen.
	 */
	public Map<String, Integer> getMapNumber() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (NewShopCartModel group : list) {
			for (CartGoodsModel model : group.getDeal_data()) {
				if (model.isSelected()) {
					map.put(String.valueOf(model.getId()), model.getNumber());
				}
			}
		}
		return map;
	}

	/**
	 * 获得已有的总价
	 * 
	 * @return
	 */
	public String getTotalPrice() {
		// Only selected items count. Score mode adds return_score times number as ints, so 10
		// times 3 gives 30 followed by the score suffix. Money mode adds unit price times number
		// as doubles, so 12.5 times 2 plus 3.0 times 1 gives 28.0 before formatting.
		String strTotal;
		if (this.mIsScore) {
			int totalScore = 0;
			for (NewShopCartModel group : list) {
				for (CartGoodsModel model : group.getDeal_data()) {
					if (model.isSelected()) {
						totalScore += (model.getReturn_score()* model.getNumber());
					}
				}
			}
			
			strTotal = totalScore + "积分";
		} else {
			double totalPrice = 0;
			for (NewShopCartModel group : list) {
				for (CartGoodsModel model : group.getDeal_data()) {
					if (model.isSelected()) {
						totalPrice += model.getUnitPriceDouble() * model.getNumber();
					}
				}
			}
			
			strTotal = SDFormatUtil.formatMoneyChina(totalPrice);
		}
		return strTotal;
	}
	
	/**
	 * 获取一个组的选中状态:<br>
	 * 0:全部否<br>
	 * 1:全部选中<br>
	 * 2：不完全选中<br>
	 * 
	 * @param groupPosition
	 * @return
	 */
	private int selectedStatusForGroup(int groupPosition) {
		int count = 0;
		for (CartGoodsModel model : list.get(groupPosition).getDeal_data()) {
			if (model.isSelected()) {
				count++;
			}
		}

		// A group with no children has count 0 and returns 0, because this test runs before the
		// all-selected comparison.
		if (count == 0) {
			return 0;
		} else if (count == list.get(groupPosition).getDeal_data().size()) {
			return 1;
		} else {
			return 2;
		}
	}
	
	/**
	 * 获取所有的选中状态:<br>
	 * 0:全部否<br>
	 * 1:全部选中<br>
	 * 2：不完全选中<br>
	 * 
	 * @return
	 */
	public int selectedStatusForAll() {
		// Counts children across all groups rather than groups, so one partly selected group makes
		// the result 2; an empty list returns 0.
		int sumAll = 0;
		int sel = 0;
		for (int g = 0; g < list.size(); g++) {

			sumAll += list.get(g).getDeal_data().size();

			for (CartGoodsModel model : list.get(g).getDeal_data()) {
				if (model.isSelected()) {
					sel++;
				}
			}
		}

		if (sel == 0) {
			return 0;
		} else if (sel == sumAll) {
			return 1;
		} else {
			return 2;
		}
	}
	
	/**
	 * 通过孩子的状态设置父亲的状态<br>
	 * 
	 * @param groupPosition
	 */
	private void setSelectedStatusForGroup(int groupPosition) {
		// The group flag is true only at status 1; a partly selected group counts as unselected.
		boolean isSelected = selectedStatusForGroup(groupPosition) == 1 ? true : false;
		list.get(groupPosition).setSelected(isSelected);
	}
	
	/**
	 * 选中全部
	 */
	public void selectAll(boolean isSelected) {
		// Only the models change; the caller must redraw and refresh the callback itself.
		for (int g = 0; g < list.size(); g++) {
			list.get(g).setSelected(isSelected);
			for (int c = 0; c < list.get(g).getDeal_data().size(); c++) {
				list.get(g).getDeal_data().get(c).setSelected(isSelected);
			}
		}
	}
	
	/**
	 * Holds the positions from bind time, so it acts on whatever item is at that place when the
	 * response arrives.
	 */
	class DeleteOnClickListener implements View.OnClickListener {
		
		private int groupPosition;
		private int childPosition;

		public DeleteOnClickListener(int groupPosition, int childPosition) {
			super();
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			CartGoodsModel model = (CartGoodsModel) getChild(groupPosition, childPosition);
			if (model != null) {
				RequestModel requestModel = new RequestModel();
				requestModel.putCtl("cart");
				requestModel.putAct("del");
				requestModel.putUser();
				// Sends the cart item id, the same key that getMapNumber uses.
				requestModel.put("id", model.getId());
				RequestCallBack callBack = new RequestCallBack<String>() {

					@Override
					public void onStart() {
						SDDialogManager.showProgressDialog("正在删除");
					}

					@Override
					public void onFinish() {
						SDDialogManager.dismissProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseActModel actModel = JsonUtil.json2Object(responseInfo.result, BaseActModel.class);
						if (!SDInterfaceUtil.isActModelNull(actModel)) {
							if (actModel.getStatus() == 1) {
								// The child is removed first, so removeEmptyItem can then drop a
								// group that has just become empty before the redraw.
								list.get(groupPosition).getDeal_data().remove(childPosition);
								removeEmptyItem();
								notifyDataSetChanged();
								SDEventManager.post(EnumEventTag.DELETE_CART_GOODS_SUCCESS.ordinal());
								// Only the total text is refreshed here; the outer checkbox state
								// is not recomputed after a delete.
								if (ccb != null) {
									ccb.changePriceText(getTotalPrice());
								}
							}
						}
					}
				};
				InterfaceServer.getInstance().requestInterface(requestModel, callBack);

			}
		}
	}
	
	
	/**
	 * Drops null groups and groups with null or empty deal data, keeping the order of the rest.
	 */
	private void removeEmptyItem() {
		if (list == null) {
			return;
		}
		if (list.size() == 0) {
			return;
		}
		
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i) == null) {
				list.remove(i);
				// After a removal the next element moves into slot i, so i is stepped back and
				// size reduced. Example: for [A, null, B], removing at i=1 sets i to 0, the loop
				// moves it back to 1, and B is checked with size 2.
				i--;		// 因为remove了指定元素， 也许size会--，所以我就吧i--
				size--;
				
			}else if (list.get(i).getDeal_data() == null || list.get(i).getDeal_data().size() == 0) {
				list.remove(i);
				i--;
				size--;
				
			}else {
				continue;
			}
		}
	}
	
	/**
	 * what 1 selects the add action and what 2 the decrement action, and the same value is sent to
	 * the handler on status 1 so it knows which way to step. The request is keyed by the id passed
	 * in, and any info text from the response is shown whatever the status.
	 */
	private void countChange(final String id, final int what, final Handler handler) {
		RequestModel requestModel = new RequestModel();
		requestModel.putCtl("cart");
		if (what == 1) {
			requestModel.putAct("addcart_201512");
		}else if (what == 2) {
			requestModel.putAct("deleteItem");
		}
		
		requestModel.put("id", id);
		RequestCallBack callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyCartModel model = JsonUtil.json2Object(responseInfo.result, MyCartModel.class);
				if (model != null) {
					if (model.status == 1) {
						handler.sendEmptyMessage(what);
					}
					if (!TextUtils.isEmpty(model.info)) {
						SDToast.showToast(model.info);
					}
				}else {
					SDToast.showToast("接口访问失败或者json解析出错!");
				}
			}

			@Override
			public void onFailure(Exception error, String msg) {

			}
		};
		InterfaceServer.getInstance().requestInterface(requestModel, callBack);
	}
	
	class CountListener implements View.OnClickListener {
		/**
		 * True for the plus button and false for the minus button.
		 */
		private boolean up;  //上升下降
		private TextView countTv;
		private CartGoodsModel model;
		private TextView tv_single_price;
		private TextView tv_total_price;
		private int groupPosition;
		private int childPosition;


		public CountListener(TextView et, CartGoodsModel model, boolean up,
							 TextView tv_single_price, TextView tv_total_price,
							 int groupPosition, int childPosition) {
			super();
			this.countTv = et;
			this.model = model;
			this.up = up;
			this.tv_single_price = tv_single_price;
			this.tv_total_price = tv_total_price;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			// Minus is refused while the shown count is below 2, so this path never lowers a
			// quantity under 1; plus has no upper check.
			int countInt = getNumberFromTextView(countTv);
			if (up) {
				countChange(""+model.getDeal_id(), 1, handler);
			}else {
				if (countInt < 2) {
					SDToast.showToast("数量不能小于1");
				}else {
					countChange(""+model.getDeal_id(), 2, handler);
				}
			}
		}

		/**
		 * Created with no Looper argument, so it uses the Looper of the thread that builds the
		 * listener, which is the thread running getChildView.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						int count = 0;
						// Empty text counts as 0 before the step. Example: text "3" with what 2
						// gives 2, which is written to the view and to the list item.
						if (!TextUtils.isEmpty(countTv.getText().toString())) {
							count = Integer.parseInt(
									countTv.getText().toString().trim());
						}
						count += 1;
						countTv.setText(count + "");
						list.get(groupPosition).getDeal_data().get(childPosition).setNumber(count);
						break;
					case 2:
						int count1 = 0;
						if (!TextUtils.isEmpty(countTv.getText().toString())) {
							count1 = Integer.parseInt(
									countTv.getText().toString().trim());
						}
						count1 -= 1;
						countTv.setText(count1 + "");
						list.get(groupPosition).getDeal_data().get(childPosition).setNumber(count1);
						break;
				}
				// The number is read back from the text so that setPrice and getTotalPrice use the
				// new quantity.
				model.setNumber(getNumberFromTextView(countTv));
				setPrice(tv_single_price, tv_total_price, model);
				if (ccb != null) {
					ccb.changePriceText(getTotalPrice());
				}
			};
		};
	}

	/**
	 * Returns 0 for a null view or for text that SDTypeParseUtil cannot parse as an int.
	 */
	private int getNumberFromTextView(TextView countTv) {
		int result = 0;
		if (countTv != null) {
			result = SDTypeParseUtil.getInt(countTv.getText().toString(), 0);
		}
		return result;
	}
}
