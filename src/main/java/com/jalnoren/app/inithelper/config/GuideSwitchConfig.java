/*
 * Holds four guide switches stored as ints, all on by default. Each accessor returns true only for
 * exactly 1, so 0 or any other value, such as 2, counts as off.
 */
package com.jalnoren.app.inithelper.config;

/**
 * 描述：引导资源开关配置
 */
public class GuideSwitchConfig extends BaseConfigBean {

    private int fillColor = 1;//填色引导开关 0=关,1=开
    private int brightness = 1;//亮度调节引导开关 0=关,1=开
    private int effect = 1;//特效功能引导开关 0=关,1=开
    private int sticker = 1;//配件功能引导开关 0=关,1=开

    public boolean fillColorEnable() {
        return fillColor == 1;
    }

    public boolean brightnessEnable() {
        return brightness == 1;
    }

    public boolean effectEnable() {
        return effect == 1;
    }

    public boolean stickerEnable() {
        return sticker == 1;
    }

}
