/*
 * Ad switch settings that ConfigInitHelper parses from "adConfig" entries. isClose turns ads off
 * only when it equals 1, and unlockMin holds the unlock minutes, 15 unless the entry gives another
 * value. modules is a comma-separated list of module names, which ConfigInitHelper maps one by one
 * to this entry's unlockMin. The TYPE_ strings are module codes that can appear in that list.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc : 广告开关
 */
@Keep
public class AdConfigBean extends BaseConfigBean {
    /**
     * 绘画
     */
    public static final String TYPE_PAINT = "1";
    /**
     * 模型
     */
    public static final String TYPE_MODEL = "2";
    /**
     * 贴纸
     */
    public static final String TYPE_STICKER = "3";
    /**
     * 材质
     */
    public static final String TYPE_TEXTURE = "4";
    /**
     * 相框
     */
    public static final String TYPE_FRAME = "5";
    /**
     * 头像框
     */
    public static final String TYPE_AVATAR_WIDGET = "6";
    /**
     * 画笔
     */
    public static final String TYPE_BRUSH = "7";

    public static final long DEFAULT_UNLOCK_MIN = 15;
    //是否关闭广告，1代表关闭
    private int isClose = 0;

    public long unlockMin = DEFAULT_UNLOCK_MIN;

    //支持此功能的模块名字
    private String modules = "";

    /**
     * A null list gives an empty array; otherwise the text is split on commas, so "1,3" gives
     * ["1", "3"].
     */
    public String[] getModules() {
        if (modules == null)
            return new String[0];
        return modules.split(",");
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
    }

    public boolean isCloseAd(){
        return isClose == 1;
    }
}
