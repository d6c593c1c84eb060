/*
 * Callback contract through which an interstitial page reports pause, resume, finish, failure and
 * ad clicks to its host.
 */
package com.jalnoren.plugin.adbase.interstitial;

import org.jetbrains.annotations.NotNull;

public interface InterstitialPageListener {
    void onPause();

    void onResume();

    void onFinish();

    void onFail();

    /**
     * 点击了广告素材
     */
    void onClick();

    /** java 语法糖支持 */
    public static final class DefaultImpls {
        /**
         * Empty body, so calling it does nothing.
         */
        public static void onClick(@NotNull InterstitialPageListener listener) {
        }
    }
}
