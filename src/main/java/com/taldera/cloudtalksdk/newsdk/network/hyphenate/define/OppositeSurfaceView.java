package com.taldera.cloudtalksdk.newsdk.network.hyphenate.define;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface for the other side's picture of a call.
 */
public class OppositeSurfaceView extends SurfaceView {

    public OppositeSurfaceView(Context context) {
        super(context);
    }

    public OppositeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
