/*
 * Binds a scanned device to the current user and area, then returns to BlueMainActivity on
 * success. There are two ways to bind: through the IM channel, with polling, or through one HTTP
 * request. onCreate checks the address extra and shows a masked form of it. The confirm button
 * checks the name and the network, then picks the path by the type extra. For type 0 a worker
 * thread sends the bind message up to three times and polls the area device list between sends,
 * while getDevice and dealDataForBind can report success through the shared hasResult and loading
 * flags. Results reach the UI only as messages to messageHandler: 0 shows a failure text, and 1
 * and 2 open the main screen.
 */
package com.taldera.m.viper.Ui.SmartHome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taldera.library.customview.ClearEditText;
import com.taldera.library.dialog.SDDialogManager;
import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.m.viper.iso.ISO8583Constant;
import com.taldera.m.viper.iso.entity.ISO8583BaseResultModel;
import com.taldera.o2o.activity.BlueMainActivity;
import com.taldera.o2o.app.AppHelper;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.fragment.Main_HomeFragment;
import com.taldera.o2o.http.CommonHttpUtil;
import com.taldera.o2o.http.InterfaceServer;
import com.taldera.o2o.http.RequestCallBack;
import com.taldera.o2o.http.ResponseInfo;
import com.taldera.o2o.model.BindAirModel;
import com.taldera.o2o.model.DeviceManagerModel;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.InternetUtil;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.work.AppRuntimeWorker;

import net.ralvolio.mobileimsdk.android.event.ChatTransDataEventImpl;
import net.ralvolio.mobileimsdk.android.utils.IMHandler;
import net.ralvolio.mobileimsdk.android.utils.IMUtil;

/**
 * 室内机配置
 * */
public class ConfigureDeviceActivity extends Activity implements ISO8583Constant.BindDevice {
    public static String MAC = "DEVICE_MAC";//mac地址
    private ProgressDialog m_pDialog;//等待框
    private View back;//返回
    private View commit;//确定
    private TextView tv;//mac地址
    private TextView tips;//提示
    private ClearEditText et;//设备名称
    /**
     * Both area ids are read once, when the activity object is built. areaId is used by the IM
     * bind and the device-list query; commitId is used by the HTTP air bind.
     */
    private String areaId = "" + AppRuntimeWorker.getArea_id();//地区id
    private String commitId = AppRuntimeWorker.getCurrentAreaModel().getId();//地区id记录
    private int type;//绑定设备类型
    private String macAddress;//地址
    /**
     * True only while the worker thread in sendData runs. While it is set, message 0 is dropped
     * and a matching device list sets hasResult.
     */
    private boolean loading;//获取绑定信息时，禁止循环发送同一条信息
    /**
     * Static, so every instance shares it. It is written by the worker thread, by the getDevice
     * callback and by dealDataForBind, and the worker reads it to stop early.
     */
    public static boolean hasResult;//判断是否已经绑定成功
    /**
     * Read when the activity is constructed, so a local user must already exist at that point.
     */
    private String userPhone = AppHelper.getLocalUser().getUser_mobile();//手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.smarthome_configuredevice);
        macAddress = getIntent().getStringExtra(MAC);
        // Bundle.getInt yields 0 when the key is absent, and 0 selects the IM bind path on
        // confirm.
        type = getIntent().getExtras().getInt("type");
        System.out.print("type:" + type + "macAddress:" + macAddress);
        // An address shorter than 9 characters is rejected before initView, because the masking
        // there needs at least four characters once the prefix is removed. finish() does not
        // return, so IMUtil.login() below runs in both branches.
        if (TextUtils.isEmpty(macAddress) || macAddress.length() < 9) {
            SDToast.showToast("设备地址为空!");
            finish();
        } else {
            initView();
        }
        IMUtil.login();
    }

    private void initView() {
        back = (View) findViewById(R.id.smart_home_configure_back);
        commit = (View) findViewById(R.id.smart_home_configure_btn);
        tv = (TextView) findViewById(R.id.smart_home_configure_tv);
        tips = (TextView) findViewById(R.id.smart_home_configure_tips);
        et = (ClearEditText) findViewById(R.id.smart_home_configure_et);
        // Example: "TALDERA_S_ABCD1234EFGH" is shown as "ABCD****EFGH".
        String mac = macAddress.replace("TALDERA_S_", "");
        mac = mac.substring(0, 4) + "****" + mac.substring(mac.length() - 4, mac.length());
        tv.setText(mac);
        back.setOnClickListener(clickListener);
        commit.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     * */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            }
            else if (v == commit) {
                String deviceName = et.getText().toString();
                if (TextUtils.isEmpty(deviceName)) {
                    tips.setText("提示:设备名称不能为空");
                    tips.setVisibility(View.VISIBLE);
                } else if (!InternetUtil.isNetworkAvailable(ViperApplication.getInstance())) {
                    tips.setText("提示:网络未连接");
                    tips.setVisibility(View.VISIBLE);
                } else {
                    // Type 0 uses the IM bind with polling; any other type goes to the single HTTP
                    // request in bindAir.
                    if (type == 0) {
                        tips.setVisibility(View.INVISIBLE);
                        // Hands this activity to ChatTransDataEventImpl as the BindDevice receiver
                        // before sending, so a reply can reach dealDataForBind; onDestroy sets it
                        // back to null.
                        ChatTransDataEventImpl.setmBindDevice(ConfigureDeviceActivity.this);
                        // When not logged in, the click ends silently, with no dialog and no tip.
                        if (!AppHelper.isLogin()) {
                            return;
                        } else {
                            showDialog("请稍后...");
                            // The timeout is 10 * 500 = 5000 ms. The worker takes at most about 3
                            // × (500 + 500) + 1000 = 4000 ms, so when this fires loading is
                            // normally false and case 0 shows the default failure text.
                            messageHandler.sendEmptyMessageDelayed(0, 10 * 500);
                            sendData(deviceName, macAddress);
                        }
                    } else {
                        bindAir(macAddress, (deviceName));
                    }
                }
            }
        }
    };


    /**
     * 异步handler
     * */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure. It is ignored while the worker is still sending, so a what=0 reply from
                // dealDataForBind during the loop is dropped. msg.obj holds the reply text when
                // there is one; without it the default tip is shown.
                case 0:
                    if (!loading) {
                        dismissDialog();
                        String message = (String) msg.obj;
                        if (TextUtils.isEmpty(message)) {
                            tips.setText("提示:绑定失败，请重试");
                        } else {
                            tips.setText(message);
                        }
                        tips.setVisibility(View.VISIBLE);
                    }
                    break;
                // Bind confirmed, either by the device list or by a reply of type 1.
                // FLAG_ACTIVITY_CLEAR_TOP removes the screens above BlueMainActivity.
                case 1:
                    dismissDialog();
                    Intent intent = new Intent(ConfigureDeviceActivity.this, BlueMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                // Sent after a successful HTTP air bind, or by a reply of type 2.
                // Main_HomeFragment.type is set to 1 before returning to the main screen.
                case 2:
                    Main_HomeFragment.type = 1;
                    Intent intentRela = new Intent(ConfigureDeviceActivity.this, BlueMainActivity.class);
                    intentRela.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentRela);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取绑定列表
     * */
    private void getDevice() {
        CommonHttpUtil.getInstance().getAreaDevice(areaId, userPhone, new CommonHttpUtil.OnCommonHttpDataListener<DeviceManagerModel>() {
            @Override
            public void onSuccess(DeviceManagerModel model) {
                // Only the area's first device is compared with the scanned address. A match sends
                // message 1 even after polling has ended, but it sets hasResult only while loading
                // is true.
                if (model.getDevices() != null && model.getDevices().size() > 0) {
                    String id = model.getDevices().get(0).getDeviceid();
                    if (TextUtils.equals(macAddress, id)) {
                        if (loading) {
                            hasResult = true;
                        }
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 发送绑定请求，进行绑定
     */
    private void sendData(final String deviceName, final String macAddress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loading = true;
                hasResult = false;
                if (AppHelper.getLocalUser() != null) {
                    // Runs up to three rounds. Each round sends the bind message, waits 500 ms,
                    // queries the device list (its callback arrives later, on its own), waits
                    // another 500 ms, then stops if any source has set hasResult.
                    for (int i = 0; i < 3; i++) {
                        if (!TextUtils.isEmpty(userPhone))
                            Log.i(MAC, "绑定室内机");
                        IMHandler.getInstance().sendBindDevice(0, userPhone, macAddress, deviceName, areaId);// 0.室内机绑定
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        getDevice();

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The early exit clears loading without posting anything. Success is
                        // reported by message 1 from getDevice or by the reply in dealDataForBind.
                        if (hasResult) {
                            loading = false;
                            return;
                        }
                    }
                    // After three rounds with no result, one more second passes before giving up,
                    // which gives a late reply time to set hasResult.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                loading = false;
                // Posts the failure message with no text, so case 0 shows the default tip.
                if (!hasResult) {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    public void dealDataForBind(ISO8583BaseResultModel model) {
        // Set before the reply code is known, so even a failure reply ends the worker's loop.
        // content[0] is parsed as the handler code and content[2] is the text shown for failures;
        // a non-numeric content[0] throws NumberFormatException.
        hasResult = true;
        int type = Integer.parseInt(model.getContent().get(0));
        String result = model.getContent().get(2);
        Message msg = new Message();
        msg.what = type;
        msg.obj = result;
        messageHandler.sendMessage(msg);
    }

    /**
     * 显示等待
     *
     * @param message 提示
     */
    private void showDialog(String message) {
        // Each call builds a new dialog and replaces the reference. The user cannot cancel it, so
        // it stays until dismissDialog runs from message 0 or 1.
        m_pDialog = new ProgressDialog(ConfigureDeviceActivity.this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage(message);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.show();
    }

    /**
     * 取消等待
     * */
    private void dismissDialog() {
        // Clearing the reference makes repeated calls, such as a second message 0, do nothing.
        if (m_pDialog != null) {
            m_pDialog.dismiss();
            m_pDialog = null;
        }
    }

    /**
     * 请求绑定air设备
     */
    private void bindAir(final String sncode, String devname) {
        // Builds an air/bind request with the scanned code, the area id from commitId, the phone
        // number and the entered name.
        RequestModel model = new RequestModel();
        model.putCtl("air");
        model.putAct("bind");
        model.put("sncode", sncode);
        model.put("area_id", commitId);
        model.put("account", userPhone);
        model.put("devname", devname);
        model.putUser();

        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                SDDialogManager.showProgressDialog("请稍候...");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SDDialogManager.dismissProgressDialog();
                // Only status 1 counts as success: its info is shown as a toast and message 2
                // returns to the main screen. A null parse or any other status leaves the user on
                // this screen with no tip.
                BindAirModel actModel = JsonUtil.json2Object(responseInfo.result, BindAirModel.class);
                Log.i(MAC, "actModel.toString() :" + actModel);
                if (actModel != null && actModel.getStatus() == 1) {
                    SDToast.showToast(actModel.getInfo());
                    messageHandler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onFailure(Exception error, String msg) {
                SDDialogManager.dismissProgressDialog();
                SDToast.showToast(msg);
            }

            @Override
            public void onFinish() {
            }

        };
        InterfaceServer.getInstance().requestInterface(model, handler);
    }

    @Override
    protected void onDestroy() {
        // Clears the receiver set in the click handler, so later bind replies are not passed to
        // this destroyed activity.
        ChatTransDataEventImpl.setmBindDevice(null);
        super.onDestroy();
    }
}
