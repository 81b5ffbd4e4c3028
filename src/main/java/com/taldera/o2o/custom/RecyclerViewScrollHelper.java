/*
 * Smoothly scrolls a RecyclerView so that a given adapter position lines up with the start of the
 * list. scrollToPosition builds a TopSmoothScroller whose snap preferences replace the default
 * minimal scroll, then hands it to the LinearLayoutManager.
 */
package com.taldera.o2o.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Recyclerview滚动定位帮助类
 */
public class RecyclerViewScrollHelper {
    /**
     * 平滑滚动时将目标项对齐到顶部（左侧）
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * SNAP_TO_START puts the target's leading edge at the list's leading edge, even when the
         * item is already partly visible.
         */
        @Override protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return super.SNAP_TO_START;
        }
    }
    /**
     * 平滑滚动RecyclerView，使指定位置的项置顶
     */
    public static void scrollToPosition(RecyclerView mRecyclerView, int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Other layout managers are not handled, so the call does nothing for them.
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            TopSmoothScroller ts = new TopSmoothScroller(mRecyclerView.getContext());
            // The target must be set before startSmoothScroll, which uses it to locate the item.
            ts.setTargetPosition(position);
            linearLayoutManager.startSmoothScroll(ts);
        }

    }

}
