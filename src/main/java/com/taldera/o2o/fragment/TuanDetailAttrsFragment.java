/*
 * Lets the user pick one option for each product attribute of the current deal and keeps the shown
 * prices in line with those picks. bindAttrs inflates a row per attribute, fills a FlowLayout with
 * one tab per option and wraps the tabs in an SDViewNavigatorManager. Each manager and its
 * attribute are appended at the same index of two parallel lists. A tab click calls updatePrice,
 * while getSelectedAttrId and hasAllAttrSelected read the same lists to report or check the picks.
 */
package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.customview.FlowLayout;
import com.taldera.library.customview.SDTabItemCorner;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.utils.SDCollectionUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.model.Deal_attrListModel;
import com.taldera.o2o.model.Deal_attrModel;
import com.taldera.o2o.utils.SDFormatUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuanDetailAttrsFragment extends TuanDetailBaseFragment {

	@ViewInject(id = R.id.ll_attrs)
	private LinearLayout mLl_attrs;

	// 商品属性管理者集合
	private List<SDViewNavigatorManager> mListViewManager = new ArrayList<SDViewNavigatorManager>();

	/**
	 * Maps an attribute id, as a string, to the chosen option id; getSelectedAttrId reuses this
	 * one instance on every call.
	 */
	private Map<String, Integer> mMapSelectedAttr = new HashMap<String, Integer>();

	// 与mListViewManager按位置对应的商品属性
	private List<Deal_attrModel> mListAttrModel = new ArrayList<Deal_attrModel>();

	/**
	 * 获取属性对应的所有选中的id
	 */
	public Map<String, Integer> getSelectedAttrId() {
		// Pairs each manager with the attribute at the same position in mListAttrModel, so both
		// lists must stay in step. Attributes with nothing selected are left out. The same map is
		// cleared and refilled on every call, so a map returned earlier changes too.
		mMapSelectedAttr.clear();
		int index = 0;
		Deal_attrModel attr = null;
		Deal_attrListModel attrList = null;
		for (SDViewNavigatorManager manager : mListViewManager) {
			attr = mListAttrModel.get(index);
			attrList = getSelectedAttrByManager(manager);
			if (attr != null && attrList != null) {
				mMapSelectedAttr.put(String.valueOf(attr.getId()),
						attrList.getId());
			}
			index++;
		}
		return mMapSelectedAttr;

	}

	/**
	 * 是否所有属性都选中了
	 */
	public boolean hasAllAttrSelected() {

		// Walks the managers in row order, so only the first unselected attribute is named in the
		// toast before it returns false; with no attribute rows at all it returns true.
		int index = 0;
		Deal_attrModel attr = null;
		for (SDViewNavigatorManager manager : mListViewManager) {
			if (manager.getSelectedIndex() < 0) {
				attr = mListAttrModel.get(index);
				SDToast.showToast("请选择" + attr.getName());
				return false;
			}
			index++;
		}

		return true;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_tuan_detail_attrs);
	}

	@Override
	protected void init() {
		registeClick();
		bindData();
	}

	private void bindData() {
		if (!toggleFragmentView(mDealModel)) {
			return;

		}
		List<Deal_attrModel> listModel = mDealModel.getDeal_attr();
		if (!toggleFragmentView(listModel)) {
			return;
		}
		bindAttrs(listModel);
	}

	private void bindAttrs(List<Deal_attrModel> listModel) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View convertView;
		// Null attributes are skipped. An attribute whose option list is empty is also skipped,
		// after its row is inflated but before any manager exists; neither list grows for it,
		// which keeps the two lists aligned.
		for (Deal_attrModel model : listModel) {
			if (model == null) {
				continue;
			}
			convertView = inflater.inflate(R.layout.item_deal_attr, null);
			TextView tv_attr_name = (TextView) convertView
					.findViewById(R.id.tv_attr_name);

			FlowLayout flow_attr = (FlowLayout) convertView
					.findViewById(R.id.flow_attr);
			SDViewBinder.setTextView(tv_attr_name, model.getName());

			List<SDTabItemCorner> listView = new ArrayList<SDTabItemCorner>();
			SDTabItemCorner view;

			List<Deal_attrListModel> attrList = model.getAttr_list();
			if (SDCollectionUtil.isEmpty(attrList)) {
				continue;
			}
			for (Deal_attrListModel listModel1 : attrList) {
				view = getAttrTabByModel(listModel1);
				if (view != null) {
					// Only options that produced a tab reach both the layout and the manager; a
					// null option yields no tab and is left out of both.
					flow_attr.addView(view);
					listView.add(view);
				}
			}

			SDViewNavigatorManager manager = new SDViewNavigatorManager();
			manager.setItems(SDCollectionUtil.toArray(listView));
			manager.setmListener(new AttrsSDViewNavigatorManagerListener());
			mListViewManager.add(manager);
			// Appending to mListViewManager and mListAttrModel together is what lets
			// getSelectedAttrId and hasAllAttrSelected pair them by index.
			mListAttrModel.add(model);
			mLl_attrs.addView(convertView);
		}
	}

	private void registeClick() {

	}

	class AttrsSDViewNavigatorManagerListener implements
			SDViewNavigatorManager.SDViewNavigatorManagerListener {

		@Override
		public void onItemClick(View v, int index) {
			// Every tab click recomputes both prices from the deal's base prices rather than
			// adjusting the previous total.
			updatePrice();
		}

	}

	/**
	 * Adds each selected option's price to both the parsed current and original deal price. For
	 * example, current 100 and original 120 with picks priced 5 and 10 show 115 and 135. Rows with
	 * no pick add nothing, and nothing is updated when mDealModel is null.
	 */
	public void updatePrice() {
		if (mDealModel != null) {

			double current_price = SDTypeParseUtil.getDouble(mDealModel
					.getCurrent_price());
			double origin_price = SDTypeParseUtil.getDouble(mDealModel
					.getOrigin_price());
			Deal_attrListModel deal_attr;
			for (SDViewNavigatorManager manager : mListViewManager) {
				deal_attr = getSelectedAttrByManager(manager);
				if (deal_attr != null) {
					current_price += deal_attr.getPriceFloat();
					origin_price += deal_attr.getPriceFloat();
				}
			}
			getTextViewCurrentPrice().setText(
					SDFormatUtil.formatMoneyChina(current_price));

			getTextViewOriginalPrice().setText(
					SDFormatUtil.formatMoneyChina(origin_price));
		}
	}

	/**
	 * Recovers the option from the tag set in getAttrTabByModel; returns null for a null manager,
	 * for no selection, or for a tag that is not an option.
	 */
	public Deal_attrListModel getSelectedAttrByManager(
			SDViewNavigatorManager manager) {
		if (manager != null) {
			SDViewBase selectedView = manager.getSelectedView();

			if (selectedView != null) {
				Object tagObj = selectedView.getTag();

				if (tagObj != null && tagObj instanceof Deal_attrListModel) {
					Deal_attrListModel deal_attr_list = (Deal_attrListModel) tagObj;
					return deal_attr_list;
				}
			}
		}
		return null;
	}

	private SDTabItemCorner getAttrTabByModel(Deal_attrListModel model) {
		if (model != null) {
			SDTabItemCorner view = new SDTabItemCorner(getActivity());
			view.getmAttr().setmBackgroundDrawableNormalResId(
					R.drawable.layer_goods_attr_normal);
			view.getmAttr().setmBackgroundDrawableSelectedResId(
					R.drawable.layer_goods_attr_selected);
			view.getmAttr().setmTextColorNormalResId(com.taldera.library.R.color.gray);
			view.getmAttr().setmTextColorSelectedResId(com.taldera.calling.R.color.main_color);
			view.setTabName(model.getName());
			view.setMinimumWidth(SDViewUtil.dp2px(40));
			// The option rides on the tab as its tag, which is how a selection is mapped back to
			// its option id and price.
			view.setTag(model);
			return view;
		}

		return null;
	}

}
