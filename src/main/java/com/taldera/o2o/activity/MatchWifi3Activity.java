/*
 * Binds the device found during provisioning to the user's indoor unit. It takes the device id
 * from the intent extra and sends it, with the community id, the first stored indoor device, the
 * user's mobile and a display name, in one GET request. The request is sent only if the mobile
 * number is non-empty, the area id is not -1 and the area has a stored model with at least one
 * device. On a response code of 200 it posts AddDevEvent(true) so the earlier Wi-Fi screens
 * finish, then closes itself two seconds later. Any other code shows the server message.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeDBHelper;
import com.taldera.m.viper.Ui.SmartHome.SmartHomeModel;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.AddDevEvent;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.LogUtil;
import com.taldera.o2o.utils.wifiair.ResponseBean;
import com.taldera.o2o.work.AppRuntimeWorker;
import com.taldera.utils.UrlConstant;

import de.greenrobot.event.EventBus;

public class MatchWifi3Activity extends BaseActivity
{

    private EditText et_dev_air;
    private Button bt_succ_commit;
    /**
     * Device tid passed from MatchWifi2Activity and sent as devId.
     */
    private String airDevId;

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mIsNeedSlideFinishLayout = false;
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);

        setContentView(R.layout.act_match_wifi3);
        mTitle.setMiddleTextTop("添加");

        airDevId = getIntent().getStringExtra("airDevId");

        // Without a device id there is nothing to bind, so the screen closes before its views are
        // set up.
        if (TextUtils.isEmpty(airDevId))
        {
            finish();
            return;
        }
        initView();

    }


    public void e(String msg)
    {
        Log.e("ME", msg);
    }

    public void initView()
    {
        et_dev_air = (EditText) findViewById(R.id.et_dev_air);

        bt_succ_commit = (Button) findViewById(R.id.bt_succ_commit);
        bt_succ_commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                bindAirDev();
            }
        });

    }

    public void showSucc()
    {
        bt_succ_commit.setVisibility(View.VISIBLE);
        // Disabled so the bind request cannot be sent again during the two seconds before the
        // screen closes.
        bt_succ_commit.setEnabled(false);
        // MatchWifi1Activity and MatchWifi2Activity finish when they receive this event.
        EventBus.getDefault().post(new AddDevEvent(true));

        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                finish();
            }
        }, 2000);

    }

    /**
     * 绑定空气盒子
     */
    private void bindAirDev()
    {
        // The name is trimmed, and a blank entry falls back to a default name.
        String ednName = et_dev_air.getText().toString().trim();
        if (TextUtils.isEmpty(ednName))
        {
            ednName = "空气盒子";
        }
        String userMobile = AppHelper.getLocalUser().getUser_mobile();
        if (TextUtils.isEmpty(userMobile))
        {
            SDToast.showToast("账号为空");
            return;
        }

        // The area id is concatenated into a string. For example, 12 becomes "12", while -1 means
        // no community has been chosen.
        String communityID = AppRuntimeWorker.getArea_id() + "";
        if (communityID.equals("-1"))
        {
            SDToast.showToast("小区ID为空");
            return;
        }
        String deviceId = null;

        // Uses the first device stored for this area as the indoor unit. A missing model or an
        // empty device list stops the bind with a toast.
        SmartHomeModel model = SmartHomeDBHelper.getInstence(this).findModel(AppRuntimeWorker.getArea_id() + "", this);
        if (model != null)
        {
            if (model.getDevices() != null && model.getDevices().size() > 0)
            {
                deviceId = model.getDevices().get(0).getDeviceId();
            }
        }

        if (TextUtils.isEmpty(deviceId))
        {
            SDToast.showToast("尚未绑定室内机");
            return;
        }

        RequestModel model1 = new RequestModel(true);
        model1.setmIsNeedCheckLoginState(false);
        StringBuffer sbQuery = new StringBuffer();
        // Only deviceName is URL-encoded; the other values are appended as they are.
        sbQuery.append("communityID=" + communityID + "&");
        sbQuery.append("inDoorDeviceID=" + deviceId + "&");
        sbQuery.append("deviceName=" + Uri.encode(ednName) + "&");
        sbQuery.append("mobile=" + userMobile + "&");
        sbQuery.append("devId=" + airDevId + "&");
        sbQuery.append("devType=" + UrlConstant.AIR_TYPE);

        RequestCallBack<String> requestCallBack = new RequestCallBack<String>()
        {
            @Override
            public void onStart()
            {
                // The progress dialog opened here is dismissed in onFinish.
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onFailure(Exception error, String msg)
            {
                SDToast.showToast("添加失败,请重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                LogUtil.ee("接口返回参数=" + response.result);

                // The body is parsed into a ResponseBean, and only a code of 200 counts as a
                // successful bind.
                ResponseBean bind_baseResultInfo = new Gson().fromJson(response.result, new TypeToken<ResponseBean>()
                {}.getType());
                if (bind_baseResultInfo.getCode() == 200)
                {
                    SDToast.showToast("添加成功,2分钟后空气检测器将返回空气质量数据");
                    showSucc();
                }
                else
                {
                    SDToast.showToast("" + bind_baseResultInfo.getMsg());
                }

            }

            @Override
            public void onFinish()
            {
                SDDialogManager.dismissProgressDialog();
            }
        };
        // Sent without extra headers, unlike the PIN request in MatchWifi2Activity.
        InterfaceServer.getInstance().requestInterfaceGET(UrlConstant.BIND_DEVICE_URL + "?" + sbQuery.toString(), model1, requestCallBack);

    }


    /**
     * The id is read back under the airDevId key, and an empty value makes onCreate finish at
     * once.
     */
    public static void startActivity(Context from, String airDevId)
    {
        Intent intent = new Intent(from, MatchWifi3Activity.class);
        intent.putExtra("airDevId", airDevId);
        from.startActivity(intent);
    }

}
