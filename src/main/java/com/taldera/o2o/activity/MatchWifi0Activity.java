package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taldera.m.viper.R;
import com.taldera.o2o.constant.Constant;
import com.taldera.o2o.event.AddDevEvent;

import de.greenrobot.event.EventBus;

/**
 * Step zero of air-box pairing: tells the user to power the box and put it into pairing mode,
 * then opens MatchWifi1Activity (SSID and password).
 */
public class MatchWifi0Activity extends BaseActivity
{

    private Button bt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mIsNeedSlideFinishLayout = false;
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);

        setContentView(R.layout.act_match_wifi0);
        mTitle.setMiddleTextTop("添加空气检测器");
        initView();
    }

    public void initView()
    {
        bt_next = (Button) findViewById(R.id.bt_match_wifi0_next);
        bt_next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MatchWifi1Activity.startActivity(MatchWifi0Activity.this);
            }
        });
    }

    /**
     * Closes this screen once a later step reports that the device was added.
     */
    public void onEventMainThread(AddDevEvent event)
    {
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
            EventBus.getDefault().unregister(this);
        }
        catch (Exception e)
        {}
    }

    public static void startActivity(Context from)
    {
        Intent intent = new Intent(from, MatchWifi0Activity.class);
        from.startActivity(intent);
    }

}
