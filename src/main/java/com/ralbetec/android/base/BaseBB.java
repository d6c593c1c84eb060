package com.ralbetec.android.base;

import com.ralbetec.android.base.module.IPersist;
import com.ralbetec.android.base.module.IPersistAvatars;
import com.ralbetec.android.sign.BBSignature;

/**
 * Entry to the base modules: the stores registered with BBModuleManager and the signature module.
 */
public final class BaseBB {
    public static final String MODULE_PERSIST = "persist";
    public static final String MODULE_PERSIST_AVATARS = "persist_avatars";

    private BaseBB() {
    }

    /**
     * The MMKV store module, or null while it is not registered (see BBSpAvatars).
     */
    public static IPersistAvatars getPersistAvatars() {
        IModule module = BBModuleManager.checkModule(MODULE_PERSIST_AVATARS);
        if (module != null && module.getIModuleImpl() instanceof IPersistAvatars) {
            return (IPersistAvatars) module.getIModuleImpl();
        }
        return null;
    }

    /**
     * The SharedPreferences store module, or null while none is registered.
     */
    public static IPersist getPersist() {
        IModule module = BBModuleManager.checkModule(MODULE_PERSIST);
        if (module != null && module.getIModuleImpl() instanceof IPersist) {
            return (IPersist) module.getIModuleImpl();
        }
        return null;
    }

    public static BBSignature getSignature() {
        return BBSignature.getInstance(BBModuleManager.getContext(), false);
    }
}
