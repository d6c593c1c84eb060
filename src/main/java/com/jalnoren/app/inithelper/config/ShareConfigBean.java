/*
 * Stores the share switch for creation publishing. publishCreationClose returns true only for 0,
 * so any nonzero value, including the default 1, keeps sharing open.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * 描述：创作集市分享配置
 */
@Keep
public class ShareConfigBean extends BaseConfigBean {

    //发布创作集市配置
    //0则关闭，1则打开
    private int shareSwitch = 1;//默认为打开分享，为开关0关闭了分享

    /**
     * 发布创作集市功能是否关闭分享
     *
     * @return
     */
    public boolean publishCreationClose() {
        return shareSwitch == 0 ? true : false;
    }
}
