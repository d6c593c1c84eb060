package com.jalnoren.app.inithelper.config;

/**
 * 描述：配件页面配置
 */
public class StickerConfigBean extends BaseConfigBean {

    private int isClose = 0;//是否关闭该页面，默认为0不关闭

    /**
     * 是否关闭配件页面
     *
     * @return true 为关闭
     */
    public boolean closeStickerPage() {
        // Only 1 closes the page. 0 and any other value keep it open.
        return isClose == 1 ? true : false;
    }
}
