/*
 * Callback pair that receives horizontal swipe results, one method per direction.
 */
package com.taldera.o2o.fragment.blddh.util;

/**
 * 滑动事件接口
 */
public interface BlueAppliGestureListener {
    public void moveNext();
    public void movePrevions();
}
