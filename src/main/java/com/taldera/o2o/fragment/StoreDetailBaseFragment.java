package com.taldera.o2o.fragment;

import com.taldera.o2o.model.GoodsModel;
import com.taldera.o2o.model.YouhuiModel;
import com.taldera.o2o.model.act.BaseActModel;

import java.util.List;

/**
 * Base of the sections of a store's detail screen (goods, group buys, coupons of the store);
 * setmStoreModel hands in the store detail and rebinds the section.
 */
public class StoreDetailBaseFragment extends BaseFragment {

	protected StoreDetailModel mStoreModel;

	public void setmStoreModel(StoreDetailModel storeModel) {
		mStoreModel = storeModel;
		refreshData();
	}

	/** The store detail reply: the store's goods, group buys and coupons. */
	public static class StoreDetailModel extends BaseActModel {

		private static final long serialVersionUID = 1L;

		private List<GoodsModel> deal_list;
		private List<GoodsModel> tuan_list;
		private List<YouhuiModel> youhui_list;

		public List<GoodsModel> getDeal_list() {
			return deal_list;
		}

		public List<GoodsModel> getTuan_list() {
			return tuan_list;
		}

		public List<YouhuiModel> getYouhui_list() {
			return youhui_list;
		}
	}
}
