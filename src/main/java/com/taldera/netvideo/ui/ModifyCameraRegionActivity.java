/*
 * Lets the user move a device between two regions and returns the chosen region's name to the
 * calling screen. onCreate reads the current region type and device serial from the intent,
 * preselects the matching radio button and wires the save button. Saving turns the checked button
 * into a type string and skips the network entirely if it is unchanged. Otherwise it calls
 * EzvizServerUtil.setDeviceRegion behind a wait dialog, and the callback posts
 * MSG_UPDATA_DEVICE_REGION_SUCCESS or _FAIL through processHandler to handleMessage. On success
 * the region name goes back through setResult and the activity finishes; on failure an error toast
 * is shown.
 */
package com.taldera.netvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.m.viper.R;
import com.taldera.netvideo.EzvizServerUtil;
import com.taldera.netvideo.http.WebServiceResponseBase;
import com.taldera.o2o.activity.BaseActivity;
import com.videogo.open.WaitDialog;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.TitleBar;

import java.io.IOException;
import java.lang.reflect.Type;

public class ModifyCameraRegionActivity extends BaseActivity {

    private static final String TAG = "ModifyCameraRegionActivity";
    /**
     * The failure message carries its error code in arg1, which handleMessage passes to
     * handleUpdateFail.
     */
    protected static final int MSG_UPDATA_DEVICE_REGION_FAIL = 1001;
    protected static final int MSG_UPDATA_DEVICE_REGION_SUCCESS = 1002;

    /**
     * 保存选择的区域值.<br>
     */
    public final static String IntentConsts_EXTRA_REGION = "IntentConsts_EXTRA_REGION";

    private Button mSaveButton;
    private RadioGroup mRadioGroup;
    private TitleBar mTitleBar;
    /**
     * Holds "1" or "2" when the intent supplies them. It stays null without the extra, and since
     * getCheckedType never returns null, any save then goes to the server.
     */
    private String mRegionType;

    private WaitDialog mWaitDialog;
    private String mDeviceSerial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_device_region_page);

        // findViews must run first because initData calls setRadioGroup, which uses mRadioGroup.
        findViews();
        initData();
        initTitleBar();
        initView();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackButton(R.drawable.common_title_cancel_selector);
        mRadioGroup = ((RadioGroup) findViewById(R.id.radio_group_region));
        mSaveButton = ((Button) findViewById(R.id.btn_id_save_region));
    }

    private void initData() {

        // Only "1" and "2" preselect a button; any other value leaves the group unchecked.
        String s = "com.videogo.EXTRA_NAME";
        if (getIntent().hasExtra(s)) {
            mRegionType = getIntent().getStringExtra(s);
            setRadioGroup(mRegionType);
        }

        String d = "com.videogo.EXTRA_DEVICE_ID";
        // Without this extra mDeviceSerial stays null and is passed unchanged to setDeviceRegion.
        if (getIntent().hasExtra(d)) {
            mDeviceSerial = getIntent().getStringExtra(d);
        }

        // 等待进度条
        mWaitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.ez_modify_region);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        // The activity itself is the listener, and onClick dispatches by view id.
        mSaveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_id_save_region:
                modifyCameraRegion(mRadioGroup.getCheckedRadioButtonId());
                break;
            default:
                break;
        }

    }

    /**
     * Inverse of getCheckedType: "1" maps to smart home and "2" to community.
     */
    private void setRadioGroup(String type) {
        if ("1".equals(type)) {
            mRadioGroup.check(R.id.radio_button_smart_home);
        } else if ("2".equals(type)) {
            mRadioGroup.check(R.id.radio_button_community);
        }
    }

    private String getCheckedType(int id) {
        // Returns "0" when no button is checked (id -1) or the id is unknown, and that "0" is
        // still sent unless it equals mRegionType.
        String type = "0";
        switch (id) {
            case R.id.radio_button_community:
                type = "2";
                break;
            case R.id.radio_button_smart_home:
                type = "1";
                break;

            default:
                break;
        }
        return type;
    }

    private String getCheckedRegionName(int id) {
        // Stays empty when nothing matches, and that empty name is what the caller then receives.
        String regionName = "";
        switch (id) {
            case R.id.radio_button_community:
                regionName = new String("社区监控");
                break;
            case R.id.radio_button_smart_home:
                regionName = new String("智能家居");
                break;

            default:
                break;
        }
        return regionName;
    }

    /**
     * 修改设备区域
     */
    private void modifyCameraRegion(int id) {
        final String type = getCheckedType(id);
        // An unchanged type reports success without a request, so the caller still gets RESULT_OK
        // and the region name.
        if (type.equals(mRegionType)) {
            processHandler.obtainMessage(MSG_UPDATA_DEVICE_REGION_SUCCESS).sendToTarget();
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.offline_warn_text);
            return;
        }

        // The check stops repeated taps from showing the dialog twice.
        if (!mWaitDialog.isShowing())
            mWaitDialog.show();
        boolean result = EzvizServerUtil.setDeviceRegion(mDeviceSerial, type, new EzvizServerUtil.WebServiceCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // This local `type` shadows the outer final string and holds the Gson target type
                // for WebServiceResponseBase<String>.
                Type type = new TypeToken<WebServiceResponseBase<String>>() {
                }.getType();
                WebServiceResponseBase<String> response = gson.fromJson(data, type);
                // For example, a code of "200" posts success, and any other numeric code posts
                // failure with that value in arg1.
                int code = Integer.parseInt(response.getCode());
                Log.d("MODIFY_REGION", "code:" + code);
                if (200 == code) {
                    processHandler.obtainMessage(MSG_UPDATA_DEVICE_REGION_SUCCESS).sendToTarget();
                } else {
                    processHandler.obtainMessage(MSG_UPDATA_DEVICE_REGION_FAIL, code, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(IOException e) {
                // I/O errors are reported with the fixed code 50000, which appears in the generic
                // failure toast.
                processHandler.obtainMessage(MSG_UPDATA_DEVICE_REGION_FAIL, 50000, 0).sendToTarget();
            }
        });
        // A false result dismisses the dialog here at once. With true it stays up until
        // handleUpdateSuccess or handleUpdateFail dismisses it.
        if (!result) {
            mWaitDialog.dismiss();
        }
    }

    private void handleUpdateSuccess() {
        mWaitDialog.dismiss();
        showToast(R.string.detail_modify_success);
        Intent intent = new Intent();
        // The name comes from the radio selection at the moment the success is handled, not from
        // the type that was sent.
        intent.putExtra(IntentConsts_EXTRA_REGION, getCheckedRegionName(mRadioGroup.getCheckedRadioButtonId()));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void handleUpdateFail(int errorCode) {
        mWaitDialog.dismiss();
        // Code 400901 gets its own toast; every other code, including 50000, is shown in the
        // generic failure text.
        if (errorCode != 400901) {
            showToast(R.string.detail_modify_fail, errorCode);
        } else {
            showToast(R.string.camera_not_online);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_UPDATA_DEVICE_REGION_SUCCESS:
            handleUpdateSuccess();
            break;
        case MSG_UPDATA_DEVICE_REGION_FAIL:
            handleUpdateFail(msg.arg1);
            break;
        default:
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade-down exit animation runs on every finish, including after a successful save.
        overridePendingTransition(0, R.anim.fade_down);
    }

}
