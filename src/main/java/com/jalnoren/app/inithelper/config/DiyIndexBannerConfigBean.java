/*
 * Configures the DIY home banners and how long each one stays before sliding.
 */
package com.jalnoren.app.inithelper.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：DIY主页模式样式Banner配置
 */
public class DiyIndexBannerConfigBean extends BaseConfigBean {

    private List<BannerConfig> banners;
    private int slideInterval = 4;

    public List<BannerConfig> getBanners() {
        // A null list yields a new empty list on each call; that list is not stored, so adding to
        // it has no effect here.
        return banners == null ? new ArrayList<>(0) : banners;
    }

    public long getSlideInterval() {
        // Converts seconds to milliseconds: the default 4 gives 4000.
        return slideInterval * 1000L;
    }

    public static class BannerConfig {
        public int type = 0;//0为没设置，1=模型，2=配件
        public String img;//图片
        public String animateImg;//动态图片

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
}
