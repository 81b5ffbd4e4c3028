/*
 * Drives the residential-area property screen: a pull-to-refresh scroll view holding an image
 * banner, five tab icons and three badge icons. onCreate builds the views, and then both onResume
 * and a pull-down call requestCommentsForArea, which fetches the user's default area. A successful
 * reply stores the area model and phone number, retitles the screen, and rebinds the banner and
 * badges. onClick reads that shared state (dam, phone), so the tabs only open their screens after
 * a reply has supplied an area item.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.adapter.SDBasePagerAdapter;
import com.taldera.library.adapter.SDSimpleAdvsAdapter;
import com.taldera.library.customview.SDSlidingPlayView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.DefaultAreaBaseModel;
import com.taldera.o2o.model.DefaultAreaModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

import java.util.List;

public class TenementMainActivity extends CommonBaseActivity {
    private PullToRefreshScrollView lv;
    /**
     * Starts empty, so the call tab does nothing until a reply supplies a tel value; it is reset
     * to empty on status -1 or any other non-success status.
     */
    private String phone = "";
    /**
     * Assigned only on a status-1 reply that has an item; the other branches leave any earlier
     * value in place, and while it is null onClick sends the user to BindAreaActivity.
     */
    private DefaultAreaModel dam = null;// 小区管家信息
    private ImageView tab_maintain;
    private ImageView tab_suggest;
    private ImageView tab_call;
    private ImageView tab_notice;
    private ImageView tab_pay;

    // 幻灯片
    private SDSlidingPlayView mSpvImage = null;
    /**
     * Replaced by a fresh adapter on each successful reply that carries images.
     */
    private SDSimpleAdvsAdapter<String> mAdapter;
    /**
     * The three badge views are only toggled by showBadge.
     */
    private ImageView badge_suggest;
    private ImageView badge_notice;
    private ImageView badge_maintain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsNeedSlideFinishLayout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tenement_main);
        initTitle("小区物业");
        // initView must run first, because the next two calls dereference mSpvImage and lv, which
        // it looks up.
        initView();
        initSlidingPlayView();
        initPullToRefreshScrollView();
    }

    private void initPullToRefreshScrollView() {
        // Only pull-down is enabled, so the empty onPullUpToRefresh is never needed.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down repeats the same request; onFinish then calls onRefreshComplete to
                // stop the indicator.
                requestCommentsForArea();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the login or area-binding screens refreshes dam,
        // phone and the badges.
        requestCommentsForArea();
    }

    private void initView() {
        lv = (PullToRefreshScrollView) findViewById(R.id.tenement_main_ptrsv);
        tab_maintain = (ImageView) findViewById(R.id.tenement_tab_maintain);
        tab_suggest = (ImageView) findViewById(R.id.tenement_tab_suggest);
        tab_call = (ImageView) findViewById(R.id.tenement_tab_call);
        tab_notice = (ImageView) findViewById(R.id.tenement_tab_notice);
        tab_pay = (ImageView) findViewById(R.id.tenement_tab_pay);
        tab_pay.setVisibility(View.VISIBLE); // tenement_main hides it for Main_TenementFragment

        tab_maintain.setOnClickListener(this);
        tab_suggest.setOnClickListener(this);
        tab_call.setOnClickListener(this);
        tab_notice.setOnClickListener(this);
        tab_pay.setOnClickListener(this);
        mSpvImage = (SDSlidingPlayView) findViewById(R.id.tenement_main_image);

        badge_suggest = (ImageView) findViewById(R.id.tenement_tab_suggest_badge);
        badge_notice = (ImageView) findViewById(R.id.tenement_tab_notice_badge);
        badge_maintain = (ImageView) findViewById(R.id.tenement_tab_maintain_badge);
    }

    @Override
    public void onClick(View v) {
        // Login is checked before binding, so a logged-out user goes to login even if dam still
        // holds an area from an earlier reply.
        if (!AppHelper.isLogin()) {
            SDToast.showToast("请先登录");
            LoginActivity.startActivity(this);
            return;
        }

        if (dam == null) {
            SDToast.showToast("请先绑定小区");
            startActivity(new Intent(this, BindAreaActivity.class));
            return;
        }
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tenement_tab_maintain:
                intent.setClass(this, TenementRepairsListActivity.class);
                startActivity(intent);
                break;
            case R.id.tenement_tab_suggest:
                intent.setClass(this, TenementSuggestListActivity.class);
                startActivity(intent);
                break;
            case R.id.tenement_tab_call:
                // With an empty phone the tap is silently ignored; ACTION_DIAL only opens the
                // dialer with the number filled in and does not place the call.
                if (!TextUtils.isEmpty(phone)) {
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone)); // 拨号：可以设置电话号码，也可以设置为空
                    startActivity(intent);
                }
                break;
            case R.id.tenement_tab_notice:
                intent.setClass(this, NoticeListTenementActivity.class);
                startActivity(intent);
                break;
            case R.id.tenement_tab_pay:
                intent.setClass(this, TenementPayListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求默认小区信息
     */
    protected void requestCommentsForArea() {
        RequestModel model = new RequestModel();
        // The request is not gated on login, so a logged-out user still gets a reply, which
        // onSuccess handles as status -1.
        model.setmIsNeedCheckLoginState(false);
        model.putCtl("user");
        model.putAct("default_area");
        model.putUser();
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // Shown for every request, including pull-down refreshes and each resume.
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DefaultAreaBaseModel actModel = JsonUtil.json2Object(responseInfo.result,
                        DefaultAreaBaseModel.class);
                // On status 1 with a null item, dam and phone keep their previous values, but the
                // banner and badges are still rebound from this reply.
                if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == 1) {
                    if (actModel.getItem() != null) {
                        dam = actModel.getItem();
                        phone = dam.getTel();
                        if (!TextUtils.isEmpty(dam.getName())) {
                            initTitle(dam.getName());
                        }
                    }
                    bindGoodsImage(actModel);
                    showBadge(actModel);
                } else if (!SDInterfaceUtil.isActModelNull(actModel) && actModel.getStatus() == -1) {
                    initTitle("小区物业");
                    phone = "";
                    SDToast.showToast("未登录");
                } else {
                    initTitle("小区物业");
                    phone = "";
                    SDToast.showToast("暂无数据,请重试");
                }
            }

            // Nothing is done on failure: the title, phone and dam keep their earlier values.
            @Override
            public void onFailure(Exception error, String msg) {

            }

            @Override
            public void onFinish() {
                // Stops the pull indicator and closes the progress dialog opened in onStart.
                lv.onRefreshComplete();
                SDDialogManager.dismissProgressDialog();
            }

        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    private void showBadge(DefaultAreaBaseModel actModel) {
        // A null remind block leaves the badges exactly as the previous reply set them.
        if (actModel.getRemind() != null) {
            // Only the value 1 shows a badge; any other value, such as 0 or 2, hides it with GONE.
            if (actModel.getRemind().getIs_exists_complain() == 1) {
                badge_suggest.setVisibility(View.VISIBLE);
            } else {
                badge_suggest.setVisibility(View.GONE);
            }

            if (actModel.getRemind().getIs_exists_notice() == 1) {
                badge_notice.setVisibility(View.VISIBLE);
            } else {
                badge_notice.setVisibility(View.GONE);
            }

            if (actModel.getRemind().getIs_exists_repair() == 1) {
                badge_maintain.setVisibility(View.VISIBLE);
            } else {
                badge_maintain.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定小区轮播图
     */
    private void bindGoodsImage(DefaultAreaBaseModel actModel) {
        // A null or empty image list hides the banner entirely instead of showing an empty pager.
        if (actModel == null || actModel.getImages() == null || actModel.getImages().size() == 0) {
            mSpvImage.setVisibility(View.GONE);
        } else {
            mSpvImage.setVisibility(View.VISIBLE);
            List<String> listModel = actModel.getImages();
            // A new adapter is built from this reply's list each time, so the banner always
            // reflects the latest images.
            mAdapter = new SDSimpleAdvsAdapter<>(listModel, TenementMainActivity.this);
            mAdapter.setmView(mSpvImage);
            // Taps on banner images are accepted but do nothing.
            mAdapter.setmListenerOnItemClick(new SDBasePagerAdapter.SDBasePagerAdapterOnItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                }

            });
            mSpvImage.setAdapter(mAdapter);
        }
    }


    private void initSlidingPlayView() {
        // Sets the indicator dot drawables for unselected and selected pages.
        mSpvImage.setmImageNormalResId(R.drawable.ic_main_dot2_normal);
        mSpvImage.setmImageSelectedResId(R.drawable.ic_main_dot2_foused);
        mSpvImage
                .setmListenerOnPageChange(new SDSlidingPlayView.SDSlidingPlayViewOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float ratio, int pixel) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }
}
