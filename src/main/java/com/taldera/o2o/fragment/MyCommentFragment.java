package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.CommentMysAdapter;
import com.taldera.o2o.model.UcommentlistActItemModel;
import com.taldera.o2o.model.PageModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.Uc_comment_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.PageListLoader;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's comments on goods and the stores' replies (ctl=uc_comment), a page at a time.
 */
public class MyCommentFragment extends BaseFragment {

	@ViewInject(id = R.id.frag_my_list_ptrlv_content)
	private PullToRefreshListView mPtrlvContent;
	@ViewInject(id = R.id.frag_my_list_tv_empty)
	private TextView mTvEmpty;

	private final List<UcommentlistActItemModel> mListModel = new ArrayList<UcommentlistActItemModel>();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_my_list);
	}

	@Override
	protected void init() {
		new PageListLoader<UcommentlistActItemModel>(mPtrlvContent, mTvEmpty, new CommentMysAdapter(mListModel, getActivity()), mListModel) {

			@Override
			protected void putParams(RequestModel model) {
				model.putCtl("uc_comment");
				model.putAct("index");
				model.putUser();
			}

			@Override
			protected BaseActModel parse(String json) {
				return JsonUtil.json2Object(json, Uc_comment_indexActModel.class);
			}

			@Override
			protected List<UcommentlistActItemModel> itemsOf(BaseActModel model) {
				return ((Uc_comment_indexActModel) model).getItem();
			}

			@Override
			protected PageModel pageOf(BaseActModel model) {
				return ((Uc_comment_indexActModel) model).getPage();
			}
		}.load(false);
	}
}
