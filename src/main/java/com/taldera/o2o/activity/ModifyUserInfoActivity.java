/*
 * Shows the locally stored user in an editable account form and saves it to the server. Temporary
 * users (is_tmp 1) can edit the user name and see the password rows. Other users get a locked user
 * name, hidden password rows and a prefilled email. The title bar's save item calls
 * validateParams, then sends an uc_account/save request. On status 1 it updates the stored user
 * and real name, notifies the static RefreshRealName listener and finishes. The phone row opens
 * BindPhoneDialog instead.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDOtherUtil;
import com.taldera.library.utils.SDToast;
import com.taldera.library.utils.SDViewUtil;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.config.O2oConfig;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.customview.SDSimpleSetItem;
import com.taldera.o2o.dialog.BindPhoneDialog;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.LocalUserModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * 修改账户信息界面
 */
public class ModifyUserInfoActivity extends BaseActivity //
{
	@ViewInject(id = R.id.et_username)
	private EditText mEt_username;
	@ViewInject(id = R.id.ll_pwd)
	private LinearLayout mLl_pwd;
	@ViewInject(id = R.id.ll_pwd_confirm)
	private LinearLayout mLl_pwd_confirm;
	@ViewInject(id = R.id.et_pwd)
	private EditText mEt_pwd;
	@ViewInject(id = R.id.et_pwd_confirm)
	private EditText mEt_pwd_confirm;
	@ViewInject(id = R.id.et_email)
	private EditText mEt_email;
	@ViewInject(id = R.id.ssi_bind_phone)
	private SDSimpleSetItem mSsi_bind_phone;
	@ViewInject(id=R.id.real_name)
	private EditText real_name;

	/**
	 * Form values copied by validateParams just before each save request; the success callback
	 * reads mRealName again, so these must be set before a request is built.
	 */
	private String mRealName;
	private String mStrUsername;
	private String mStrEmail;
	
	/**
	 * Read once in initViewState; a null local user makes the activity finish.
	 */
	private LocalUserModel mUser;
	/**
	 * Set from the "isGetName" intent extra; when true, a successful save also returns result code
	 * 103 carrying "realName" to the caller.
	 */
	private boolean isGetName = false;
	/**
	 * Static, so the last real name saved with isGetName set stays readable through
	 * getDialogRealName after this activity is gone.
	 */
	public static String dialogRealName ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setmTitleType(Constant.TitleType.TITLE);
		setContentView(R.layout.act_modify_user_info);

		init();
	}

	private void init()
	{
		// Read before the form is filled so the save callback knows whether to set a result.
		isGetName  = getIntent().getBooleanExtra("isGetName", false);
		initItems();
		initViewState();
		initTitle();
		registerClick();
		// Enabled after initViewState, so the email field is editable for both temporary and real
		// users.
		mEt_email.setEnabled(true);
	}

	private void initItems()
	{
		mSsi_bind_phone.setImageTitle(R.drawable.ic_kf_phone);
	}

	private void initViewState()
	{
		mUser = AppHelper.getLocalUser();
		if(mUser == null)
		{
			finish();
		}else
		{
			if (mUser.getIs_tmp() == 1) // 0为真实用户, 1为临时用户
			{
				// 临时用户
				mEt_username.setText(mUser.getUser_name());
			} else
			{
				// 真实用户
				SDViewUtil.hide(mLl_pwd);// 隐藏密码控件
				SDViewUtil.hide(mLl_pwd_confirm);// 隐藏确认密码控件
				String user_email = O2oConfig.getUserEmail(); // 注册邮箱
				// The config email wins; the user model email is only used when the config one is
				// empty and the model value is neither empty nor the literal text "null",
				// otherwise the field may be left empty.
				if((TextUtils.isEmpty(user_email))
						&&
						(!TextUtils.isEmpty(mUser.getUser_email())) && !mUser.getUser_email().equals("null")
						)
				{
					user_email = mUser.getUser_email();
				}
				mEt_email.setText(user_email);
				mEt_username.setText(mUser.getUser_name());
				mEt_username.setEnabled(false);//设置不可编辑
			}
			
			//绑定手机号
			String user_mobile = mUser.getUser_mobile();
			// Without a mobile number the row only prompts to bind one; with a number it shows a
			// masked form from hideMobile plus a "change" tip.
			if(isEmpty(user_mobile))
			{
				mSsi_bind_phone.setTextTitle("绑定手机号");
			}else
			{
				mSsi_bind_phone.setTextTitle("已绑定手机号");
				mSsi_bind_phone.setTextTip("更换");
				mSsi_bind_phone.setTextTitleSub(SDOtherUtil.hideMobile(user_mobile));
			}
			// Real names are stored per user name, the same key clickSubmit writes after a save,
			// so a saved name reappears here next time.
			if(!TextUtils.isEmpty(O2oConfig.getRealName(mUser.getUser_name()))){
				real_name.setText(O2oConfig.getRealName(mUser.getUser_name()));
			}
			
		}
	}

	private void registerClick()
	{
		mSsi_bind_phone.setOnClickListener(this);
	}
	
	private void initTitle()
	{
		mTitle.setMiddleTextTop("会员资料更新");		
		// Right items are cleared first so only the single save item exists, which is why
		// onRightClick_SDTitleListener ignores the index.
		mTitle.removeAllRightItems();
		mTitle.addItemRight_TEXT("保存");
	}
	
	@Override
	public void onRightClick_SDTitleListener(TitleItemConfig config,int index,View v) 
	{
		clickSubmit();
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ssi_bind_phone:
			clickBindPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * A successful bind dismisses the dialog and closes this activity; cancel only dismisses the
	 * dialog.
	 */
	private void clickBindPhone()
	{
		BindPhoneDialog dialog = new BindPhoneDialog(mActivity);
		dialog.setmListener(new BindPhoneDialog.BindPhoneDialogListener() {
			
			@Override
			public void onSuccess(String phone, String phoneCode,int hasBind,BindPhoneDialog dialog) {
				dialog.dismiss();
				finish();
			}
			
			@Override
			public void onCancel(BindPhoneDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 提交按钮 验证后保存会员资料
	 */
	private void clickSubmit()
	{
		if(!validateParams())
		{
			return;
		}

		// The password is always sent as an empty string, so this save carries only user name,
		// email and real name.
		RequestModel requestModel = new RequestModel();
		requestModel.putUser();
		requestModel.putCtl("uc_account");
		requestModel.putAct("save");
		requestModel.put("user_name", mStrUsername);
		requestModel.put("user_email", mStrEmail);
		requestModel.put("user_pwd", "");
		requestModel.put("real_name", mRealName);
		
		InterfaceServer.getInstance().requestInterface(requestModel, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				SDDialogManager.showProgressDialog("请稍候");
			}

			@Override
			public void onFinish() {
				SDDialogManager.dismissProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null model or any status other than 1 leaves the activity open with no message
				// from this callback.
				User_dologinActModel model = JsonUtil.json2Object(responseInfo.result, User_dologinActModel.class);
				if(!SDInterfaceUtil.isActModelNull(model))
				{
					if(model.getStatus() == 1)
					{
						if(isGetName){
							// The result is set before finish() so the caller receives result code
							// 103 with the new real name.
							Intent intent = new Intent();
							intent.putExtra("realName", mRealName);
							dialogRealName = mRealName;
							setResult(103, intent);							
						}
						//修改用户名
						O2oConfig.setUserName(model.getUser_name());
						O2oConfig.setRealName(model.getUser_name(), mRealName);
						//更新本地用户信息
						LocalUserModel.dealLoginSuccess(model,false,false,true);
						
						// The static listener is optional; when none is registered the real name
						// is only stored locally.
						if(rrn !=null ){
							rrn.refresh(mRealName);							
						}
						
						finish();
					}
				}
			}
		});
	}

	/**
	 * Only user name and real name are required; the email is taken as typed and may be empty.
	 */
	private boolean validateParams()
	{
		mStrUsername = mEt_username.getText().toString();
		if(isEmpty(mStrUsername))
		{
			SDToast.showToast("用户名不能为空");
			return false;
		}
		
		mRealName = real_name.getText().toString();
		if(isEmpty(mRealName))
		{
			SDToast.showToast("真实姓名不能为空");
			return false;
		}
		mStrEmail = mEt_email.getText().toString();
		return true;
	}

	/**客户资料刷新接口
	 */
	public interface RefreshRealName
	{
		/**
		 * Called with the newly saved real name after a successful save, through the listener
		 * registered with setRrn.
		 */
		public void refresh(String realName);
	}

	public static String getDialogRealName() {
		return dialogRealName;
	}

	public   static void setDialogRealName(String realName) {
		 ModifyUserInfoActivity.dialogRealName = realName;
	}

	public static RefreshRealName getRrn() {
		return rrn;
	}

	/**
	 * Static registration lasts until replaced; passing null stops the refresh call in
	 * clickSubmit.
	 */
	public static void setRrn(RefreshRealName rrn) {
		ModifyUserInfoActivity.rrn = rrn;
	}

	private static RefreshRealName rrn;

}
