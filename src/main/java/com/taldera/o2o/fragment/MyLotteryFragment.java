package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.library.adapter.SDBaseAdapter;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.library.utils.ViewHolder;
import com.taldera.o2o.model.LotteryModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Uc_lottery_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's lottery numbers (ctl=uc_lottery): number, goods and time, a page at a time.
 */
public class MyLotteryFragment extends BaseFragment {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<LotteryModel> mListModel = new ArrayList<LotteryModel>();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_my_list);
	}

	@Override
	protected void init() {
		new PageListLoader<LotteryModel>(mPtrlvContent, mTvEmpty, new LotteryAdapter(mListModel), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_lottery");
				model.putAct("index");
				model.putUser();
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Uc_lottery_indexActModel.class);
			}

			@Override
			protected List<LotteryModel> itemsOf(BaseActModel model) {
				return ((Uc_lottery_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Uc_lottery_indexActModel) model).getPage();
			}
		}.load(false);
	}

	private class LotteryAdapter extends SDBaseAdapter<LotteryModel> {

		LotteryAdapter(List<LotteryModel> listModel) {
			super(listModel, getActivity());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_my_lottery, null);
			}
			TextView tvSn = ViewHolder.get(convertView, R.id.item_my_lottery_tv_sn);
			TextView tvName = ViewHolder.get(convertView, R.id.item_my_lottery_tv_name);
			TextView tvTime = ViewHolder.get(convertView, R.id.item_my_lottery_tv_time);
			LotteryModel model = getItem(position);
			if (model != null) {
				SDViewBinder.setTextView(tvSn, "抽奖号：" + model.getLottery_sn());
				SDViewBinder.setTextView(tvName, model.getName());
				SDViewBinder.setTextView(tvTime, model.getCreate_time());
			}
			return convertView;
		}
	}
}
