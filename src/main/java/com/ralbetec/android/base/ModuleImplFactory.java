/*
 * createImpl ignores its argument and returns null.
 */
package com.ralbetec.android.base;

public final class ModuleImplFactory {

    public static Object createImpl(IModule iModule) {
        return null;
    }
}
