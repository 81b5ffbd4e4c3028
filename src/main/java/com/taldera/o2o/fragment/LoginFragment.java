/*
 * Fragment for username and password login: init wires the click listeners, hides the third-party
 * login row and fills in the last user name. A tap on the login button shows the privacy dialog
 * while O2oConfig's secret flag is set, and otherwise needs READ_PHONE_STATE before
 * clickLoginNormal runs. clickLoginNormal checks the two fields, copies them into mStrUserName and
 * mStrPassword, sends them through CommonHttpUtil and branches on the returned status. One of
 * those branches leads to phone verification and a retried login. A successful registration result
 * also fills the fields and starts a login.
 */
package com.taldera.o2o.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Util.VerifyUtil;
import com.taldera.o2o.activity.LoginActivity;
import com.taldera.o2o.activity.RegisterActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.secret.SecretDialog;
import com.taldera.o2o.utils.ViewInject;
import com.taldera.permission.PermissionUtils;
import com.sunday.eventbus.SDEventManager;

/**
 * 类说明：登录界面
 * 
 */
public class LoginFragment extends LoginBaseFragment {

	private static final String TAG = "LoginFragment";

	/**
	 * Set from getActivity() in init and used by the callbacks for toasts and string resources, so
	 * it is null until init has run.
	 */
	private Context mContext;

	/**
	 * Filled by validateParam just before each request; it holds the last checked input, not live
	 * field text.
	 */
	private String mStrUserName;
	private String mStrPassword;

	@ViewInject(id = R.id.act_login_et_email)
	private ClearEditText mEtEmail;
	@ViewInject(id = R.id.act_login_et_pwd)
	private ClearEditText mEtPwd;
	@ViewInject(id = R.id.act_login_ll_third_login)
	private LinearLayout mLlThridLogin;
	@ViewInject(id = R.id.act_login_ll_login_sina)
	private LinearLayout mLlLoginSina;
	@ViewInject(id = R.id.act_login_ll_login_qq)
	private LinearLayout mLlLoginQQ;

	@ViewInject(id = R.id.act_login_tv_login)
	private TextView mTvLogin;

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_login);
	}

	@Override
	protected void init() {
		mContext = getActivity();
		// onClick handles only the login button id, so clicks on the Sina and QQ rows reach the
		// default branch and do nothing.
		registeClick();

		// 初始化状态
		initViewState();
	}

	private void initViewState() {
		// 默认第三方登录都不显示
		if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
			mLlThridLogin.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(null)) {
				mLlLoginSina.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(null)) {
				mLlLoginQQ.setVisibility(View.GONE);
			}
		}

		// 非游客登录时回填上次的用户名
		if (!AppHelper.isGuest() && !"demoaccount".equals(O2oConfig.getUserName())) {
			// The saved name is not filled in for guests or for the name "demoaccount", which
			// leaves the field empty in those cases.
			mEtEmail.setText(O2oConfig.getUserName());
		}
	}

	/**
	 * 回填本地用户名，并提示用户重新验证密码
	 */
	private void validatePassword() {
		LocalUserModel localUserModel = AppHelper.getLocalUser();
		if (localUserModel != null) {
			String user_name = localUserModel.getUser_name();
			if (!TextUtils.isEmpty(user_name) && !AppHelper.isGuest()) {
				mEtEmail.setText(user_name);
				mEtPwd.setHint("为了保证账户安全，请重新验证密码");
			}
		}
	}

	// 注册点击事件
	private void registeClick() {
		mLlLoginSina.setOnClickListener(this);
		mLlLoginQQ.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.act_login_tv_login:
			// While the flag is set, a tap only shows the dialog. Agreeing clears the flag and
			// asks for permissions under request code 13. The break means no login starts on this
			// tap, so the user must tap again.
			if (O2oConfig.isSecretShow()){
				SecretDialog.showSecretDialog(getActivity(), new SecretDialog.OnAgreeListener() {
					@Override
					public void agree() {
						O2oConfig.setSecretShow(false);
						// 同意隐私协议后申请系统权限
						String[] PERMISSION_13 = new String[]{
								"android.permission.READ_PHONE_STATE",
								"android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.ACCESS_FINE_LOCATION",
						};
						if (!PermissionUtils.hasPermissions(LoginFragment.this.getActivity(), PERMISSION_13)) {
							// 申请权限
							String rationale = "需要读取设备状态/sd卡读取权限";
							PermissionUtils.requestPermissions(LoginFragment.this, rationale, 13, PERMISSION_13);
						}
					}
					@Override
					public void disAgree() {
					}
				});
				break;
			}
			// 登录需要请求android.permission.READ_PHONE_STATE
			String[] PERMISSION_14 = new String[]{
					"android.permission.READ_PHONE_STATE",
			};
			// If the permission is already granted, login starts at once with forcedlogin true.
			// Otherwise the permission is requested under code 14, and no login starts from this
			// tap.
			if (PermissionUtils.hasPermissions(getActivity(), PERMISSION_14)) {
				// 直接执行操作
				clickLoginNormal(true);
				break;
			}
			// 申请权限
			String rationale = "需要读取设备状态/sd卡读取权限";
			PermissionUtils.requestPermissions(this, rationale, 14, PERMISSION_14);
			break;
		default:

			break;
		}
	}

	/**
	 * 用户名 密码 登录
	 */
	private void clickLoginNormal(boolean forcedlogin) {
		Log.i(TAG, "clickLoginNormal forcedlogin:" + forcedlogin);
		// validateParam both checks the fields and stores them; it has already shown a toast when
		// it returns false.
		if (!validateParam())
			return;

		CommonHttpUtil.getInstance().login(mStrUserName, mStrPassword,
				forcedlogin, new CommonHttpUtil.OnLoginHttpDataListener() {

					@Override
					public void onSuccess(User_dologinActModel model) {
						// Status 1 stores the login through dealLoginSuccess and posts the model
						// with the LOGIN_NORMAL_SUCCESS ordinal as its tag. Status 0 shows the
						// server's info text, or a generic message if that is empty. Status 3
						// starts phone verification. Any other status shows nothing.
						switch (model.getStatus()) {
						case 1: // 登录成功
							LocalUserModel.dealLoginSuccess(model, false,
									false, true);
							// 回调登录成功通知
							SDEventManager.post(model, EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal());
							break;
						case 0: // 其他错误
							if (!TextUtils.isEmpty(model.getInfo())) {
								SDToast.showToast(model.getInfo());
							} else {
								SDToast.showToast("数据异常，登录失败");
							}
							break;
						case 3: // 未验证手机的newdevice, 需要验证手机号码
							processLoginNewDevice(model);
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure() {
						// 登录请求出错
						SDToast.showToast(mContext.getResources().getString(
								R.string.login_net_error_tip));
					}

				});
	}

	private void processLoginNewDevice(User_dologinActModel model) {
		// Verification uses the mobile number from the login response. On success,
		// clickLoginNormal runs again with forcedlogin false and reads the current field text
		// again through validateParam.
		VerifyUtil.verify(mContext,
				model.getMobile(), new VerifyUtil.OnVerifyListener() {

					@Override
					public void onVerifySuccess() {
						// 重试登录
						clickLoginNormal(false);
					}

					@Override
					public void onVerifyFailed(int errorCode) {
						Toast.makeText(mContext, "无效的验证码",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onRequestSuccess() {

					}

					@Override
					public void onRequestFailed(int errorCode) {
						// Only error code 1 gets a message; other failed verification requests
						// stay silent.
						if(errorCode == 1) {
							Toast.makeText(mContext, "你还没有绑定手机号码",
									Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	/**
	 * The user name is checked first. If it is empty, the password is never read and mStrPassword
	 * keeps its earlier value. The text is not trimmed, so input made only of spaces passes.
	 */
	private boolean validateParam() {
		mStrUserName = mEtEmail.getText().toString();
		if (TextUtils.isEmpty(mStrUserName)) {
			SDToast.showToast("用户邮箱不能为空");
			mEtEmail.requestFocus();
			return false;
		}
		mStrPassword = mEtPwd.getText().toString();
		if (TextUtils.isEmpty(mStrPassword)) {
			SDToast.showToast("密码不能为空");
			mEtPwd.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQUEST_CODE_REGISTER with RESULT_CODE_REGISTER_SUCCESS means a finished registration. The
		// returned credentials are filled in and login starts without a tap.
		if (requestCode == LoginActivity.REQUEST_CODE_REGISTER
				&& resultCode == RegisterActivity.RESULT_CODE_REGISTER_SUCCESS) {
			// 注册成功，自动登录
			String user_name = data.getStringExtra("extra_result_user_name");
			String user_pwd = data.getStringExtra("extra_result_password");
			mEtEmail.setText(user_name);
			mEtPwd.setText(user_pwd);

			// This passes forcedlogin false, as the retry after verification does, while a button
			// tap passes true.
			clickLoginNormal(false);
		}
		// super runs for every result, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
