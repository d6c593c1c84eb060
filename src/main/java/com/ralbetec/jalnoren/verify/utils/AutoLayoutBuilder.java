/*
 * Singleton that locks an activity's orientation and then sets the AutoLayout design size from a
 * 1080 by 1920 base. The pair is passed in the order that matches the orientation the activity
 * currently reports. On API level 26 setUp returns at once and changes nothing.
 */
package com.ralbetec.jalnoren.verify.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import com.superdo.magina.autolayout.AutoLayout;

/**
 * @description: 布局适配工具
 */
public class AutoLayoutBuilder {

    private volatile static AutoLayoutBuilder instance;

    private AutoLayoutBuilder() {
    }

    public static AutoLayoutBuilder get() {
        if (instance == null) {
            synchronized (AutoLayoutBuilder.class) {
                if (instance == null) {
                    instance = new AutoLayoutBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 是否是横屏
     * @param activity
     */
    public boolean isOrientationLandscape(Activity activity){
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置布局适配
     * @param activity
     * @param isOrientation
     * @param isWidth
     */
    public void setUp(Activity activity, boolean isOrientation,boolean isWidth) {
        // Skips both the orientation lock and the layout sizing on Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 不做处理
            return;
        }
        // isOrientation true asks for sensor portrait. Otherwise isWidth chooses between fixed
        // landscape and sensor landscape.
        if(isOrientation){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏（传感器）
        }else {
            if(isWidth){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            }else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏（传感器）
            }
        }
        int baseWidth = 1080;
        int baseHeight = 1920;
        // Landscape passes 1080 as the first size and 1920 as the second; portrait passes them the
        // other way round.
        if(isOrientationLandscape(activity)){
            AutoLayout.setUISizeAndScreenOrientation(baseWidth, baseHeight,
                    AutoLayout.ScreenOrientation.LANDSCAPE);
        } else {
            AutoLayout.setUISizeAndScreenOrientation(baseHeight, baseWidth,
                    AutoLayout.ScreenOrientation.PORTRAIT);
        }
    }
}
