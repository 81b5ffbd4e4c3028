/*
 * Gives each RecyclerView item the same inset on all four sides.
 */
package com.taldera.o2o.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        // These overwrite the rect after super. A space of 8 gives 16 pixels between neighbouring
        // items but only 8 at the list's outer edges.
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        outRect.top = mSpace;

    }
}
