package com.taldera.o2o.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.customview.SDSendValidateButton;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.event.EnumEventTag;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.secret.SecretDialog;
import com.taldera.o2o.utils.ViewInject;
import com.sunday.eventbus.SDEventManager;

/**
 * 快捷登录：手机号 + 短信验证码 (ctl=user act=dophlogin)
 */
public class LoginPhoneFragment extends LoginBaseFragment {

	@ViewInject(id = R.id.act_phone_shortcut_login_et_mobile)
	private ClearEditText mEtMobile;
	@ViewInject(id = R.id.act_phone_shortcut_login_et_code)
	private ClearEditText mEtCode;
	@ViewInject(id = R.id.act_phone_shortcut_login_btn_sand_validate)
	private SDSendValidateButton mBtnSendCode;
	@ViewInject(id = R.id.act_phone_shortcut_login_btn_login)
	private Button mBtnLogin;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return setContentView(R.layout.frag_phone_login);
	}

	@Override
	protected void init() {
		mBtnSendCode.setmBackgroundEnableResId(R.drawable.layer_main_color_normal);
		mBtnSendCode.setmBackgroundDisableResId(R.drawable.layer_main_color_press);
		mBtnSendCode.setmListener(new SDSendValidateButton.SDSendValidateButtonListener() {
			@Override
			public void onTick() {
			}

			@Override
			public void onClickSendValidateButton() {
				if (consentPending()) {
					return;
				}
				String mobile = mEtMobile.getText().toString().trim();
				if (mobile.length() != 11) {
					SDToast.showToast("请输入11位的手机号码");
					mEtMobile.requestFocus();
					return;
				}
				requestCode(mobile);
			}
		});
		mBtnLogin.setOnClickListener(this);
	}

	/** The privacy consent comes before any request, as on the account tab. */
	private boolean consentPending() {
		if (!O2oConfig.isSecretShow()) {
			return false;
		}
		SecretDialog.showSecretDialog(getActivity(), new SecretDialog.OnAgreeListener() {
			@Override
			public void agree() {
				O2oConfig.setSecretShow(false);
			}

			@Override
			public void disAgree() {
			}
		});
		return true;
	}

	private void requestCode(String mobile) {
		CommonInterface.requestValidateCode(mobile, 0, new RequestValidateCodeListener() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(String responseBody, Sms_send_sms_codeActModel actModel) {
				mBtnSendCode.setmDisableTime(actModel.getLesstime());
				mBtnSendCode.startTickWork();
			}

			@Override
			public void onFailure() {
				SDToast.showToast(getString(R.string.network_error));
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_phone_shortcut_login_btn_login && !consentPending()) {
			clickLogin();
		}
	}

	private void clickLogin() {
		String mobile = mEtMobile.getText().toString().trim();
		String code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			SDToast.showToast("请输入手机号码");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SDToast.showToast("请输入验证码");
			return;
		}
		CommonHttpUtil.getInstance().login(mobile, code, new CommonHttpUtil.OnCommonHttpDataListener<User_dologinActModel>() {
			@Override
			public void onSuccess(User_dologinActModel model) {
				if (model.getStatus() == 1) {
					LocalUserModel.dealLoginSuccess(model, false, false, true);
					SDEventManager.post(model, EnumEventTag.LOGIN_NORMAL_SUCCESS.ordinal());
				} else {
					SDToast.showToast(TextUtils.isEmpty(model.getInfo()) ? "数据异常，登录失败" : model.getInfo());
				}
			}

			@Override
			public void onFailure() {
				SDToast.showToast(getString(R.string.login_net_error_tip));
			}
		});
	}

	@Override
	public void onDestroy() {
		if (mBtnSendCode != null) {
			mBtnSendCode.stopTickWork();
		}
		super.onDestroy();
	}
}
