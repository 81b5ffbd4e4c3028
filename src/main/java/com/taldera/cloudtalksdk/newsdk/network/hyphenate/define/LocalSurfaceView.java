package com.taldera.cloudtalksdk.newsdk.network.hyphenate.define;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface for the local camera picture of a call.
 */
public class LocalSurfaceView extends SurfaceView {

    public LocalSurfaceView(Context context) {
        super(context);
    }

    public LocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
