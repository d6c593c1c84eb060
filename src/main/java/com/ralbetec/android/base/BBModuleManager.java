/*
 * Static entry point over a registry that is created on first use, where modules are added, looked
 * up, replaced and released by name; it also holds the application context and debug flag for
 * other code. Before returning a module, checkModule makes sure that each dependency the module
 * lists is itself registered, and it throws ModuleUnRegisterException if one is not. The names
 * base, util, ipc and network always count as present. init or initAttachBaseContext must run
 * before getContext, which otherwise throws IllegalStateException.
 */
package com.ralbetec.android.base;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.android.base.util.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 量身定制模块管理：允许模块替换、查询是否存在
 *
 */
public class BBModuleManager {

    private static IBBModuleManager sBBModule;
    private static Context mContext;
    private static boolean sDebug;

    /**
     * Dependency check results, keyed by module. checkModuleRegistered either returns true or
     * throws, so an entry only ever holds true, and a module whose check failed is checked again
     * on its next lookup.
     */
    private static Map<IModule, Boolean> checkModuleCache = new ConcurrentHashMap<>();

    private BBModuleManager() {
        throw new UnsupportedOperationException("can't instantiate ...");
    }

    public static void addModule(String name, IModule c) throws ModuleExistException {
        getBBModule().addModule(name, c);
        if (sDebug) {
            L.e("BBModuleManager", "BBModuleManager add module :[ " + name + " ], " + c);
        }
    }

    public static IModule checkModule(String name) throws ModuleUnRegisterException {
        IModule module = getBBModule().checkModule(name);
        if (module != null && checkModuleCache != null) {
            // Skips the check once a module has passed it.
            if (!checkModuleCache.containsKey(module) || !checkModuleCache.get(module)) {
                String[] dependencies = module.listDependencies();
                // A module with a null or empty dependency list gets no cache entry and no check.
                if (dependencies != null && dependencies.length > 0) {
                    // If this throws, nothing is put in the cache and the exception reaches the
                    // caller of checkModule.
                    boolean isDone = checkModuleRegistered(dependencies);
                    checkModuleCache.put(module, isDone);
                }
            }
        }
        return module;
    }

    private static boolean checkModuleRegistered(String[] dependencies) throws ModuleUnRegisterException {
        // Registered names plus base, util, ipc and network count as present; each of those four
        // is removed only once. Example: dependencies [base, pay, user] with only user registered
        // leaves [pay], so the method throws. A dependency that is blank after trimming is
        // ignored.
        List<String> allResult = new ArrayList<>(Arrays.asList(listModules()));
        List<String> result = new ArrayList<>(Arrays.asList(dependencies));
        result.remove("base");
        result.remove("util");
        result.remove("ipc");
        result.remove("network");
        result.removeAll(allResult);
        for (String name : result) {
            if (!TextUtils.isEmpty(name.trim())) {
                throw new ModuleUnRegisterException("some needed module not register, please check module name " + result.toString());
            }
        }
        return true;
    }

    /**
     * Every static method shares this one registry, created on first use.
     */
    private static IBBModuleManager getBBModule() {
        if (sBBModule != null) {
            return sBBModule;
        } else {
            sBBModule = new ModuleRegistry();
            return sBBModule;
        }
    }

    public static Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("请先初始化BBModuleManager： BBModuleManager.init(context)");
        }
        return mContext;
    }

    public static void init(Context context) {
        if (context != null) {
            // Stores the application context rather than the given one; a null argument keeps the
            // earlier value.
            mContext = context.getApplicationContext();
        }
    }

    public static void init(Context context, boolean isDebug) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // The debug flag is set even when the context is null.
        sDebug = isDebug;
    }

    public static void initAttachBaseContext(Context context) {
        if (context != null) {
            // Unlike init, stores the given context as it is, without calling
            // getApplicationContext.
            mContext = context;
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String[] listModules() {
        return getBBModule().listModules();
    }

    public static void releaseModule(String name) {
        getBBModule().releaseModule(name);
    }

    public static IModule replaceModule(String name, IModule module) {
        return getBBModule().replaceModule(name, module);
    }

}
