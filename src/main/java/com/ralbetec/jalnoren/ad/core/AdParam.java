/*
 * Defines the request parameters for each ad format as subclasses of Base. The caller fills one
 * object with format options. copyForUnit then makes a copy per platform unit and sets the
 * placement, unit id, provider and hybrid type, which have no setters of their own. The copy comes
 * from Object.clone, a shallow field-by-field copy: primitive options such as timeouts and sizes
 * are independent per copy, while references such as the banner container, skip views and element
 * limit point to the same objects in the original and every copy.
 */
package com.ralbetec.jalnoren.ad.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

/**
 * 各类广告的请求参数。策略层为每个广告平台单元复制一份，并填入广告位、平台与单元 id
 */
public class AdParam {

    /**
     * Implementing Cloneable is what lets clone() in copyForUnit copy the object, and every
     * subclass below inherits it.
     */
    public static class Base implements Cloneable {
        private String placementId;
        private String adUnitId;
        private AdProviderType adProviderType;
        private int hybridType;
        private boolean preLoadNext;
        private boolean preLoadNextApiPriority;
        private boolean landscape;

        public String getPlacementId() {
            return placementId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public AdProviderType getAdProviderType() {
            return adProviderType;
        }

        public int getHybridType() {
            return hybridType;
        }

        /**
         * 关闭后是否预加载下一条
         */
        public boolean getPreLoadNext() {
            return preLoadNext;
        }

        public void setPreLoadNext(boolean preLoadNext) {
            this.preLoadNext = preLoadNext;
        }

        /**
         * 预加载时是否优先三方平台
         */
        public boolean getPreLoadNextApiPriority() {
            return preLoadNextApiPriority;
        }

        public void setPreLoadNextApiPriority(boolean preLoadNextApiPriority) {
            this.preLoadNextApiPriority = preLoadNextApiPriority;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }

        /**
         * 复制一份用于某个广告平台单元的参数
         */
        @SuppressWarnings("unchecked")
        public <T extends Base> T copyForUnit(String placementId, AdPlacement.AdUnit unit) {
            try {
                // clone keeps the runtime class, so copying a Banner yields a Banner with its
                // container and width already set.
                Base copy = (Base) clone();
                copy.placementId = placementId;
                copy.adUnitId = unit.getUnitId();
                copy.adProviderType = unit.getAdProviderType();
                copy.hybridType = unit.getHybridType();
                // The cast to T is unchecked: assigning the result to a type it is not an instance
                // of fails with ClassCastException at the caller.
                return (T) copy;
            } catch (CloneNotSupportedException e) {
                // clone declares a checked exception, so it is rethrown unchecked to keep that
                // exception out of copyForUnit's signature.
                throw new IllegalStateException(e);
            }
        }

        @NonNull
        @Override
        public String toString() {
            // getSimpleName puts the subclass name first, for example Splash{placementId=...,
            // ...}.
            return getClass().getSimpleName() + "{placementId=" + placementId + ", adUnitId=" + adUnitId
                    + ", provider=" + adProviderType + ", hybridType=" + hybridType + "}";
        }
    }

    public static class Native extends Base {
        private boolean autoClose;

        public boolean isAutoClose() {
            return autoClose;
        }

        public void setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
        }
    }

    /**
     * NativeExpress, RewardVideo and VideoPatch add no fields; they differ from their parents only
     * by class.
     */
    public static class NativeExpress extends Native {
    }

    public static class Banner extends Base {
        /**
         * Shared by reference with every per-unit copy, so all copies target the same container.
         */
        private ViewGroup container;
        private boolean showAfterLoaded;
        private int specialWidth = 320;

        public ViewGroup getContainer() {
            return container;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public boolean isShowAfterLoaded() {
            return showAfterLoaded;
        }

        public void setShowAfterLoaded(boolean showAfterLoaded) {
            this.showAfterLoaded = showAfterLoaded;
        }

        /**
         * banner 宽度（dp），320 为标准尺寸
         */
        public int getSpecialWidth() {
            return specialWidth;
        }

        public void setSpecialWidth(int specialWidth) {
            this.specialWidth = specialWidth;
        }
    }

    /**
     * Extends Native, so it also carries autoClose; width and height stay 0 unless set.
     */
    public static class Interstitial extends Native {
        private int width;
        private int height;
        /**
         * 跳过视图与渲染视图：为各平台单元复制的参数与原参数共用这一份，加载后换上的视图（如直客）展示时也能拿到
         */
        private static class Views {
            IBaseSkipView baseSkipView;
            BaseNativeView defaultBaseNativeView;
        }

        /**
         * The setters write into this holder instead of replacing it. A skip view or render view
         * set on any copy after cloning is therefore also seen by the original and by every other
         * copy.
         */
        private Views views = new Views();
        private boolean selfLoadImage;
        private INativeElementLimit nativeElementLimit;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public IBaseSkipView getBaseSkipView() {
            return views.baseSkipView;
        }

        public void setBaseSkipView(IBaseSkipView baseSkipView) {
            views.baseSkipView = baseSkipView;
        }

        /**
         * 原生插屏使用的渲染视图
         */
        public BaseNativeView getDefaultBaseNativeView() {
            return views.defaultBaseNativeView;
        }

        public void setDefaultBaseNativeView(BaseNativeView defaultBaseNativeView) {
            views.defaultBaseNativeView = defaultBaseNativeView;
        }

        /**
         * 图片素材由渲染视图自己加载
         */
        public boolean getSelfLoadImage() {
            return selfLoadImage;
        }

        public void setSelfLoadImage(boolean selfLoadImage) {
            this.selfLoadImage = selfLoadImage;
        }

        public INativeElementLimit getNativeElementLimit() {
            return nativeElementLimit;
        }

        public void setNativeElementLimit(INativeElementLimit nativeElementLimit) {
            this.nativeElementLimit = nativeElementLimit;
        }
    }

    public static class RewardVideo extends Base {
    }

    public static class Splash extends Base {
        private IBaseSkipView skipView;
        /**
         * Both timeouts start at 5000 and, being primitives, are copied by value into each unit's
         * copy.
         */
        private long timeOut = 5000L;
        private long showTimeout = 5000L;

        public IBaseSkipView getSkipView() {
            return skipView;
        }

        public void setSkipView(IBaseSkipView skipView) {
            this.skipView = skipView;
        }

        public long getTimeOut() {
            return timeOut;
        }

        public void setTimeOut(long timeOut) {
            this.timeOut = timeOut;
        }

        public long getShowTimeout() {
            return showTimeout;
        }

        public void setShowTimeout(long showTimeout) {
            this.showTimeout = showTimeout;
        }
    }

    public static class VideoPatch extends Base {
    }
}
