/*
 * A dialog that binds a phone number in two steps. The send-code button checks the mobile field
 * and requests an SMS code, and the confirm button checks the code and posts user/dophbind with
 * mobile and sms_verify. On a reply with status 1 it records the login through LocalUserModel and
 * calls BindPhoneDialogListener.onSuccess with the button's remaining countdown. Cancel calls
 * onCancel. The mobile number sent on submit is the one captured at the last send-code click, not
 * the field's current text.
 */
package com.taldera.o2o.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldera.library.customview.SDSendValidateButton;
import com.taldera.library.dialog.SDDialogCustom;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;

public class BindPhoneDialog extends SDDialogCustom
{

	/**
	 * Filled from the mobile field only when the send-code button is pressed, so submit is refused
	 * until then.
	 */
	private String mStrMobile;
	private String mStrCode;

	public EditText mEtMobile;
	public EditText mEtCode;
	public SDSendValidateButton mSvbSendCode;

	/**
	 * Both callbacks receive this dialog so the caller can close it.
	 */
	public interface BindPhoneDialogListener
	{
		/**
		 * lesstime is the send-code button's remaining disable time, so the caller can carry the
		 * countdown on.
		 */
		void onSuccess(String mobile, String verify, int lesstime, BindPhoneDialog dialog);

		void onCancel(BindPhoneDialog dialog);
	}

	private BindPhoneDialogListener mListener;

	public void setmListener(BindPhoneDialogListener mListener)
	{
		this.mListener = mListener;
	}

	public BindPhoneDialog(Activity activity)
	{
		super(activity);
		initDialog();
	}

	private void initDialog()
	{
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_bind_phone, null);
		setCustomView(view);
		setmDismissAfterClick(false);
		setTextConfirm("提交");
		setTextTitle("绑定手机号");
		setCancelable(false);
		mEtMobile = (EditText) view.findViewById(R.id.cet_mobile);
		mEtCode = (EditText) view.findViewById(R.id.cet_code);
		mEtCode = (EditText) view.findViewById(R.id.cet_code);

		mSvbSendCode = (SDSendValidateButton) view.findViewById(R.id.svb_send_code);
		initSDSendValidateButton();

		// The anonymous SDDialogCustomListener selects the inherited setmListener overload, not
		// the one above, so mListener stays untouched.
		setmListener(new SDDialogCustomListener()
		{
			@Override
			public void onDismiss(SDDialogCustom dialog)
			{

			}

			@Override
			public void onClickConfirm(View v, SDDialogCustom dialog)
			{
				clickSubmit();
			}

			@Override
			public void onClickCancel(View v, SDDialogCustom dialog)
			{
				if (mListener != null)
				{
					mListener.onCancel(BindPhoneDialog.this);
				}
			}
		});
	}

	protected void clickSubmit()
	{
		if (validateParams())
		{
			RequestModel model = new RequestModel();
			model.putCtl("user");
			model.putAct("dophbind");
			model.put("mobile", mStrMobile);
			model.put("sms_verify", mStrCode);
			// A progress dialog is shown on start and dismissed on finish; a failure shows nothing
			// else here.
			RequestCallBack<String> handler = new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					SDDialogManager.showProgressDialog("请稍候...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					User_dologinActModel actModel = JsonUtil.json2Object(responseInfo.result,
							User_dologinActModel.class);
					if (!SDInterfaceUtil.isActModelNull(actModel))
					{
						// Only status 1 reaches the listener; other statuses end silently apart
						// from closing the progress dialog.
						if (actModel.getStatus() == 1)
						{
							LocalUserModel.dealLoginSuccess(actModel, false, false, true);
							if (mListener != null)
							{
								mListener.onSuccess(mStrMobile, mStrCode, mSvbSendCode
										.getCurrentDisableTime(), BindPhoneDialog.this);
							}
						}
					}
				}

				@Override
				public void onFailure(Exception error, String msg)
				{
				}

				@Override
				public void onFinish()
				{
					SDDialogManager.dismissProgressDialog();
				}
			};
			InterfaceServer.getInstance().requestInterface(model, handler);
		}
	}

	/**
	 * The code is read fresh from its field, but the mobile number comes from the last send-code
	 * click.
	 */
	private boolean validateParams()
	{
		if (TextUtils.isEmpty(mStrMobile))
		{
			SDToast.showToast("手机号不能为空");
			return false;
		}

		mStrCode = mEtCode.getText().toString();
		if (TextUtils.isEmpty(mStrCode))
		{
			SDToast.showToast("验证码不能为空");
			return false;
		}

		return true;
	}

	private void initSDSendValidateButton()
	{
		mSvbSendCode.setmBackgroundEnableResId(R.drawable.layer_main_color_normal);
		mSvbSendCode.setmBackgroundDisableResId(R.drawable.layer_main_color_press);
		mSvbSendCode.setmListener(new SDSendValidateButton.SDSendValidateButtonListener()
		{
			@Override
			public void onTick()
			{

			}

			@Override
			public void onClickSendValidateButton()
			{
				// The value is stored before it is checked, so mStrMobile holds whatever the field
				// had at the last click.
				mStrMobile = mEtMobile.getText().toString();
				if (TextUtils.isEmpty(mStrMobile))
				{
					SDToast.showToast("请输入手机号码");
					mEtMobile.requestFocus();
					return;
				}
				// Only the length is checked here, e.g. a 10-character entry is rejected.
				if (mStrMobile.length() != 11)
				{
					SDToast.showToast("请输入11位的手机号码");
					mEtMobile.requestFocus();
					return;
				}
				requestValidateCode();
			}
		});
	}

	private void requestValidateCode()
	{
		CommonInterface.requestValidateCode(mStrMobile, 1, new RequestValidateCodeListener()
		{

			@Override
			public void onSuccess(String json, Sms_send_sms_codeActModel model)
			{
				// The countdown is stopped first so that a running one restarts from the lesstime
				// returned by the server.
				mSvbSendCode.stopTickWork();
				mSvbSendCode.setmDisableTime(model.getLesstime());
				mSvbSendCode.startTickWork();

			}

			@Override
			public void onStart()
			{
				SDDialogManager.showProgressDialog("请稍候...");
			}

			@Override
			public void onFinish()
			{
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onFailure()
			{
			}
		});
	}

}
