package com.jalnoren.service.api.arouter.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.arouter.helper.ARouteProviderHelper;

/**
 * Base of every plugin provider resolved through ARouteModuleManager.getPlugin.
 */
public interface IARouteBaseProvider extends IProvider {

    /**
     * Called by ARouter when the provider is first resolved.
     */
    @Override
    default void init(Context context) {
        ARouteProviderHelper.initProvider(this, context);
    }

    /**
     * Called once per process, after the user agreed to the permissions, from
     * ARouteModuleManager.permissionAgreeInitModule.
     */
    default void permissionAgreeInit() {
    }

    default void release() {
        ARouteProviderHelper.releaseProvider(this);
    }
}
