/*
 * Holds the ad module's constants. The nested class lists the material type codes, 0 to 2, of
 * direct-sold interstitials.
 */
package com.jalnoren.plugin.adbase.constant;

/**
 * 广告模块常量
 */
public final class AdConst {
    private AdConst() {
    }

    /**
     * 直客插屏素材类型
     */
    public static final class AdPcInsertResourceType {
        public static final int NORMAL_IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int IRREGULAR_IMAGE = 2;

        private AdPcInsertResourceType() {
        }
    }
}
