/*
 * Holds process-wide app state that is set at startup: the application context, a debug flag, the
 * current process name and the package name. setAppContext stores the context and runs a one-time
 * init that caches the process and package names; later calls only replace the context. Process
 * name lookups fall back from the Android P API to reflection on ActivityThread, and the resulting
 * name drives the main and game process checks. App setup is handed to the context, cast to
 * IApplication.
 */
package com.jalnoren.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.interfaces.IApplication;
import com.jalnoren.service.api.arouter.ARouteModuleManager;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.log.KidsLogUtil;

import java.lang.reflect.Method;

/**
 * BabyBus通用辅助类
 */
public class BBHelper {

    public static final String TAG = "ModuleManager";
    private static Context APP_CONTEXT = null;
    /**
     * App测试版标识
     */
    private static boolean mDebug = false;
    /**
     * 当前进程名
     */
    private static String mProcessName;
    /**
     * 应用包名
     */
    private static String mPackageName;

    private static boolean hasInit = false;

    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    public static Application getApplication() {
        // When no Application context is stored, falls back to reflection on the framework's
        // ActivityThread; returns null if that fails.
        if (APP_CONTEXT instanceof Application) {
            return (Application) APP_CONTEXT;
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object currentActivityThreadMethod = cls.getMethod("currentActivityThread").invoke(null, null);
            return (Application) cls.getMethod("getApplication").invoke(currentActivityThreadMethod, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28; on earlier versions this returns
            // null, so callers try reflection next.
            return Application.getProcessName();
        }
        return null;
    }

    private static String getCurrentProcessNameByActivityThread() {
        try {
            final Method declaredMethod = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader()).getDeclaredMethod("currentProcessName");
            // Needed because currentProcessName is not public API; any failure is logged and
            // yields null.
            declaredMethod.setAccessible(true);
            Object processName = declaredMethod.invoke(null);
            if (processName instanceof String) {
                return (String) processName;
            }
        } catch (Throwable e) {
            KidsLogUtil.printStackTrace(e);
        }
        return null;
    }

    public static String getPackageName() {
        if (mPackageName == null) {
            // Default used until init caches the real package name, so isMainProcess and
            // isGameProcess compare against it when called before that.
            return "com.ralbetec.jalnoren.world";
        }
        return mPackageName;
    }

    /**
     * While the cached name is empty, both lookups are retried on every call; callers get ""
     * instead of null.
     */
    public static String getProcessName() {
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = getCurrentProcessName();
        }
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = getCurrentProcessNameByActivityThread();
        }
        return mProcessName == null ? "" : mProcessName;
    }

    public static boolean hasInitApp() {
        // Assumes the stored context implements IApplication; if it does not, the cast throws
        // ClassCastException.
        IApplication application = (IApplication) getAppContext();
        return application.hasInit();
    }

    public static boolean hasSubscribePlugin() {
        return ARouteModuleManager.get().getPlugin("/Plugin_GoogleSubscribe/Subscribe") != null;
    }

    private static void init() {
        // Runs once, so a second setAppContext does not refresh the cached names.
        if (hasInit) {
            return;
        }
        hasInit = true;

        try {
            if (TextUtils.isEmpty(mProcessName)) {
                mProcessName = getCurrentProcessName();
            }

            if (TextUtils.isEmpty(mPackageName)) {
                // Needs a non-null context. An exception here is logged and leaves mPackageName
                // null, so getPackageName keeps returning its default.
                mPackageName = getAppContext().getPackageName();
            }
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
        }
    }

    public static void initApp(int processType) {
        try {
            IApplication application = (IApplication) getAppContext();
            application.initApp(processType);
        } catch (Exception e) {
            e.printStackTrace();
            // In test mode a setup failure is rethrown as a RuntimeException; otherwise it is only
            // printed.
            if (KidsAppUtil.isAppTestMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isDebug() {
        return isDebugApp();
    }

    public static boolean isDebugApp() {
        return mDebug;
    }

    public static boolean isGameProcess() {
        String processName = getProcessName();
        // For example, with package p, the process p:world_game or p:world_game_sub counts as a
        // game process, while p itself is the main process.
        if (TextUtils.equals(processName, getPackageName() + ":world_game")) {
            // 主业务游戏进程
            return true;
        }
        if (TextUtils.equals(processName, getPackageName() + ":world_game_sub")) {
            // 子业务游戏进程
            return true;
        }
        return false;
    }

    public static boolean isMainProcess() {
        try {
            return TextUtils.equals(getPackageName(), getProcessName());
        } catch (Exception e) {
            // 先输出异常日志，再返回为主进程
            KidsLogUtil.printStackTrace(e);
            return true;
        }
    }

    public static void setAppContext(Context appContext) {
        APP_CONTEXT = appContext;
        init();
    }

    public static void setDebug(boolean isDebug) {
        mDebug = isDebug;
    }

}
