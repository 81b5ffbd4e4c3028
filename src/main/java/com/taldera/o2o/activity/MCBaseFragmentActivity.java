/*
 * A FragmentActivity base that registers with greenrobot EventBus in onCreate and unregisters in
 * onDestroy. Its SDEventObserver handlers are empty so subclasses override only the ones they
 * need. It also keeps context and resources, and adds helpers to replace a fragment, start an
 * activity and parse JSON with Gson.
 */
package com.taldera.o2o.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.sunday.eventbus.SDBaseEvent;
import com.sunday.eventbus.SDEventObserver;

import de.greenrobot.event.EventBus;

public class MCBaseFragmentActivity extends FragmentActivity implements SDEventObserver {

    protected Context context;
    protected Resources res;
    private FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from register is swallowed so onCreate continues; onDestroy still calls
        // unregister.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

        context = this;
        res = getResources();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void showFragment(int layoutId, Fragment f) {
        // Each call begins and commits a new transaction that replaces whatever fragment layoutId
        // holds.
        this.mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.replace(layoutId, f);
        mTransaction.commit();
    }

    protected <T> void go2activity(Class<T> cls) {
        Intent intent = new Intent(context,cls);
        startActivity(intent);
    }

    protected <T> T json2Class(String json, Class<T> cls){
        // Creates a new Gson on each call.
        return new Gson().fromJson(json, cls);
    }

    @Override
    public void onEvent(SDBaseEvent event) {

    }

    @Override
    public void onEventAsync(SDBaseEvent event) {

    }

    @Override
    public void onEventBackgroundThread(SDBaseEvent event) {

    }

    @Override
    public void onEventMainThread(SDBaseEvent event) {

    }

}
