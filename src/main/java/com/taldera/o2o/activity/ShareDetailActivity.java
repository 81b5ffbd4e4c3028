/*
 * Shows one share post with its comments, and lets the user step through a list of share ids
 * passed in the intent. onCreate reads the intent, builds the title and the comment adapter, sets
 * the bottom-bar click handlers, then starts a pull-down refresh. That refresh sends the
 * share-detail request and then the first comment-page request. A detail response replaces both
 * fragments and the bottom-bar counts, and comment responses update mListCommentlistItemModel.
 * mStrShareId, mCurPage and mTotalPage are shared by paging, liking and commenting, so every share
 * switch resets the comments through refreshComment.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.dialog.SDDialogInput;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.adapter.ShareDetailCommentAdapter;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.fragment.ShareDetailFirstFragment;
import com.taldera.o2o.fragment.ShareDetailSecondFragment;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.CommentlistItemModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.ShareItemImageModel;
import com.taldera.o2o.model.ShareItemModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.model.act.CommentlistActModel;
import com.taldera.o2o.model.act.ShareActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享详情界面
 */
public class ShareDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. The id list and page index are optional. The share id is required, and
     * getIntentData finishes the activity when it is empty.
     */
    public static final String EXTRA_SHARE_ID_LIST = "extra_share_id_list";
    public static final String EXTRA_PAGE_ID = "extra_page_id";
    public static final String EXTRA_SHARE_ID = "extra_share_id";
    @ViewInject(id = R.id.act_share_detail_ptrlv_all)
    private PullToRefreshScrollView mPtrlvAll = null;

    @ViewInject(id = R.id.act_share_detail_fl_first)
    private FrameLayout mFlFirst = null;
    @ViewInject(id = R.id.act_share_detail_fl_second)
    private FrameLayout mFlSecond = null;

    @ViewInject(id = R.id.act_share_detail_ll_comment)
    private LinearLayout mLlComment = null;
    @ViewInject(id = R.id.act_share_detail_tv_comment_count)
    private TextView mTvCommentcount = null;

    @ViewInject(id = R.id.act_share_detail_ll_like)
    private LinearLayout mLlLike = null;
    @ViewInject(id = R.id.act_share_detail_iv_like)
    private ImageView mIvLike = null;
    @ViewInject(id = R.id.act_share_detail_tv_likes_count)
    private TextView mTvLikeCount = null;

    @ViewInject(id = R.id.act_share_detail_ll_share)
    private LinearLayout mLlShare = null;

    @ViewInject(id = R.id.act_share_detail_lv_comments)
    private ListView mLvComments = null;
    private ShareDetailCommentAdapter mAdapter = null;

    /**
     * Latest detail item from the server. It is null until the first detail response arrives, and
     * requestLikes and clickShare check for that.
     */
    private ShareItemModel mShareItemModel = null;
    /**
     * The adapter is built on this same list object, and comment responses update it through
     * SDViewUtil.updateAdapterByList, so the field is never reassigned.
     */
    private List<CommentlistItemModel> mListCommentlistItemModel = new ArrayList<CommentlistItemModel>();
    private ShareDetailFirstFragment mFragFirst = null;
    private ShareDetailSecondFragment mFragSecond = null;
    private String mStrShareId = null; // 分享ID
    /**
     * Zero-based position of mStrShareId in mListShareIds. The title shows it plus one, e.g. index
     * 2 of 5 ids shows "3/5".
     */
    private int pageIndex = 0;
    private ArrayList<String> mListShareIds = null;// 用于上一页和下一页
    private int mCurPage = 1; // 评论的当前页数
    /**
     * A value of -1 means no page info has been received yet. In that case loadMoreComment keeps
     * requesting the next page instead of stopping.
     */
    private int mTotalPage = -1; // 评论的总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.act_share_detail);
        init();
    }

    /**
     * Order matters: getIntentData must fill mStrShareId and mListShareIds before initTitle reads
     * them. The adapter and click listeners are also set up before initPullToRefreshScrollView
     * starts the first load.
     */
    private void init() {
        getIntentData();
        initTitle();
        bindDefaultData();
        registeClick();
        initPullToRefreshScrollView();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        mTitle.removeAllRightItems();
        // The two icons are added in this order, and their indices 0 and 1 are what
        // onRightClick_SDTitleListener maps to previous and next.
        if (mListShareIds != null && mListShareIds.size() > 0) {//如果列表有数据
            mTitle.addItemRight_ICON(R.drawable.ico_priv);//添加上一个按钮
            mTitle.addItemRight_ICON(R.drawable.ico_next);//添加下一个按钮
            mTitle.setMiddleTextTop((pageIndex +1)+ "/" + mListShareIds.size());//设置中间文字
        } else {
            mTitle.setMiddleTextTop("详情");
        }
    }

    @Override
    public void onRightClick_SDTitleListener(TitleItemConfig item, int index,
                                             View view) {
        // The index follows the order the icons were added in initTitle. These icons exist only
        // when mListShareIds is non-empty, so the paging methods can index into it.
        switch (index) {
            case 0:
                clickDetailBack();// 往前翻
                break;
            case 1:
                clickDetailNext();// 往后翻
                break;
            default:
                break;
        }
    }


    /**
     * 初始化下拉更新和上拉加载
     */
    private void initPullToRefreshScrollView() {
        // BOTH enables pull-down, which reloads the detail and the first comment page, and
        // pull-up, which loads the next comment page.
        mPtrlvAll.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                requestShareDetail();// 注意更新页面顺序，先更新上面
                refreshComment(); //刷新评论
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                loadMoreComment();//加载更多评论

            }
        });
        // Putting the view into its refreshing state fires onPullDownToRefresh, which is how the
        // first detail and comments are loaded.
        mPtrlvAll.setRefreshing();

    }

    /**
     * 进行刷新评论
     */
    private void refreshComment() {
        // Going back to page 1 and passing false makes the response replace the list instead of
        // appending to it.
        mCurPage = 1;
        requestComment(false);
    }

    /**
     * 进行评论加载下页
     */
    private void loadMoreComment() {
        // The page is incremented first and then checked. For example, with mCurPage 3 and
        // mTotalPage 3 it becomes 4, exceeds the total, and no request is sent. A failed request
        // steps it back in requestComment's onFailure.
        mCurPage++;
        if (mCurPage > mTotalPage && mTotalPage != -1) {
            // The pull indicator has to be closed here, because no request runs, so no onFinish
            // will close it.
            mPtrlvAll.onRefreshComplete();
            SDToast.showToast("没有更多数据了");
        } else {
            requestComment(true);
        }

    }

    /**
     * 请求分享详情
     */
    private void requestShareDetail() {
        // putCtl picks the server action. requestLikes reuses the same "share" action with act_2
        // added.
        RequestModel model = new RequestModel();
        model.putCtl("share");
        model.putUser();
        model.put("share_id", mStrShareId);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShareActModel model = JsonUtil.json2Object(
                        responseInfo.result, ShareActModel.class);
                // When SDInterfaceUtil.isActModelNull rejects the response, the previous fragments
                // and mShareItemModel stay as they were.
                if (!SDInterfaceUtil.isActModelNull(model)) {
                    mShareItemModel = model.getItem();
                    addFragments(mShareItemModel);// 添加Fragment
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
     * 获取跳转发送过来的intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mStrShareId = intent.getStringExtra(EXTRA_SHARE_ID);
        // Defaults to 0, the first share, when the extra is absent.
        pageIndex = Integer.valueOf(intent.getIntExtra(EXTRA_PAGE_ID, 0));
        // May be null when the screen is opened for a single share. initTitle then shows a plain
        // title with no paging icons.
        mListShareIds = intent.getStringArrayListExtra(EXTRA_SHARE_ID_LIST);// 分享ID数组

        if (TextUtils.isEmpty(mStrShareId)) {
            SDToast.showToast("分享id为空");
            finish();
        }
    }

    /**
     * 初始化页面数据
     */
    private void bindDefaultData() {
        // The adapter wraps the shared list field, so later changes to that list feed mLvComments.
        mAdapter = new ShareDetailCommentAdapter(mListCommentlistItemModel,
                this);
        mLvComments.setAdapter(mAdapter);
    }

    /**
     * 用来获取评论列表数据
     */
    private void requestComment(final boolean isLoadMore) {
        // isLoadMore tells SDViewUtil.updateAdapterByList whether to append the items (pull-up) or
        // replace the list (refresh). The page sent is mCurPage as the caller set it.
        RequestModel model = new RequestModel();
        model.putCtl("commentlist");
        model.putUser();
        model.put("share_id", mStrShareId);
        model.put("page", mCurPage);

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommentlistActModel commentlistModel = JsonUtil
                        .json2Object(responseInfo.result,
                                CommentlistActModel.class);
                if (!SDInterfaceUtil.isActModelNull(commentlistModel)) {

                    // The server's page info overrides the local counters, so mCurPage matches the
                    // page actually returned and mTotalPage bounds loadMoreComment.
                    if (commentlistModel.getPage() != null) {
                        mCurPage = commentlistModel.getPage().getPage();
                        mTotalPage = commentlistModel.getPage()
                                .getPage_total();
                    }

                    SDViewUtil.updateAdapterByList(
                            mListCommentlistItemModel,
                            commentlistModel.getItem(), mAdapter,
                            isLoadMore, "", "未找到更多评论");
                }
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
                // onFinish closes the pull indicator after every request. The list height is
                // recomputed because the ListView sits inside the scroll view and must grow to fit
                // the updated rows.
                mPtrlvAll.onRefreshComplete();
                SDViewUtil.resetListViewHeightBasedOnChildren(mLvComments);
            }

            @Override
            public void onFailure(Exception error, String msg) {
                // Undoes the increment made by loadMoreComment, so the next pull-up asks for the
                // same page again. A refresh always uses page 1, so it needs no undo.
                if (isLoadMore) {
                    mCurPage--;
                }
            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    /**
     * 改变标题状态
     */
    private void changeTitleState() {
        // Only the counter text changes here; the previous and next icons added by initTitle stay
        // in place.
        if (mListShareIds != null && mListShareIds.size() > 0) {
            mTitle.setMiddleTextTop((pageIndex + 1) + "/" + mListShareIds.size());
        }
    }

    /**
     * 添加上下界面
     */
    private void addFragments(ShareItemModel item) {
        // New fragment instances are created each time and replace the old ones in both
        // containers. Every detail or like response therefore rebuilds the upper part of the
        // screen.
        mFragFirst = new ShareDetailFirstFragment();
        mFragFirst.setShareItemModel(item);// 要先设置内容再加入Fragment中,每次都要设置,因为页面切换了会重新设置数据
        getSDFragmentManager().replace(R.id.act_share_detail_fl_first,
                mFragFirst);

        mFragSecond = new ShareDetailSecondFragment();
        mFragSecond.setmShareItemModel(item);
        getSDFragmentManager().replace(R.id.act_share_detail_fl_second,
                mFragSecond);
        // The bottom bar is refreshed from the same item, so its counts match the fragments.
        bindBottomData(item);
    }

    /**
     * 更改底部数据状态
     */
    private void bindBottomData(ShareItemModel item) {
        if (item != null) {
            // 评论数量
            int comment_count = item.getComment_count();
            mTvCommentcount.setText(comment_count + "评论");

            // 喜欢数量
            int collect_count = item.getCollect_count();
            mTvLikeCount.setText(collect_count + "喜欢");

            // 是否喜欢
            int is_collect_share = item.getIs_collect_share();
            // A value of 1 shows the filled icon and 0 shows the empty one. Any other value shows
            // the empty icon plus a toast with the value.
            if (is_collect_share == 0) {
                mIvLike.setImageResource(R.drawable.ico_collect0);
            } else if (is_collect_share == 1) {
                mIvLike.setImageResource(R.drawable.ico_collect);
            } else {
                mIvLike.setImageResource(R.drawable.ico_collect0);
                SDToast.showToast("未知的喜欢状态：" + is_collect_share);
            }

        }
    }

    /**
     * 注册点击事件
     */
    private void registeClick() {

        // The activity itself is the listener, and onClick dispatches on the view id.
        mLlComment.setOnClickListener(this);// 点击添加评论
        mLlLike.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_share_detail_ll_comment:
                clickComments();
                break;
            case R.id.act_share_detail_ll_like:
                clickLikes();
                break;
            case R.id.act_share_detail_ll_share:
                clickShare();
                break;

            default:
                break;
        }
    }

    /**
     * 点击了前进,获取下一个ID
     */
    private void clickDetailNext() {
        // Wraps around: with 5 ids and pageIndex 4, next goes to 0.
        if ((pageIndex + 1) < mListShareIds.size()) {
            pageIndex = pageIndex + 1;
        } else {
            pageIndex = 0;
        }
        mStrShareId = mListShareIds.get(pageIndex);
        changeTitleState();// 改变标题显示数字
        // The detail and the first comment page are both reloaded for the new id.
        requestShareDetail();
        refreshComment();
    }

    /**
     * 点击了后退,获取上一个ID
     */
    private void clickDetailBack() {

        // Wraps the other way: from index 0, previous goes to the last id, e.g. index 4 of 5.
        if ((pageIndex - 1) < 0) {
            pageIndex = mListShareIds.size() - 1;
        } else {
            pageIndex = pageIndex - 1;
        }
        mStrShareId = mListShareIds.get(pageIndex);
        changeTitleState();// 改变标题显示数字
        requestShareDetail();
        refreshComment();
    }

    /**
     * 点击了喜欢按钮
     */
    private void clickLikes() {
        requestLikes(); //请求喜欢数据
    }

    /**
     * 点击了评论按钮
     */
    private void clickComments() {
        // Only logged-in users get the input dialog.
        if (AppHelper.isLogin(mActivity)) {// 登陆成功了才能使用,否则选择登陆
            new SDDialogInput().setmListener(
                    new SDDialogInput.SDDialogInputListener() {
                        @Override
                        public void onClickConfirm(View v, String content,
                                                   SDDialogInput dialog) {
                            // Empty input leaves the dialog open, because
                            // setmDismissAfterClick(false) leaves dismissal to this listener.
                            if (TextUtils.isEmpty(content)) {
                                SDToast.showToast("输入内容");
                            } else {
                                requestAddComment(content); // 请求添加评论
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onClickCancel(View v, SDDialogInput dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss(SDDialogInput dialog) {
                        }
                    }).setTextTitle("请输入").setTextConfirm("发表")
                    .setmDismissAfterClick(false).show();
        }
    }

    /**
     * 请求添加一条评论
     */
    protected void requestAddComment(String content) {
        // Builds an addcomment request for mStrShareId with the dialog text and fixed source,
        // is_relay and parent_id values.
        RequestModel model = new RequestModel();
        model.putCtl("addcomment");
        model.putUser();
        model.put("share_id", mStrShareId);
        model.put("source", "来自android客户端");
        model.put("is_relay", 1);
        model.put("parent_id", 0);
        model.put("content", content);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseActModel actModel = JsonUtil
                        .json2Object(responseInfo.result, BaseActModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    int status = actModel.getStatus();
                    // Status 1 reloads the first comment page so the new comment appears. Status 0
                    // shows a toast, and other status values are ignored.
                    if (status == 1) {
                        refreshComment(); //刷新评论
                    } else if (status == 0) {
                        SDToast.showToast("发表评论失败");
                    }
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
                SDToast.showToast("发表评论失败");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    /**
     * 请求喜欢
     */
    private void requestLikes() {
        if (AppHelper.isLogin(mActivity)) {// 登陆成功了才能使用,否则选择登陆
            // Without a loaded detail there is no owner id to compare. The code only requests the
            // detail here, and the user has to tap again.
            if (mShareItemModel == null) {
                requestShareDetail();
                return;
            }
            if (AppHelper.getLocalUser() != null) {
                String strShareUid = mShareItemModel.getUid();
                String strLocalId = AppHelper.getLocalUser().getUser_id();
                // The share owner's uid from the server is compared with the logged-in user's id,
                // which blocks liking one's own share.
                if (strShareUid.equals(strLocalId)) {
                    SDToast.showToast("不能喜欢自己");
                    return;
                }
            }

            // Uses the same "share" action as the detail request plus act_2=collect. The returned
            // item rebuilds the fragments and the bottom bar with the new like state and count.
            RequestModel model = new RequestModel();
            model.putCtl("share");
            model.put("act_2", "collect");
            model.putUser();
            model.put("share_id", mStrShareId);
            RequestCallBack<String> handler = new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    SDDialogManager.showProgressDialog("请稍候...");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ShareActModel model = JsonUtil.json2Object(
                            responseInfo.result, ShareActModel.class);
                    if (!SDInterfaceUtil.isActModelNull(model)) {
                        mShareItemModel = model.getItem();
                        addFragments(mShareItemModel);
                    }
                }

                @Override
                public void onFinish() {
                    SDDialogManager.dismissProgressDialog();
                }

                @Override
                public void onFailure(Exception error, String msg) {

                }
            };
            InterfaceServer.getInstance().requestInterface(model, handler);
        }

    }

    /**
     * 点击分享
     */
    private void clickShare() {
        ShareItemModel shareItemModel = mShareItemModel;
        if (shareItemModel != null) {
            String title = shareItemModel.getShare_content();
            List<ShareItemImageModel> imageList = shareItemModel.getImgs();
            // img_url is the first image's address when the share has at least one image, and null
            // otherwise.
            String img_url = null;
            if (imageList != null && imageList.size() > 0) {
                ShareItemImageModel imageModel = imageList.get(0);
                if (imageModel != null) {
                    img_url = imageModel.getImg();
                }
            }
            String url = null;
            if (!TextUtils.isEmpty(title)) {
                if (title.contains("http://")) {// 不包含要查找的字段时截取会出错
                    url = title.substring(title.lastIndexOf("http://"));
                } else {
                    url = "http://" + ApkConstant.SERVER_API_URL_MID();
                }
            }
        }
    }

}
