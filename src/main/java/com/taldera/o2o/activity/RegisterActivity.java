/*
 * Runs a phone-number registration screen on the phone shortcut login layout, showing that
 * layout's password row and relabelling its main button. The user first asks for an SMS code with
 * the send button, which checks the mobile field and, on success, starts the button's countdown
 * from the server's lesstime. Tapping the main button checks all three fields and posts a
 * user/doregister request. A reply with status 1 and a non-empty user name and password sets a
 * result with the name and the typed password, then the activity closes. onDestroy stops the
 * button's tick work.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.customview.SDSendValidateButton;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.common.CommonInterface;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.listener.RequestValidateCodeListener;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.Sms_send_sms_codeActModel;
import com.taldera.o2o.model.act.User_dologinActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.ViewInject;

public class RegisterActivity extends BaseActivity {

    @ViewInject(id = R.id.act_phone_shortcut_login_et_mobile)
    private ClearEditText mEtMobile;
    @ViewInject(id = R.id.act_phone_shortcut_login_et_pwd)
    private ClearEditText mEtPwd;
    @ViewInject(id = R.id.act_phone_shortcut_login_et_code)
    private ClearEditText mEtCode;
    @ViewInject(id = R.id.act_phone_shortcut_login_btn_sand_validate)
    private SDSendValidateButton mBtnSendValidateCode;
    @ViewInject(id = R.id.act_phone_shortcut_login_btn_login)
    private Button mBtnLogin;
	
    @ViewInject(id = R.id.act_phone_shortcut_login_et_pwd_ll)
    private LinearLayout mEtLL;
    @ViewInject(id = R.id.act_phone_shortcut_login_ll_regStep)
    private LinearLayout mLlRegstep;
    
    /**
     * Keys the caller reads from the result Intent when it gets RESULT_CODE_REGISTER_SUCCESS; the
     * password extra holds the text typed into mEtPwd, not a value from the server.
     */
    public static final String EXTRA_RESULT_USER_NAME = "extra_result_user_name";
    public static final String EXTRA_RESULT_PASSWORD = "extra_result_password";

    public static final int RESULT_CODE_REGISTER_SUCCESS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.frag_phone_login);
        // init runs after setContentView because it works on mEtLL and the buttons, which belong
        // to that layout.
        init();
    }

    private void init()
    {
        initTitle();
        // Shows the password row of the shared login layout, since registration sends user_pwd.
        mEtLL.setVisibility(View.VISIBLE);
        initSDSendValidateButton();
        mBtnLogin.setText("注册");
        // Clicks go to onClick below, which acts only on this button's id.
        mBtnLogin.setOnClickListener(this);
    }
    
    private void initTitle() {
        mTitle.setMiddleTextTop("注册");
    }
    
    private void initSDSendValidateButton()
    {
        mBtnSendValidateCode.setmBackgroundEnableResId(R.drawable.layer_main_color_normal);
        mBtnSendValidateCode.setmBackgroundDisableResId(R.drawable.layer_main_color_press);
        mBtnSendValidateCode.setmListener(new SDSendValidateButton.SDSendValidateButtonListener() {

            @Override
            public void onTick() {
            }

            @Override
            public void onClickSendValidateButton() {
                // 验证手机号不为空
                String strMobile = mEtMobile.getText().toString();
                // Unlike validateParams, these checks do not trim, so leading or trailing spaces
                // count toward the 11 characters.
                if (TextUtils.isEmpty(strMobile)) {
                    SDToast.showToast("请输入手机号码");
                    mEtMobile.requestFocus();
                    return;
                }
                // 验证手机号是否11位
                if (strMobile.length() != 11) {
                    SDToast.showToast("请输入11位的手机号码");
                    mEtMobile.requestFocus();
                    return;
                }
                // 获取验证码
                requestValidateCode(strMobile);
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_phone_shortcut_login_btn_login) {
            clickRegister();
        }
    }
    /**
     * validateParams checks trimmed values, but the request sends the untrimmed field texts.
     */
    private void clickRegister() {
        if (validateParams()) {
        	requestRegister(mEtMobile.getText().toString(),mEtPwd.getText().toString(), mEtCode.getText().toString()); 
        }
    }
    /**
     * Checks run in a fixed order: mobile present, mobile 11 characters after trimming, password
     * present, code present. The first failure shows a toast and returns false, so only one
     * message appears per tap.
     */
    private boolean validateParams() {
        if (TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
            SDToast.showToast("请输入手机号码!");
            return false;
        }

        if (mEtMobile.getText().toString().trim().length() != 11) {
            SDToast.showToast("请输入11位的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
            SDToast.showToast("请输入密码!");
            return false;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
            SDToast.showToast("请输入验证码!");
            return false;
        }
        return true;
    }
    private void requestValidateCode(String strMobile) {
        CommonInterface.requestValidateCode(strMobile, 0,
                new RequestValidateCodeListener() {

                    @Override
                    public void onStart() {
                        SDDialogManager.showProgressDialog("请稍候...");
                    }

                    @Override
                    public void onSuccess(String mobile,
                            Sms_send_sms_codeActModel actModel) {
                    	// The countdown length comes from the reply's lesstime and is set before
                    	// startTickWork so the tick uses it.
                    	mBtnSendValidateCode.setmDisableTime(actModel.getLesstime());
                        mBtnSendValidateCode.startTickWork();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish dismisses the dialog that onStart showed.
                        SDDialogManager.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }
    private void requestRegister(String mobile, String pwd, String sms_verify) {
        RequestModel model = new RequestModel();
        model.putCtl("user");
        model.putAct("doregister");
        model.put("user_pwd", pwd);
        model.put("mobile", mobile);
        model.put("sms_verify", sms_verify);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(responseInfo.result);
				// If the reply cannot be parsed into a model, actModel is null and nothing
				// happens, so the screen stays open.
				User_dologinActModel actModel = JsonUtil.json2Object(
						responseInfo.result, User_dologinActModel.class);
				if (actModel != null) {
					// Status 0 only shows the server's info text; on its own it does not close the
					// screen.
					if (actModel.getStatus() == 0) {
						SDToast.showToast(actModel.getInfo());
					}
					// The screen closes only when the reply carries both a user name and a
					// password. With any status other than 1, it still finishes, but without
					// setting a result.
					if (!TextUtils.isEmpty(actModel.getUser_pwd()) && !TextUtils.isEmpty(actModel.getUser_name())) {
						if (actModel.getStatus() == 1) {
							setResult(RESULT_CODE_REGISTER_SUCCESS, new Intent().putExtra(EXTRA_RESULT_USER_NAME, actModel.getUser_name())
									.putExtra(EXTRA_RESULT_PASSWORD, mEtPwd.getText().toString()));
						}
						finish();
					}
				}
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }

        };
        // The request runs through the shared InterfaceServer, and the callbacks above handle the
        // reply.
        InterfaceServer.getInstance().requestInterface(model, handler);
    }
    
    @Override
    public void onDestroy() {
        if (mBtnSendValidateCode != null) {
            // Stops the button's tick work before super.onDestroy; the null check covers the case
            // where the field was never injected.
            mBtnSendValidateCode.stopTickWork();
        }
        super.onDestroy();
    }
}
