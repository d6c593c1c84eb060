/*
 * Source-only int constants for the DIY item kind, with NONE as zero.
 */
package com.ralbetec.jalnoren.color.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DiyType {

    int NONE = 0;
    int MODEL = 1;//用户DIY模型
    int STICKER = 2;//用户自定义贴图

}
