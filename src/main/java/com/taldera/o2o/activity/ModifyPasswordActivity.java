package com.taldera.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.customview.SDSendValidateButton;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * 找回/修改密码：手机号 + 短信验证码 + 新密码 (ctl=user act=phmodifypassword).
 * Opened from the login screen (find password) and from the account page (change password).
 */
public class ModifyPasswordActivity extends BaseActivity {

	@ViewInject(id = R.id.act_modify_password_et_mobile)
	private ClearEditText mEtMobile;
	@ViewInject(id = R.id.act_modify_password_et_code)
	private ClearEditText mEtCode;
	@ViewInject(id = R.id.act_modify_password_btn_send_code)
	private SDSendValidateButton mBtnSendCode;
	@ViewInject(id = R.id.act_modify_password_et_pwd)
	private ClearEditText mEtPwd;
	@ViewInject(id = R.id.act_modify_password_et_pwd_confirm)
	private ClearEditText mEtPwdConfirm;
	@ViewInject(id = R.id.act_modify_password_btn_submit)
	private Button mBtnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_modify_password);
		mTitle.setMiddleTextTop(getString(R.string.start_modify_password));
		LocalUserModel user = AppHelper.getLocalUser();
		if (user != null && !TextUtils.isEmpty(user.getUser_mobile())) {
			mEtMobile.setText(user.getUser_mobile());
		}
		mBtnSendCode.setmBackgroundEnableResId(R.drawable.layer_main_color_normal);
		mBtnSendCode.setmBackgroundDisableResId(R.drawable.layer_main_color_press);
		mBtnSendCode.setmListener(new SDSendValidateButton.SDSendValidateButtonListener() {
			@Override
			public void onTick() {
			}

			@Override
			public void onClickSendValidateButton() {
				String mobile = mEtMobile.getText().toString().trim();
				if (mobile.length() != 11) {
					SDToast.showToast("请输入11位的手机号码");
					return;
				}
				requestCode(mobile);
			}
		});
		mBtnSubmit.setOnClickListener(this);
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
		if (v == mBtnSubmit) {
			clickSubmit();
		}
	}

	private void clickSubmit() {
		String mobile = mEtMobile.getText().toString().trim();
		String code = mEtCode.getText().toString().trim();
		String pwd = mEtPwd.getText().toString();
		if (mobile.length() != 11) {
			SDToast.showToast("请输入11位的手机号码");
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SDToast.showToast("请输入验证码!");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			SDToast.showToast("请输入密码!");
			return;
		}
		if (!pwd.equals(mEtPwdConfirm.getText().toString())) {
			SDToast.showToast(getString(R.string.dialog_invalidNewPwd));
			return;
		}
		RequestModel model = new RequestModel();
		model.putCtl("user");
		model.putAct("phmodifypassword");
		model.put("mobile", mobile);
		model.put("sms_verify", code);
		model.put("user_pwd", pwd);
		InterfaceServer.getInstance().requestInterface(model, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				User_dologinActModel actModel = JsonUtil.json2Object(responseInfo.result, User_dologinActModel.class);
				if (actModel == null) {
					SDToast.showToast(getString(R.string.action_fail_tip));
					return;
				}
				SDToast.showToast(actModel.getInfo());
				if (actModel.getStatus() == 1) {
					LocalUserModel user = AppHelper.getLocalUser();
					// The signed-in user keeps the new password; a user who only found a password
					// signs in afterwards.
					if (user != null && TextUtils.equals(user.getUser_id(), String.valueOf(actModel.getId()))) {
						LocalUserModel.dealLoginSuccess(actModel, false, false, true);
					}
					finish();
				}
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mBtnSendCode != null) {
			mBtnSendCode.stopTickWork();
		}
		super.onDestroy();
	}
}
