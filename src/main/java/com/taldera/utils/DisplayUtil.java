/*
 * Maps rectangles from screen pixels to camera preview pixels by scaling each edge with the ratio
 * of the two sizes, and reads the screen width and navigation bar height from display resources.
 */
package com.taldera.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;

/** 坐标系统的转换
 * 1.屏幕是一个平面
 * 2.想用UI View 组件做一个按钮，添加到屏幕上第一个坐标系统
 * 3.照相机照出的矩阵矩阵是第二个坐标系统
 * 因此要带一点动动脑 把第一个坐标系统的坐标 投射到第二个坐标系统中
 *
 * **/
public  class DisplayUtil {
    /**
     * Scales screenRect into the space of camera size s. With a usable screen of 1080x1920 and a
     * preview of 1920x1080, a left edge of 540 becomes 540*(1920/1080)=960 and a top of 960
     * becomes 960*(1080/1920)=540. The cast to int truncates each edge.
     */
    public static Rect screenRect2CameraRect(Context context, Rect screenRect, Camera.Size s){
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        DisplayMetrics displayMetrics2 =context.getResources().getDisplayMetrics();
        int screenWidth =  displayMetrics2.widthPixels;
        int screenHeight =  displayMetrics2.heightPixels-getNavigateBarHeight(context);// 这里不能使用大的displayMetrics 得到屏幕要去掉底部状态栏
        // 第一套坐标系统 是 第一的位置获得宽高 照相关的矩阵宽高
        int cameraWidth = s.width;
        int cameraHeight = s.height;
        // 算出左上角在第二个坐标上的
        int top= (int) (screenRect.top* ((cameraHeight * 1.0f) / screenHeight));
        int left = (int) (screenRect.left* ((cameraWidth * 1.0f) / screenWidth));
        int right = (int) (screenRect.right* ((cameraWidth * 1.0f) / screenWidth));
        int bottom = (int) (screenRect.bottom* ((cameraHeight * 1.0f) / screenHeight));
        return new Rect(left,top,right,bottom);
    }
    public static int getScreenWidth(Context context){
        DisplayMetrics dm2 =context.getResources().getDisplayMetrics();
        return  dm2.widthPixels;
    }

    /**
     * 获取虚拟菜单的高度，若无则返回0
     *
     * @param context
     * @return
     */
    public static int getNavigateBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource has that name, so the boolean is only read when
        // the flag exists.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0 && resources.getBoolean(id)) {
            id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // The dimension comes back as whole pixels for the current screen density, in the same
            // units as the heightPixels it is subtracted from.
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

}
