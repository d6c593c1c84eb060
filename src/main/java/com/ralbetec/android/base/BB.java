package com.ralbetec.android.base;

import com.ralbetec.android.base.module.IBrowser;

/**
 * Entry to the optional modules registered with BBModuleManager.
 */
public final class BB {
    public static final String MODULE_BROWSER = "browser";

    private BB() {
    }

    /**
     * The registered browser module, or null when none is registered.
     */
    public static IBrowser getBrowser() {
        IModule module = BBModuleManager.checkModule(MODULE_BROWSER);
        if (module != null && module.getIModuleImpl() instanceof IBrowser) {
            return (IBrowser) module.getIModuleImpl();
        }
        return null;
    }
}
