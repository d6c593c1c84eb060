/*
 * Lazily created singleton that turns route paths into plugin instances through ARouter. It caches
 * each provider it finds and blacklists each path that yields nothing. Path groups come from an
 * injected IARouteModuleInfo and BaseFuncCall supplies home-page detection plus a fallback ARouter
 * initializer. Both setters must run before the init, lifecycle and home-page helpers, otherwise
 * path lists come back empty and an uninitialized ARouter cannot be recovered.
 */
package com.jalnoren.service.api.arouter;

import android.app.Activity;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;
import com.jalnoren.service.api.arouter.interfaces.IARouteActivityResult;
import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;
import com.jalnoren.service.api.arouter.interfaces.IARouteHomePageShow;
import com.jalnoren.service.api.arouter.interfaces.IARouteModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: ARoute 插件管理
 */
public class ARouteModuleManager implements IARouteModuleInfo {
    /**
     * The three grouped module lists are built lazily from their path lists and rebuilt on every
     * call while they are still empty.
     */
    private List<IARouteActivityResult> mActivityResultModule;
    private List<IARouteActivityLifecycle> mActivityLifecycleModule;
    private List<IARouteHomePageShow> mHomePageShowModules;

    /**
     * Keyed by route path; only non-null providers are stored, and the first one found for a path
     * is kept.
     */
    private final Map<String, IARouteBaseProvider> moduleCacheMap = new HashMap<>();
    /**
     * Paths that resolved to null; nothing in this class removes entries, so a missing plugin is
     * looked up at most once.
     */
    private final List<String> moduleBlackList = new ArrayList<>();
    /**
     * 同意权限后的模块是否已初始化
     */
    private volatile boolean isInitPermissionAgreeInit = false;
    /**
     * 默认获取信息的接口
     */
    public BaseFuncCall baseFuncCall;

    /**
     * 插件路由提供者
     */
    private IARouteModuleInfo aRouteModuleInfo;

    /**
     * volatile is required for the double-checked locking in get() so other threads never see a
     * half-built instance.
     */
    private static volatile ARouteModuleManager aRouteModuleManager;

    private ARouteModuleManager() {
    }

    public static ARouteModuleManager get() {
        if (aRouteModuleManager == null) {
            synchronized (ARouteModuleManager.class) {
                if (aRouteModuleManager == null) {
                    aRouteModuleManager = new ARouteModuleManager();
                }
            }
        }
        return aRouteModuleManager;
    }

    /**
     * Once the list holds at least one module it is returned as is, so paths added later are not
     * picked up. An empty result is retried on the next call.
     */
    private List<IARouteHomePageShow> getHomePageShowModules() {
        if (mHomePageShowModules != null && !mHomePageShowModules.isEmpty()) {
            return mHomePageShowModules;
        } else {
            mHomePageShowModules = new ArrayList<>();
        }
        for (String path : getHomePageShowModulePath()) {
            IARouteHomePageShow module = getPlugin(path);
            if (module != null) {
                mHomePageShowModules.add(module);
            }
        }

        return mHomePageShowModules;
    }

    /**
     * 初始化 Application 插件模块
     */
    public void applicationInitModule() {
        // Called only for its side effect of instantiating each plugin and placing it in the
        // cache.
        for (String path : getApplicationInitModulePath()) {
            getPlugin(path);
        }
    }

    public List<IARouteActivityLifecycle> getActivityLifecycleModule() {
        if (mActivityLifecycleModule != null && !mActivityLifecycleModule.isEmpty()) {
            return mActivityLifecycleModule;
        } else {
            mActivityLifecycleModule = new ArrayList<>();
        }
        for (String path : getActivityLifecycleModulePath()) {
            IARouteActivityLifecycle module = getPlugin(path);
            if (module != null) {
                mActivityLifecycleModule.add(module);
            }
        }

        return mActivityLifecycleModule;
    }

    public List<IARouteActivityResult> getActivityResultModules() {
        if (mActivityResultModule != null && !mActivityResultModule.isEmpty()) {
            return mActivityResultModule;
        } else {
            mActivityResultModule = new ArrayList<>();
        }
        for (String path : getActivityResultModulePath()) {
            IARouteActivityResult module = getPlugin(path);
            if (module != null) {
                mActivityResultModule.add(module);
            }
        }

        return mActivityResultModule;
    }

    public void setARouteModuleInfo(IARouteModuleInfo aRouteModuleInfo) {
        this.aRouteModuleInfo = aRouteModuleInfo;
    }

    /**
     * Each path getter delegates to the injected provider or returns a new empty list, so callers
     * can iterate without null checks.
     */
    @Override
    public List<String> getApplicationInitModulePath() {
        if (aRouteModuleInfo != null) {
            return aRouteModuleInfo.getApplicationInitModulePath();
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getActivityLifecycleModulePath() {
        if (aRouteModuleInfo != null) {
            return aRouteModuleInfo.getActivityLifecycleModulePath();
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getActivityResultModulePath() {
        if (aRouteModuleInfo != null) {
            return aRouteModuleInfo.getActivityResultModulePath();
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getPermissionAgreeInitModulePath() {
        if (aRouteModuleInfo != null) {
            return aRouteModuleInfo.getPermissionAgreeInitModulePath();
        }
        return new ArrayList<>();
    }

    @Override
    public List<String> getHomePageShowModulePath() {
        if (aRouteModuleInfo != null) {
            return aRouteModuleInfo.getHomePageShowModulePath();
        }
        return new ArrayList<>();
    }

    /**
     * 根据路由路径获取模块实例，并缓存
     */
    public <X extends IARouteBaseProvider> X getPlugin(String url) {
        // A null or empty url returns null without being blacklisted.
        if (TextUtils.isEmpty(url) || moduleCacheMap == null) {
            return null;
        }
        //不存在的插件，不要去查找
        if (moduleBlackList.contains(url)) {
            return null;
        }
        IARouteBaseProvider provider = moduleCacheMap.get(url);
        if (provider == null) {
            // ARouter throws InitException when used before initialization. The catch asks
            // BaseFuncCall to initialize it and retries once. If no BaseFuncCall is set, the retry
            // runs without initialization and any exception from it propagates to the caller.
            try {
                provider = (IARouteBaseProvider) ARouter.getInstance().build(url).navigation();
            } catch (InitException e) {
                //没初始化，初始化
                if (baseFuncCall != null) {
                    baseFuncCall.initARouter();
                }
                provider = (IARouteBaseProvider) ARouter.getInstance().build(url).navigation();
            }
        }
        if (provider != null && !moduleCacheMap.containsKey(url)) {
            moduleCacheMap.put(url, provider);
        }
        // Blacklisting here makes later calls return null immediately. For example,
        // PLUGIN_FIREBASE in a build without that module is queried once, then short-circuited.
        if (provider == null) {
            moduleBlackList.add(url);
        }
        // Unchecked cast: a type mismatch surfaces as a ClassCastException where the caller
        // assigns the result, not here.
        return (X) provider;
    }

    /**
     * Returns false whenever no BaseFuncCall has been set.
     */
    public boolean isHomePage(Activity activity) {
        if (baseFuncCall != null) {
            return baseFuncCall.isHomePage(activity);
        }
        return false;
    }

    /**
     * 首页显示
     *
     * @param show true 显示，false 隐藏
     */
    public void onHomePageShow(boolean show) {
        List<IARouteHomePageShow> modules = getHomePageShowModules();
        if (modules == null || modules.isEmpty()) {
            return;
        }
        for (IARouteHomePageShow module : modules) {
            module.onHomePageShow(show);
        }
    }

    /**
     * 初始化同意权限后的模块
     */
    public void permissionAgreeInitModule() {
        // The flag flips before the loop, so later calls do nothing even if this pass threw
        // part-way through.
        if (!isInitPermissionAgreeInit) {
            isInitPermissionAgreeInit = true;
            for (String path : getPermissionAgreeInitModulePath()) {
                IARouteBaseProvider provider = getPlugin(path);
                if (provider != null) {
                    provider.permissionAgreeInit();
                }
            }
        }
    }

    /**
     * 释放当前缓存的插件模块
     */
    public void release() {
        // Only cached providers, that is the ones resolved successfully, get release(). The cache
        // and blacklist themselves are left as they are.
        for (String key : moduleCacheMap.keySet()) {
            IARouteBaseProvider provider = moduleCacheMap.get(key);
            if (provider != null) {
                provider.release();
            }
        }
    }

    /**
     * 获取信息的接口
     */
    public interface BaseFuncCall {
        /**
         * 获取是否是首页
         *
         * @param activity 当前的 Activity
         */
        boolean isHomePage(Activity activity);

        /**
         * 初始化 ARouter
         */
        void initARouter();
    }

    /**
     * Needed before any getPlugin call that might hit an uninitialized ARouter, and for isHomePage
     * to report true.
     */
    public void setBaseFuncCall(BaseFuncCall baseFuncCall) {
        this.baseFuncCall = baseFuncCall;
    }
}
