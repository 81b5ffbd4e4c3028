/*
 * Turns horizontal flings on one view into moveNext or movePrevions calls on a listener. The
 * constructor installs a touch listener that feeds every event to a GestureDetector whose
 * callbacks are this object, so creating the instance is all the wiring needed, and it replaces
 * any touch listener the view already had.
 */
package com.taldera.o2o.fragment.blddh.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taldera.library.utils.LogUtil;

public class BlueAppliGestureListenerUtil implements GestureDetector.OnGestureListener{
    private BlueAppliGestureListener mListener;
    private GestureDetector mGestureDetector;
    private View mView;
    /**
     * Thresholds apply to start X minus end X in pixels, not to fling velocity.
     */
    private static final int MOVE_NEXT_DISTANCE = 100;
    private static final int MOVE_PREVIOUS_DISTANCE = -100;

    public BlueAppliGestureListenerUtil(BlueAppliGestureListener listener, View view) {
        mListener = listener;
        mView = view;
        mGestureDetector = new GestureDetector(this);

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the down event; otherwise the view would not receive the rest of
        // the gesture and onFling would never fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        LogUtil.e("diff---"+(e1.getX() - e2.getX()));
        // With start X minus end X: a swipe from 300 to 150 gives 150, above 100, so next; from
        // 150 to 300 gives -150, below -100, so previous; anything from -100 to 100 returns false.
        if(e1.getX() - e2.getX() < MOVE_PREVIOUS_DISTANCE){
            LogUtil.e("---------previous----");
            mListener.movePrevions();
            return true;
        }else if(e1.getX() - e2.getX() > MOVE_NEXT_DISTANCE){
            LogUtil.e("----------next---");
            mListener.moveNext();
            return true;
        }
        return false;
    }
}
