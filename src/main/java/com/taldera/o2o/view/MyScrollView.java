/*
 * ScrollView that first lets a listener move a hidden header by dragging, and scrolls its own
 * content only once the drag goes past the header's range. On touch down it asks the listener for
 * the current offset and the header height. Moves that stay between 0 and minus that height go to
 * the listener's move. Outside that range, needScroll lets overScrollBy scroll the content. On
 * release the total drag is passed to up, and the listener is static, so every instance shares it.
 */
package com.taldera.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView类，继承自ScrollView
 */
public class MyScrollView extends ScrollView {
    // 滚动监听的接口变量
    private static ScrollViewListener scrollViewListener;
    /**
     * Header height from the listener, read on touch down only while it is still 0 and then kept.
     */
    int tvHeight;


    int topMargin = 0;//控制上部margin

    /**
     * 设置为true时不处理自定义的触摸滑动
     *
     * @param canVerticalScroll
     */
    public void setLand(boolean canVerticalScroll) {
        isLand = canVerticalScroll;
    }

    private boolean isLand = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isLand) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    needScroll = false;
                    if (scrollViewListener != null) {
                        topMargin = scrollViewListener.down();//告诉监听则获取可能现在已经滚动了多少topMargin
                        if (tvHeight == 0) {
                            tvHeight = scrollViewListener.getHideViewHeight();
                        }
                    }
                    //滑动是向上为负
                    oldY = ev.getRawY();
                    y = oldY;
                    break;
                case MotionEvent.ACTION_MOVE:

                    y = ev.getRawY();
                    scrollY = y - oldY;

                    //超出顶部或底部范围时交给ScrollView自身滚动
                    if ((topMargin + scrollY > 0) || (topMargin + scrollY < -tvHeight)) {
                        needScroll = true;
                    } else {
                        if (scrollViewListener != null) {
                            scrollViewListener.move((int) (topMargin + scrollY));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Uses y from the last move event, not the position of the up event.
                    scrollY = y - oldY;
                    //仅仅是点击位置没有动
                    if (scrollViewListener != null && scrollY != 0) {
                        scrollViewListener.up((int) scrollY);
                    }
            }
        }
        return super.onTouchEvent(ev);
    }

    float oldY = 0, y = 0, scrollY = 0;

    boolean needScroll = false;

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returning false without calling super keeps the content still while the header is being
        // moved; when scrolling is allowed, the overscroll distances are forced to 0.
        if(!needScroll){
            return false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    /**
     * 将滚动监听接口变量传入
     */
    public static void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Static, so the last listener set here receives the events of every MyScrollView.
        MyScrollView.scrollViewListener = scrollViewListener;
    }

    /**
     * 供外部调用将view回滚到原位
     */
    public void resetView() {
        if (scrollViewListener != null) {
            // Sends a drag of 0 through up, the same callback a real release uses.
            scrollViewListener.up(0);//告诉监听计算明确的滚动距离/
        }
    }

    /**
     * 定义滚动监听接口
     */
    public interface ScrollViewListener {
        void move(int scrollY);

        void up(int scrollY);

        int down();

        public int getHideViewHeight();
    }
}
