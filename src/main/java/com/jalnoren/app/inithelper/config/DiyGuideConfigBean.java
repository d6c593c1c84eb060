/*
 * Carries one flag for showing the DIY guide's red dot, off by default.
 */
package com.jalnoren.app.inithelper.config;

/**
 * 描述：DIY引导
 */
public class DiyGuideConfigBean extends BaseConfigBean {

    public boolean showRed = false;//是否展示小红点，默认不展示
}
