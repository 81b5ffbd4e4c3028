/*
 * Builds the app's home screen. It posts the "index"/"index_charge" request on every resume, on
 * pull-to-refresh and on area, login or logout events. Each successful response sets the title and
 * rebuilds the ads, tips, index and recommendation sub-fragments from the same model. The header
 * has three buttons: scan (behind a camera permission check), search, and cart (which sends guests
 * to login). The flags isFirst and refreshFirst, shared between the request callback,
 * addFragmentsByActModel and onPause, make sure the refresh listener is set up once and the
 * automatic re-request happens at most once per resume.
 */
package com.taldera.o2o.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.HomeSearchActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.MyCaptureActivity;
import com.taldera.o2o.activity.ShopCartActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.IndexActAdvsModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Index_indexActModel;
import com.taldera.o2o.utils.InternetUtil;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDBaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新首页、包含各种广告，推荐品牌、产品、活动等
 *
 */
public class Main_CircumFragment extends BaseFragment implements PermissionUtils.PermissionCallbacks{

    /**
     * Kept after inflation so addFragmentsByActModel can show or hide the bind area when a
     * response arrives, outside the view callbacks.
     */
    private View rootView;


    /**
     * Filled through the ViewInject annotation rather than findViewById; requestIndex's onFinish
     * uses it to stop the refresh indicator.
     */
    @ViewInject(id = R.id.frag_home_new_ptrsv_all)
    private PullToRefreshScrollView mPtrsvAll;

    private TextView title;
    /**
     * Stays true until the first request finishes, so the pull-to-refresh listener is installed
     * only once.
     */
    protected boolean isFirst = true;
    /**
     * Allows one automatic re-request per resume when the index section is not shown; cleared in
     * addFragmentsByActModel and set again in onPause.
     */
    private boolean refreshFirst = true;
    private HomeAdvsFragment mFragAdvs;
    private HomeIndexFragment mFragIndex;
    private HomeRecommendStoreFragment mFragRecommendSupplier;
    private HomeRecommendEvnetFragment mFragRecommendEvent;
    private HomeRecommendGoodsFragment mFragRecommendGoods;
    private HomeRecommendTuanFragment mFragRecommendDeals;
    private NewHomeRecommendYouhuiFragment mFragRecommendCoupon;

    private View scan;
    private View search;
    private View shopCart;

    /**
     * Request code that links requestPermissions to cameraPhoto, which carries the same code in
     * its AfterPermissionGranted annotation.
     */
    public static final int CAMERE_CODE = 10;

    /**
     * 顶部功能按钮点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves all three header buttons, dispatching on the clicked view's id.
            switch (view.getId()) {
                case R.id.blue_main_scan:
                    requestCamerePermission();
                    break;
                case R.id.blue_main_search:
                    Intent intent1 = new Intent(getActivity(), HomeSearchActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.blue_main_shopcart:
                    // Guests get the login screen instead of the cart.
                    if (O2oConfig.isGuest()) {
                        LogUtil.ee("Circumfragment");
                        LoginActivity.startActivity(getActivity());
                    } else {
                        Intent intent2 = new Intent(getActivity(), ShopCartActivity.class);
                        startActivity(intent2);
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为true，Activity重新创建时，不会重复创建Fragment
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (TextView) view.findViewById(R.id.blue_main_title_area);
        scan = view.findViewById(R.id.blue_main_scan);
        search = view.findViewById(R.id.blue_main_search);
        shopCart = view.findViewById(R.id.blue_main_shopcart);
        // Listeners are attached here because the header views exist only once the layout is
        // inflated.
        scan.setOnClickListener(clickListener);
        search.setOnClickListener(clickListener);
        shopCart.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the home data every time the fragment becomes visible again, e.g. after
        // returning from search or the cart.
        requestIndex();
    }

    @Override
    protected void init() {
        initView();
    }

    /**
     * 刷新控件初始化
     */
    private void initPullToRefreshScrollView() {
        // Only pull-down is enabled, so the empty pull-up callback below is never needed.
        mPtrsvAll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrsvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestIndex();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // Later requests see false and skip this setup, so a new listener is not attached on each
        // refresh.
        isFirst = false;
    }

    /**
     * 请求首页数据
     */
    private void requestIndex() {
        Log.i("circumFragment", "OKHTTP requestIndex");
        // The request names controller "index" and action "index_charge"; putUser adds the current
        // user's data so the response can depend on login state.
        RequestModel model = new RequestModel();
        model.putCtl("index");
        model.putAct("index_charge");
        model.putUser();

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Setup is deferred to the first finished request, so pulling is only possible
                // after the initial load.
                if (isFirst) {
                    initPullToRefreshScrollView();
                }
                mPtrsvAll.onRefreshComplete(); // 刷新完成
                // Any exception from dismissing the progress dialog is only printed, so it cannot
                // break the rest of the callback.
                try {
                    SDDialogManager.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The page is only updated when the parsed model is non-null and status is 1; an
                // empty page_title keeps the title already shown.
                Index_indexActModel actModel = JsonUtil.json2Object(responseInfo.result, Index_indexActModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    if (actModel.getStatus() == 1) {
                        if (!TextUtils.isEmpty(actModel.getPage_title())) {
                            title.setText(actModel.getPage_title());
                        }
                        addFragmentsByActModel(actModel);
                    }
                }
            }

            @Override
            public void onFailure(Exception error, String msg) {
            }
        };
        // The request is posted asynchronously; all results come back through the handler above.
        InterfaceServer.getInstance().requestPost(model, handler);
    }

    /**
     * 添加fragment（从网络请求获取）
     *
     * @param model 首页接口返回的数据
     */
    protected void addFragmentsByActModel(Index_indexActModel model) {
        // A null model leaves every current sub-fragment in place.
        if (model == null) {
            return;
        }

        // Three layouts. If the role flag is false, only ads are shown and the bind area is left
        // as is. If is_no_bind plus is_no_login exceeds 1 (e.g. 1+1=2), the bind area is hidden
        // and ads are shown. Otherwise (e.g. 1+0=1), a TipsFragment fills the bind area instead of
        // ads.
        if (!model.isIs_appl_role())
        {
            mFragAdvs = new HomeAdvsFragment();
            List<IndexActAdvsModel> advs = model.getAdvs();
            if (advs == null)
            {
                // A missing ads list becomes an empty list, so the ads fragment always receives a
                // non-null list.
                advs = new ArrayList<IndexActAdvsModel>();
            }
            mFragAdvs.setListIndexActAdvsModel(advs);
            getSDFragmentManager().replace(R.id.frag_home_new_fl_advs, mFragAdvs);
        }
        else if ((model.getIs_no_bind() + model.getIs_no_login()) > 1)
        {
            rootView.findViewById(R.id.frag_home_bind_area).setVisibility(View.GONE);
            mFragAdvs = new HomeAdvsFragment();
            List<IndexActAdvsModel> advs = model.getAdvs();
            if (advs == null)
            {
                advs = new ArrayList<IndexActAdvsModel>();
            }
            mFragAdvs.setListIndexActAdvsModel(advs);
            getSDFragmentManager().replace(R.id.frag_home_new_fl_advs, mFragAdvs);
        }
        else
        {
            rootView.findViewById(R.id.frag_home_bind_area).setVisibility(View.VISIBLE);
            TipsFragment tipsFragment = new TipsFragment();
            getSDFragmentManager().replace(R.id.frag_home_bind_area, tipsFragment);
        }
        // The index section appears only for the same sum above 1. Example: with 1+0=1 it is
        // skipped and requestIndex runs once more. If the second response again sums to 1,
        // refreshFirst is already false, so no loop occurs until onPause resets it.
        if ((model.getIs_no_bind() + model.getIs_no_login()) > 1)
        {
            mFragIndex = new HomeIndexFragment();
            mFragIndex.setmIndexModel(model);
            getSDFragmentManager().replace(R.id.frag_home_new_fl_index, mFragIndex);
        }
        else
        {
            if (refreshFirst)
            {
                refreshFirst = false;
                requestIndex();
            }
        }

        // Each recommendation section is rebuilt from scratch on every response and replaces its
        // container's content; all of them read the same model.
        mFragRecommendCoupon = new NewHomeRecommendYouhuiFragment();
        mFragRecommendCoupon.setmIndexModel(model);
        getSDFragmentManager().replace(R.id.frag_home_new_fl_recommend_coupon, mFragRecommendCoupon);

        mFragRecommendSupplier = new HomeRecommendStoreFragment();
        mFragRecommendSupplier.setmIndexModel(model);
        getSDFragmentManager().replace(R.id.frag_home_new_fl_recommend_supplier, mFragRecommendSupplier);

        mFragRecommendEvent = new HomeRecommendEvnetFragment();
        mFragRecommendEvent.setmIndexModel(model);
        getSDFragmentManager().replace(R.id.frag_home_new_fl_recommend_event, mFragRecommendEvent);

        mFragRecommendDeals = new HomeRecommendTuanFragment();
        mFragRecommendDeals.setmIndexModel(model);
        getSDFragmentManager().replace(R.id.frag_home_new_fl_recommend_deals, mFragRecommendDeals);

        mFragRecommendGoods = new HomeRecommendGoodsFragment();
        mFragRecommendGoods.setmIndexModel(model);
        getSDFragmentManager().replace(R.id.frag_home_new_fl_recommend_goods, mFragRecommendGoods);
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        super.onEventMainThread(event);

        // Sets the flag inherited from BaseFragment for every event, not only the three handled
        // below.
        needRefresh = true;
        EnumEventTag tag = EnumEventTag.valueOf(event.getTagInt());
        // Area change, normal login and logout all do the same thing: show the refresh indicator
        // and reload. Other tags are ignored.
        switch (tag) {
            case AREA_CHANGE:
                mPtrsvAll.setRefreshing();
                requestIndex();
                break;
            case LOGIN_NORMAL_SUCCESS:
                mPtrsvAll.setRefreshing();
                requestIndex();
                break;
            case LOGOUT:
                mPtrsvAll.setRefreshing();
                requestIndex();
                break;
        }
    }

    private void initView() {
        // Rights display is first turned off. When online, AppHelper.isLogin is called. When
        // offline, it is turned back on only if a current area model is already cached.
        boolean isConnect = new InternetUtil().checkInternetState(getActivity());
        AppHelper.setShowRights(false);
        if (isConnect)//有网络
        {
            AppHelper.isLogin(getActivity());
        } else {
            if (AppRuntimeWorker.getCurrentAreaModel() != null) {
                AppHelper.setShowRights(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the next resume perform the one-time automatic re-request again.
        refreshFirst = true;
    }

    /**
     * 动态权限检测
     */
    public void requestCamerePermission() {
        // With camera permission the scanner opens at once. Otherwise the system request is made
        // with a rationale text and CAMERE_CODE.
        String[] perms = {Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(getActivity(), perms)) {
            // Already have permission, do the thing
            cameraPhoto();
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(this, "需要摄像头权限",
                    CAMERE_CODE, perms);
        }
    }

    @AfterPermissionGranted(CAMERE_CODE)
    public void cameraPhoto() {
        MyCaptureActivity.startActivity(getActivity());
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Hands the result to PermissionUtils, which reports back through the PermissionCallbacks
        // methods of this class.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    /**
     * Nothing happens here; the scanner is opened by cameraPhoto, not by this callback.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

        // A toast appears only when the permission is permanently denied, since the system dialog
        // will not appear again. An ordinary denial stays silent.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }

}
