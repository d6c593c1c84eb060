/*
 * Converts ad data for callers: a lazily built singleton, a provider-type name lookup that never
 * returns null, and a forwarder of native render failures to a listener.
 */
package com.jalnoren.plugin.adbase;

import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;

/**
 * 描述：一些数据的转换
 */
public class AdDataHelper {

    private AdDataHelper() {
    }

    private static class InstanceHolder {
        private static final AdDataHelper INSTANCE = new AdDataHelper();

        static AdDataHelper get() {
            return INSTANCE;
        }
    }

    public static AdDataHelper getInstance() {
        return InstanceHolder.get();
    }

    private static String getCnStrWithAdvertiser(AdProviderType adProviderType) {
        String cn = AdProviderType.getName(adProviderType.getIndex());
        return TextUtils.isEmpty(cn) ? "" : cn;
    }

    public static void onNativeAdRenderFail(IBaseNativeViewListener nativeViewListener, String msg) {
        if (nativeViewListener != null) {
            // Code 50004 is both the reported code and the key for building the message around
            // msg; a null listener drops the failure.
            nativeViewListener.onAdRenderFail(50004, CoreErrorCode.getErrorMessage(50004, msg));
        }
    }

}
