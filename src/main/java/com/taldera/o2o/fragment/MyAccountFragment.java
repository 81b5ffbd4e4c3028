/*
 * Builds the account screen of the member area and routes its taps to other screens. After view
 * injection, init sets icons and titles on the item rows and makes this fragment the click
 * listener for every tappable view; onClick picks the target by comparing the tapped view with
 * each field. Account data is fetched through CommonHttpUtil on pull-down, on resume and when the
 * fragment is shown again, then written into the header views by bindData. A new avatar is taken
 * by a path from a bottom menu through a permission check into PhotoHandler, whose file result
 * opens UploadAvatarActivity. Logout runs from a REQUEST_LOGOUT event into doLoginOut with
 * processHandler, and ends in handleMessage, which closes the progress dialog and opens
 * LoginActivity.
 */
package com.taldera.o2o.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taldera.library.adapter.SDSimpleTextAdapter;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.dialog.SDDialogMenu;
import com.taldera.library.handler.PhotoHandler;
import com.taldera.library.title.TitleItem;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDTypeParseUtil;
import com.taldera.library.utils.SDViewBinder;
import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BindAreaListActivity;
import com.taldera.o2o.activity.BleSetActivity;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.activity.DeliveryAddressManageActivty;
import com.taldera.o2o.activity.DeviceManagerActivity;
import com.taldera.o2o.activity.FaceDetecterActivity;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.ModifyPasswordActivity;
import com.taldera.o2o.activity.ModifyUserInfoActivity;
import com.taldera.o2o.activity.MoreActivity;
import com.taldera.o2o.activity.MyCollectionActivity;
import com.taldera.o2o.activity.MyCommentActivity;
import com.taldera.o2o.activity.MyCouponListActivity;
import com.taldera.o2o.activity.MyDoneOrderListActivity;
import com.taldera.o2o.activity.MyEventListActivity;
import com.taldera.o2o.activity.MyLotteryActivity;
import com.taldera.o2o.activity.MyOrderListActivity;
import com.taldera.o2o.activity.MyYouhuiListActivity;
import com.taldera.o2o.activity.ShopCartActivity;
import com.taldera.o2o.activity.UploadAvatarActivity;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.customview.SDSimpleSetItem;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.act.User_center_indexActModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.o2o.work.ContextHandler;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDBaseEvent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.ralvolio.mobileimsdk.android.core2.LocalUDPDataSender;

/**
 * Serves as its own click listener, as the callback target for permission results and as the
 * IContextHandler that processHandler is built with, so all three paths end in methods of this
 * class.
 */
public class MyAccountFragment extends BaseFragment implements PermissionUtils.PermissionCallbacks, ContextHandler.IContextHandler {

    /**
     * 待付款订单
     **/
    @ViewInject(id = R.id.ssi_not_payorder)
    private SDSimpleSetItem mSsi_not_payorder;
    /**
     * 已付款订单
     **/
    @ViewInject(id = R.id.ssi_payorder)
    private SDSimpleSetItem mSsi_payorder;

    /**
     * 我的收藏
     **/
    @ViewInject(id = R.id.ssi_collect)
    private SDSimpleSetItem mSsi_collect;
    /**
     * 我的活动
     **/
    @ViewInject(id = R.id.ssi_my_event)
    private SDSimpleSetItem mSsi_my_event;
    /**
     * 我的抽奖
     **/
    @ViewInject(id = R.id.ssi_my_lottery)
    private SDSimpleSetItem mSsi_my_lottery;
    /**
     * 我的点评
     **/
    @ViewInject(id = R.id.ssi_my_comment)
    private SDSimpleSetItem mSsi_my_comment;

    /***购物车*/
    @ViewInject(id = R.id.ssi_shopping_cart)
    private SDSimpleSetItem mSsi_shopping_cart;

    /***蓝牙开锁**/
    @ViewInject(id = R.id.ssi_ble_set)
    private SDSimpleSetItem ssi_ble_set;


    /**
     * 配送地址
     **/
    @ViewInject(id = R.id.ssi_delivery_address)
    private SDSimpleSetItem mSsi_delivery_address;

    /**
     * 绑定小区
     **/
    @ViewInject(id = R.id.ssi_delivery_area)
    private SDSimpleSetItem mSsi_delivery_area;

    /**
     * 新浪微博绑定
     **/
    @ViewInject(id = R.id.ssi_bind_sina)
    private SDSimpleSetItem mSsi_bind_sina;
    /**
     * qq绑定
     **/
    @ViewInject(id = R.id.ssi_bind_qq)
    private SDSimpleSetItem mSsi_bind_qq;
    /**
     * 修改密码
     **/
    @ViewInject(id = R.id.ssi_modify_pwd)
    private SDSimpleSetItem mSsi_modify_pwd;

    /***
     * 设备管理
     */
    @ViewInject(id = R.id.ssi_device_management)
    private SDSimpleSetItem mSsiDeviceManagement;


    /***
     * 人脸识别管理
     */
    @ViewInject(id = R.id.face_management)
    private SDSimpleSetItem mFaceManagement;

    /**
     * 下拉刷新的整体滚动布局
     **/
    @ViewInject(id = R.id.frag_my_account_ptrsv_all)
    private PullToRefreshScrollView mPtrsvAll = null;

    /**
     * 用户信息布局
     **/
    @ViewInject(id = R.id.ll_user_info)
    private LinearLayout mLl_user_info;

    /**
     * 用户头像
     **/
    @ViewInject(id = R.id.iv_user_avatar)
    private ImageView mIv_user_avatar = null;
    /**
     * 用户名
     **/
    @ViewInject(id = R.id.frag_my_account_tv_username)
    private TextView mTvUsername = null;
    /**
     * 余额
     **/
    @ViewInject(id = R.id.frag_my_account_tv_balance)
    private TextView mTvBalance = null;

    /**
     * 我的积分
     **/
    @ViewInject(id = R.id.frag_my_account_tv_user_score)
    private TextView mTv_user_score = null;
    /**
     * 团购优惠券布局
     **/
    @ViewInject(id = R.id.frag_my_account_ll_group_voucher)
    private LinearLayout mLlGroupVoucher = null;
    /**
     * 团购布局
     **/
    @ViewInject(id = R.id.frag_my_account_ll_group)
    private LinearLayout mLlGroupGroup = null;
    /**
     * 团购优惠券数量
     **/
    @ViewInject(id = R.id.frag_my_account_tv_group_voucher)
    private TextView mTvGroupVoucher = null;
    /**
     * 优惠券布局
     **/
    @ViewInject(id = R.id.frag_my_account_ll_group_coupons)
    private LinearLayout mLlGroupCoupons = null;
    /**
     * 优惠券数量
     **/
    @ViewInject(id = R.id.frag_my_account_tv_coupons)
    private TextView mTvCoupons = null;

    /**
     * 更多
     **/
    @ViewInject(id = R.id.main_my_account_title_more)
    private TextView mTvMore = null;

    /**
     * 退出登录
     **/
    @ViewInject(id = R.id.frag_my_account_btn_logout)
    private Button mBtnLogout = null;

    /**
     * Second logout button; isLoad keeps exactly one of mBtnLogout and mBtnLogout2 visible, chosen
     * by BlueMainActivity.isLoadSq, and both call clickLogout.
     */
    @ViewInject(id = R.id.frag_my_account_btn_logout2)
    private Button mBtnLogout2 = null;


    /**
     * Created in init and used again by onActivityResult and onDestroy, so those callbacks rely on
     * init having run first.
     */
    private PhotoHandler mPhotoHandler;
    /**
     * Passed to doLoginOut in onEventMainThread; it is built with this fragment as its
     * IContextHandler, and handleMessage is that interface's callback.
     */
    protected final ContextHandler processHandler = new ContextHandler(this);

    public static final int CAMERE_CODE = 10;
    /**
     * Request code for the storage-only permission request, paired in the same way with the
     * annotation on sdPhoto.
     */
    public static final int SD_CODE = 11;
    private static final String TAG = "MyAccountFragment";


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates frag_my_account; every @ViewInject id in this class must exist in that layout,
        // because init dereferences these fields without null checks.
        return setContentView(R.layout.frag_my_account);

    }

    /**
     * Order matters here: the rows must get their icons and titles before they are shown, and the
     * click listeners must be registered before the first refresh can bind data into them.
     */
    @Override
    protected void init() {
        // ----------items
        initItems();
        // -----------拍照处理类
        initPhotoHandler();
        // ----------注册点击事件
        registeClick();
        // ----------更多
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MoreActivity.class);
                //跳转到更多的页面
                startActivity(intent);
            }
        });
        // ----------下拉刷新
        initPullToRefreshScrollView();
        // Runs last so the visibility rules override whatever the layout and initItems set. Within
        // this class it is called only from here, so onResume and onHiddenChanged do not
        // re-evaluate it.
        isLoad();
    }

    /***判断 隐藏还是显示
     */
    public void isLoad() {
        // A static flag on BlueMainActivity selects the full layout. When it is true, the order,
        // collection, lottery, comment, cart and address rows, the group section and the first
        // logout button are shown. When it is false, all of them are hidden and only the second
        // logout button remains. The event row and the binding and password rows are not touched
        // here.
        if (BlueMainActivity.isLoadSq) {
            mSsi_not_payorder.setVisibility(View.VISIBLE);
            mSsi_payorder.setVisibility(View.VISIBLE);
            mSsi_collect.setVisibility(View.VISIBLE);
            mSsi_my_lottery.setVisibility(View.VISIBLE);
            mSsi_my_comment.setVisibility(View.VISIBLE);
            mSsi_shopping_cart.setVisibility(View.VISIBLE);
            mSsi_delivery_address.setVisibility(View.VISIBLE);
            mSsi_not_payorder.setVisibility(View.VISIBLE);

            mSsi_not_payorder.setVisibility(View.VISIBLE);

            mLlGroupGroup.setVisibility(View.VISIBLE);

            mBtnLogout2.setVisibility(View.GONE);
            mBtnLogout.setVisibility(View.VISIBLE);


        } else {
            mSsi_not_payorder.setVisibility(View.GONE);
            mSsi_payorder.setVisibility(View.GONE);
            mSsi_collect.setVisibility(View.GONE);
            mSsi_my_lottery.setVisibility(View.GONE);
            mSsi_my_comment.setVisibility(View.GONE);
            mSsi_shopping_cart.setVisibility(View.GONE);
            mSsi_delivery_address.setVisibility(View.GONE);

            mSsi_not_payorder.setVisibility(View.GONE);

            mSsi_not_payorder.setVisibility(View.GONE);

            mLlGroupGroup.setVisibility(View.GONE);

            mBtnLogout2.setVisibility(View.VISIBLE);
            mBtnLogout.setVisibility(View.GONE);

        }
        // Checked on its own, independent of isLoadSq: the Bluetooth unlock and device management
        // rows appear only while the user is bound to an area, in either layout.
        if (CommonHttpUtil.getInstance().isBindArea()) {
            ssi_ble_set.setVisibility(View.VISIBLE);
            mSsiDeviceManagement.setVisibility(View.VISIBLE);
        } else {
            ssi_ble_set.setVisibility(View.GONE);
            mSsiDeviceManagement.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    /**
     * Gives each row an icon and a Chinese title. The event row and the Bluetooth row get titles
     * here too, but whether they stay visible is left to isLoad.
     */
    private void initItems() {
        // ---------------set Image
        mSsi_not_payorder.setImageTitle(R.drawable.ic_my_account_not_pay_order);
        mSsi_payorder.setImageTitle(R.drawable.ic_my_account_pay_order);
        mSsi_collect.setImageTitle(R.drawable.ic_my_account_collect);
        mSsi_my_event.setImageTitle(R.drawable.ic_my_account_my_event);
        mSsi_my_lottery.setImageTitle(R.drawable.ic_recommend_event);
        mSsi_my_comment.setImageTitle(R.drawable.ic_comment);
        mSsi_shopping_cart.setImageTitle(R.drawable.ic_my_account_shop_cart);
        ssi_ble_set.setImageTitle(R.drawable.icon_ble_set);

        mSsi_delivery_address.setImageTitle(R.drawable.ic_my_account_address);
        mSsi_delivery_area.setImageTitle(R.drawable.ic_my_account_area);
        mSsi_bind_sina.setImageTitle(R.drawable.ic_my_account_sina_bind);
        mSsi_bind_qq.setImageTitle(R.drawable.ic_my_account_qq_bind);
        mSsi_modify_pwd.setImageTitle(R.drawable.ic_my_account_change_password);
        // Device management reuses the area icon, so the two rows look alike and are told apart
        // only by their titles.
        mSsiDeviceManagement.setImageTitle(R.drawable.ic_my_account_area);

        mFaceManagement.setImageTitle(R.drawable.ic_face_manager);

        // ---------------set Text
        mSsi_not_payorder.setTextTitle("待付款订单");
        mSsi_payorder.setTextTitle("已付款订单");
        mSsi_collect.setTextTitle("我的收藏");
        mSsi_my_event.setTextTitle("我的活动");
        mSsi_my_lottery.setTextTitle("我的抽奖");
        mSsi_my_comment.setTextTitle("我的点评");
        mSsi_shopping_cart.setTextTitle("购物车");
        ssi_ble_set.setTextTitle("蓝牙开锁");
        mSsi_delivery_address.setTextTitle("配送地址");
        mSsi_delivery_area.setTextTitle("绑定小区");
        mSsi_bind_sina.setTextTitle("新浪微博绑定");
        mSsi_bind_qq.setTextTitle("QQ绑定");
        mSsi_modify_pwd.setTextTitle("修改密码");
        mSsiDeviceManagement.setTextTitle("设备管理");

        mFaceManagement.setTextTitle("人脸识别管理");
        // Face management gets a title and a click listener, but it is hidden here and nothing in
        // this class shows it again.
        mFaceManagement.setVisibility(View.GONE);
    }

    private void initPhotoHandler() {
        mPhotoHandler = new PhotoHandler(this);
        // Camera and album results are handled the same way: only a file that is non-null and
        // exists on disk is sent on as an absolute path in EXTRA_IMAGE_URL. Any other result is
        // dropped without a message, and PhotoHandler's own failures are shown as a toast.
        mPhotoHandler.setmListener(new PhotoHandler.PhotoProcesserListener() {
            @Override
            public void onResultFromCamera(File file) {

                if (file != null && file.exists()) {
                    Intent intent = new Intent(mActivity, UploadAvatarActivity.class);
                    intent.putExtra("EXTRA_IMAGE_URL", file.getAbsolutePath());
                    startActivity(intent);
                }
            }

            @Override
            public void onResultFromAlbum(File file) {

                if (file != null && file.exists()) {
                    Intent intent = new Intent(mActivity, UploadAvatarActivity.class);
                    intent.putExtra("EXTRA_IMAGE_URL", file.getAbsolutePath());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String message) {
                SDToast.showToast(message);
            }
        });
    }

    private void initPullToRefreshScrollView() {
        // Only pull-from-start is enabled, so onPullUpToRefresh is never the path used; a
        // pull-down calls requestMyAccount.
        mPtrsvAll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrsvAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                requestMyAccount();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // Puts the scroll view into its refreshing state as soon as the screen is built, so the
        // loading indicator appears at once.
        mPtrsvAll.setRefreshing();
    }


    /**
     * 请求会员中心详情
     */
    public void requestMyAccount() {


        // The response is bound only when the model is non-null and its status is exactly 1. Any
        // other status, or a null model, leaves the old values on screen without a message.
        CommonHttpUtil.getInstance()
                .requestMyAccount(new CommonHttpUtil.OnCommonHttpDataListener<User_center_indexActModel>() {

                    @Override
                    public void onSuccess(User_center_indexActModel actModel) {
                        if (!SDInterfaceUtil.isActModelNull(actModel)) {
                            if (actModel.getStatus() == 1) {

                                bindData(actModel);
                            }
                        }
                        // Called on success whatever the status, and on failure too, so the
                        // pull-to-refresh indicator is cleared on every path, including a rejected
                        // or empty response.
                        mPtrsvAll.onRefreshComplete();
                    }

                    @Override
                    public void onFailure() {
                        mPtrsvAll.onRefreshComplete();
                    }
                });
    }

    protected void bindData(User_center_indexActModel info) {

        // Logs the avatar URL before it is loaded into the ImageView, at error level through
        // LogUtil.
        LogUtil.e(TAG, info.getUser_avatar());
        SDViewBinder.setAvatarImageView(mActivity, mIv_user_avatar, info.getUser_avatar());
        // Each text field is passed 未找到 as its alternative text, used in place of the model's
        // value for username, balance, score, group voucher count and coupon count.
        SDViewBinder.setTextView(mTvUsername, info.getUser_name(), "未找到");
        SDViewBinder.setTextView(mTvBalance, info.getUser_money_format(), "未找到");
        SDViewBinder.setTextView(mTv_user_score, info.getUser_score(), "未找到");
        SDViewBinder.setTextView(mTvGroupVoucher, info.getCoupon_count(), "未找到");
        SDViewBinder.setTextView(mTvCoupons, info.getYouhui_count(), "未找到");
        // The count arrives as a string. A value above zero is shown as the row's tip, so "3"
        // gives the tip "3". A count of 0, or anything that parses to 0 or below, leaves strCount
        // null, and null is what is passed to setTextTip.
        int count = SDTypeParseUtil.getInt(info.getNot_pay_order_count());
        String strCount = null;
        if (count > 0) {
            strCount = String.valueOf(count);
        }
        mSsi_not_payorder.setTextTip(strCount);
    }

    /**
     * Every view registered here must also have a branch in onClick, since onClick chooses its
     * action by comparing the tapped view with each field.
     */
    private void registeClick() {
        mIv_user_avatar.setOnClickListener(this);
        mLl_user_info.setOnClickListener(this);
        mLlGroupVoucher.setOnClickListener(this);
        mLlGroupCoupons.setOnClickListener(this);
        mSsi_not_payorder.setOnClickListener(this);
        mSsi_payorder.setOnClickListener(this);
        mSsi_collect.setOnClickListener(this);
        mSsi_my_event.setOnClickListener(this);
        mSsi_my_lottery.setOnClickListener(this);
        mSsi_my_comment.setOnClickListener(this);
        mSsi_shopping_cart.setOnClickListener(this);
        ssi_ble_set.setOnClickListener(this);
        mSsi_delivery_address.setOnClickListener(this);
        mSsi_delivery_area.setOnClickListener(this);
        mSsi_bind_sina.setOnClickListener(this);
        mSsi_bind_qq.setOnClickListener(this);
        mSsi_modify_pwd.setOnClickListener(this);
        mSsiDeviceManagement.setOnClickListener(this);
        mFaceManagement.setOnClickListener(this);


        mBtnLogout.setOnClickListener(this);
        mBtnLogout2.setOnClickListener(this);

    }

    /***
     * 點击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Views are matched by reference, not by id, so a view that is not one of these exact
        // field instances falls through every branch and does nothing.
        if (v == mIv_user_avatar) {
            clickUserAvatar();
        } else if (v == mLl_user_info) {
            clickUserInfo();
        } else if (v == mLlGroupVoucher) {
            clickGroupVoucher();
        } else if (v == mLlGroupCoupons) {
            clickGoupCoupons();
        } else if (v == mSsi_not_payorder) {
            clickNotPayorder();
        } else if (v == mSsi_payorder) {
            clickPayorder();
        } else if (v == mSsi_collect) {
            clickCollect();
        } else if (v == mSsi_my_event) {
            clickMyEvent();
        } else if (v == mSsi_my_lottery) {
            clickMyLottery();
        } else if (v == mSsi_my_comment) {
            clickMyComment();
        } else if (v == mSsi_shopping_cart) {
            clickShopping_cart();
        } else if (v == ssi_ble_set) {
            clickBLE_Set();
        } else if (v == mSsi_delivery_address) {
            clickDeliveryAddress();
        } else if (v == mSsi_delivery_area) {
            clickDeliveryArea();
        } else if (v == mSsi_modify_pwd) {
            clickChangePassword();
        } else if (v == mSsiDeviceManagement) {
            // Device management opens only when AppRuntimeWorker has a current area model; without
            // one the tap is ignored with no feedback.
            if (AppRuntimeWorker.getCurrentAreaModel() == null) {
                return;
            }
            clickDeviceManagement();
        } else if (v == mBtnLogout) {
            clickLogout();
        } else if (v == mBtnLogout2) {
            clickLogout();
        } else if (v == mFaceManagement) {
            clickFaceManagement();
        }
    }

    private void clickUserInfo() {
        Intent intent = new Intent(mActivity, ModifyUserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 点击用户头像
     */
    private void clickUserAvatar() {


        final SDDialogMenu sdDialogMenu = new SDDialogMenu(mActivity);
        String str1 = "拍照";
        String str2 = "从手机相册选择";
        String[] array = {str1, str2};
        // The position in this list is the index passed to onItemClick: 0 is take photo and 1 is
        // pick from album. Reordering the array would swap what the two menu entries do.
        List<String> listData = Arrays.asList(array);

        SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<String>(listData, mActivity);
        sdDialogMenu.setAdapter(adapter);
        sdDialogMenu.setmListener(new SDDialogMenu.SDDialogMenuListener() {
            @Override
            public void onItemClick(View v, int index, SDDialogMenu dialog) {
                // Each choice goes through its own permission check first, and does not call
                // PhotoHandler directly.
                switch (index) {
                    case 0:
                        /**  拍照**/
                        requestCamerePermission();
                        break;
                    case 1:
                        /**  从相册选择**/
                        requestSDPermission();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDismiss(SDDialogMenu dialog) {
            }

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {
            }
        });
        sdDialogMenu.showBottom();

    }


    public void requestCamerePermission() {

        // Taking a photo asks for camera and both storage permissions, because the captured image
        // is saved to a file. Only when all three are already held does it go straight to
        // cameraPhoto; otherwise the request is made with CAMERE_CODE.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(mActivity, perms)) {
            cameraPhoto();
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(MyAccountFragment.this, "需要摄像头权限", CAMERE_CODE, perms);
        }
    }


    @AfterPermissionGranted(CAMERE_CODE)
    public void cameraPhoto() {

        // Reached either directly from requestCamerePermission or through the annotation once a
        // CAMERE_CODE request is granted. The result comes back later through onActivityResult
        // into mPhotoHandler.
        mPhotoHandler.getPhotoFromCamera(mActivity);
    }

    public void requestSDPermission() {

        // The album needs only the two storage permissions, so a user who refused the camera can
        // still pick an existing image.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionUtils.hasPermissions(mActivity, perms)) {
            sdPhoto();
        } else {
            // Do not have permissions, request them now
            PermissionUtils.requestPermissions(MyAccountFragment.this, "需要sd卡读取权限", SD_CODE, perms);
        }
    }

    @AfterPermissionGranted(SD_CODE)
    public void sdPhoto() {


        mPhotoHandler.getPhotoFromAlbum();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionUtils with this fragment as the callback, which
        // leads to onPermissionGranted or onPermissionDenied and ties the request code to the
        // annotated methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A plain refusal passes silently. Only when some permission is permanently denied does a
        // toast appear, with the text built from the denied list, since the system will no longer
        // show its dialog for them.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }

    private void clickMyComment() {
        Intent intent = new Intent(mActivity, MyCommentActivity.class);
        startActivity(intent);
    }

    private void clickMyLottery() {

        Intent intent = new Intent(mActivity, MyLotteryActivity.class);
        startActivity(intent);
    }

    private void clickGroupVoucher() {
        Intent intent = new Intent(mActivity, MyCouponListActivity.class);
        startActivity(intent);
    }

    private void clickGoupCoupons() {
        Intent intent = new Intent(mActivity, MyYouhuiListActivity.class);
        startActivity(intent);
    }

    private void clickNotPayorder() {
        Intent intent = new Intent(mActivity, MyOrderListActivity.class);
        // The only launcher in this class that adds an extra: it passes 0 under extra_pay_status
        // to the order list.
        intent.putExtra("extra_pay_status", 0);
        startActivity(intent);


    }

    private void clickPayorder() {
        Intent intent = new Intent(mActivity, MyDoneOrderListActivity.class);
        startActivity(intent);
    }

    private void clickMyEvent() {
        Intent intent = new Intent(mActivity, MyEventListActivity.class);
        startActivity(intent);
    }

    private void clickDeliveryAddress() {
        Intent intent = new Intent(mActivity, DeliveryAddressManageActivty.class);
        startActivity(intent);
    }

    private void clickDeliveryArea() {
        Intent intent = new Intent(mActivity, BindAreaListActivity.class);
        // This is started through the activity, so ACTION_CHANGE_AREA reaches the activity's
        // onActivityResult, not this fragment's.
        mActivity.startActivityForResult(intent, BlueMainActivity.ACTION_CHANGE_AREA);
    }

    private void clickShopping_cart() {
        Intent intent = new Intent(mActivity, ShopCartActivity.class);
        startActivity(intent);
    }

    private void clickBLE_Set() {
        // Started through BleSetActivity's static helper with the host activity, instead of
        // building an Intent here like the other launchers.
        BleSetActivity.startActivity(mActivity);


    }

    private void clickCollect() {
        Intent intent = new Intent(mActivity, MyCollectionActivity.class);
        startActivity(intent);
    }

    private void clickChangePassword() {
        Intent intent = new Intent(mActivity, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    private void clickDeviceManagement() {
        Intent intent = new Intent(mActivity, DeviceManagerActivity.class);
        startActivity(intent);
    }

    private void clickFaceManagement() {
        Intent intent = new Intent(mActivity, FaceDetecterActivity.class);
        startActivity(intent);
    }


    private void clickLogout() {
        // Only calls loginOut on the shared HTTP helper; the progress dialog, the UDP logout and
        // the move to the login screen are all in onEventMainThread and handleMessage.
        CommonHttpUtil.getInstance().loginOut();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Fragments shown or hidden inside the same activity do not get onResume, so becoming
        // visible again fetches the account data here; becoming hidden does nothing.
        if (!hidden) {
            requestMyAccount();
        }
    }

    @Override
    public void onResume() {
        // Fetches on every resume, for example after returning from the upload, profile or address
        // screens, so their changes appear. This is in addition to the pull-down and
        // onHiddenChanged paths, so more than one request can be in flight.
        requestMyAccount();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to PhotoHandler before the base class sees it, which lets camera
        // and album results reach the listener set in initPhotoHandler.
        mPhotoHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        // Removes the temporary files made when taking photos, before the base class tears the
        // fragment down.
        mPhotoHandler.deleteTakePhotoFiles();
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        super.onEventMainThread(event);
        // The event tag is compared with the ordinal of REQUEST_LOGOUT, so the enum order must
        // match whatever sender posts the tag as an int. The UDP logout is sent first, then a
        // progress dialog is shown; the dialog stays until handleMessage receives the completion
        // message through processHandler.
        if (event.getTagInt() == EnumEventTag.REQUEST_LOGOUT.ordinal()) {
            LocalUDPDataSender.getInstance(ViperApplication.getApplication()).sendLoginout();
            SDDialogManager.showProgressDialog("请稍候...");
            ViperApplication.getInstance().getAppLoadDelay().doLoginOut(processHandler);
        }
    }

    @Override
    public void onLeftClick_SDTitleListener(TitleItem v) {

    }

    @Override
    public void handleMessage(Message msg) {
        // 10123 is the only message handled; it closes the dialog opened in onEventMainThread and
        // opens the login screen. Any other what value is ignored, which would leave that dialog
        // showing.
        switch (msg.what) {
            // 退出登录完成
            case 10123:
                SDDialogManager.dismissProgressDialog();
                LoginActivity.startActivity(mActivity);
                break;
        }
    }
}
