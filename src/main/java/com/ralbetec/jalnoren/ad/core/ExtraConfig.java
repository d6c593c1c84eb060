/*
 * Holds mutable static display switches, grouped per ad type in nested holder classes.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 广告展示的额外开关
 */
public final class ExtraConfig {
    private ExtraConfig() {
    }

    public static final class Interstitial {
        /**
         * 为 true 时插屏不留外边距
         */
        public static boolean disableInterstitialMargin = false;

        private Interstitial() {
        }
    }
}
