/*
 * Collects the Wi-Fi SSID and password that the device should join and starts the provisioning
 * screen with them. The SSID field is prefilled from the application, and submission requires a
 * non-blank SSID. The password is passed as typed. The screen closes itself when an AddDevEvent
 * with isAddDev true arrives, which MatchWifi3Activity posts after a successful bind, so the whole
 * flow leaves the back stack together.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldera.library.utils.SDToast;
import com.taldera.m.viper.R;
import com.taldera.o2o.app.ViperApplication;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.AddDevEvent;

import de.greenrobot.event.EventBus;

public class MatchWifi1Activity extends BaseActivity
{

    private EditText et_wifi_acount;
    private EditText et_wifi_password;

    private Button bt_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mIsNeedSlideFinishLayout = false;
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);

        setContentView(R.layout.act_match_wifi1);
        mTitle.setMiddleTextTop("连接WIFI");
        initView();
    }

    public void initView()
    {
        et_wifi_acount = (EditText) findViewById(R.id.et_wifi_acount);
        et_wifi_password = (EditText) findViewById(R.id.et_wifi_password);
        // Prefills the SSID from the application so the user usually only has to type the
        // password.
        et_wifi_acount.setText(ViperApplication.getInstance().getSSID());

        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only the SSID is trimmed, so leading or trailing spaces in a password reach the
                // device unchanged.
                String wifi_acount = et_wifi_acount.getText().toString().trim();
                String wifi_password = et_wifi_password.getText().toString();

                // The SSID must be non-empty after trimming. The password is passed as typed and
                // may be empty for an open network.
                if (!TextUtils.isEmpty(wifi_acount))
                {
                    MatchWifi2Activity.startActivity(MatchWifi1Activity.this, wifi_acount, wifi_password);
                }
                else
                {
                    SDToast.showToast("wifi账号不能为空");
                }
            }
        });
    }

    /**
     * EventBus calls this by its onEventMainThread name on the main thread. Events with isAddDev
     * false are ignored.
     */
    public void onEventMainThread(AddDevEvent event){
        if (event.isAddDev())
        {
            finish();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Any exception from unregistering, such as when this object was never registered, is
            // swallowed so onDestroy still completes.
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e)
        {}
    }

    /**
     * Takes no extras. The SSID and password are handed on later through
     * MatchWifi2Activity.startActivity.
     */
    public static void startActivity(Context from)
    {
        Intent intent = new Intent(from, MatchWifi1Activity.class);
        from.startActivity(intent);
    }

}
