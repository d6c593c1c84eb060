/*
 * Gives empty default bodies for every AdConfig.IApiClickCallBack method this interface overrides,
 * so an implementation only overrides the click callbacks it handles. Each default method does
 * nothing or returns null. A nested DefaultImpls class offers static counterparts that take the
 * adapter as the first argument and likewise do nothing.
 */
package com.jalnoren.plugin.adbase.wrapper;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.OwnCallbackInfo;
import com.ralbetec.jalnoren.ad.core.bean.AdMediaBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IApiClickCallBackAdapter extends AdConfig.IApiClickCallBack {

    @Override
    default void toAppBusiness(@Nullable AdConfig.DeepLinkBean bean, @Nullable AdConfig.IDeepLinkBack deepLinkBack) {

    }

    // 小程序业务
    @Override
    default void toApplet(@Nullable OwnCallbackInfo callbackInfo, @Nullable AdConfig.IToAppletCallBack toAppletCb){

    }

    @Override
    default void toCommonWebView(@Nullable OwnCallbackInfo callbackInfo){

    }

    /**
     * Callers get null unless an implementation overrides this, so they must handle a missing
     * media bean for any position.
     */
    @Nullable
    @Override
    default AdMediaBean getAdMediaBean(int position){
        return null;
    }

    @Override
    default void showDownloadDialog(int position){

    }

    @Override
    default void closeDownloadDialog(int position){

    }

    /**
     * These static methods do not call the interface's default methods; each is its own empty
     * body, and getAdMediaBean here also returns null.
     */
    final class DefaultImpls {
        public static void closeDownloadDialog(@NotNull IApiClickCallBackAdapter adapter, int position) {
        }

        @Nullable
        public static AdMediaBean getAdMediaBean(@NotNull IApiClickCallBackAdapter adapter, int position) {
            return null;
        }

        public static void showDownloadDialog(@NotNull IApiClickCallBackAdapter adapter, int position) {
        }

        public static void toAppBusiness(@NotNull IApiClickCallBackAdapter adapter,
                @Nullable AdConfig.DeepLinkBean bean, @Nullable AdConfig.IDeepLinkBack deepLinkBack) {
        }

        public static void toApplet(@NotNull IApiClickCallBackAdapter adapter, @Nullable OwnCallbackInfo callbackInfo,
                @Nullable AdConfig.IToAppletCallBack toAppletCb) {
        }

        public static void toCommonWebView(@NotNull IApiClickCallBackAdapter adapter,
                @Nullable OwnCallbackInfo callbackInfo) {
        }
    }

}
