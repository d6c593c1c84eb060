/*
 * Chooses the first home tab: only pageType 1 picks community, and any other value picks
 * recommend.
 */
package com.jalnoren.app.inithelper.config;

/**
 * 进入应用首页配置
 */
public class FirstEnterPageConfigBean extends BaseConfigBean {

    //0=展示主页推荐tab,1=展示主页社区tab
    private int pageType = 0;

    public boolean isCommunity() {
        return pageType == 1;
    }
}
