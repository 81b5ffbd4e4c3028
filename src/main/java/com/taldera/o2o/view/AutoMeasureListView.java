/*
 * ListView that can be switched to measure itself at the full screen height instead of the height
 * its parent offers; by default it measures like a normal ListView.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.taldera.library.utils.SDViewUtil;

public class AutoMeasureListView extends ListView {

    private static final String TAG = AutoMeasureListView.class.getSimpleName();
    private boolean fullScreen = false;

    public AutoMeasureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoMeasureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i(TAG, "onMeasure widthMeasureSpec:" + widthMeasureSpec + ", heightMeasureSpec:" + heightMeasureSpec);

        // With fullScreen set, the height spec is replaced by an exact spec of SDViewUtil's screen
        // height; the padding sum is used only in the log line.
        if (fullScreen) {
            int max = getPaddingTop() + getPaddingBottom();
            int expandSpec = MeasureSpec.makeMeasureSpec(SDViewUtil.getScreenHeight(), MeasureSpec.EXACTLY);

            Log.i(TAG, "onMeasure height:" + max + ", heightMeasureSpec:" + expandSpec);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Takes effect at the next measure pass.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Builds each adapter row in turn, reusing the previous row as the convert view, measures it
     * with no size limits and returns the tallest height; returns 0 without an adapter.
     */
    private int getMaxHeigthOfChildren() {
        if (getAdapter() == null) {
            return 0;
        }
        int max = 0;
        View view = null;
        for (int i = 0, len = getAdapter().getCount(); i < len; i++) {
            view = getAdapter().getView(i, view, this);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (view.getMeasuredHeight() > max)
                max = view.getMeasuredHeight();
        }
        return max;
    }
}
