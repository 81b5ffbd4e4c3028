/*
 * Lists fee bills page by page in a pull-to-refresh list and opens TenementPayActivity for a
 * tapped bill. Pulling down resets page to 1 and reloads. Pulling up advances page and loads the
 * next page, unless pageTotal shows it is past the end. The pull listeners and the request
 * callback share page and pageTotal: the callback copies them from the server reply, and it steps
 * a load-more page back when no page data arrived. The first load starts from setRefreshing, after
 * the listeners are attached.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.NoticeListAdapter;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.Notice_indexActListModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Notice_indexActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TenementPayListActivity extends BaseActivity {
    @ViewInject(id = R.id.act_news_list_ptrlv_content)
    private PullToRefreshListView mPtrlvContent = null;
    /**
     * Backing list for mAdapter; requestData merges each reply into this same instance.
     */
    private List<Notice_indexActListModel> mListModel = new ArrayList<Notice_indexActListModel>();
    private NoticeListAdapter mAdapter;
    private int page; // 页数
    private int pageTotal; // 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.act_notice_list);

        init();
    }

    private void init() {
        initTitle();
        bindDefaultData();
        initPullToRefreshListView();
    }

    private void initPullToRefreshListView() {
        // BOTH enables pulling down and pulling up, which reach the two callbacks below.
        mPtrlvContent.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                // Example: with pageTotal 3 and page 3, a pull-up makes page 4, so a toast is
                // shown and no request is sent. While pageTotal is still 0 because no page data
                // has arrived yet, the request always goes out.
                if(page>pageTotal&&pageTotal>0){
                    SDToast.showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                    // No request is sent here, so no onFinish will end the pull animation, and it
                    // is ended directly.
                    mPtrlvContent.onRefreshComplete();
                }else{
                    requestData(true);
                }
            }
        });

        mPtrlvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is looked up by the adapter id, not by position, which in a ListView
                // also counts any header rows.
                Notice_indexActListModel itemModel = mAdapter
                        .getItem((int) id);
                if (itemModel != null) {
                    Intent i = new Intent(getApplicationContext(),
                            TenementPayActivity.class);
                    i.putExtra(TenementPayActivity.EXTRA_PAY_ID, itemModel.getId());
                    startActivity(i);
                }
            }
        });

        // Called last, after both listeners are set, so the refresh it starts has a listener to
        // run.
        mPtrlvContent.setRefreshing();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        mTitle.setMiddleTextTop("\u7f34\u8d39\u5217\u8868");
    }

    private void bindDefaultData() {
        mAdapter = new NoticeListAdapter(mListModel, this);

        mPtrlvContent.setAdapter(mAdapter);
    }

    private void requestData(final boolean isLoadMore) {
        RequestModel model = new RequestModel();
        model.putCtl("notice");
        model.put("type", "fee"); // the fee bills, not the notices
        model.put("page", page);
        RequestCallBack<String> handler = new RequestCallBack<String>() {
            // Per-request flag. Each call to requestData makes a new handler, so one reply cannot
            // mark another request's page as confirmed.
            private boolean mPageUpdated = false;

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("\u8bf7\u7a0d\u5019...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                Notice_indexActModel actModel = JsonUtil.json2Object(
                        info.result, Notice_indexActModel.class);
                if (SDInterfaceUtil.isActModelNull(actModel)) {
                    return;
                }

                // The paging fields are updated only when the response includes page data.
                // Otherwise a load-more page number is stepped back in onFinish.
                if (actModel.getPage() != null) {
                    mPageUpdated = true;
                    page = actModel.getPage().getPage();
                    pageTotal = actModel.getPage().getPage_total();
                }
                // isLoadMore tells the helper whether this page follows the current rows (pull-up)
                // or starts the list over (pull-down).
                SDViewUtil.updateAdapterByList(mListModel,
                        actModel.getList(), mAdapter, isLoadMore);
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
                // Example: a pull-up has set page to 2, but the reply is null or has no page data,
                // so page drops back to 1 and the next pull-up asks for page 2 again. A pull-down
                // has already set page to 1 and is left alone.
                if (isLoadMore && !mPageUpdated) {
                    page = page - 1;
                }
                // Ends the pull animation for both directions.
                mPtrlvContent.onRefreshComplete();
            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }
}
