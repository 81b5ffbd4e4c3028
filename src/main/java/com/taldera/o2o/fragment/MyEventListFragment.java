package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.EventListAdapter;
import com.taldera.o2o.model.EventModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Event_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the user signed up for (ctl=uc_event), filtered by tag: 0 all, 1 ending soon, 2 not
 * over, 3 over.
 */
public class MyEventListFragment extends BaseFragment {

	private static final String EXTRA_TAG = "extra_tag";

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<EventModel> mListModel = new ArrayList<EventModel>();

	public static MyEventListFragment newInstance(int tag) {
		MyEventListFragment fragment = new MyEventListFragment();
		Bundle args = new Bundle();
		args.putInt(EXTRA_TAG, tag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_my_list);
	}

	@Override
	protected void init() {
		new PageListLoader<EventModel>(mPtrlvContent, mTvEmpty, new EventListAdapter(mListModel, getActivity()), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_event");
				model.putAct("index");
				model.putUser();
				model.put("tag", getArguments() == null ? 0 : getArguments().getInt(EXTRA_TAG));
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Event_indexActModel.class);
			}

			@Override
			protected List<EventModel> itemsOf(BaseActModel model) {
				return ((Event_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Event_indexActModel) model).getPage();
			}
		}.load(false);
	}
}
