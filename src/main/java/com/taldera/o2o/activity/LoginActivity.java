/*
 * The login screen, shown either as two tabs (account and quick login) or as only the account
 * fragment when the state is LOGIN_EMPTY_PHONE and the user is not a guest. Guest login, QR scan,
 * register and find-password each first show the privacy dialog while O2oConfig says it is
 * pending, and then need device permissions. A scanned QR string or a user name and password goes
 * to CommonHttpUtil.login. On status 1 the login is stored through LocalUserModel.dealLoginSuccess
 * and LOGIN_NORMAL_SUCCESS is posted. onEventMainThread receives that event and leaves the screen,
 * and finish uses backHome and currentPositon from the launching intent to choose between opening
 * BlueMainActivity and returning a result.
 */
package com.taldera.o2o.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldera.library.customview.SDTabItemCorner;
import com.taldera.library.customview.SDViewBase;
import com.taldera.library.customview.SDViewBase.EnumTabPosition;
import com.taldera.library.customview.SDViewNavigatorManager;
import com.taldera.library.customview.SDViewNavigatorManager.SDViewNavigatorManagerListener;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItem;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.Fn.Set.FnSet;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.Set.SettingInterphone;
import com.taldera.m.viper.Ui.SingleLineVerifyDialog;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.ble.DoorCache;
import com.taldera.o2o.bluetooth.db.DBResolver;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.constant.Constant.EnumLoginState;
import com.taldera.o2o.dialog.CommonConfirmDialog;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.fragment.LoginFragment;
import com.taldera.o2o.fragment.LoginPhoneFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.secret.SecretDialog;
import com.taldera.o2o.utils.ToastUtils;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.permission.AfterPermissionGranted;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements
        PermissionUtils.PermissionCallbacks {
    /**
     * Also sent as the "from" extra to MyCaptureActivity, so changing it changes what that screen
     * receives.
     */
    public static final String TAG = "LoginActivity";
    //选中哪一个的key
    public static final String EXTRA_SELECT_TAG_INDEX = "extra_select_tag_index";
    /**
     * Request code used by requestCommonPermission; no method here is annotated for it, so only
     * onPermissionDenied reacts.
     */
    public static final int COMMON_CODE = 9;
    public static final int CAMERE_CODE = 10;
    /**
     * The result for this code is read in onActivityResult from the "ext" extra.
     */
    public static final int REQUEST_CODE_QR = 100;

    /**
     * onActivityResult does not test this code; it reacts to the resultCode
     * RESULT_CODE_LOGIN_SUCCESS for any request other than REQUEST_CODE_QR.
     */
    public static final int REQUEST_CODE_REGISTER = 1;
    // 登陆成功
    public static final int RESULT_CODE_LOGIN_SUCCESS = 10;

    @ViewInject(id = R.id.login_qr)
    private Button btn_qr;

    /**
     * Same object as this; kept for the logged-in-elsewhere dialog.
     */
    private Context mContext;

    @ViewInject(id = R.id.ll_tabs)
    private LinearLayout mLl_tabs = null;

    @ViewInject(id = R.id.tv_find_password)
    private TextView mTv_find_password = null;

    @ViewInject(id = R.id.login_guest)
    private Button btn_guest = null;

    @ViewInject(id = R.id.login_KfMail)
    private LinearLayout login_KfMail = null;

    @ViewInject(id = R.id.act_login_new_tab_login_normal)
    private SDTabItemCorner mTabLoginNormal = null;
    @ViewInject(id = R.id.act_login_new_tab_login_phone)
    private SDTabItemCorner mTabLoginPhone = null;

    /**
     * Holds the two tabs in order, so index 0 is account login and index 1 is quick login in
     * onItemClick.
     */
    private SDViewNavigatorManager mViewManager = new SDViewNavigatorManager();

    /**
     * Both fragments are created on first use and added once to fl_content; the null checks stop
     * repeated tab clicks from adding duplicates.
     */
    private LoginFragment mFragLogin = null;
    private LoginPhoneFragment mFragLoginPhone = null;

    /**
     * After getIntentData this is always 0 or 1.
     */
    private int mSelectTabIndex = 0;
    /**
     * Each getIntentData call appends 0 and 1 again, including calls from onNewIntent; duplicates
     * do not change the contains check.
     */
    private List<Integer> mListSelectIndex = new ArrayList<>();
    /**
     * Read from the "backHome" extra; finish uses it to choose between opening BlueMainActivity
     * and returning a result.
     */
    private boolean backHome = false; //登录后是否返回主界面
    /**
     * Read from the "currentPositon" extra and handed back to the caller as "position" in finish.
     */
    private int currentPositon = 0;

    /**
     * Shared by the guest and QR buttons; both first show the privacy dialog while it is still
     * pending.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.login_guest){
                if (O2oConfig.isSecretShow()){
                    showSecretDialog();
                } else {
                    // Guest login needs READ_PHONE_STATE; if it is missing, code 152 is requested
                    // and nothing logs in, so the user must tap again after granting.
                    String[] perms = {Manifest.permission.READ_PHONE_STATE};
                    // 游客账号登录
                    if (PermissionUtils.hasPermissions(LoginActivity.this, perms)) {
                        // Guest credentials go through the same path as a normal account login.
                        doLoginNormal("guest_user", "GUEST_PASSWORD_PLACEHOLDER");
                    } else {
                        PermissionUtils.requestPermissions(LoginActivity.this, "需要读取设备状态/sd卡读取权限", 152, perms);
                    }
                }

            } else if (view.getId() == R.id.login_qr) {
                if (O2oConfig.isSecretShow()){
                    showSecretDialog();
                } else {
                    requestCamerePermission();
                }

            }

        }
    };

    /**
     * Agreeing clears the flag so later taps skip the dialog, then asks for the common
     * permissions; declining leaves the flag set, so the dialog returns on the next gated action.
     */
    public void showSecretDialog(){
        SecretDialog.showSecretDialog(this, new SecretDialog.OnAgreeListener() {
            @Override
            public void agree() {
                O2oConfig.setSecretShow(false);
                requestCommonPermission();
            }

            @Override
            public void disAgree() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"login onCreate");
        super.onCreate(savedInstanceState);

        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.act_login);

        // Clears the cached door list each time the login screen is created.
        DoorCache.setAllDoorBean(this, null);

        mContext = this;
        // Must run after setContentView, because changeViewState configures the tab views from the
        // layout.
        init();

        btn_guest.setOnClickListener(buttonClickListener);
        btn_qr.setOnClickListener(buttonClickListener);
        // A guest session hides the guest button.
        if(AppHelper.isGuest()){
            btn_guest.setVisibility(View.GONE);
        } else {
            btn_guest.setVisibility(View.VISIBLE);
        }

        if (O2oConfig.isFirstTime()){
            O2oConfig.setFirstTime(false);
        }

        // Permissions are requested only once the privacy dialog has been accepted.
        if (O2oConfig.isSecretShow()){
            showSecretDialog();
        } else {
            requestCommonPermission();
        }

        // Every creation calls updateEnable with all five flags false and calls clearUnlock.
        DBResolver dbResolver = new DBResolver(this);
        dbResolver.updateEnable(false,false,false,false,false);
        dbResolver.clearUnlock();

        Log.i(TAG,"login onCreate end");
    }

    private void init() {
        // Intent data comes first because changeViewState selects the tab from mSelectTabIndex.
        getIntentData();
        initTitle();
        changeViewState();
        registerClick();
    }


    private void registerClick() {
        mTv_find_password.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (O2oConfig.isSecretShow()) {
                    showSecretDialog();
                } else {
                    // Find-password uses request code 151; after a grant the user must tap again.
                    String[] perms = {Manifest.permission.READ_PHONE_STATE};
                    if (PermissionUtils.hasPermissions(LoginActivity.this, perms)) {
                        Intent intent = new Intent(mActivity, ModifyPasswordActivity.class);
                        startActivity(intent);
                    } else {
                        PermissionUtils.requestPermissions(LoginActivity.this, "需要读取设备状态/sd卡读取权限", 151, perms);
                    }
                }
            }
        });

        login_KfMail.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               clickKfEmail();
            }
        });
    }

    private void getIntentData() {
        backHome = getIntent().getBooleanExtra("backHome", false);
        currentPositon = getIntent().getIntExtra("currentPositon", 0);
        mListSelectIndex.add(0);
        mListSelectIndex.add(1);
        mSelectTabIndex = getIntent().getIntExtra(EXTRA_SELECT_TAG_INDEX, 0);
        // An unknown index falls back to account login; for example, extra 5 is not in {0, 1}, so
        // the index becomes 0.
        if (!mListSelectIndex.contains(mSelectTabIndex)) {
            mSelectTabIndex = 0;
        }
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("登录");
        
        mTitle.removeAllRightItems();
        // Taps on this item arrive in onRightClick_SDTitleListener.
        mTitle.addItemRight_TEXT("注册");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so getIntentData and later onResume read the new extras, not the
        // old ones.
        setIntent(intent);
        init();
        super.onNewIntent(intent);
    }

    @Override
    public void onRightClick_SDTitleListener(TitleItemConfig v, int index, View view) {
        if (O2oConfig.isSecretShow()){
            showSecretDialog();
        } else {
            String[] perms = {Manifest.permission.READ_PHONE_STATE};
            if (PermissionUtils.hasPermissions(this, perms)) {
                startRegisterActivity();
            } else {
                // Register uses request code 153; after a grant the user must tap again.
                PermissionUtils.requestPermissions(LoginActivity.this, "需要读取设备状态/sd卡读取权限", 153, perms);
            }
        }

    }
    
    @Override
    public void onLeftClick_SDTitleListener(TitleItem v) {
        onBackPressed();
    }

    private void changeViewState() {
        // Only the four listed states change the view; any other state leaves it as laid out. For
        // example, LOGIN_EMPTY_PHONE for a guest still shows both tabs.
        EnumLoginState state = AppRuntimeWorker.getLoginState();

        switch (state) {
            case UN_LOGIN:
            case LOGIN_NEED_VALIDATE:
            case LOGIN_NEED_BIND_PHONE:
                changeViewUnLogin();
                break;
            case LOGIN_EMPTY_PHONE:
                if(AppHelper.isGuest()){
                    changeViewUnLogin();
                } else {
                    changeViewLoginEmptyPhone();
                }
                break;
            default:
                break;
        }
    }

    private void changeViewLoginEmptyPhone() {
        // Hides the tabs and adds only the account fragment.
        mLl_tabs.setVisibility(View.GONE);

        addLoginFragment();
    }

    private void changeViewUnLogin() {
        mTabLoginNormal.setTabName("账号登录");
        mTabLoginNormal.setTabTextSizeSp(18);
        mTabLoginNormal.setmPosition(EnumTabPosition.FIRST);
        
        mTabLoginPhone.setTabName("快捷登录");
        mTabLoginPhone.setTabTextSizeSp(18);
        mTabLoginPhone.setmPosition(EnumTabPosition.LAST);

        mViewManager.setItems(new SDViewBase[]{mTabLoginNormal, mTabLoginPhone});
        mViewManager.setmListener(new SDViewNavigatorManagerListener() {
            
            @Override
            public void onItemClick(View v, int index) {
                switch (index) {
                case 0:
                    clickLoginNormal();
                    break;
                case 1:
                    clickLoginPhone();
                    break;

                default:
                    break;
                }
            }
        });
        // The listener is set before this call, so any callback the selection fires reaches
        // clickLoginNormal or clickLoginPhone.
        mViewManager.setSelectIndex(mSelectTabIndex, null, true);
    }

    private void addLoginFragment() {
        if (mFragLogin == null) {
            mFragLogin = new LoginFragment();
            getSDFragmentManager().add(R.id.fl_content, mFragLogin);
        }
    }
    private void addLoginPhoneFragment() {
        if (mFragLoginPhone == null) {
            mFragLoginPhone = new LoginPhoneFragment();
            getSDFragmentManager().add(R.id.fl_content, mFragLoginPhone);
        }
    }

    protected void clickLoginNormal() {
        addLoginFragment();
        // Adds the fragment if needed, then toggles it in the shared container.
        getSDFragmentManager().toggle(null, mFragLogin);
    }
    
    protected void clickLoginPhone() {
        addLoginPhoneFragment();
        getSDFragmentManager().toggle(null, mFragLoginPhone);
    }

    protected void startRegisterActivity() {
        startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (requestCode == REQUEST_CODE_QR) { //二维码登录请求返回
            // Login starts only for RESULT_OK with a non-empty "ext"; null data ends quietly, and
            // an empty code shows a toast.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String qrCode = data.getStringExtra("ext");
                    if (!TextUtils.isEmpty(qrCode)){
                        Log.i(TAG, "qr code received");
                        requestShortcutLogin(qrCode);

                    } else {
                        ToastUtils.show("数据异常，登录失败");
                    }
                }
            }

        } else if (resultCode == RESULT_CODE_LOGIN_SUCCESS) { //返回正常登录成功
            // Another screen returning RESULT_CODE_LOGIN_SUCCESS passes its user name and password
            // back, and they are logged in here.
            String userName = data
                    .getStringExtra("extra_result_user_name");
            String userPwd = data
                    .getStringExtra("extra_result_password");
            doLoginNormal(userName, userPwd);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //登录二维码
    private void requestShortcutLogin(String qrCode) {
        // The scanned string is the only credential sent.
        CommonHttpUtil.getInstance().login(qrCode, new CommonHttpUtil.OnCommonHttpDataListener<User_dologinActModel>() {

            @Override
            public void onSuccess(User_dologinActModel responseInfo) {
                // The reply can arrive after the screen has closed; it is then dropped so nothing
                // touches a finished activity.
                if (LoginActivity.this.isFinishing()
                        || LoginActivity.this.isDestroyed()) {
                    return;
                }
                if (responseInfo == null) {
                    return;
                }
                boolean isLoginNormalSuccess = false;
                Log.e(TAG, "status:" + responseInfo.getStatus());
                // Status 1 is success; 0 shows the server's message or a fallback toast; any other
                // status is ignored.
                switch (responseInfo.getStatus()) {
                    case 1:
                        isLoginNormalSuccess = true;
                        break;

                    case 0:
                        if (!TextUtils.isEmpty(responseInfo.getInfo())) {
                            SDToast.showToast(responseInfo.getInfo());
                        } else {
                            SDToast.showToast("数据异常，登录失败");
                        }
                        Log.e("ME", "login fail");

                        break;

                    default:
                        break;
                }

                if (isLoginNormalSuccess) {
                    // The event posted after storing the login is what makes onEventMainThread
                    // leave this screen.
                    LocalUserModel.dealLoginSuccess(responseInfo,false,
                            false, true);
                    // 发送事件
                    SDEventManager.post(responseInfo,
                            EnumEventTag.LOGIN_NORMAL_SUCCESS
                                    .ordinal());
                }
            }

            @Override
            public void onFailure() {
                // The progress dialog is dismissed only on this failure path.
                SDToast.showToast("网络异常，登录失败");
                SDDialogManager.dismissProgressDialog();
            }
        });
    }

    //登录账号
    private void doLoginNormal(String userName, String userPwd) {

        // Empty input stops with a toast before any request is sent.
        if (TextUtils.isEmpty(userName)) {
            SDToast.showToast("用户邮箱不能为空");
            return;
        }
        if (TextUtils.isEmpty(userPwd)) {
            SDToast.showToast("密码不能为空");
            return;
        }

        CommonHttpUtil.getInstance()
                .login(userName, userPwd, true,
                        new CommonHttpUtil.OnLoginHttpDataListener() {
                            @Override
                            public void onSuccess(User_dologinActModel responseInfo) {
                                boolean isLoginNormalSuccess = false;
                                // Unlike the QR path, any status other than 1 does nothing here
                                // and shows no message.
                                switch (responseInfo.getStatus()) {
                                    case 1:
                                        isLoginNormalSuccess = true;
                                        break;

                                    default:
                                        isLoginNormalSuccess = false;
                                        break;
                                }

                                if (isLoginNormalSuccess) {
                                    LocalUserModel.dealLoginSuccess(responseInfo,false, false, true);
                                    // 发送事件
                                    SDEventManager.post(responseInfo, EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal());
                                }
                            }

                            @Override
                            public void onFailure()
                            {
                                SDToast.showToast("网络异常，登录失败");
                                SDDialogManager.dismissProgressDialog();
                            }
                        });

    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {
        Log.i(TAG,"onEventMainThread");
        super.onEventMainThread(event);
        int tagInt = event.getTagInt();
        if (tagInt == EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal()) {
            // Sets the inherited firstChekOnlimeInterval to 10000 before leaving.
            firstChekOnlimeInterval = 10000;
            // Both paths end in BlueMainActivity: when backHome is false it is started here, then
            // finish returns a result; when backHome is true, finish starts it with ACTION_LOGIN.
            if (!backHome) {
                BlueMainActivity.startActivity(LoginActivity.this);
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // When not logged in, the screen just closes and sets no result.
        if (AppHelper.isLogin()) {
            if(backHome){
                // Cleared before starting BlueMainActivity so that a second finish call does not
                // start it again.
                backHome = false;

                resetData();

                Log.i(TAG,"finish call BlueMainActivity");
                startActivity(new Intent(LoginActivity.this, BlueMainActivity.class).putExtra("action",BlueMainActivity.ACTION_LOGIN));
            } else {
                Intent intent = new Intent();
                intent.putExtra("position", currentPositon);
                Log.i(TAG,"currentPositon:"+currentPositon);
                // Result code 1 hands the caller's saved position back.
                setResult(1, intent);
            }

        }
            super.finish();
    }

    //重置加载标记
    private void resetData() {
        // Clears six static flags on BlueMainActivity before it is started after login.
        BlueMainActivity.isLoadJk = false;
        BlueMainActivity.isLoadJj = false;
        BlueMainActivity.isLoadHj = false;
        BlueMainActivity.isLoadSq = false;
        BlueMainActivity.isLoadWy = false;
        BlueMainActivity.isLoadKs = false;
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG,"onBackPressed");
        // When not logged in, backHome is cleared and finish closes the screen without a result;
        // when logged in, the default back handling applies.
        if(!AppHelper.isLogin()){
            backHome = false;
            finish();
        }else {
            super.onBackPressed();
        }
    }


    /**
     * Taken from the application when the activity object is built; ShowMngSettings compares input
     * with its password.
     */
    private FnSet fnSet = ViperApplication.getInstance().getFnSet();

    //管理员密码进入对讲设置
    @Override
    public void onPause() {                  //重置点击次数
        super.onPause();
        // Resetting on pause means all the taps must happen during one visible session.
        clickCount = 0;
    }

    private int clickCount = 0;

    private void clickKfEmail() {
        // Taps 1 to 10 raise the count to 10; the 11th opens the dialog and resets the count to 0.
        if(clickCount < 10){
            clickCount ++;
        } else {
            clickCount = 0;
            ShowMngSettings();
        }
    }

    private void ShowMngSettings() {
        final SingleLineVerifyDialog confirmDialog = new SingleLineVerifyDialog(
                LoginActivity.this, R.string.dialog_advSetEnterWarning);
        // The password variation masks the typed text.
        confirmDialog.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmDialog.setPosBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // compareTo returning 0 means an exact, case-sensitive match.
                String inputPass = confirmDialog.getInputText();
                // Only the password held by FnSet is accepted; a wrong entry
                // keeps the dialog open and shows an error.
                if (0 == inputPass.compareTo(fnSet.getMngPwd())) {
                    confirmDialog.dismissDialog();        //密码正确，进入对讲设置
                    Intent intent = new Intent(LoginActivity.this,
                            SettingInterphone.class);
                    startActivity(intent);
                } else {
                    confirmDialog
                            .setErrMsgAndShow(getResources().getString(
                                    R.string.dialog_inputErrorPwd)); //输入管理员密码错误
                }
            }
        });
        confirmDialog.showDialog();
    }


    /**
     * Starts the login screen and then posts LOGOUT and EXIT_APP for other subscribers.
     */
    public static void startActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            SDEventManager.post(EnumEventTag.LOGOUT.ordinal());
            SDEventManager.post(EnumEventTag.EXIT_APP.ordinal());
        }
    }
    /**
     * The three extras are read back in onResume to show the logged-in-elsewhere dialog.
     */
    public static void startActivity(Context context,String loginDeviceId,String loginModel,String loginTime) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("loginDeviceId", loginDeviceId);
            intent.putExtra("loginModel", loginModel);
            // Passes the login time; onResume needs both this and the model to be non-empty before
            // it shows the dialog.
            intent.putExtra("loginTime", loginTime);          //判断是否在另一台手机登录出现的处理
            context.startActivity(intent);

            SDEventManager.post(EnumEventTag.LOGOUT.ordinal());
            SDEventManager.post(EnumEventTag.EXIT_APP.ordinal());
            Log.i(TAG,"startActivity login activity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent keeps these extras, so the dialog shows on every resume while the model and
        // time are non-empty; deviceId may be empty.
        String loginDeviceId = getIntent().getStringExtra("loginDeviceId");
        String loginModel = getIntent().getStringExtra("loginModel");
        String loginTime = getIntent().getStringExtra("loginTime");

        if(!TextUtils.isEmpty(loginModel) && !TextUtils.isEmpty(loginTime)){
            Log.i(TAG,"--dbg-- showLoginByOther");
            showLoginByOther(loginDeviceId,loginModel,loginTime);
        }
    }

    public void showLoginByOther(String deviceId, String model, String time){
        // Passes null as the last argument to CommonConfirmDialog.showLoginout.
        CommonConfirmDialog.showLoginout(mContext,deviceId,
                model, time,
                null);
    }

    public void requestCommonPermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
        // Asks only when at least one of the four permissions is missing.
        if (!PermissionUtils.hasPermissions(this, perms)) {
            PermissionUtils.requestPermissions(this, "需要读取设备状态/sd卡读取权限", COMMON_CODE, perms);
        }
    }

    public void requestCamerePermission() {
        String[] cameraperms = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        // Both camera and phone-state permissions are needed before scanning.
        if (PermissionUtils.hasPermissions(this, cameraperms)) {
            StartMyCaptureActivity();
        } else {

            PermissionUtils.requestPermissions(this, "需要摄像头权限", CAMERE_CODE, cameraperms);
        }
    }

    @AfterPermissionGranted(CAMERE_CODE)
    public void StartMyCaptureActivity() {
        Intent intent = new Intent(getBaseContext(), MyCaptureActivity.class);
        intent.putExtra("from", TAG);
        startActivityForResult(intent, REQUEST_CODE_QR);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to PermissionUtils with this activity as the receiver of
        // onPermissionGranted and onPermissionDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Grants need no action here; the camera case is handled through the annotated method.
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // A toast appears only when some permission is permanently denied; ordinary denials are
        // silent.
        if (PermissionUtils.somePermissionsPermanentlyDenied(this, perms)) {
            ToastUtils.show(PermissionUtils.notifyMessage(perms));
        }
    }
}
