/*
 * Sends a private message: the recipient name and the content come from two text fields, and the
 * "发送" text item at the right of the title starts the send. The select button opens FansActivity
 * in select mode for the local user, and a chosen name returned to onActivityResult fills the
 * recipient field. sendLetter copies both fields into mStrFansName and mStrContent, rejects either
 * one if empty, then requestSendMsg posts them to the sendmsg controller. When
 * SDInterfaceUtil.isActModelNull reports a parsed reply, the activity sets
 * RESULT_CODE_SEND_SUCCESS and closes.
 */
package com.taldera.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.title.TitleItemConfig;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.model.act.BaseActModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.SDInterfaceUtil;
import com.taldera.o2o.utils.ViewInject;

/**
 * 发送私信
 * 
 */
public class SendlettersActivity extends BaseActivity {
    @ViewInject(id = R.id.act_sendletters_et_fans_username)
    private EditText mEtFansUsername = null;
    @ViewInject(id = R.id.act_sendletters_btn_select_fans)
    private Button mBtnSelectfans = null;
    @ViewInject(id = R.id.act_sendletters_et_lettersContentText)
    private EditText mEtContent = null;

    /**
     * Snapshots of the two fields that sendLetter takes and requestSendMsg reads, so they must be
     * set before each request.
     */
    private String mStrFansName = null;
    private String mStrContent = null;

    public static final String EXTRA_FANS_NAME = "extra_fans_name";

    public static final int REQUEST_CODE_SELECT_FANS = 1;
    public static final int RESULT_CODE_SEND_SUCCESS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        setContentView(R.layout.act_sendletters);
        init();
    }

    private void init() {
        initTitle();
        registeClick();
    }

    private void initTitle() {
        mTitle.setMiddleTextTop("发私信");
        // Clears the right side first so that "发送" is the only right item;
        // onRightClick_SDTitleListener ignores which item was tapped.
        mTitle.removeAllRightItems();
        mTitle.addItemRight_TEXT("发送");
    }

    @Override
    public void onRightClick_SDTitleListener(TitleItemConfig config, int index,
            View v) {
        // config, index and v are not used, so any tap on a right title item starts a send.
        sendLetter();
    }

    protected void requestSendMsg() {
        RequestModel model = new RequestModel();
        model.putCtl("sendmsg");
        // Adds whatever user fields RequestModel.putUser supplies, alongside the recipient and
        // message.
        model.putUser();
        model.put("user_name", mStrFansName);
        model.put("message", mStrContent);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("发送中...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is parsed only as a BaseActModel, and success means isActModelNull
                // returned false for it; nothing else in the reply is checked here.
                BaseActModel actModel = JsonUtil.json2Object(
                        responseInfo.result, BaseActModel.class);
                if (!SDInterfaceUtil.isActModelNull(actModel)) {
                    // Closes the screen with a plain result code and no Intent data.
                    setResult(RESULT_CODE_SEND_SUCCESS);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                SDDialogManager.dismissProgressDialog();
            }

        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    private void registeClick() {
        // Only the select button is registered; sending is triggered from the title, not from
        // onClick.
        mBtnSelectfans.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_sendletters_btn_select_fans) {
            clickSelectFans();
        }
    }

    private void clickSelectFans() {
        // With no local user, the tap does nothing and shows no message.
        if (AppHelper.getLocalUser() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, FansActivity.class);
        // The "EXTRA_UID" and "extra_is_select_mode" keys are string literals and must match the
        // keys FansActivity reads.
        intent.putExtra("EXTRA_UID", AppHelper.getLocalUser()
                .getUser_id());
        intent.putExtra("extra_is_select_mode", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FANS);
    }

    private void sendLetter() {
        mStrFansName = mEtFansUsername.getText().toString();
        mStrContent = mEtContent.getText().toString();
        if (TextUtils.isEmpty(mStrFansName)) {
            SDToast.showToast("收件人不能为空");
            return;
        }
        if (TextUtils.isEmpty(mStrContent)) {
            SDToast.showToast("内容不能为空");
            return;
        }
        requestSendMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick from FansActivity is expected with RESULT_CODE_SELECT_FANS_SUCCESS; its name arrives under
        // EXTRA_FANS_NAME and replaces the recipient field.
        if (requestCode == REQUEST_CODE_SELECT_FANS
                && resultCode == FansActivity.RESULT_CODE_SELECT_FANS_SUCCESS) {
            String strFansName = data.getStringExtra(EXTRA_FANS_NAME);
            mEtFansUsername.setText(strFansName);
        }
        // The super call runs for every result, whether or not this screen handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
