/*
 * Community entry switch: the entry shows only while entrySwtich equals 1, its default.
 */
package com.jalnoren.app.inithelper.config;

/**
 * @desc : 社区模块开关
 */
public class CommunityConfigBean extends BaseConfigBean {

    private int entrySwtich = 1;

    public boolean isEntryVisible() {
        return entrySwtich == 1;
    }
}
