/*
 * Base for JavaScript handler objects: keeps a changeable name and the hosting activity, and lets
 * subclasses start screens or close that activity through null-guarded helpers.
 */
package com.taldera.o2o.jshandler;

import android.app.Activity;
import android.content.Intent;

public class BaseHandler {
    private String name;

    protected Activity mActivity;

    public BaseHandler(String name, Activity activity) {
        this.name = name;
        mActivity = activity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected void startActivity(Intent intent) {
        // Nothing happens if the intent or the activity is null.
        if (intent != null && mActivity != null)
            mActivity.startActivity(intent);
    }

    protected void finish() {
        if (mActivity != null)
            mActivity.finish();
    }
}
