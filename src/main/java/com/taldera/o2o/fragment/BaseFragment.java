package com.taldera.o2o.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;
import com.sunday.eventbus.SDEventObserver;
import com.taldera.library.common.SDFragmentManager;
import com.taldera.library.title.SDTitle;
import com.taldera.library.title.TitleItem;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.o2o.common.TitleManager;
import com.taldera.o2o.constant.Constant.TitleType;
import com.taldera.o2o.utils.ViewInject;

import java.util.Collection;

/**
 * Base of the app's fragments:
 * <ul>
 * <li>onCreateContentView builds the view, usually with setContentView(layout); with
 * setmTitleType(TitleType.TITLE) before that, the title bar mTitle sits above it;</li>
 * <li>once the view exists the @ViewInject fields are filled and init() runs (also for fragments
 * that override onCreateView);</li>
 * <li>the fragment is registered on the event bus while it exists;</li>
 * <li>setmIsNeedRefreshOnResume(true) makes the next onResume call onNeedRefreshOnResume();</li>
 * <li>refreshData() calls onRefreshData() once the view exists;</li>
 * <li>toggleFragmentView(data) shows the fragment's view when there is data and hides it when
 * not.</li>
 * </ul>
 */
public class BaseFragment extends Fragment implements View.OnClickListener, SDEventObserver, SDTitle.SDTitleListener {

	protected Activity mActivity;
	/** Title bar, put above the content when the title type is TITLE. */
	protected SDTitle mTitle;
	/** Free flag of the subclasses: data should be loaded again. */
	protected boolean needRefresh = false;

	private TitleType mTitleType = TitleType.NONE;
	private boolean mIsNeedRefreshOnResume = false;
	private SDFragmentManager mSDFragmentManager;
	private LayoutInflater mInflater;
	private ViewGroup mContainer;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDEventManager.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mContainer = container;
		return onCreateContentView(inflater, container, savedInstanceState);
	}

	/** The fragment's view; subclasses usually return setContentView(layout). */
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewInject.Injector.inject(this, view, BaseFragment.class);
		init();
	}

	/** Runs once the view exists and the @ViewInject fields are filled. */
	protected void init() {
	}

	/**
	 * Inflates layoutId as the fragment's view (below the title bar when the title type is TITLE)
	 * and returns it; to be returned from onCreateContentView.
	 */
	protected View setContentView(int layoutId) {
		LayoutInflater inflater = mInflater != null ? mInflater : LayoutInflater.from(getActivity());
		View content = inflater.inflate(layoutId, mContainer, false);
		if (mTitleType != TitleType.TITLE) {
			return content;
		}
		LinearLayout column = new LinearLayout(inflater.getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		SDTitle title = getTitle();
		if (title.getParent() instanceof ViewGroup) {
			((ViewGroup) title.getParent()).removeView(title);
		}
		column.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return column;
	}

	private SDTitle getTitle() {
		if (mTitle == null) {
			mTitle = TitleManager.newSDTitle();
			mTitle.setmListener(this);
		}
		return mTitle;
	}

	/** TITLE puts the title bar above the view made by the next setContentView. */
	public void setmTitleType(TitleType titleType) {
		mTitleType = titleType == null ? TitleType.NONE : titleType;
		if (mTitleType == TitleType.TITLE) {
			getTitle();
		}
	}

	public SDFragmentManager getSDFragmentManager() {
		if (mSDFragmentManager == null) {
			mSDFragmentManager = new SDFragmentManager(getChildFragmentManager());
		}
		return mSDFragmentManager;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsNeedRefreshOnResume) {
			mIsNeedRefreshOnResume = false;
			onNeedRefreshOnResume();
		}
	}

	@Override
	public void onDestroy() {
		SDEventManager.unregister(this);
		super.onDestroy();
	}

	/* ------------------------------------------------------------------ refresh */

	public void setmIsNeedRefreshOnResume(boolean isNeedRefreshOnResume) {
		mIsNeedRefreshOnResume = isNeedRefreshOnResume;
	}

	/** Called from onResume after setmIsNeedRefreshOnResume(true). */
	protected void onNeedRefreshOnResume() {
	}

	/** Rebinds the data: calls onRefreshData() when the view exists (else init() will bind). */
	public void refreshData() {
		if (getView() != null) {
			onRefreshData();
		}
	}

	/** Binds the data again; called by refreshData(). */
	protected void onRefreshData() {
	}

	/* ------------------------------------------------------------------ show or hide by data */

	/** Shows the fragment's view when data is there, hides it when data is null. */
	protected boolean toggleFragmentView(Object data) {
		return toggleFragmentView(data != null);
	}

	/** Shows the fragment's view when the list has items, hides it when it is null or empty. */
	protected boolean toggleFragmentView(Collection<?> list) {
		return toggleFragmentView(list != null && !list.isEmpty());
	}

	/** Shows the fragment's view when flag is 1, hides it otherwise. */
	protected boolean toggleFragmentView(int flag) {
		return toggleFragmentView(flag == 1);
	}

	private boolean toggleFragmentView(boolean show) {
		View view = getView();
		if (view != null) {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		return show;
	}

	/* ------------------------------------------------------------------ title and clicks */

	@Override
	public void onLeftClick_SDTitleListener(TitleItem item) {
		if (mActivity != null) {
			mActivity.onBackPressed();
		}
	}

	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig config, int index, View v) {
	}

	@Override
	public void onClick(View v) {
	}

	/* ------------------------------------------------------------------ events */

	@Override
	public void onEvent(SDBaseEvent event) {
	}

	@Override
	public void onEventMainThread(SDBaseEvent event) {
	}

	@Override
	public void onEventBackgroundThread(SDBaseEvent event) {
	}

	@Override
	public void onEventAsync(SDBaseEvent event) {
	}
}
