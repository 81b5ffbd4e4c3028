/*
 * Shows one of two static agreement pages chosen by an int type extra, with the matching title in
 * the title bar.
 */
package com.taldera.o2o.secret;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldera.m.viper.R;
import com.taldera.o2o.activity.BaseActivity;
import com.taldera.o2o.constant.Constant;

public class AllSecretActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmTitleType(Constant.TitleType.TITLE);
        // A missing extra defaults to 1; only 2 selects the privacy layout, and any other value,
        // for example 3, falls back to the service agreement.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            setContentView(R.layout.activity_allsecret);
            mTitle.setMiddleTextTop("用户隐私政策条款");
        } else {
            setContentView(R.layout.activity_userknow);
            mTitle.setMiddleTextTop("用户服务协议");

        }


    }

    public static void startActivity(Context context, int type) {
        context.startActivity(new Intent(context, AllSecretActivity.class).putExtra("type", type));
    }
}
