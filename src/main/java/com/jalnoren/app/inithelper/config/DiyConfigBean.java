/*
 * Describes a home-page DIY entry. isModel checks for type 1 and isSticker for type 2, so the
 * default 0 gives false for both.
 */
package com.jalnoren.app.inithelper.config;

/**
 * 描述：主页上个性化DIY创作入口
 */
public class DiyConfigBean extends BaseConfigBean {

    public int type = 0;//0为没设置，1=模型，2=配件
    public String title;//标题
    public String bannerImg;//封面图
    public String bannerAnimateImg;//封面图Apng

    /**
     * 是否为模型
     */
    public boolean isModel() {
        return type == 1 ? true : false;
    }

    /**
     * 是否为配件
     */
    public boolean isSticker() {
        return type == 2 ? true : false;
    }
}
