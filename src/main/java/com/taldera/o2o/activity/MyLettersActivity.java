/*
 * Shows the user's private and system messages in a pull-to-refresh scroll view. Opening the
 * screen starts a refresh, which sends a paged "message" request. Its callback updates the page
 * counters and inflates one row per message from two adapters straight into a LinearLayout,
 * clearing it first unless it is loading more. A pull-up past the known last page stops with a
 * toast. The title's right icon opens the letter composer, and a successful send starts a fresh
 * reload.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.PrivateLettersAdapter;
import com.taldera.o2o.adapter.PrivateLettersSysAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.MessageActMsg_listModel;
import com.taldera.o2o.model.MessageActSys_MsgsModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.MessageActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyLettersActivity extends BaseActivity 
{

	@ViewInject(id=R.id.act_privateletters_list_ptrlv_all)
	private PullToRefreshScrollView mPtrlvAll = null;
	@ViewInject(id=R.id.act_privateletters_list_ll_MessageLinearAll)
	private LinearLayout mLlMessagelinearall = null;
	
	/**
	 * Backing lists for the two adapters; each response's lists replace the adapter data through
	 * updateData.
	 */
	private List<MessageActMsg_listModel> mListMsgModel = new ArrayList<MessageActMsg_listModel>();
	private List<MessageActSys_MsgsModel>  mListSysMsgModel = new ArrayList<MessageActSys_MsgsModel>();
	
	private PrivateLettersAdapter mAdapter = null;
	private PrivateLettersSysAdapter mAdapterSys = null;

	
	/**
	 * mCurPage is the last page the server confirmed, starting at 1; mTotalPage stays -1, meaning
	 * unknown, until a response carries paging data.
	 */
	private int mCurPage = 1;
	private int mTotalPage = -1;
	
	public static final int REQUEST_CODE_SEND_LETTER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_my_letters);
		init();
	}

	private void init()
	{
		initTitle();	
		bindDefaultData();
		initPullToRefreshScrollView();
	}
	
	private void initTitle()
	{
		mTitle.setMiddleTextTop("我的信件");
		mTitle.removeAllRightItems();
		mTitle.addItemRight_ICON(R.drawable.ic_write);
		
	}
	
	/**
	 * The item and index are ignored, so any right title item opens the composer; its result
	 * returns in onActivityResult.
	 */
	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig item,int index, View v) 
	{
		startActivityForResult(new Intent(this, SendlettersActivity.class), REQUEST_CODE_SEND_LETTER);
	}
	
	private void bindDefaultData()
	{
		// The adapters are only used to build row views by hand; they are not attached to any list
		// view.
		mAdapter = new PrivateLettersAdapter(mListMsgModel, MyLettersActivity.this);
		mAdapterSys = new PrivateLettersSysAdapter(mListSysMsgModel, MyLettersActivity.this);

	}
	
	private void initPullToRefreshScrollView()
	{
		mPtrlvAll.setMode(PullToRefreshBase.Mode.BOTH);
		mPtrlvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mCurPage = 1;
				requestPrivateLetters(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The next page is checked before it is requested. With a total of 3 and a current
				// page of 3, the next page is 4, which is over 3, so no request is sent. While the
				// total is still -1, the request always goes out. A later pull-down resets the page to 1.
				if (mCurPage + 1 > mTotalPage && mTotalPage != -1)
				{
					mPtrlvAll.onRefreshComplete();
					SDToast.showToast("没有更多数据了");
				} else
				{
					requestPrivateLetters(true);
				}
			}
		});
		// Entering the refreshing state from code calls the listener's onPullDownToRefresh, so the
		// first load asks for page 1.
		mPtrlvAll.setRefreshing();
	}
	
	private void requestPrivateLetters(final boolean isLoadMore)
	{
		RequestModel model = new RequestModel();
		model.putCtl("message");
		model.putUser();
		// Load-more asks for the page after the current one, for example page 3 when mCurPage is
		// 2. A refresh asks for mCurPage, which the pull-down has just reset to 1. mCurPage itself
		// only changes when a response arrives.
		model.put("page", isLoadMore ? mCurPage + 1 : mCurPage);
		RequestCallBack<String> handler = new RequestCallBack<String>() 
		{
			@Override
			public void onStart() 
			{
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{				
				MessageActModel actModel = JsonUtil.json2Object(responseInfo.result, MessageActModel.class);
				
				// When isActModelNull returns true nothing is bound and the counters keep their
				// values; onFinish still ends the refresh.
				if (!SDInterfaceUtil.isActModelNull(actModel))
				{
					// Without paging data the counters keep their old values and a toast reports
					// that no letters arrived, but any lists in the response are still bound.
					if(actModel.getPage() != null)
					{
						mCurPage = actModel.getPage().getPage();
						mTotalPage = actModel.getPage().getPage_total();
					} else
					{
						SDToast.showToast("未收到任何私信");
					}
					bindContentData(actModel.getMsg_list(), actModel.getSys_msgs(), isLoadMore);
				}
			}

			@Override
			public void onFinish() 
			{
				// Runs after the request finishes to end the refresh indicator and close any
				// progress dialog.
				SDDialogManager.dismissProgressDialog();
				mPtrlvAll.onRefreshComplete();
			}
		};
		InterfaceServer.getInstance().requestInterface(model, handler);
	}
	
	private void bindContentData(List<MessageActMsg_listModel> msgList,List<MessageActSys_MsgsModel> sysmsglist,boolean isLoadMore) 
	{
		
		// A refresh clears the previous rows; load-more appends below them.
		if(!isLoadMore)
		{
			mLlMessagelinearall.removeAllViews();
		}
		if(msgList != null && msgList.size() > 0)
		{
			// Each adapter is fed only the newly received list, so index i refers to that list.
			// Rows are built with no recycled view or parent and added directly, with private
			// messages before system messages.
			mAdapter.updateData(msgList);
			for (int i = 0; i < msgList.size(); i++) 
			{
				mLlMessagelinearall.addView(mAdapter.getView(i, null, null));
			}
		}
		
		if(sysmsglist != null && sysmsglist.size() > 0)
		{
			mAdapterSys.updateData(sysmsglist);
			for (int i = 0; i < sysmsglist.size(); i++) 
			{
				mLlMessagelinearall.addView(mAdapterSys.getView(i, null, null));
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Reloads only for this request code together with RESULT_CODE_SEND_SUCCESS.
		if (requestCode == REQUEST_CODE_SEND_LETTER && resultCode == SendlettersActivity.RESULT_CODE_SEND_SUCCESS)
		{
			// Entering the refreshing state calls the pull-down listener, which reloads from page
			// 1 so the sent letter can show.
			mPtrlvAll.setRefreshing();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
